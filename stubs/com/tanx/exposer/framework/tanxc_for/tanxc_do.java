// Stand-in for Tanx (Alibaba) ad SDK (not served): exposure monitor, the host's event tracker (obfuscated name kept).
package com.tanx.exposer.framework.tanxc_for;

import java.util.Map;

public interface tanxc_do {

    void track(String adType, int code, Object i, Object j, Object l, Map<String, Object> map);
}
