// Stand-in for the JPush SDK (not served): registers the device with the JPush server and hands what the server sends to the app's JPushMessageReceiver (declared in the manifest for the RECEIVE_MESSAGE action). The registration id, which the server would assign, is made once here and kept.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.security.SecureRandom;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OP = "op";
    public static final String EXTRA_DATA = "data";

    public static final String OP_REGISTRATION = "registration";
    public static final String OP_CONNECTED = "connected";
    public static final String OP_MESSAGE = "message";
    public static final String OP_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String OP_NOTIFICATION_OPENED = "notification_opened";
    public static final String OP_NOTIFICATION_DISMISSED = "notification_dismissed";
    public static final String OP_ALIAS = "alias";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_sdk";
    private static final String KEY_RID = "registration_id";

    private static volatile Context appContext;
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String rid = getRegistrationID(appContext);
        if (debug) {
            Log.d(TAG, "init, registrationId:" + rid);
        }
        send(appContext, OP_REGISTRATION, rid);
        send(appContext, OP_CONNECTED, Boolean.TRUE);
    }

    /**
     * "" until init has registered the device
     */
    public static String getRegistrationID(Context context) {
        if (context == null) {
            return "";
        }
        synchronized (JPushInterface.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String rid = prefs.getString(KEY_RID, "");
            if (TextUtils.isEmpty(rid) && appContext != null) {
                StringBuilder builder = new StringBuilder();
                SecureRandom random = new SecureRandom();
                for (int i = 0; i < 19; i++) {
                    builder.append(Integer.toHexString(random.nextInt(16)));
                }
                rid = builder.toString();
                prefs.edit().putString(KEY_RID, rid).apply();
            }
            return rid;
        }
    }

    /**
     * The alias bound on the server for this device: none, as nothing here binds one. The result
     * comes back through onAliasOperatorResult with the same sequence.
     */
    public static void getAlias(Context context, int sequence) {
        if (context == null) {
            return;
        }
        send(context, OP_ALIAS, new JPushMessage(null, sequence, 0));
    }

    static Context getAppContext() {
        return appContext;
    }

    static Intent buildIntent(Context context, String op, Serializable data) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OP, op);
        intent.putExtra(EXTRA_DATA, data);
        return intent;
    }

    static void send(Context context, String op, Serializable data) {
        context.sendBroadcast(buildIntent(context, op, data));
    }
}
