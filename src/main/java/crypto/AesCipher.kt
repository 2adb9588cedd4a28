/*
 * Wraps AES in CBC mode with PKCS5 padding around a key and IV string held in shared object state,
 * and converts text to and from Base64 ciphertext. setKeyAndIv must run before encryptToBase64 or
 * decryptFromBase64, because both read the stored strings. Each of them pads or cuts those strings
 * to 16 characters through buildKey and buildIv. Any failure is printed and turns into an empty
 * result, not an exception.
 */
package crypto

import android.util.Base64

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCipher {

    private var key: String = ""
    private var iv : String = ""
    private val charset: Charset = StandardCharsets.UTF_8

    /**
     * A null input or a blank key or IV gives an empty array without touching the cipher, and so
     * does any exception from the cipher.
     */
    private fun decrypt(data: ByteArray?, strKey: String?, strIv: String?): ByteArray {
        if (data == null || strKey.isNullOrBlank() || strIv.isNullOrBlank())
            return ByteArray(0)
        return try {
            val key = buildKey(strKey)
            val iv = buildIv(strIv)
            val cipher =
                Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, key, iv)
            cipher.doFinal(data)
        } catch (e: Exception) {
            e.printStackTrace()
            ByteArray(0)
        }
    }

    /**
     * Follows the same guard and failure rules as decrypt.
     */
    private fun encrypt(data: ByteArray?, strKey: String?, strIv: String?): ByteArray {
        if (data == null || strKey.isNullOrBlank() || strIv.isNullOrBlank())
            return ByteArray(0)
        try {
            val key = buildKey(strKey)
            val iv = buildIv(strIv)
            val cipher =
                Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key, iv)
            return cipher.doFinal(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ByteArray(0)
    }

    /**
     * Pads with '0' or cuts to 16 characters, so "abc" becomes "abc0000000000000". Only ASCII text
     * gives exactly 16 UTF-8 bytes, which is an AES-128 key.
     */
    private fun buildKey(strKey :String): SecretKeySpec {
        val sb = StringBuffer(16)
        sb.append(strKey)
        while (sb.length < 16)
            sb.append("0")
        if(sb.length > 16)
            sb.setLength(16)

        var keyBytes : ByteArray? = null
        try {
            keyBytes = sb.toString().toByteArray(charset)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return SecretKeySpec(keyBytes, "AES")
    }

    /**
     * Pads or cuts like buildKey, because CBC needs a 16-byte IV.
     */
    private fun buildIv(strIv :String): IvParameterSpec{
        val sb = StringBuilder(16)
        sb.append(strIv)
        while (sb.length < 16)
            sb.append("0")
        if (sb.length > 16)
            sb.setLength(16)
        var iv: ByteArray?= null
        try {
            iv = sb.toString().toByteArray(charset)
        }catch (e : Exception){
            e.printStackTrace()
        }
        return IvParameterSpec(iv)
    }

    /**
     * Replaces the pair that later encrypt and decrypt calls use.
     */
    fun setKeyAndIv(key: String, iv: String){
        this.key = key
        this.iv = iv
    }

    /**
     * If the Base64 decode fails, data stays null, decrypt returns an empty array and the result
     * is "".
     */
    fun decryptFromBase64(strData: String?): String {
        if (strData.isNullOrEmpty())
            return ""
        var data: ByteArray? = null
        try {
            data = Base64.decode(strData, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val decrypted: ByteArray = decrypt(data, key, iv)
        var ret = ""
        try {
            ret = String(decrypted, charset)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return ret
    }

    fun encryptToBase64(strData: String?): String {
        if (strData.isNullOrEmpty())
            return ""
        var data: ByteArray? = null
        try {
            data = strData.toByteArray(charset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // On failure this is an empty array, which Base64-encodes to "".
        var encrypted: ByteArray? = encrypt(data, key, iv)
        var ret: String? = Base64.encodeToString(encrypted, Base64.NO_WRAP)
        return ret ?: ""
    }
}
