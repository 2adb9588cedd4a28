/*
 * Base Rx observer that keeps its Disposable and reduces every error to a code and message for
 * onFailure. onNext is left to subclasses, and completion is ignored.
 */
package network

import android.util.Pair
import app.error.ApiException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import result.ResultUtils

abstract class ErrorObserver<T> : Observer<T> {
    private var disposable: Disposable? = null

    @Suppress("EmptyMethod")
    @Deprecated(message = "")
    override fun onComplete() {
        // ignore
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onError(e: Throwable) {
        // ApiException and other throwables go through separate ResultUtils converters. Both give
        // a Pair whose first element is read as the Int code.
        val pair: Pair<*, *> = if(e is ApiException) {
            ResultUtils.getPairFromException(e)
        } else {
            ResultUtils.errorToPair(e)
        }
        onFailure(pair.first as Int, pair.second as String?)
    }

    /**
     * 请求失败回调
     * @param code      失败码
     * @param msg    失败message
     */
    abstract fun onFailure(code: Int, msg: String?)
}
