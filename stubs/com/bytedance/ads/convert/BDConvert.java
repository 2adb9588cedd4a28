// Stand-in for ByteDance (Ocean Engine) ad SDK (not served): conversion reporting, BDConvert, which reports app launches to ByteDance's ad platform; init keeps the context and config and reads the device ids from the host's callbacks, as the SDK does, but there is no ByteDance server to send the launch event to.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {

    public static final BDConvert INSTANCE = new BDConvert();

    private Context context;
    private BDConvertConfig config;
    private String oaid;
    private String androidId;

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig config) {
        this.context = context;
        this.config = config;
        if (config.isEnableOAID() && config.getCustomOaidCallback() != null) {
            oaid = config.getCustomOaidCallback().getOaid();
        }
        if (config.getCustomAndroidIDCallback() != null) {
            androidId = config.getCustomAndroidIDCallback().getAndroidId();
        }
    }
}
