// Stand-in for Tanx (Alibaba) ad SDK (not served): exposure monitor, the network client under its obfuscated name, the same contract as RequestExecutor.
package com.tanx.exposer.framework.tanxc_if;

import com.tanx.exposer.framework.net.RequestExecutor;

public interface tanxc_do extends RequestExecutor {
}
