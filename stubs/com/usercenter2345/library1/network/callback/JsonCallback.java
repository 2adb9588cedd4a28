// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the result callback of a user centre request, called on the main thread.
package com.usercenter2345.library1.network.callback;

public abstract class JsonCallback<T> {

    public void onResponse(T response) {
    }

    public abstract void onError(Exception e);
}
