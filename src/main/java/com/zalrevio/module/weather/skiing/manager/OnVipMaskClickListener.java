/*
 * Callback the page implements to react to taps on the member mask.
 */
package com.zalrevio.module.weather.skiing.manager;

/**
 * 会员遮罩被点击（或在锁定的列表上拖动）时回调，由页面去走会员拦截
 */
public interface OnVipMaskClickListener {

    void onClick();
}
