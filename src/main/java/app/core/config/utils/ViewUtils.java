/*
 * Null-tolerant helpers for everyday View work: detaching a view from its parent, emptying
 * containers, listing children, finding an activity's content root, measuring a view before
 * layout, hiding the soft keyboard, and saving and restoring the visibility of a set of views.
 * getVisibilities and restoreVisibilities work as a pair: the array from the first, passed back
 * with the same view array, puts each view back after setVisibility has changed them all.
 * releaseViews walks the whole content tree on teardown, clearing background callbacks and
 * removing children.
 */
package app.core.config.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * View 的增删、可见性、尺寸、软键盘等常用操作
 */
public class ViewUtils {

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A parent that is not a ViewGroup, as for a window's root view, cannot remove the view,
        // so it is left attached.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Detaches the view so it can be added to another container.
     */
    public static void resetView(View view) {
        removeFromParent(view);
    }

    public static void removeView(ViewGroup container, View view) {
        if (container == null || view == null) {
            return;
        }
        container.removeView(view);
    }

    public static void removeAllViews(ViewGroup container) {
        if (container != null) {
            container.removeAllViews();
        }
    }

    public static void removeAllChildren(ViewGroup container) {
        removeAllViews(container);
    }

    public static void removeAllChildViews(ViewGroup container) {
        removeAllViews(container);
    }

    public static void clearChildren(ViewGroup container) {
        removeAllViews(container);
    }

    public static void clearChildViews(ViewGroup container) {
        removeAllViews(container);
    }

    public static List<View> getChildViews(ViewGroup container) {
        List<View> children = new ArrayList<>();
        if (container == null) {
            return children;
        }
        // The list is a snapshot; adding or removing children afterwards does not change it.
        for (int i = 0; i < container.getChildCount(); i++) {
            children.add(container.getChildAt(i));
        }
        return children;
    }

    /**
     * android.R.id.content of the activity, or null when the activity is gone.
     */
    public static ViewGroup getContentView(Activity activity) {
        // A finishing activity gives null even though its views still exist.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        View content = activity.findViewById(android.R.id.content);
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }

    /**
     * Width of a view that may not be laid out yet, e.g. a freshly inflated popup content.
     */
    public static int getViewWidth(View view) {
        if (view == null) {
            return 0;
        }
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        // UNSPECIFIED with size 0 lets the view report the width it wants with no limit from a
        // parent; a later layout pass measures it again.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden for the window found through the view's window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Visibility of each view; a null view reads as GONE.
     */
    public static int[] getVisibilities(View[] views) {
        if (views == null) {
            return new int[0];
        }
        int[] visibilities = new int[views.length];
        for (int i = 0; i < views.length; i++) {
            // e.g. {a visible view, null} gives {VISIBLE, GONE}.
            visibilities[i] = views[i] != null ? views[i].getVisibility() : View.GONE;
        }
        return visibilities;
    }

    public static void setVisibility(View[] views, int visibility) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void restoreVisibilities(View[] views, int[] visibilities) {
        if (views == null || visibilities == null) {
            return;
        }
        // Mismatched lengths restore only the common prefix: 3 views with 2 saved values leave the
        // third view as it is.
        for (int i = 0; i < views.length && i < visibilities.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(visibilities[i]);
            }
        }
    }

    /**
     * On destroy: drops drawable callbacks and child views under the activity content so the
     * view tree does not keep the activity alive.
     */
    public static void releaseViews(Activity activity) {
        if (activity == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            unbind(content);
        }
    }

    private static void unbind(View view) {
        if (view.getBackground() != null) {
            // Clearing the callback stops the drawable from holding a reference back to its view.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are unbound before the group is emptied, because after removeAllViews they
            // can no longer be reached from here.
            for (int i = 0; i < group.getChildCount(); i++) {
                unbind(group.getChildAt(i));
            }
            // AdapterView throws UnsupportedOperationException on removeAllViews, so its children
            // are only unbound and left to its adapter.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
