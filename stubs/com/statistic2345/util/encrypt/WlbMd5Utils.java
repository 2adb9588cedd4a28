// Stand-in for the maker's statistics SDK com.statistic2345 (not served): its md5 helper.
package com.statistic2345.util.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class WlbMd5Utils {

    /**
     * Lowercase hex md5 of the UTF-8 bytes; "" for null or on failure.
     */
    public static String md5String(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
