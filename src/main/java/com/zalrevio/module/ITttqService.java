/*
 * Provider contract for another module: a guide view for an activity, activity names and a class
 * set, and an int code with a matching reset.
 */
package com.zalrevio.module;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;
import java.util.Set;

/**
 * 天天趣味模块对外提供的服务，通过 ARouter 获取
 */
public interface ITttqService extends IProvider {

    View getIpGuideView(Activity activity);

    List<String> getIgnoreActivityNames();

    int getPiggCode();

    void resetPigg();

    Set<Class<? extends Activity>> getWlbActivityBlackList();
}
