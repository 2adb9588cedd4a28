/*
 * Lets a draw-ad listener receive native load results by forwarding each loaded list and error to
 * it unchanged, and does nothing when that listener is null.
 */
package com.zalbevan.honor

import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudNative

class NativeLoadListenerAdapter(
    private val adListener: ICloudLoadManager.CloudDraw2LoadListener?
) : ICloudLoadManager.CloudNativeLoadListener {

    override fun onLoaded(list: List<ICloudNative>?) {
        adListener?.onLoaded(list)
    }

    override fun onError(adError: CloudError?) {
        adListener?.onError(adError)
    }
}
