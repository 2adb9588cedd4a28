/*
 * I/O exceptions that carry a numeric code alongside the message.
 */
package app.error

import android.util.Pair
import java.io.IOException

abstract class ApiException(private var code: Int, message: String) : IOException(message) {

    companion object

    fun getResponse(): Pair<Int, String?> = Pair(code, message)

    /**
     * Unlike getResponse, this replaces a null message with an empty string.
     */
    fun toPair(): Pair<Int, String> = Pair(code, message ?: "")

}
