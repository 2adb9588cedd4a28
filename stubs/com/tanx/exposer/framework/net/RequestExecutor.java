// Stand-in for Tanx (Alibaba) ad SDK (not served): exposure monitor, the network client the host hands the SDK; it sends one monitor request and answers on the callback.
package com.tanx.exposer.framework.net;

import app.track.request.AdRequest;

public interface RequestExecutor {

    void asyncCall(AdRequest request, RequestCallback callback);
}
