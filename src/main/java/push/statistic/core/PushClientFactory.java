/*
 * Creates push vendor clients by loading their classes by name through reflection and calling each
 * class's public no-argument constructor, so a vendor module only has to be present at runtime.
 * Each creator returns null when loading or construction throws. The JPush and Getui creators also
 * turn off the matching enabled flag on the PushSdkManager singleton. createClient chooses between
 * those two creators.
 */
package push.statistic.core;

import push.statistic.util.PushLogger;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushApi;

import java.lang.reflect.Constructor;

public class PushClientFactory {

    private static final String TAG = "PushClientFactory";

    /**
     * Class.forName throws ClassNotFoundException when the vendor module is absent; the catch
     * turns that into a null result instead of an exception for the caller.
     */
    public static IPushApi createJpushClient() {
        Class localClass;
        Constructor localConstructor;
        IPushApi iPushApi = null;

        try {
            localClass = Class.forName("com.galdetix.push.thirdjguang.client.JGPushClient");
            PushLogger.log(TAG + ", localClass: " + localClass);
            localConstructor = localClass.getConstructor();
            localConstructor.setAccessible(true);
            PushLogger.log(TAG + ", localConstructor : " + localConstructor);

            PushLogger.log(TAG + ", createPushClient type is JPush");
            // If the loaded class does not implement IPushApi, this cast throws
            // ClassCastException, which is also caught and treated as a failed creation.
            iPushApi = (IPushApi) localConstructor.newInstance();

        } catch (Exception e) {
            e.printStackTrace();
            // Because JPush is disabled here, later isJpushEnabled checks, such as the one in the
            // submitter's success callback, skip the JPush registration event.
            PushSdkManager.getInstance().setJpushEnabled(false);
            PushLogger.log(TAG + ", createPushClient JPush fail");
        }

        return iPushApi;
    }

    public static IPushApi createGetuiClient() {
        Class localClass;
        Constructor localConstructor;
        IPushApi iPushApi = null;

        try {
            localClass = Class.forName("com.galdetix.push.thirdgetui.client.GTPushClient");
            PushLogger.log(TAG + ", localClass: " + localClass);
            localConstructor = localClass.getConstructor();
            localConstructor.setAccessible(true);
            PushLogger.log(TAG + ", localConstructor : " + localConstructor);

            PushLogger.log(TAG + ", createPushClient type is GTPush");
            iPushApi = (IPushApi) localConstructor.newInstance();

        } catch (Exception e) {
            e.printStackTrace();
            PushSdkManager.getInstance().setGetuiEnabled(false);
            PushLogger.log(TAG + ", createPushClient GTPush fail");
        }

        return iPushApi;
    }

    /**
     * On failure this creator only logs and returns null; no enabled flag is changed.
     */
    public static IPushApi createUmengClient() {
        Class localClass;
        Constructor localConstructor;
        IPushApi iPushApi = null;

        try {
            localClass = Class.forName("com.galdetix.push.thirdumeng.client.UMPushClient");
            PushLogger.log(TAG + ", localClass: " + localClass);
            localConstructor = localClass.getConstructor();
            localConstructor.setAccessible(true);
            PushLogger.log(TAG + ", localConstructor : " + localConstructor);

            PushLogger.log(TAG + ", createPushClient type is GTPush");
            iPushApi = (IPushApi) localConstructor.newInstance();

        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.log(TAG + ", createUMPushClient UMPush fail");
        }

        return iPushApi;
    }

    /**
     * A null type gives null and JPUSH gives a JPush client; every other non-null type falls
     * through to createGetuiClient.
     */
    public static IPushApi createClient(PushClientType pushClientType) {
        if(pushClientType == null){
            return null;
        }
        return pushClientType == PushClientType.JPUSH ? createJpushClient() : createGetuiClient();
    }
}
