package com.melvinex.core.framework;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;

/**
 * Works around the Android 8.0 crash "Only fullscreen opaque activities can request orientation":
 * on API 26 a translucent or floating page that asks for a fixed orientation throws in onCreate.
 * Such pages get an unspecified orientation there, and later orientation requests are ignored.
 */
public class BaseFixActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which is where Android 8.0 checks the orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            clearFixedOrientation();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Same test as the hidden ActivityInfo.isTranslucentOrFloating, read from the page's theme.
     */
    private boolean isTranslucentOrFloating() {
        TypedArray array = null;
        try {
            array = obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent,
                    android.R.attr.windowIsFloating, android.R.attr.windowSwipeToDismiss});
            boolean translucent = array.getBoolean(0, false);
            boolean floating = array.getBoolean(1, false);
            boolean swipeToDismiss = !array.hasValue(0) && array.getBoolean(2, false);
            return translucent || floating || swipeToDismiss;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
    }

    private void clearFixedOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(this);
            if (info != null) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
