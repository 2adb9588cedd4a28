// Stand-in for Tanx (Alibaba) ad SDK (not served): ITanxSdkManager, the SDK's factory of ad loaders.
package com.alimm.tanx.ui.ad;

import android.content.Context;

import com.alimm.tanx.core.ad.listener.ITanxAdLoader;

public interface ITanxSdkManager {

    ITanxAdLoader createAdLoader(Context context);
}
