/*
 * Static map from a string key to a HandlerThread; a plain HashMap is not synchronized.
 */
package ads.thread.cache;

import android.os.HandlerThread;

import java.util.HashMap;

public final class HandlerThreadCache {

    public static final HashMap<String, HandlerThread> handlerThreads = new HashMap<>();
}
