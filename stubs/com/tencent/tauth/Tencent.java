// Stand-in for the QQ open SDK (com.tencent.tauth, not served): QQ login opens the stand-in's authorisation page (AuthActivity) for request code 11101; its result comes back through onActivityResultData as the access token JSON. It checks nothing about the account typed there.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_LOGIN = 11101;

    private static boolean permissionGranted;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return context == null ? null : new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (activity == null || !permissionGranted) {
            if (listener != null) {
                listener.onError(new UiError(-1, "login refused", activity == null ? "activity is null" : "permission not granted"));
            }
            return -1;
        }
        Intent intent = new Intent(activity, AuthActivity.class)
                .putExtra(AuthActivity.EXTRA_APP_ID, appId)
                .putExtra(AuthActivity.EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        String response = data.getStringExtra(AuthActivity.EXTRA_RESPONSE);
        try {
            listener.onComplete(new JSONObject(response == null ? "" : response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", e.getMessage()));
        }
        return true;
    }

    /**
     * The stand-in keeps no QQ session of its own, so there is nothing to end.
     */
    public void logout(Context context) {
    }
}
