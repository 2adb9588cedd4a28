// Stand-in for the maker's colour-matrix (grey screen) SDK, com.browser2345.colormatrix; it does the plain job only.
package com.browser2345.colormatrix.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered intercept listeners; this stand-in applies no colour matrix itself.
 */
public class ColorMatrixApi {

    private static final List<IMatrixInterceptListener> sListeners = new CopyOnWriteArrayList<>();

    public static void registerMatrixInterceptListener(IMatrixInterceptListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unRegisterMatrixInterceptListener(IMatrixInterceptListener listener) {
        sListeners.remove(listener);
    }
}
