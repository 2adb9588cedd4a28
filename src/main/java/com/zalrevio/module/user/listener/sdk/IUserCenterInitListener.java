/*
 * Single callback reporting whether initialization succeeded.
 */
package com.zalrevio.module.user.listener.sdk;

/**
 * 用户中心初始化结果
 */
public interface IUserCenterInitListener {

    void initResult(boolean initialized);
}
