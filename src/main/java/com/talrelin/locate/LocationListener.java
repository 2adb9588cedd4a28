/*
 * Passed to LocationExecutor, which takes the same instance back to cancel it.
 */
package com.talrelin.locate;

import app.core.data.model.area.AreaInfo;

/**
 * 定位结果回调：成功时给出匹配到的地区和定位提供者名称，失败时给出错误码
 */
public interface LocationListener {

    void onLocationSuccess(AreaInfo area, String providerName);

    void onLocationFailed(int errorCode);
}
