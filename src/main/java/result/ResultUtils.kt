/*
 * Turns errors into (code, message) pairs. Other Throwables become -1 with their message, or ""
 * when the message is null.
 */
package result

import android.util.Pair
import app.error.ApiException

object ResultUtils {

    fun getPairFromException(e: ApiException): Pair<Int, String> {

        return e.toPair()
    }

    fun errorToPair(e: Throwable): Pair<Int, String> {

        return Pair<Int, String>(-1, e.message ?: "")
    }
}
