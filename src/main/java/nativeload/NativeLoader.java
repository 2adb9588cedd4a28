package nativeload;

import java.util.concurrent.atomic.AtomicBoolean;

public class NativeLoader {

    private static AtomicBoolean sLoaded = new AtomicBoolean(false);

    public static void load(String name) {
        // A concurrent caller that loses this race returns without loading; the flag resets after
        // loading.
        if (sLoaded.compareAndSet(false, true)) {
            System.loadLibrary(name);
            sLoaded.set(false);
        }
    }
}
