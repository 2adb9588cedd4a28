/*
 * Plain enum whose ordinals follow declaration order: LOADING 0, ERROR 1, TIPS 2.
 */
package com.zalrevio.midware.voiceplay.voicereportload.ui;

/**
 * 语音文件弹窗的状态：加载中、加载失败、即将进入
 */
public enum VoiceFileDialogEnum {
    LOADING,
    ERROR,
    TIPS
}
