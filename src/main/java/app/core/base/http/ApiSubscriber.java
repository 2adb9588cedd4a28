package app.core.base.http;

import android.util.Pair;

import app.error.ApiException;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 网络请求观察者：成功结果交给onNext，失败转换成错误码和信息交给onError(long, String)
 */
public abstract class ApiSubscriber<T> implements Observer<T> {

    /**
     * Code handed to onError for a failure that carries no code of its own.
     */
    private static final int UNKNOWN_ERROR_CODE = -1;

    /**
     * Callers that need the Disposable override this.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    /**
     * An ApiException gives its own code and message, an HTTP error its status code, anything
     * else UNKNOWN_ERROR_CODE with the throwable's message.
     */
    @Override
    public void onError(Throwable e) {
        long code = UNKNOWN_ERROR_CODE;
        String message = e != null ? e.getMessage() : null;
        if (e instanceof ApiException) {
            Pair<Integer, String> response = ((ApiException) e).getResponse();
            if (response.first != null) {
                code = response.first;
            }
            message = response.second;
        } else if (e instanceof HttpException) {
            code = ((HttpException) e).code();
            message = ((HttpException) e).message();
        }
        onError(code, message == null ? "" : message);
    }

    @Override
    public void onComplete() {
    }

    /**
     * 请求失败回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    public abstract void onError(long code, String message);
}
