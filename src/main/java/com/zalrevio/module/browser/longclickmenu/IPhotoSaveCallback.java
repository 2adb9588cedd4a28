package com.zalrevio.module.browser.longclickmenu;

/**
 * 网页长按图片“保存图片”的结果回调
 */
public interface IPhotoSaveCallback {

    void onSaveSuccess();

    /**
     * errorCode is one of PhotoSaver's ERR_ codes.
     */
    void onSaveError(String errorMsg, String errorCode);
}
