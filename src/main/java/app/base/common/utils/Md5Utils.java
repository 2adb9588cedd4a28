/*
 * Computes MD5 digests of UTF-8 text or of a file's bytes as lowercase hex, and returns an empty
 * string instead of throwing on empty input or any failure.
 */
package app.base.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 工具类，结果为 32 位小写十六进制
 */
public class Md5Utils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 空字符串或计算失败时返回 ""
     */
    public static String md5(String text) {
        // Null or empty text returns directly instead of the digest of zero bytes.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 文件不存在或读取失败时返回 ""
     */
    public static String getFileMd5(File file) {
        // A directory or missing path returns before any read. The file is streamed in 8 KiB
        // chunks, so it never sits wholly in memory.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Closing in finally releases the stream on both success and failure, and close errors
            // are only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign extension of the shift. Byte 0xA7 is -89, and -89 >> 4 is
            // -6, which masks to 0xA, so that byte gives "a7". MD5's 16 bytes therefore become 32
            // characters.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
