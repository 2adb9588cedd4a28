/*
 * Adapts the parent class's callbacks a, b and c into onRotateBegin, onRotateChange and
 * onRotateEnd, each of which receives a HeadingSensor, and reports a heading built from two atan2
 * angles.
 */
package app.bits.pack;

import android.content.Context;

import com.amap.api.col._3sl.as;

public final class HeadingSensor extends as {

    public static abstract class HeadingListener implements as.a_2 {
        @Override
        public final boolean a(as sensor) {
            return onRotateBegin((HeadingSensor) sensor);
        }

        @Override
        public final boolean b(as sensor) {
            return onRotateChange((HeadingSensor) sensor);
        }

        @Override
        public final void c(as sensor) {
            onRotateEnd((HeadingSensor) sensor);
        }

        public abstract boolean onRotateBegin(HeadingSensor sensor);

        public abstract boolean onRotateChange(HeadingSensor sensor);

        public abstract void onRotateEnd(HeadingSensor sensor);
    }

    public HeadingSensor(Context context, HeadingListener listener) {
        super(context, listener);
    }

    public final float getHeading() {
        // Subtracts the second atan2 angle from the first and converts the difference to degrees
        // without normalising it, so results span -360 to 360; for example, angles of π/2 and 0
        // give 90.
        return (float) (((Math.atan2(OooOOO0(), OooOO0o()) * 1.0d) - (Math.atan2(OooOO0O(), OooOO0()) * 1.0d)) * 180.0d / 3.141592653589793d);
    }
}
