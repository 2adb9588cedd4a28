/*
 * Keeps one Context in the static instance field; init must run before any code reads instance,
 * which is otherwise null.
 */
package app.bits.pack;

import android.content.Context;

public final class ContextHolder {
    public  Context context;
    private ContextHolder(Context context) {
        this.context = context;
    }


    public static ContextHolder instance;

    public static void init(Context context) {
        instance = new ContextHolder(context);
    }
}
