// Stand-in for Tanx (Alibaba) ad SDK (not served): ITanxAdLoader, the loader that requested an ad and owns it until destroyed (the app's use of its load calls is not in the code).
package com.alimm.tanx.core.ad.listener;

public interface ITanxAdLoader {

    void destroy();
}
