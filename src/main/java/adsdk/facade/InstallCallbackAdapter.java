/*
 * Supplies empty defaults for the InstallCallback methods, so subclasses override only what they
 * need; overrides of onSuccess and onReady must call super.
 */
package adsdk.facade;

import androidx.annotation.CallSuper;

import com.galdetix.host.library.InstallCallback;

public abstract class  InstallCallbackAdapter implements InstallCallback {

    @Override
    public void onFailed(int errorCode) {

    }

    @Override
    @CallSuper
    public void onSuccess() {

    }


    @CallSuper
    @Override
    public void onReady() {

    }
}
