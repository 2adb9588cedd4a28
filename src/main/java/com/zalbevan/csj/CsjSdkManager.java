package com.zalbevan.csj;

import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkManager;

/**
 * CSJ (Pangle) for the middleware's registry: the load manager is made for the init context; without
 * a context getLoadManager stays null.
 */
public class CsjSdkManager implements ISdkManager {

    private CsjLoadManager loadManager;

    public CsjSdkManager(ICloudSdkParam param) {
        init(param);
    }

    @Override
    public void init(ICloudSdkParam param) {
        if (param != null && param.getContext() != null) {
            loadManager = new CsjLoadManager(param.getContext());
        }
    }

    @Override
    public ICloudLoadManager getLoadManager() {
        return loadManager;
    }
}
