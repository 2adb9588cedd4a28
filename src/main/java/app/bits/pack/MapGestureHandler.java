/*
 * Turns raw touch events on a map view into map-engine gesture messages, animations and optional
 * AMapGestureListener callbacks. dispatchTouchEvent is the single entry point: it updates shared
 * touch state, then feeds each event to a platform GestureDetector and to four custom detectors.
 * Each detector reports to its own inner listener class. Each listener fills a reused
 * EAMapPlatformGestureInfo, asks the delegate for an engine id, and posts begin, progress and end
 * messages. The fields zoomActive, longPressPending, multiTouch, touchActive and the step counters
 * are shared between the listeners, so one gesture can block or gate another, as the comments
 * below trace.
 */
package app.bits.pack;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.amap.api.col._3sl.aq;
import com.amap.api.col._3sl.ar;
import com.amap.api.col._3sl.as;
import com.amap.api.col._3sl.au;
import com.amap.api.maps.model.AMapGestureListener;
import com.autonavi.base.ae.gmap.gesture.EAMapPlatformGestureInfo;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.autonavi.base.amap.mapcore.message.HoverGestureMapMessage;
import com.autonavi.base.amap.mapcore.message.MoveGestureMapMessage;
import com.autonavi.base.amap.mapcore.message.RotateGestureMapMessage;
import com.autonavi.base.amap.mapcore.message.ScaleGestureMapMessage;

public final class MapGestureHandler {
    /**
     * Platform tap, double-tap, fling and long-press detector, fed with every event by
     * dispatchTouchEvent; TapGestureListener receives its callbacks.
     */
    public GestureDetector gestureDetector;
    public Context context;
    public AMapGestureListener gestureListener;
    /**
     * Despite its name, this detector drives ScaleRotateGesture, which handles pinch scaling and
     * two-finger rotation.
     */
    private HeadingSensor scaleDetector;
    private ar scrollDetector;
    private aq tiltDetector;
    private au zoomDetector;
    /**
     * Set by TiltGesture once a two-finger vertical drag is recognised, and cleared in its end
     * callback. While it is true and zoomCount is above zero, dispatchTouchEvent stops feeding the
     * zoom, scale and scroll detectors.
     */
    private boolean zoomActive = false;
    /**
     * Step counters start at zero and are cleared only by resetCounters, never by a new
     * ACTION_DOWN. They count accepted progress steps, and the end and fling callbacks read them
     * to decide whether a gesture actually moved the map.
     */
    private int scrollCount = 0;
    private int scaleCount = 0;
    private int rotateCount = 0;
    private int zoomCount = 0;
    /**
     * Highest pointer count seen since the last resetCounters; tap and long-press handling act
     * only when it is exactly 1.
     */
    private int pointerMax = 0;
    /**
     * Set on any move during a double-tap drag and cleared on down, on the drag's end, or once a
     * second finger is seen. While set, the scale and scroll detectors are skipped so the drag
     * only zooms.
     */
    private boolean longPressPending = false;
    /**
     * Set when the first pointer of a multi-touch gesture lifts, so the remaining finger does not
     * start a pan; cleared on the next ACTION_DOWN.
     */
    private boolean multiTouch = false;
    /**
     * Starts true and is cleared on each ACTION_DOWN. It is set again by ZoomOutGesture or
     * setTouchActive, and while true onFling posts no slide animation.
     */
    private boolean touchActive = true;
    /**
     * Passing the main-looper handler makes GestureDetector post its delayed messages, such as
     * long press and tap confirmation, on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public IAMapDelegate mapDelegate;
    private int lastX;
    private int lastY;

    /**
     * Builds every detector with its listener from the delegate's context; the delegate must be
     * non-null because getContext is called on it immediately.
     */
    public MapGestureHandler(IAMapDelegate map) {
        context = map.getContext();
        mapDelegate = map;
        TapGestureListener tapGestureListener = new TapGestureListener();
        gestureDetector = new GestureDetector(context, tapGestureListener, mainHandler);
        // One TapGestureListener object receives both the single-gesture and the double-tap
        // callbacks, so its pointerCount and pressTime span both.
        gestureDetector.setOnDoubleTapListener(tapGestureListener);
        scaleDetector = new HeadingSensor(context, new ScaleRotateGesture());
        scrollDetector = new ar(context, new ScrollGesture());
        tiltDetector = new aq(context, new TiltGesture());
        zoomDetector = new au(context, new ZoomOutGesture());
    }

    /**
     * The static accessors below let the inner listener classes read and update the shared state.
     * The increment methods return the value before the increment, because they use
     * post-increment.
     */
    public static boolean setZoomActive(MapGestureHandler _this, boolean active) {
        _this.zoomActive = active;
        return active;
    }

    public static int getZoomCount(MapGestureHandler _this) {
        return _this.zoomCount;
    }

    public static boolean setLongPressPending(MapGestureHandler _this, boolean pending) {
        _this.longPressPending = pending;
        return pending;
    }

    public static int getScaleCount(MapGestureHandler _this) {
        return _this.scaleCount;
    }

    public static int getRotateCount(MapGestureHandler _this) {
        return _this.rotateCount;
    }

    public static boolean isTouchActive(MapGestureHandler _this) {
        return _this.touchActive;
    }

    public static boolean isLongPressPending(MapGestureHandler _this) {
        return _this.longPressPending;
    }

    public static int getPointerMax(MapGestureHandler _this) {
        return _this.pointerMax;
    }

    public static int incrementScaleCount(MapGestureHandler _this) {
        return _this.scaleCount++;
    }

    public static int incrementRotateCount(MapGestureHandler _this) {
        return _this.rotateCount++;
    }

    public static boolean isMultiTouch(MapGestureHandler _this) {
        return _this.multiTouch;
    }

    public static boolean isZoomActive(MapGestureHandler _this) {
        return _this.zoomActive;
    }

    public static int getScrollCount(MapGestureHandler _this) {
        return _this.scrollCount;
    }

    public static int incrementZoomCount(MapGestureHandler _this) {
        return _this.zoomCount++;
    }

    public static int incrementScrollCount(MapGestureHandler _this) {
        return _this.scrollCount++;
    }

    /**
     * Takes no flag and always sets touchActive to true, which suppresses the next fling until an
     * ACTION_DOWN clears it.
     */
    public static boolean setTouchActive(MapGestureHandler _this) {
        _this.touchActive = true;
        return true;
    }

    /**
     * Zeroes all step counters and pointerMax. Until this runs, counts from earlier gestures keep
     * gating onFling, onLongPress, onSingleTapConfirmed and the end callbacks.
     */
    public final void resetCounters() {
        rotateCount = 0;
        zoomCount = 0;
        pointerMax = 0;
        scaleCount = 0;
        scrollCount = 0;
    }

    /**
     * Stores the view size (width in lastX, height in lastY) and hands it to each detector that
     * exists, so their edge and distance checks use the current bounds.
     */
    public final void updateSize(int width, int height) {
        lastX = width;
        lastY = height;
        as scaleDetector = this.scaleDetector;
        if (scaleDetector != null) {
            scaleDetector.OooO0Oo(width, height);
        }
        BaseGestureDetector scrollDetector = this.scrollDetector;
        if (scrollDetector != null) {
            scrollDetector.setScreenSize(width, height);
        }
        BaseGestureDetector tiltDetector = this.tiltDetector;
        if (tiltDetector != null) {
            tiltDetector.setScreenSize(width, height);
        }
        BaseGestureDetector zoomDetector = this.zoomDetector;
        if (zoomDetector != null) {
            zoomDetector.setScreenSize(width, height);
        }
    }

    public final void setGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    /**
     * Returns true when every detector consumed the event without throwing, and false when any
     * step threw. The exception is printed, not rethrown.
     */
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // pointerMax only grows here; a single-finger tap after a pinch still sees the larger
        // value until resetCounters.
        if (pointerMax < event.getPointerCount()) {
            pointerMax = event.getPointerCount();
        }
        // Masked action 0 is ACTION_DOWN, which starts a fresh gesture by clearing multiTouch and
        // touchActive.
        if ((android.view.MotionEvent.ACTION_MASK & event.getAction()) == 0) {
            multiTouch = false;
            touchActive = false;
        }
        // The raw action equals 6 (ACTION_POINTER_UP) only when the pointer at index 0 lifts,
        // because other pointer indexes set the index bits.
        if (event.getAction() == 6 && event.getPointerCount() > 0) {
            multiTouch = true;
        }
        // A second finger ends a pending double-tap drag, so scale and scroll detection resume.
        if (longPressPending && pointerMax >= 2) {
            longPressPending = false;
        }
        try {
            // Screen offset of the GL view, passed to the custom detectors with each event; it
            // stays (0, 0) when there is no delegate or view.
            int[] ai = {
                    0, 0
            };
            if (mapDelegate != null && mapDelegate.getGLMapView() != null) {
                mapDelegate.getGLMapView().getLocationOnScreen(ai);
            }
            if (gestureListener != null) {
                if (event.getAction() == 0) {
                    gestureListener.onDown(event.getX(), event.getY());
                } else if (event.getAction() == 1) {
                    gestureListener.onUp(event.getX(), event.getY());
                }
            }
            boolean flag = true;
            // The tap detector and tilt detector see every event; the others are gated below.
            gestureDetector.onTouchEvent(event);
            tiltDetector.OooO0oo(event, ai[0], ai[1]);
            // For example, once a tilt drag has posted one step, zoomActive is true and zoomCount
            // is 1, so the zoom, scale and scroll detectors all skip the rest of that drag.
            if (!zoomActive || zoomCount <= 0) {
                zoomDetector.OooO0oo(event, ai[0], ai[1]);
                if (!longPressPending) {
                    scaleDetector.onTouchEvent(event);
                    scrollDetector.OooO0oo(event, ai[0], ai[1]);
                }
            }
            return flag;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the width last passed to updateSize.
     */
    public final int getLastX() {
        return lastX;
    }

    /**
     * Returns the height last passed to updateSize.
     */
    public final int getLastY() {
        return lastY;
    }

    /**
     * Listener for the zoomDetector; it zooms the map out one step when the detector reports a
     * short gesture with little movement.
     */
    public final class ZoomOutGesture extends au.OooO00o_2 {
        /**
         * Reused for every callback; only its state, type and location are rewritten before each
         * engine-id lookup.
         */
        public EAMapPlatformGestureInfo gestureInfo;

        private ZoomOutGesture() {
            gestureInfo = new EAMapPlatformGestureInfo();
        }

        @Override
        public final void a(au zoomOutGestureDetector) {
            // If reading the UI settings throws, the error is logged and nothing is zoomed.
            boolean enabled;
            try {
                enabled = mapDelegate.getUiSettings().isZoomGesturesEnabled();
            } catch (Throwable throwable) {
                ErrorLogger.logException(throwable, "GLMapGestrureDetector", "onZoomOut");
                throwable.printStackTrace();
                return;
            }
            if (!enabled) {
                return;
            }
            // Zooms out only when both values the detector reports are within 10 in magnitude and
            // its OooO0o() value is under 200. For example, values of 3 and -8 with 150 pass,
            // while 12 on either value fails.
            if (Math.abs(zoomOutGestureDetector.OooOOO()) <= 10F
                    && Math.abs(zoomOutGestureDetector.OooOOOO()) <= 10F
                    && zoomOutGestureDetector.OooO0o() < 200L) {
                // Setting touchActive blocks a fling from the same touch sequence.
                touchActive = true;
                gestureInfo.mGestureState = 2;
                gestureInfo.mGestureType = 2;
                float af[] = new float[2];
                af[0] = zoomOutGestureDetector.OooO().getX();
                af[1] = zoomOutGestureDetector.OooO().getY();
                gestureInfo.mLocation = af;
                int i = mapDelegate.getEngineIDWithGestureInfo(gestureInfo);
                // The gesture status is recorded before zooming, using the same engine id.
                mapDelegate.setGestureStatus(i, 4);
                mapDelegate.zoomOut(i);
            }
        }

    }

    /**
     * Listener for tiltDetector. Callback b starts a tilt, a applies each step, and c ends it;
     * every message carries the engine id resolved from that callback's gesture info.
     */
    public final class TiltGesture implements aq.a_2 {


        private EAMapPlatformGestureInfo gestureInfo;

        private TiltGesture() {
            gestureInfo = new EAMapPlatformGestureInfo();
        }

        @Override
        public final boolean a(aq walkHoveGestureDetector) {
            gestureInfo.mGestureState = 2;
            gestureInfo.mGestureType = 6;
            float af[] = new float[2];
            af[0] = walkHoveGestureDetector.OooO().getX();
            af[1] = walkHoveGestureDetector.OooO().getY();
            gestureInfo.mLocation = af;
            boolean flag;
            try {
                flag = mapDelegate.getUiSettings().isTiltGesturesEnabled();
            } catch (Throwable throwable) {
                ErrorLogger.logException(throwable, "GLMapGestrureDetector", "onHove");
                throwable.printStackTrace();
                return true;
            }
            if (!flag) {
                return true;
            }
            int i = mapDelegate.getEngineIDWithGestureInfo(gestureInfo);
            if (mapDelegate.isLockMapCameraDegree(i)) {
                return false;
            }
            // A gesture that has already rotated the map more than three steps does not also tilt
            // it.
            if (getRotateCount(MapGestureHandler.this) > 3) {
                return false;
            }
            // g is the horizontal and f1 the vertical movement value the detector reports for this
            // step.
            float g = walkHoveGestureDetector.OooOOO().x;
            float f1 = walkHoveGestureDetector.OooOOO().y;
            // Recognition happens only once per drag: both pointers must move more than 10 in the
            // same vertical direction, the overall vertical movement must exceed 10, and the
            // horizontal movement must stay under 10.
            if (!isZoomActive(MapGestureHandler.this)) {
                PointF pointf = walkHoveGestureDetector.OooOO0O(0);
                PointF pointf1 = walkHoveGestureDetector.OooOO0O(1);
                if ((pointf.y > 10F && pointf1.y > 10F) || (pointf.y < -10F && pointf1.y < -10F)) {
                    flag = true;
                } else {
                    flag = false;
                }
                if (flag && Math.abs(f1) > 10F && Math.abs(g) < 10F) {
                    zoomActive = true;
                }
            }
            // Tilt amount is the vertical movement divided by 6, posted only when its magnitude
            // exceeds 1. For example, f1 = 12 gives 2.0, which is sent and counted, while f1 = 5
            // gives about 0.83, which is dropped.
            if (isZoomActive(MapGestureHandler.this)) {
                zoomActive = true;
                float f2 = f1 / 6F;
                if (Math.abs(f2) > 1.0F) {
                    mapDelegate.addGestureMapMessage(i, HoverGestureMapMessage.obtain(101, f2));
                    incrementZoomCount(MapGestureHandler.this);
                }
            }
            return true;
        }

        @Override
        public final boolean b(aq walkHoveGestureDetector) {
            boolean flag;
            gestureInfo.mGestureState = 1;
            gestureInfo.mGestureType = 6;
            float af[] = new float[2];
            af[0] = walkHoveGestureDetector.OooO().getX();
            af[1] = walkHoveGestureDetector.OooO().getY();
            gestureInfo.mLocation = af;
            try {
                flag = mapDelegate.getUiSettings().isTiltGesturesEnabled();
            } catch (Throwable throwable) {
                ErrorLogger.logException(throwable, "GLMapGestrureDetector", "onHoveBegin");
                throwable.printStackTrace();
                return true;
            }
            if (!flag) {
                return true;
            }
            int i = mapDelegate.getEngineIDWithGestureInfo(gestureInfo);
            if (mapDelegate.isLockMapCameraDegree(i)) {
                return false;
            } else {
                mapDelegate.addGestureMapMessage(i, HoverGestureMapMessage.obtain(100, mapDelegate
                        .getCameraDegree(i)));
                return true;
            }
        }

        @Override
        public final void c(aq walkHoveGestureDetector) {
            boolean flag;
            gestureInfo.mGestureState = 3;
            gestureInfo.mGestureType = 6;
            float af[] = new float[2];
            af[0] = walkHoveGestureDetector.OooO().getX();
            af[1] = walkHoveGestureDetector.OooO().getY();
            gestureInfo.mLocation = af;
            try {
                flag = mapDelegate.getUiSettings().isTiltGesturesEnabled();
            } catch (Throwable throwable) {
                ErrorLogger.logException(throwable, "GLMapGestrureDetector", "onHoveEnd");
                throwable.printStackTrace();
                return;
            }
            if (!flag) {
                return;
            }
            int i = mapDelegate.getEngineIDWithGestureInfo(gestureInfo);
            if (mapDelegate.isLockMapCameraDegree(i)) {
                return;
            }
            if (mapDelegate.getCameraDegree(i) >= 0.0F && getZoomCount(MapGestureHandler.this) > 0) {
                mapDelegate.setGestureStatus(i, 7);
            }
            zoomActive = false;
            mapDelegate.addGestureMapMessage(i, HoverGestureMapMessage.obtain(102, mapDelegate
                    .getCameraDegree(i)));

        }

    }

    /**
     * Listener for scrollDetector that pans the map with 100, 101 and 102 move messages for the
     * start, each step, and the end.
     */
    public final class ScrollGesture implements ar.a_2 {
        private EAMapPlatformGestureInfo gestureInfo;

        private ScrollGesture() {
            this.gestureInfo = new EAMapPlatformGestureInfo();
        }

        @Override
        public final boolean a(ar ar) {
            if (isZoomActive(MapGestureHandler.this)) {
                return true;
            }

            try {
                if (!mapDelegate.getUiSettings().isScrollGesturesEnabled()) {
                    return true;
                }
                if (isMultiTouch(MapGestureHandler.this)) {
                    return true;
                }
            } catch (Throwable throwable) {
                ErrorLogger.logException(throwable, "GLMapGestrureDetector", "onMove");
                throwable.printStackTrace();
                return true;
            }

            gestureInfo.mGestureState = 2;
            gestureInfo.mGestureType = 3;
            float[] location = new float[2];
            location[0] = ar.OooO().getX();
            location[1] = ar.OooO().getY();
            gestureInfo.mLocation = location;

            int id = mapDelegate.getEngineIDWithGestureInfo(this.gestureInfo);
            // offset is the per-step movement the detector reports, and it is posted unchanged as
            // the pan delta.
            PointF offset = ar.OooOO0();

            // The first step needs more than 4 on some axis, later steps more than 1. For example,
            // an offset of (3, 2) before any step is rejected and returns false, while (1.5, 0) is
            // accepted once scrollCount is 1.
            float threshold = (getScrollCount(MapGestureHandler.this) == 0) ? 4.0f
                    : 1.0f;
            if (!(Math.abs(offset.x) > threshold) && !(Math.abs(offset.y) > threshold)) {
                return false;
            }

            // Only the first accepted step stops running animations, so a pan interrupts an
            // ongoing fling or zoom animation once.
            if (getScrollCount(MapGestureHandler.this) == 0) {
                mapDelegate.getGLMapEngine().clearAnimations(id, false);
            }

            mapDelegate.addGestureMapMessage(id, MoveGestureMapMessage.obtain(
                    101, offset.x, offset.y, ar.OooO().getX(),
                    ar.OooO().getY()));
            incrementScrollCount(MapGestureHandler.this);
            return true;
        }

        @Override
        public final boolean b(ar ar) {
            try {
                if (!mapDelegate.getUiSettings().isScrollGesturesEnabled()) {
                    return true;
                }
            } catch (Throwable throwable) {
                ErrorLogger.logException(throwable, "GLMapGestrureDetector", "onMoveBegin");
                throwable.printStackTrace();
                return true;
            }

            gestureInfo.mGestureState = 1;
            gestureInfo.mGestureType = 3;

            float[] location = new float[2];
            location[0] = ar.OooO().getX();
            location[1] = ar.OooO().getY();
            gestureInfo.mLocation = location;

            int id = mapDelegate.getEngineIDWithGestureInfo(this.gestureInfo);
            mapDelegate.addGestureMapMessage(id, MoveGestureMapMessage.obtain(
                    100, 0.0f, 0.0f, ar.OooO().getX(),
                    ar.OooO().getY()));
            return true;
        }

        @Override
        public final void c(ar ar) {
            try {
                if (!mapDelegate.getUiSettings().isScrollGesturesEnabled()) {
                    return;
                }
            } catch (Throwable throwable) {
                ErrorLogger.logException(throwable, "GLMapGestrureDetector", "onMoveEnd");
                throwable.printStackTrace();
                return;
            }

            gestureInfo.mGestureState = 3;
            gestureInfo.mGestureType = 3;

            float[] location = new float[2];
            location[0] = ar.OooO().getX();
            location[1] = ar.OooO().getY();
            gestureInfo.mLocation = location;

            int id = mapDelegate.getEngineIDWithGestureInfo(this.gestureInfo);
            if (getScrollCount(MapGestureHandler.this) > 0) {
                mapDelegate.setGestureStatus(id, 5);
            }
            mapDelegate.addGestureMapMessage(id, MoveGestureMapMessage.obtain(
                    102, 0.0f, 0.0f, ar.OooO().getX(),
                    ar.OooO().getY()));
        }
    }

    /**
     * Listener for scaleDetector that handles pinch zoom and rotation together. onRotateChange
     * opens the gesture, onRotateBegin applies each step, and onRotateEnd closes it and may start
     * an inertia animation. The per-step sizes are kept in two ten-slot ring buffers for that
     * animation.
     */
    public final class ScaleRotateGesture extends HeadingSensor.HeadingListener {
        private EAMapPlatformGestureInfo gestureInfo;
        /**
         * Ring buffer of the magnitude of each scale step divided by the detector span, written at
         * scaleCount % 10.
         */
        private float[] mCustomZoomLevels;
        /**
         * Signed value of the last scale step divided by span; its sign picks the direction of the
         * end animation.
         */
        private float mLastCustomZoomLevel;
        /**
         * Focus of the previous step, used to spot steps where the fingers slid without scaling or
         * turning, and used as the pivot of the end animation.
         */
        private Point mScaleFocus;
        /**
         * Ring buffer of the magnitude of each rotate step divided by span, written at rotateCount
         * % 10.
         */
        private float[] mCustomRotateAngles;
        private float mLastCustomHeading;
        /**
         * Latches that require a larger first movement before small steps count: scale needs a
         * log-scale change above 0.06, rotation a heading change of at least 4. Both are cleared
         * when a new gesture opens.
         */
        private boolean scaleWasValid = false;
        private boolean rotateWasValid = false;
        /**
         * Set when the very first scale step is large (log-scale change above 0.2), which blocks
         * rotation until the gesture ends.
         */
        private boolean preventRotate = false;

        private ScaleRotateGesture() {
            mScaleFocus = new Point();
            mCustomZoomLevels = new float[10];
            mLastCustomZoomLevel = 0.0f;
            mCustomRotateAngles = new float[10];
            mLastCustomHeading = 0.0f;
            gestureInfo = new EAMapPlatformGestureInfo();
        }

        @Override
        public final boolean onRotateBegin(HeadingSensor scaleGestureDetector) {
            gestureInfo.mGestureState = 2;
            gestureInfo.mGestureType = 4;
            float[] arrayOfFloat = new float[2];
            arrayOfFloat[0] = scaleGestureDetector.getFocusPoint().getX();
            arrayOfFloat[1] = scaleGestureDetector.getFocusPoint().getY();
            gestureInfo.mLocation = arrayOfFloat;
            int id = mapDelegate.getEngineIDWithGestureInfo(this.gestureInfo);
            boolean bool = false;

            float scaleFactor = scaleGestureDetector.getScale();
            float deltaSpanSum = scaleGestureDetector.getSpan();
            // Focus movement since the previous step is measured before the stored focus is
            // overwritten.
            int xf = (int) scaleGestureDetector.getFocusX();
            int yf = (int) scaleGestureDetector.getFocusY();
            float dxSpan = Math.abs(xf - mScaleFocus.x);
            float dySpan = Math.abs(yf - mScaleFocus.y);
            this.mScaleFocus.x = xf;
            this.mScaleFocus.y = yf;
            // Scale is handled in log space. For example, a step factor of 1.07 gives about 0.068,
            // which crosses 0.06 and latches scaling; a later factor of 1.02 gives about 0.0198,
            // which is above 0.01 and is applied.
            float f = (float) Math.log(scaleFactor);
            if(getScaleCount(MapGestureHandler.this) <= 0){
                if(Math.abs(f) > 0.2f){
                    this.preventRotate = true;
                }
            }

            try {
                boolean enabled = mapDelegate.getUiSettings().isZoomGesturesEnabled();
                if(enabled){
                    boolean bool2 = false;
                    if(!this.scaleWasValid && 0.06f  < Math.abs(f)){
                        this.scaleWasValid = true;
                    }

                    if(this.scaleWasValid){
                        if(0.01f < Math.abs(f) ){
                            bool2 = true;
                        }
                    }
                    if( bool2 ){
                        bool =    true;
                        // If the focus moved more than 2 on either axis while |f| stayed under
                        // 0.02, the step is treated as a slide and nothing is posted. bool is
                        // still true here because scaling is latched.
                        if ((dxSpan > 2.0f || dySpan > 2.0f) && Math.abs(f) < 0.02f){
                            // focus moved while the scale barely changed: no zoom step
                        } else {
                            // A zero or negative span posts nothing, which also keeps the division
                            // on the next line finite.
                            if(deltaSpanSum > 0.f){
                                this.mLastCustomZoomLevel = f / deltaSpanSum;
                                float abs = Math.abs(this.mLastCustomZoomLevel);
                                float[] fArr = this.mCustomZoomLevels;
                                int scaleCount = getScaleCount(MapGestureHandler.this);
                                fArr[scaleCount % 10] = abs;
                                incrementScaleCount(MapGestureHandler.this);

                                mapDelegate.addGestureMapMessage(id, ScaleGestureMapMessage.obtain(101, f, xf, yf));

                                // Status 1 is recorded for a growing scale (f > 0) and status 2
                                // for a shrinking or zero one.
                                if (f > 0) {
                                    mapDelegate.setGestureStatus(id, 1);
                                }else {
                                    mapDelegate.setGestureStatus(id, 2);
                                }
                                bool =    true;
                            }
                        }
                    }else {
                        bool =      false;
                    }
                }else {
                    bool =      false;
                }
            } catch (Throwable th) {
                ErrorLogger.logException(th, "GLMapGestrureDetector", "onScaleRotate");
                th.printStackTrace();
            }
            try {
                boolean enabled2 = mapDelegate.getUiSettings().isRotateGesturesEnabled();
                if(enabled2){
                    // Rotation is skipped when the map angle is locked or the first scale step was
                    // large enough to set preventRotate.
                    if(!mapDelegate.isLockMapAngle(id) && !this.preventRotate){
                        final float rotGesture = scaleGestureDetector.getHeading();
                        if(!this.rotateWasValid && 4.0f <= Math.abs(rotGesture) ){
                            this.rotateWasValid = true;
                        }

                        // After latching, each rotate step must exceed 1 in magnitude. If the
                        // focus moved more than 4 while the heading change stayed under 2, the
                        // step is treated as a slide and nothing is posted.
                        boolean ok = this.rotateWasValid && 1.f < Math.abs(rotGesture);

                        if(ok){
                            if ((dxSpan > 4.0f || dySpan > 4.0f) && Math.abs(rotGesture) < 2.0f){
                                // focus moved while the angle barely changed: no rotate step
                            }else {
                                this.mLastCustomHeading = rotGesture / deltaSpanSum;
                                float abs2 = Math.abs(this.mLastCustomHeading);
                                float[] fArr2 = this.mCustomRotateAngles;
                                int rotateCount = getRotateCount(MapGestureHandler.this);
                                fArr2[rotateCount % 10] = abs2;
                                incrementRotateCount(MapGestureHandler.this);

                                mapDelegate.addGestureMapMessage(id, RotateGestureMapMessage.obtain(101, rotGesture, xf, yf));
                                bool =    true;
                                mapDelegate.setGestureStatus(id, 6);
                            }
                        }
                    }
                }
            }
            catch (Throwable th3){
                ErrorLogger.logException(th3, "GLMapGestrureDetector", "onScaleRotate");
                th3.printStackTrace();
            }
            return bool;
        }

        @Override
        public final boolean onRotateChange(HeadingSensor scaleGestureDetector) {
            boolean flag;
            gestureInfo.mGestureState = 1;
            gestureInfo.mGestureType = 4;
            float af[] = new float[2];
            af[0] = scaleGestureDetector.getFocusPoint().getX();
            af[1] = scaleGestureDetector.getFocusPoint().getY();
            gestureInfo.mLocation = af;
            int i = mapDelegate.getEngineIDWithGestureInfo(gestureInfo);
            int j = (int) scaleGestureDetector.getFocusX();
            int k = (int) scaleGestureDetector.getFocusY();
            preventRotate = false;
            mScaleFocus.x = j;
            mScaleFocus.y = k;
            scaleWasValid = false;
            rotateWasValid = false;
            mapDelegate.addGestureMapMessage(
                    i,
                    ScaleGestureMapMessage.obtain(100, 1.0F, j,
                            k));
            try {
                flag = mapDelegate.getUiSettings().isRotateGesturesEnabled();
                if (!flag) return true;

                if(mapDelegate.isLockMapAngle(i)) return true;
                mapDelegate.addGestureMapMessage(i, RotateGestureMapMessage.obtain(100, mapDelegate
                        .getMapAngle(i), j, k));

            } catch (Throwable throwable) {
                ErrorLogger.logException(throwable, "GLMapGestrureDetector", "onScaleRotateBegin");
                throwable.printStackTrace();
            }
            return true;
        }

        @Override
        public final void onRotateEnd(HeadingSensor detector) {
            gestureInfo.mGestureState = 3;
            gestureInfo.mGestureType = 4;
            float[] location = new float[2];
            location[0] = detector.getFocusPoint().getX();
            location[1] = detector.getFocusPoint().getY();
            gestureInfo.mLocation = location;

            int id = mapDelegate.getEngineIDWithGestureInfo(this.gestureInfo);
            float scale_val_prevent = -9999;
            float rotate_val_prevent = -9999;
            preventRotate = false;
            mapDelegate.addGestureMapMessage(id, ScaleGestureMapMessage.obtain(102, 1.0f, 0, 0));
            if (getScaleCount(MapGestureHandler.this) > 0) {
                // The buffer holds at most 10 entries, so the sum is divided by the smaller of
                // scaleCount and 10. Summing all ten slots is exact because the slots are zeroed
                // after each gesture.
                int v4 = getScaleCount(MapGestureHandler.this) > 10 ? 10 : getScaleCount(MapGestureHandler.this);

                float mean = 0;
                for(int i = 0; i < 10; ++i) {
                    mean += this.mCustomZoomLevels[i];
                    this.mCustomZoomLevels[i] = 0.0F;
                }

                mean /= v4;

                // Example: three steps of 0.005, 0.006 and 0.007 give a mean of 0.006. Multiplied
                // by 300 this is 1.8, capped at 1.5, and negated if the last scale step shrank.
                // The target is the precise zoom level plus that amount.
                if(0.004f <= mean){
                    float d5 = (Math.min(mean * 300.0f, 1.5f));
                    if(mLastCustomZoomLevel < 0.0f){
                        d5 = -d5;
                    }

                    scale_val_prevent = mapDelegate.getPreciseLevel(id) + d5;
                }
                this.mLastCustomZoomLevel = 0.0f;
            }
            if (!mapDelegate.isLockMapAngle(id)) {
                try {
                    boolean enabled = mapDelegate.getUiSettings().isRotateGesturesEnabled();
                    if (enabled) {
                        mapDelegate.addGestureMapMessage(id, RotateGestureMapMessage.obtain(102, mapDelegate.getMapAngle(id), 0, 0));
                    }

                } catch (Throwable th) {
                    ErrorLogger.logException(th, "GLMapGestrureDetector", "onScaleRotateEnd");
                    th.printStackTrace();
                }
                if (getRotateCount(MapGestureHandler.this) > 0) {
                    mapDelegate.setGestureStatus(id, 6);

                    // Averaged the same way as the zoom buffer, dividing by the smaller of
                    // rotateCount and 10.
                    int v4 = getRotateCount(MapGestureHandler.this) > 10 ? 10 : getRotateCount(MapGestureHandler.this);

                    float mean = 0;
                    for(int i = 0; i < 10; ++i) {
                        mean += this.mCustomRotateAngles[i];
                        this.mCustomRotateAngles[i] = 0.0F;
                    }

                    mean /= v4;
                    // Example: a mean of 0.15 times 200 gives 30 (capped at 60), with the sign
                    // taken from the last heading. A map angle of 350 then gives (350 + 30) % 360
                    // = 20.
                    if(0.1f <= mean){
                        float d5 = (Math.min(mean * 200.0f, 60.0f));
                        if(this.mLastCustomHeading < 0.f)
                            d5 = -d5;

                        final int l_0 = (int) (mapDelegate.getMapAngle(id));
                        rotate_val_prevent = (int) (l_0 % 360 + d5) % 360;
                    }
                }

                this.mLastCustomZoomLevel = 0.0f;
            }
            // The animation runs if either target was set; the target that was not set is passed
            // as -9999.
            if(rotate_val_prevent != -9999 ||
                scale_val_prevent != -9999){
                mapDelegate.getGLMapEngine().startPivotZoomRotateAnim(id, this.mScaleFocus, scale_val_prevent, (int) rotate_val_prevent, 500);
            }
        }
    }

    /**
     * Listener for the platform GestureDetector that handles double-tap zoom and one-finger drag
     * zoom, fling, long press and single tap, and forwards events to gestureListener when one is
     * set.
     */
    public final class TapGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
        /**
         * Largest pointer count seen since the current double tap began, used to restrict
         * double-tap handling to one finger.
         */
        private int pointerCount;
        /**
         * Y position of the last applied drag-zoom step; it moves only when a step is posted, so
         * small movements add up until they reach 20.
         */
        public float lastTapY;
        private EAMapPlatformGestureInfo gestureInfo = new EAMapPlatformGestureInfo();
        /**
         * Uptime of the second tap's ACTION_DOWN, used to tell a held drag from a quick double
         * tap.
         */
        public long pressTime;

        private TapGestureListener() {
            pointerCount = 0;
            lastTapY = 0.0F;
            pressTime = 0L;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            gestureDetector.setIsLongpressEnabled(false);
            pointerCount = e.getPointerCount();
            if (gestureListener != null) {
                gestureListener.onDoubleTap(e.getX(), e.getY());
            }
            return false;
        }

        @Override
        public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
            if (pointerCount < motionEvent.getPointerCount()) {
                pointerCount = motionEvent.getPointerCount();
            }
            int i = motionEvent.getAction() & android.view.MotionEvent.ACTION_MASK;
            if (pointerCount != 1) {
                gestureDetector.setIsLongpressEnabled(true);
                return false;
            }
            try {
                if (!mapDelegate.getUiSettings().isZoomGesturesEnabled()) {
                    gestureDetector.setIsLongpressEnabled(true);
                    return false;
                }
            } catch (Throwable throwable) {
                ErrorLogger.logException(throwable, "GLMapGestrureDetector", "onDoubleTapEvent");
                throwable.printStackTrace();
            }
            // Masked action 0 is ACTION_DOWN, which opens the zoom with a 100 scale message at
            // factor 1.0.
            if (i == 0) {
                gestureInfo.mGestureState = 1;
                gestureInfo.mGestureType = 9;
                float af[] = new float[2];
                af[0] = motionEvent.getX();
                af[1] = motionEvent.getY();
                gestureInfo.mLocation = af;
                int j = mapDelegate.getEngineIDWithGestureInfo(gestureInfo);
                lastTapY = motionEvent.getY();
                mapDelegate.addGestureMapMessage(j, ScaleGestureMapMessage.obtain(100, 1.0F, 0, 0));
                pressTime = SystemClock.uptimeMillis();
            } else if (i == 2) {
                MapGestureHandler.setLongPressPending(MapGestureHandler.this, true);
                float f = lastTapY - motionEvent.getY();
                if (Math.abs(f) >= 20F) {
                    gestureInfo.mGestureState = 2;
                    gestureInfo.mGestureType = 9;
                    float af1[] = new float[2];
                    af1[0] = motionEvent.getX();
                    af1[1] = motionEvent.getY();
                    gestureInfo.mLocation = af1;
                    int k = mapDelegate.getEngineIDWithGestureInfo(gestureInfo);
                    f = f * 4F / (float) mapDelegate.getMapHeight();
                    mapDelegate.addGestureMapMessage(k, ScaleGestureMapMessage.obtain(101, f, 0, 0));
                    lastTapY = motionEvent.getY();
                }
            } else {
                // Any other action closes the zoom and restores long press.
                gestureInfo.mGestureState = 3;
                gestureInfo.mGestureType = 9;
                float af2[] = new float[2];
                af2[0] = motionEvent.getX();
                af2[1] = motionEvent.getY();
                gestureInfo.mLocation = af2;
                int l = mapDelegate.getEngineIDWithGestureInfo(gestureInfo);
                gestureDetector.setIsLongpressEnabled(true);
                mapDelegate.addGestureMapMessage(l, ScaleGestureMapMessage.obtain(102, 1.0F, 0, 0));
                // On ACTION_UP, if a drag was pending and at least 200 ms passed since the second
                // down, the gesture counts as a drag-zoom and the delegate's double-tap zoom is
                // skipped; otherwise the delegate handles the double tap.
                if (i == 1) {
                    mapDelegate.setGestureStatus(l, 3);
                    long l1 = SystemClock.uptimeMillis();
                    long l2 = pressTime;
                    if (isLongPressPending(MapGestureHandler.this) && l1 - l2 >= 200L) {
                        MapGestureHandler.setLongPressPending(MapGestureHandler.this, false);
                        return true;
                    } else {
                        return mapDelegate.onDoubleTap(l, motionEvent);
                    }
                }
                MapGestureHandler.setLongPressPending(MapGestureHandler.this, false);
                return true;
            }
            return true;
        }

        @Override
        public final boolean onDown(MotionEvent motionEvent) {
            MapGestureHandler.setLongPressPending(MapGestureHandler.this, false);
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float f, float f1) {
            if (gestureListener != null) {
                gestureListener.onFling(f, f1);
            }
            boolean flag1;

            try {
                flag1 = mapDelegate.getUiSettings().isScrollGesturesEnabled();
            } catch (Throwable throwable) {
                ErrorLogger.logException(throwable, "GLMapGestrureDetector", "onFling");
                throwable.printStackTrace();
                return true;
            }

            if (!flag1) return true;
            if (getZoomCount(MapGestureHandler.this) > 0
                    || getScaleCount(MapGestureHandler.this) > 0
                    || getRotateCount(MapGestureHandler.this) != 0 || isTouchActive(MapGestureHandler.this))
                return true;

            gestureInfo.mGestureState = 3;
            gestureInfo.mGestureType = 3;
            float af[] = new float[2];
            af[0] = motionEvent1.getX();
            af[1] = motionEvent1.getY();
            gestureInfo.mLocation = af;
            int i = mapDelegate.getEngineIDWithGestureInfo(gestureInfo);
            mapDelegate.onFling();
            mapDelegate.getGLMapEngine().startMapSlidAnim(i, new Point((int) motionEvent1.getX(),
                    (int) motionEvent1.getY()), f, f1);
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent motionEvent) {
            if (getPointerMax(MapGestureHandler.this) != 1) {
                return;
            }
            gestureInfo.mGestureState = 3;
            gestureInfo.mGestureType = 7;
            float af1[] = new float[2];
            af1[0] = motionEvent.getX();
            af1[1] = motionEvent.getY();
            gestureInfo.mLocation = af1;
            int i = mapDelegate.getEngineIDWithGestureInfo(gestureInfo);
            mapDelegate.onLongPress(i, motionEvent);
            if (gestureListener != null) {
                gestureListener.onLongPress(motionEvent.getX(), motionEvent.getY());
            }

        }

        @Override
        public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float f, float f1) {
            if (gestureListener != null) {
                gestureListener.onScroll(f, f1);
            }
            return false;
        }

        @Override
        public final void onShowPress(MotionEvent motionEvent) {
            try {
                gestureInfo.mGestureState = 3;
                gestureInfo.mGestureType = 7;
                float af2[] = new float[2];
                af2[0] = motionEvent.getX();
                af2[1] = motionEvent.getY();
                gestureInfo.mLocation = af2;
                int j = mapDelegate.getEngineIDWithGestureInfo(gestureInfo);
                mapDelegate.getGLMapEngine().clearAnimations(j, false);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            if (getPointerMax(MapGestureHandler.this) == 1) {
                gestureInfo.mGestureState = 3;
                gestureInfo.mGestureType = 8;
                float af2[] = new float[2];
                af2[0] = motionEvent.getX();
                af2[1] = motionEvent.getY();
                gestureInfo.mLocation = af2;
                int i = mapDelegate.getEngineIDWithGestureInfo(gestureInfo);
                if (gestureListener != null) {
                    try {
                        gestureListener.onSingleTap(motionEvent.getX(), motionEvent.getY());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                return mapDelegate.onSingleTapConfirmed(i, motionEvent);
            }
            return false;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }
    }

}
