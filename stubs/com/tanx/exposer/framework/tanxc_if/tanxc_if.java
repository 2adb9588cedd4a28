// Stand-in for Tanx (Alibaba) ad SDK (not served): exposure monitor, the request callback under its obfuscated name, the same contract as RequestCallback.
package com.tanx.exposer.framework.tanxc_if;

import com.tanx.exposer.framework.net.RequestCallback;

public interface tanxc_if extends RequestCallback {
}
