package nativeload;

import java.util.concurrent.atomic.AtomicBoolean;

public class NativeLoader {

    private static AtomicBoolean sLoaded = new AtomicBoolean(false);

    public static synchronized void load(String name) {
        // Concurrent callers are serialized, so each one loads its library; the flag resets after
        // loading.
        if (sLoaded.compareAndSet(false, true)) {
            System.loadLibrary(name);
            sLoaded.set(false);
        }
    }
}
