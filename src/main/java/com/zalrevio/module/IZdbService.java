/*
 * Maps a weather code and a day or night flag to a home background resource id.
 */
package com.zalrevio.module;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 主题背景模块对外提供的服务，通过 ARouter 获取
 */
public interface IZdbService extends IProvider {

    int getHomeBgResId(int weatherCode, boolean isNight);
}
