/*
 * Signs text as the MD5 of its UTF-8 bytes in hex.
 */
package lifecycle

import java.security.MessageDigest

/**
 * 请求签名：待签名串的 MD5，32 位小写十六进制
 */
object SignUtil {

    fun sign(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            // The mask turns a negative byte into 0 to 255, so -1 prints "ff", not "ffffffff".
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
