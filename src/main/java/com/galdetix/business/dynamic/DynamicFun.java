/*
 * Gives the dynamic template code its context by returning AppContext.getContext().
 */
package com.galdetix.business.dynamic;

import android.content.Context;

import app.core.config.util.AppContext;

/**
 * 动态模板功能的入口，提供模板缓存使用的 Application Context
 */
public class DynamicFun {

    public static Context getContext() {
        return AppContext.getContext();
    }
}
