// Stand-in for the download-provider library's DownloadLog (not served): writes to the Android log for real.
package com.providers.downloads;

import android.util.Log;

public class DownloadLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
