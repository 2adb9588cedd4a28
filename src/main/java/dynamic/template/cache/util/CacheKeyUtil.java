/*
 * Turns a template name into a fixed-length cache key by hashing it.
 */
package dynamic.template.cache.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 把模板名转成 DiskLruCache 可用的 key（小写十六进制 md5）
 */
public class CacheKeyUtil {

    public static String hashKey(String key) {
        try {
            // A fresh digest is made on each call, so no state is shared between callers. A null
            // key throws NullPointerException.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two lowercase hex digits, so an MD5 key is 32 characters; &
                // 0xff stops negative bytes from printing sign-extended.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // 没有 MD5 时退回 hashCode，仍只含数字和负号
            return String.valueOf(key.hashCode());
        }
    }
}
