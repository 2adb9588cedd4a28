// Stand-in for the AMap 3D map SDK (not served): TextureMapView, the map's view. It draws a plain background instead of map tiles, reports the map loaded once it has a size and privacy consent, and turns taps, drags and pinches into AMap events.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {

    /**
     * The colour of the SDK's empty land tiles.
     */
    private static final int BACKGROUND_COLOR = Color.rgb(0xF5, 0xF3, 0xF0);

    private final AMap map;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private boolean created;
    private boolean loaded;
    private boolean destroyed;
    private boolean moved;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new AMap(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap((int) e.getX(), (int) e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                moved = true;
                map.onScroll(distanceX, distanceY);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                moved = true;
                map.onScale(detector.getScaleFactor());
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        loadWhenReady();
    }

    public void onResume() {
        loadWhenReady();
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
        map.destroy();
    }

    int getMapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int getMapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loadWhenReady();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND_COLOR);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!loaded || destroyed) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            moved = false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && moved) {
            moved = false;
            map.onGestureEnd();
        }
        return true;
    }

    /**
     * Like the SDK, the map loads once: after onCreate, with a laid-out size and privacy consent
     * given through MapsInitializer. The listener is called on a later main-thread turn.
     */
    private void loadWhenReady() {
        if (loaded || destroyed || !created || getWidth() == 0 || getHeight() == 0
                || !MapsInitializer.isPrivacyConsented()) {
            return;
        }
        loaded = true;
        post(() -> {
            if (!destroyed) {
                map.onLoaded();
            }
        });
    }
}
