/*
 * Gives an ExpressAdListener whose every callback does nothing. Because the class is public and
 * not final, a caller can extend it and override only the callbacks it needs, or pass it wherever
 * a listener is required.
 */
package app.ad.express.controller;

import android.view.View;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudNative;
import com.zalrevio.midware.ad.express.ExpressAdListener;

/**
 * desc : ExpressAdListener的空实现
 */
public class EmptyExpressAdListener implements ExpressAdListener {


    @Override
    public void onCheck(boolean isPass, String message) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onError(CloudError error) {

    }

    @Override
    public void onLoaded(CloudNative ad) {

    }

    @Override
    public void onLoaded(View ad) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onClick(boolean isDownload) {

    }
}
