/*
 * Decides whether the once-a-day push statistic report can be skipped, and records what was sent.
 * isSubmittedToday compares the stored report date, the JPUSH and GETUI registration IDs, the uid
 * and the platform token against current values. isAllRegisterIdExist tells the resubmission timer
 * whether the enabled clients have registered. saveSubmitterState writes the date and the sent
 * values to PushSpStore after a successful submit. The Application and client list come from the
 * PushSdkManager singleton, and the platform token comes from setPushInfo.
 */
package push.statistic.core;

import push.statistic.util.DateUtil;
import push.statistic.util.PushLogger;
import push.statistic.util.PushSpStore;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.common.sdk.PushClientProxy;
import com.statistic2345.WlbInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * @describe 厂商通道统计上报状态存储
 * 按照当前时间date来判断一天只上报一次，否则上报
 */
public class PushStatisticState {

    private static final String LOG_TAG = "PushStatisticState";

    /**
     * Set only through setPushInfo. The token starts empty, which turns off the token-change check
     * until a token arrives.
     */
    private static PushClientType pushClientType ;
    private static String platformToken ="";

    public static void setPushInfo(PushClientType clientType, String token){
        pushClientType = clientType;
        platformToken = token;
    }

    public static String getPlatformToken(){
        return platformToken;
    }

    public static PushClientType getPushClientType(){
        return pushClientType;
    }

    /**
     * 上报判断条件，上报时间、uid、用户id
     * @return true 不需要上报
     */
    public static boolean isSubmittedToday(){
        String today = DateUtil.getToday();
        String spDate = PushSpStore.getString("push_sdk_sp_key_statistic_state_date", "");

        // Any detected change returns false and forces a report even on the same day. For example,
        // a stored date equal to today together with a new uid returns false.
        return TextUtils.equals(today, spDate) &&
                !isRegisterIdChanged() &&
                !isWlbUidChanged() &&
                !isPlatformTokenChanged();
    }

    /**
     * token变更
     * @return true 发生变化 需要上报
     */
    private static boolean isPlatformTokenChanged(){
        // An empty current token counts as unchanged. A non-empty token that differs from the
        // stored value, including when nothing is stored, counts as changed.
        if (!TextUtils.isEmpty(platformToken)){
            if (!TextUtils.equals(PushSpStore.getString("push_sdk_sp_key_platform_token",""),platformToken)){
                PushLogger.debug("platform token changed, new token："+ platformToken);
                return true;
            }
        }
        return false;
    }

    /**
     * 注册用户ID是否变化
     */
    private static boolean isRegisterIdChanged(){
        // Without an Application from init3, no registration ID can be read, so the check reports
        // no change.
        Application application = PushSdkManager.getInstance().getApplication();
        if(application == null){
            return false;
        }

        PushClientProxy clientProxy = PushSdkManager.getInstance().getClientProxy();
        List<IPushApi> pushApiList = clientProxy.getPushApiList();
        if (pushApiList != null && pushApiList.size() > 0) {
            for (IPushApi pushApi : pushApiList) {
                if (pushApi == null) {
                    continue;
                }
                if (pushApi.getPushClientType() == PushClientType.JPUSH) {
                    String spRegId = PushSpStore.getString("push_sdk_sp_key_jpush_register_id", "");
                    String regId = pushApi.getRegistrationID(application);
                    PushLogger.debug("isRegisterIdChange spRegId："+spRegId +",regId："+regId);
                    // An empty stored or current ID counts as no change. So a first registration,
                    // stored empty and current "abc", does not force a report; only two different
                    // non-empty IDs do.
                    if (TextUtils.isEmpty(regId) || TextUtils.isEmpty(spRegId)) {
                        // do nothing
                    } else {
                        if (!TextUtils.equals(spRegId, regId)) {
                            return true;
                        }
                    }
                } else if (pushApi.getPushClientType() == PushClientType.GETUI) {
                    String spRegId = PushSpStore.getString("push_sdk_sp_key_getui_register_id", "");
                    String regId = pushApi.getRegistrationID(application);
                    PushLogger.debug("isRegisterIdChange spRegId："+spRegId +",regId："+regId);
                    if (TextUtils.isEmpty(regId) || TextUtils.isEmpty(spRegId)) {
                        // do nothing
                    } else {
                        if (!TextUtils.equals(spRegId, regId)) {
                            return true;
                        }
                    }
                }
            }
            // Returns true at the first client whose ID has changed. Client types other than JPUSH
            // and GETUI are not checked.
            return false;
        }else {
            return false;
        }
    }

    /**
     * 判断用户id 是否都存在
     * @return  false 不存在，需要重新上报
     */
    public static boolean isAllRegisterIdExist(){
        Application application = PushSdkManager.getInstance().getApplication();
        if(application == null){
            return false;
        }


        boolean isJgRegisterIdExist = false;
        boolean isGtRegisterIdExist = false;

        PushClientProxy clientProxy = PushSdkManager.getInstance().getClientProxy();
        List<IPushApi> pushApiList = clientProxy.getPushApiList();

        if (pushApiList != null && pushApiList.size() > 0) {
            for (IPushApi pushApi : pushApiList) {
                if (pushApi == null) {
                    continue;
                }
                if (pushApi.getPushClientType() == PushClientType.JPUSH) {
                    // Each matching client overwrites its flag, so with several clients of one
                    // kind, the last one listed decides.
                    isJgRegisterIdExist = !TextUtils.isEmpty(pushApi.getRegistrationID(application));
                } else {
                    String regId = pushApi.getRegistrationID(application);
                    isGtRegisterIdExist = !TextUtils.isEmpty(regId);
                }
            }
        }

        // A disabled client counts as present. With both clients disabled, the result is true
        // whenever an Application exists, even with no clients at all.
        if (!PushSdkManager.getInstance().isGetuiEnabled()) {
            isGtRegisterIdExist = true;
        }

        if (!PushSdkManager.getInstance().isJpushEnabled()) {
            isJgRegisterIdExist = true;
        }
        PushLogger.debug("PushStatisticStateisRegisterIdAllExist isJgRegisterIdExist："+isJgRegisterIdExist+",isGtRegisterIdExist："+isGtRegisterIdExist);
        return isJgRegisterIdExist && isGtRegisterIdExist;
    }

    /**
     * uid 变化
     * @return  false表示相同，true 表示不相同且需要上报
     */
    private static boolean isWlbUidChanged(){
        Application application = PushSdkManager.getInstance().getApplication();
        if(application == null){
            return false;
        }
        String spUId = PushSpStore.getString("push_sdk_sp_key_wlb_uid", "");
        String uId = WlbInfoUtils.getWlbUid(application, "");
        PushLogger.debug("spUId："+spUId +",uId："+ uId);
        // Unlike the registration ID check, an empty side is not excused: stored empty and current
        // "u1" counts as changed and forces a report.
        return !TextUtils.equals(spUId, uId);
    }


    /**
     * 保存开关状态
     */
    public static void saveSubmitterState(boolean isSuccess, HashMap<String,String> hashMap){
        // Nothing is stored on failure or for a null map. An empty map still stamps today's date.
        if(isSuccess){
            if(hashMap != null ){
                PushSpStore.putString("push_sdk_sp_key_statistic_state_date", DateUtil.getToday());
                Set<String> keySet = hashMap.keySet();
                if(keySet != null){
                    for(String key: keySet){
                        if(!TextUtils.isEmpty(key)){
                            String value = hashMap.get(key);
                            // Entries with an empty key or value are skipped, so any value stored
                            // earlier under that key is kept.
                            if (!TextUtils.isEmpty(value)) {
                                PushLogger.debug("saveMSubmitterState key:"+key+",value:"+value);
                                PushSpStore.putString(key, value);
                            }
                        }
                    }
                }
                // Clears the caller's map after saving, so that map no longer holds the saved
                // values.
                hashMap.clear();
            }
        }
    }
}
