/*
 * A throttle whose own check always returns the value given at construction, still gated by any
 * parent.
 */
package app.bits.pack;

/**
 * 有常量标记是否被限制
 */
public final class FixedThrottle extends Throttle {
    private boolean fixedResult;

    @Override
    public final boolean isLimited() {
        return fixedResult;
    }

    public FixedThrottle(boolean result) {
        fixedResult = result;
    }
}
