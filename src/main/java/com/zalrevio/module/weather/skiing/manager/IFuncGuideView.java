/*
 * Lets the page switch a view between its member mask and its content.
 */
package com.zalrevio.module.weather.skiing.manager;

/**
 * 会员功能引导视图：未开通会员时锁定（显示会员遮罩），开通后解锁
 */
public interface IFuncGuideView {

    void setLock(boolean lock);
}
