// Stand-in for Tanx (Alibaba) ad SDK (not served): exposure monitor, the host's key-monitor hook (obfuscated name kept), told of impression and click URLs, with the event type and place when there is one.
package com.tanx.exposer.framework.tanxc_do;

public interface tanxc_do {

    void tanxc_do(String imp, String currentClk, String ttmClk);

    void tanxc_do(String imp, String currentClk, String ttmClk, String eventType, String eventPlace);
}
