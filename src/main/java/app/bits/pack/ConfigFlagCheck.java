/*
 * Reports a limit when im.Oooo0o0 returns 1 for the stored context, and always when it was
 * constructed with forceLimit set to true.
 */
package app.bits.pack;

import android.content.Context;

import com.amap.api.col._3sl.im;

public final class ConfigFlagCheck extends Throttle {
    private Context context;
    private boolean forceLimit = false;

    public ConfigFlagCheck(Context context, boolean forceLimit) {
        this.context = context;
        this.forceLimit = forceLimit;
    }

    @Override
    public final boolean isLimited() {
        return im.Oooo0o0(context) == 1 || forceLimit;
    }
}
