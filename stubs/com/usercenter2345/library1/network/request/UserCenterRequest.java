// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): a user centre request; the stand-in answers it itself on the main thread.
package com.usercenter2345.library1.network.request;

import android.os.Handler;
import android.os.Looper;

import com.usercenter2345.library1.network.callback.JsonCallback;

import java.util.concurrent.Callable;

public class UserCenterRequest {

    private final Callable<Object> call;

    public UserCenterRequest(Callable<Object> call) {
        this.call = call;
    }

    @SuppressWarnings("unchecked")
    public <T> void execute(final JsonCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            Object response;
            try {
                response = call.call();
            } catch (Exception e) {
                callback.onError(e);
                return;
            }
            callback.onResponse((T) response);
        });
    }
}
