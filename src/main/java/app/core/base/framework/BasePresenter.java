package app.core.base.framework;

import java.lang.ref.WeakReference;

/**
 * MVP中Presenter的基类，持有View的弱引用
 */
public abstract class BasePresenter<V> {

    private WeakReference<V> viewRef;

    /**
     * Called by the page when its view is ready; a later call replaces the earlier view.
     */
    public void onAttach(V view) {
        viewRef = view != null ? new WeakReference<>(view) : null;
    }

    public void onDetach() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * Null after onDetach, before onAttach, or once the view has been collected.
     */
    public V getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
