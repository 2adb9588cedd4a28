// Stand-in for Tanx (Alibaba) ad SDK (not served): ITanxAd, any loaded Tanx ad.
package com.alimm.tanx.core.ad;

public interface ITanxAd {
}
