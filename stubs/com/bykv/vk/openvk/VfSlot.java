// Stand-in for Pangle (CSJ) ad SDK (not served): VfSlot, the description of one ad request (code id, size); the app's builder of it is not in the code.
package com.bykv.vk.openvk;

public class VfSlot {
}
