/*
 * Common push client calls: initialize with a Context, toggle debug mode and query the alias
 * asynchronously.
 */
package com.galdetix.push.common.interfaces;

import android.content.Context;

/**
 * 推送客户端对外能力
 */
public interface IPushClient {

    void init(Context context);

    void setDebug(boolean debug);

    /**
     * 查询别名，结果通过 IPushMessageListener.onAliasOperatorResult 带着 sequence 回来
     */
    void getAlias(Context context, int sequence);
}
