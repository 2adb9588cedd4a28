/*
 * Chooses which adapter supplies info-window views for map overlays and which of two
 * IInfoWindowAction renderers displays them. Installing a custom InfoWindowAdapter clears the
 * CommonInfoWindowAdapter and vice versa, with a built-in default taking over when the supplied
 * adapter is null or empty, and any window either action shows is hidden. Actions registered
 * through the two setters receive this delegate, and views are fetched through getInfoWindow2 and
 * getInfoContents2, which fall back to the default common adapter. The default adapters build a
 * shared title/snippet layout that updateTitleAndSnippet rewrites in place.
 */
package app.bits.pack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.InfoWindowParams;
import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.base.amap.api.mapcore.BaseOverlayImp;
import com.autonavi.base.amap.api.mapcore.infowindow.IInfoWindowAction;

public final class InfoWindowDelegate {
    /**
     * Set only by showInfoWindow and returned by handleTap; it keeps its value after the window is
     * hidden.
     */
    private BaseOverlay lastOverlay;
    private IInfoWindowAction baseWindowAction;
    private IInfoWindowAction overlayWindowAction;
    public AMap.InfoWindowAdapter infoWindowAdapter = null;
    public AMap.CommonInfoWindowAdapter commonInfoWindowAdapter = null;
    public Context context;
    /**
     * True while a built-in adapter is installed; it starts true although both adapter fields
     * start null, in which case lookups fall through to defaultCommonAdapter.
     */
    private boolean bDefault = true;
    private Drawable backgroundDrawable = null;
    /**
     * Shared by both default adapters and updateTitleAndSnippet; whichever default adapter built
     * its layout last owns these views.
     */
    private View infoWindowView;
    private TextView titleView;
    private TextView snippetView;
    public InfoWindowDelegate(Context context) {
        this.context = context;
    }

    // Probes the adapter with a placeholder marker; an adapter that yields no views counts as empty.
    private static boolean isAdapterEmpty(AMap.InfoWindowAdapter adapter) {
        if (adapter == null) {
            return true;
        }
        // Nothing catches a throw from the adapter here, so it propagates out of
        // setInfoWindowAdapter.
        Marker marker = new Marker(null, new MarkerOptions(), "check");
        View view = adapter.getInfoWindow(marker);
        if (view == null) {
            view = adapter.getInfoContents(marker);
        }
        return view == null;
    }

    /**
     * A null adapter, or one giving no view for the placeholder marker, is replaced by
     * defaultInfoWindowAdapter; both actions then hide their windows so the next show uses the new
     * adapter.
     */
    public final synchronized void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        commonInfoWindowAdapter = null;

        if (isAdapterEmpty(adapter)) {
            infoWindowAdapter = defaultInfoWindowAdapter;
            bDefault = true;
        } else {
            bDefault = false;
        }

        if (overlayWindowAction != null) {
            overlayWindowAction.hideInfoWindow();
        }

        if (baseWindowAction != null) {
            baseWindowAction.hideInfoWindow();
        }
    }


    /**
     * Builds its layout once, using the title and snippet of the first marker shown; later markers
     * get that same view, so changing its text goes through updateTitleAndSnippet. On failure it
     * reports the error and returns whatever view exists, possibly null.
     */
    private AMap.InfoWindowAdapter defaultInfoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public final View getInfoWindow(Marker marker) {
            try {
                if (backgroundDrawable == null) {
                    backgroundDrawable = AssetDrawableLoader.loadDrawable(context, "infowindow_bg.9.png");
                }

                if (infoWindowView == null) {
                    infoWindowView = new LinearLayout(context);
                    infoWindowView.setBackground(backgroundDrawable);
                    titleView = new TextView(context);
                    titleView.setText(marker.getTitle());
                    titleView.setTextColor(Color.BLACK);
                    snippetView = new TextView(context);
                    snippetView.setTextColor(Color.BLACK);
                    snippetView.setText(marker.getSnippet());

                    ((LinearLayout) infoWindowView).setOrientation(LinearLayout.VERTICAL);
                    ((LinearLayout) infoWindowView).addView(titleView);
                    ((LinearLayout) infoWindowView).addView(snippetView);
                }
            } catch (Throwable e) {
                ErrorReporter.report(e, "InfoWindowDelegate", "showInfoWindow decodeDrawableFromAsset");
                e.printStackTrace();
            }

            return infoWindowView;
        }

        // Always null; this adapter supplies only the full window.
        @Override
        public final View getInfoContents(Marker marker) {
            return null;
        }
    };

    /**
     * Creates its params once, as type 2 with placeholder title and snippet text, and returns the
     * same object for every overlay, including the null one selectWindowAction passes. Building it
     * replaces the shared views, so updateTitleAndSnippet then edits this layout.
     */
    private AMap.CommonInfoWindowAdapter defaultCommonAdapter = new AMap.CommonInfoWindowAdapter() {
        private InfoWindowParams infoWindowParams = null;

        @Override
        public final InfoWindowParams getInfoWindowParams(BasePointOverlay baseOverlay) {
            try {
                if (infoWindowParams == null) {
                    infoWindowParams = new InfoWindowParams();
                    if (backgroundDrawable == null) {
                        backgroundDrawable = AssetDrawableLoader.loadDrawable(context, "infowindow_bg.9.png");
                    }

                    infoWindowView = new LinearLayout(context);
                    infoWindowView.setBackground(backgroundDrawable);
                    titleView = new TextView(context);
                    titleView.setText("标题");
                    titleView.setTextColor(Color.BLACK);
                    snippetView = new TextView(context);
                    snippetView.setTextColor(Color.BLACK);
                    snippetView.setText("内容");

                    ((LinearLayout) infoWindowView).setOrientation(LinearLayout.VERTICAL);
                    ((LinearLayout) infoWindowView).addView(titleView);
                    ((LinearLayout) infoWindowView).addView(snippetView);

                    infoWindowParams.setInfoWindowType(2);
                    infoWindowParams.setInfoWindow(infoWindowView);
                }
            } catch (Throwable e) {
                ErrorReporter.report(e, "InfoWindowDelegate", "showInfoWindow decodeDrawableFromAsset");
                e.printStackTrace();
                // A null here makes getInfoWindow2 and getInfoContents2 return null when this
                // adapter is the fallback.
                return null;
            }

            return infoWindowParams;
        }
    };

    public final synchronized boolean isDefaultAdapterEnabled() {
        return bDefault;
    }

    /**
     * Unlike setInfoWindowAdapter, only null triggers the default here; a non-null adapter is
     * installed without probing.
     */
    public final synchronized void setCommonInfoWindowAdapter(AMap.CommonInfoWindowAdapter adapter) {
        commonInfoWindowAdapter = adapter;
        infoWindowAdapter = null;

        if (adapter == null) {
            commonInfoWindowAdapter = defaultCommonAdapter;
            bDefault = true;
        } else {
            bDefault = false;
        }

        if (overlayWindowAction != null) {
            overlayWindowAction.hideInfoWindow();
        }

        if (baseWindowAction != null) {
            baseWindowAction.hideInfoWindow();
        }
    }

    /**
     * The lock matches the adapter setters and selectWindowAction, which read this field.
     */
    public final void setBaseWindowAction(IInfoWindowAction action) {
        synchronized (this) {
            baseWindowAction = action;
            if (action != null) {
                action.setInfoWindowAdapterManager(this);
            }
        }
    }

    public final void setOverlayWindowAction(IInfoWindowAction action) {
        synchronized (this) {
            overlayWindowAction = action;
            if (action != null) {
                action.setInfoWindowAdapterManager(this);
            }
        }
    }

    /**
     * Non-point overlays, or no selected action, leave the window unshown and lastOverlay
     * unchanged.
     */
    public final void showInfoWindow(BaseOverlay baseOverlay) throws RemoteException {
        IInfoWindowAction selectAction = selectWindowAction();
        if (selectAction != null && baseOverlay instanceof BasePointOverlay) {
            selectAction.showInfoWindow((BasePointOverlay) baseOverlay);
            this.lastOverlay = baseOverlay;
        }
    }

    /**
     * Leaves lastOverlay alone, so a tap on a window shown this way returns whatever
     * showInfoWindow recorded last.
     */
    public final void showBaseOverlayInfoWindow(BaseOverlayImp baseOverlayImp) throws RemoteException {
        IInfoWindowAction selectAction = selectWindowAction();
        if (selectAction != null) {
            selectAction.showInfoWindow(baseOverlayImp);
        }
    }

    public final void hideInfoWindow() {
        IInfoWindowAction selectAction = selectWindowAction();
        if (selectAction != null) {
            selectAction.hideInfoWindow();
        }
    }

    /**
     * Precedence is custom adapter, then installed common adapter, then defaultCommonAdapter. A
     * custom adapter's result is returned even when null, with no fallback, and the cast requires
     * the overlay to be a Marker. Only adapter-supplied views are reported; the default fallback
     * is not.
     */
    public final View getInfoWindow2(BasePointOverlay baseOverlay) {
        AMap.InfoWindowAdapter adapter = this.infoWindowAdapter;
        if (adapter != null) {
            View view = adapter.getInfoWindow((Marker) baseOverlay);
            reportInfoWindow(view, baseOverlay);
            return view;
        }
        AMap.CommonInfoWindowAdapter adapter2 = this.commonInfoWindowAdapter;
        if (adapter2 != null) {
            InfoWindowParams infoWindowParams = adapter2.getInfoWindowParams(baseOverlay);
            if (infoWindowParams != null) {
                View view = infoWindowParams.getInfoWindow();
                reportInfoWindow(view, baseOverlay);
                return view;
            }
        }

        AMap.CommonInfoWindowAdapter adapter1 = this.defaultCommonAdapter;
        InfoWindowParams infoWindowParams = adapter1.getInfoWindowParams(baseOverlay);
        if (infoWindowParams != null) {
            return infoWindowParams.getInfoWindow();
        }
        return null;
    }

    /**
     * Same precedence as getInfoWindow2 but reads the contents view; with defaultInfoWindowAdapter
     * installed this yields null, since its getInfoContents returns null.
     */
    public final View getInfoContents2(BasePointOverlay baseOverlay) {
        AMap.InfoWindowAdapter adapter = this.infoWindowAdapter;
        if (adapter != null) {
            View view = adapter.getInfoContents((Marker) baseOverlay);
            reportInfoWindow(view, baseOverlay);
            return view;
        }
        AMap.CommonInfoWindowAdapter adapter2 = this.commonInfoWindowAdapter;
        if (adapter2 != null) {
            InfoWindowParams infoWindowParams = adapter2.getInfoWindowParams(baseOverlay);
            if (infoWindowParams != null) {
                View view = infoWindowParams.getInfoContents();
                reportInfoWindow(view, baseOverlay);
                return view;
            }
        }

        AMap.CommonInfoWindowAdapter adapter1 = this.defaultCommonAdapter;
        InfoWindowParams infoWindowParams = adapter1.getInfoWindowParams(baseOverlay);
        if (infoWindowParams != null) {
            return infoWindowParams.getInfoContents();
        }
        return null;
    }

    /**
     * Records the overlay's position with the view's extracted text only when tracking is on, view
     * and position exist, and the text is non-empty.
     */
    private static void reportInfoWindow(View view, BasePointOverlay overlay) {
        if (view != null && overlay != null && overlay.getPosition() != null && TrackingManager.isTrackingEnabled()) {
            String text = CameraMath.extractText(view);
            if (!TextUtils.isEmpty(text)) {
                TrackingManager.getInstance().recordPosition(overlay.getPosition(), text, "");
            }
        }
    }

    /**
     * Only an image adapter or a common adapter can supply a time; for example, a plain
     * InfoWindowAdapter, including the built-in default, gives 0.
     */
    public final long getInfoWindowUpdateTime2(BasePointOverlay baseOverlay) {
        long infoWindowUpdateTime = 0;
        AMap.InfoWindowAdapter adapter = this.infoWindowAdapter;
        boolean isImageAdapter = false;
        if (adapter != null && (adapter instanceof AMap.ImageInfoWindowAdapter)) {
            isImageAdapter = true;
        }
        if (isImageAdapter) {
            infoWindowUpdateTime = ((AMap.ImageInfoWindowAdapter) adapter).getInfoWindowUpdateTime();
        } else {
            AMap.CommonInfoWindowAdapter adapter2 = this.commonInfoWindowAdapter;
            if (adapter2 != null) {
                InfoWindowParams infoWindowParams = adapter2.getInfoWindowParams(baseOverlay);
                if (infoWindowParams != null) {
                    infoWindowUpdateTime = infoWindowParams.getInfoWindowUpdateTime();
                }
            }
        }
        return infoWindowUpdateTime;
    }

    public final void refreshInfoWindow() {
        IInfoWindowAction selectAction = selectWindowAction();
        if (selectAction != null) {
            selectAction.redrawInfoWindow();
        }
    }

    // Image-based adapters (and common adapters of type 1) are handled by the overlay action.
    private synchronized IInfoWindowAction selectWindowAction() {
        AMap.InfoWindowAdapter adapter = infoWindowAdapter;
        if (adapter != null) {
            if (adapter instanceof AMap.ImageInfoWindowAdapter) {
                return overlayWindowAction;
            }
            if (adapter instanceof AMap.MultiPositionInfoWindowAdapter) {
                return overlayWindowAction;
            }
        }

        AMap.CommonInfoWindowAdapter adapter2 = commonInfoWindowAdapter;
        // Called with a null overlay, so a common adapter must return non-null params for null or
        // this throws NullPointerException; defaultCommonAdapter reports type 2 and so selects
        // baseWindowAction.
        if (adapter2 != null && adapter2.getInfoWindowParams(null).getInfoWindowType() == 1) {
            return overlayWindowAction;
        }
        // Also reached when both adapter fields are null, the initial state.
        return baseWindowAction;
    }

    /**
     * Returns lastOverlay only when the selected action reports the tap as handled; otherwise, or
     * with no action, null.
     */
    public final BaseOverlay handleTap(MotionEvent motionEvent) {
        IInfoWindowAction selectAction = selectWindowAction();
        if (selectAction != null && selectAction.onInfoWindowTap(motionEvent)) {
            return lastOverlay;
        }
        return null;
    }

    /**
     * Changes only the views built by the default adapters, doing nothing before either has built
     * its layout; views from custom adapters are untouched.
     */
    public final void updateTitleAndSnippet(String supplyTitle, String supplySnippet) {
        if (titleView != null) {
            titleView.requestLayout();
            titleView.setText(supplyTitle);
        }

        if (snippetView != null) {
            snippetView.requestLayout();
            snippetView.setText(supplySnippet);
        }

        if (infoWindowView != null) {
            infoWindowView.requestLayout();
        }
    }
}
