/*
 * Callbacks through which the tools page receives its results: common-function entries,
 * life-service entries, or a network failure.
 */
package com.zalrevio.module.tools;

import com.zalrevio.data.remote.model.DTOCommonFuncAd;
import com.zalrevio.data.remote.model.DTOLifeServiceAd;

import java.util.List;

/**
 * 工具页的视图：展示常用功能和生活服务，或网络出错
 */
public interface TabToolsMvpView {

    void onCommonFuncShow(List<DTOCommonFuncAd> commonFunc);

    void onLifeService(List<DTOLifeServiceAd> lifeService);

    void onHandleNetError();
}
