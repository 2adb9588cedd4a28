package app.main.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口参数加密：AES/CBC/PKCS5Padding，结果为 Base64（不换行）；请求体按 UTF-8 转成字节发送
 */
public class CryptoUtils {

    // 16 位密钥与向量（与服务端约定，此处为占位值）
    private static final String AES_KEY = "YOUR_API_AES_KEY";
    private static final String AES_IV = "YOUR_API_AES_IV_";

    /**
     * Empty for null or empty input, or if encryption fails.
     */
    public static String encrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Null for null input, which leaves the request body as it is.
     */
    public static byte[] toBytes(String data) {
        return data == null ? null : data.getBytes(StandardCharsets.UTF_8);
    }
}
