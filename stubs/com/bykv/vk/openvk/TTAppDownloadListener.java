// Stand-in for Pangle (CSJ) ad SDK (not served): TTAppDownloadListener, the download progress of an app-download ad (a placeholder ad downloads nothing).
package com.bykv.vk.openvk;

public interface TTAppDownloadListener {
}
