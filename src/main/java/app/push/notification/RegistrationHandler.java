/*
 * Lazily created singleton that saves the latest registration id for each push client type in
 * PreferenceStore. The key is a fixed prefix plus the enum name, so each client type keeps its own
 * entry and a new id overwrites the old one.
 */
package app.push.notification;

import app.base.common.storage.prefs.PreferenceStore;

import android.text.TextUtils;

import com.melvinex.core.utils.Trace;
import com.galdetix.push.common.client.PushClientType;

/**
 * @Description 推送通道注册结果处理：记下各通道最新的注册 id
 */
public class RegistrationHandler {
    private static final String TAG = "OooOO0o";
    private static final String REGISTER_ID_KEY_PREFIX = "push_register_id_";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RegistrationHandler instance;

    private RegistrationHandler() {

    }

    public static RegistrationHandler getInstance() {
        if (instance == null) {
            synchronized (RegistrationHandler.class) {
                if (instance == null) {
                    instance = new RegistrationHandler();
                }
            }
        }
        return instance;
    }

    public void handleRegister(String registrationId, PushClientType pushClientType) {
        // An empty id or a missing client type is logged and not stored, so any id saved earlier
        // stays in place.
        if (TextUtils.isEmpty(registrationId) || pushClientType == null) {
            Trace.e(TAG, "handleRegister，registrationId is empty or pushClientType is null");
            return;
        }
        Trace.d(TAG, "handleRegister，pushClientType is " + pushClientType.name() + "，registrationId is " + registrationId);
        PreferenceStore.getInstance().saveString(REGISTER_ID_KEY_PREFIX + pushClientType.name(), registrationId);
    }
}
