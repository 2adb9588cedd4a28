/*
 * Keeps the Disposable from onSubscribe so that subclasses or owners can cancel through dispose().
 * Subclasses must supply onSuccess and onError.
 */
package core.rx;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public abstract class SingleObserverBase<T> implements SingleObserver<T> {

    @Override
    public abstract void onError(Throwable e);

    @Override
    public abstract void onSuccess(T t);

    private Disposable disposable;

    /**
     * 释放
     */
    public final void dispose() {
        // Does nothing before onSubscribe or once already disposed.
        if (disposable != null && !disposable.isDisposed()) { //不为空,并且没有释放
            disposable.dispose();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }
}
