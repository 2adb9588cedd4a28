/*
 * One callback carrying the VoiceFile, whose getFilePath names the finished mp3.
 */
package com.zalrevio.module.downloadvoice;

/**
 * 语音文件已在本地且校验通过
 */
public interface VoiceFileListener {

    void onSuccess(VoiceFile voiceFile);
}
