/*
 * Helpers for the exposure SDK: a cached user-agent string built from the SDK config, the app's
 * package and version name, MD5 hex digests, key substitution in strings, and JSON/map conversion.
 * getUserAgent depends on the SDK holder's config and context; the other helpers stand alone and
 * return an empty or null value instead of throwing.
 */
package app.exposer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ExposerUtils {
    /**
     *
     * 缓存的 User-Agent
     */
    private static String userAgent ;

    /**
     * Only a non-empty result is cached, so while the config is missing or a part comes out empty,
     * each call retries and returns an empty string.
     */
    public static String getUserAgent() {
       if(!TextUtils.isEmpty(userAgent)){
           return userAgent;
       }
        ExposerConfig config = ExposerSdk.Holder.instance.getConfig();
        if(config!=null){
            String appId="";
            String slotId="";
            if(TextUtils.isEmpty(config.getAppId())){
                appId = getPackageName(ExposerSdk.Holder.instance.getContext());
            }else {
                appId= config.getAppId();
            }
            if(TextUtils.isEmpty(config.getSlotId())){
                slotId = getVersionName(ExposerSdk.Holder.instance.getContext());
            }else {
                slotId= config.getSlotId();
            }

            if(TextUtils.isEmpty(appId)||TextUtils.isEmpty(slotId)){
                return "";
            }
            // Five fields are joined by semicolons; for example, appId "a1" with no slotId and
            // version name "2.0" gives "a1;2.0;Android;<OS release>;<device model>".
            userAgent = appId + ";" + slotId + ";" + "Android" + ";" + Build.VERSION.RELEASE + ";" + Build.MODEL;
            if(ExposerLogger.enabled){
                ExposerLogger.debug("TANX_EXPOSE_UTIL", "getUserAgent: mUserAgent = " + userAgent);
            }
            return userAgent;
        }else {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Any failure, including a null context, is logged and yields an empty string.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), (int)0);
            return packageInfo.versionName;
        } catch (Exception e) {
            ExposerLogger.debug("TANX_EXPOSE_UTIL", "getVersionName: exception" + e.getMessage());
        }
        return "";
    }

    public static String md5(String data) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md.digest(data.getBytes());
            // Signum 1 keeps the number positive and %032x left-pads it with zeros, so digests
            // with leading zero bytes still give exactly 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, array));
        } catch (Exception e){
            return "";
        }
    }

    public static String replaceKeys(String original, JSONObject jsonObject) {
        if (original != null && jsonObject != null) {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObject.optString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // Each key is replaced literally everywhere it appears, in the object's key
                    // order, so a value that contains a later key can itself be replaced.
                    original = original.replace(key, value);
                }
            }
        }
        return original;
    }

    public static Map<String,Object> jsonToMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Iterator<String> keyset = jsonObject.keys();
        Map<String,Object> ret = new HashMap<String, Object>();
        while (keyset.hasNext()) {
            String key = keyset.next();
            Object value = jsonObject.opt(key);
            // A JSON null comes back as JSONObject.NULL, which is not Java null, so such entries
            // are kept; only empty keys and absent values are dropped.
            if (!TextUtils.isEmpty(key) && value != null) {
                ret.put(key,value);
            }
        }
        return ret;
    }

    public static String mapToJson(Map<String,Object> map) {
        if (map == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    public static String getPackageName(Context context) {
        try {
           if(context!=null){
               return context.getPackageName();
           }else {
               return "";
           }
        } catch (Exception e) {
            ExposerLogger.debug("TANX_EXPOSE_UTIL", "getVersionName: exception" + e.getMessage());
        }
        return "";
    }

}
