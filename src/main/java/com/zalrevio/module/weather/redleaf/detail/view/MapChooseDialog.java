/*
 * Opens a destination in a third-party map app installed on the device. show() asks ThirdApp for
 * the installed map packages. If there are none, it shows a toast; if there is exactly one, it
 * jumps straight to that app; if there are several, it builds this dialog, stores the coordinates
 * and name on it, and shows it. When the view is created, onInitializeView adds one text row per
 * package, labelled by getAppName and wired by createMapClickListener to the matching
 * MapJumpHelper jump. That handler then dismisses the dialog. The setters must run before the
 * dialog is shown, because the rows capture the field values when they are built.
 */
package com.zalrevio.module.weather.redleaf.detail.view;

import app.core.config.utils.ColorParser;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;
import common.core.base.utils.DensityUtils;
import common.core.base.utils.StatusBarUtil;
import common.core.base.utils.ToastUtils2;
import app.core.config.utils.ViewUtils;
import app.core.config.util.AppContext;
import base.core.common.utils.ScreenUtil;
import base.core.common.utils.DialogShower;
import app.navigation.MapJumpHelper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.melvinex.core.framework.BaseDialogFragment;
import com.zalrevio.R;
import com.zalrevio.constant.ThirdApp;
import com.zalrevio.view.SafeShadowLayout;

public class MapChooseDialog extends BaseDialogFragment {

    @BindView(R.id.ll_map_container)
    public LinearLayout mLlMapContainer;
    @BindView(R.id.ssl_cancel)
    public SafeShadowLayout mCancel;
    /**
     * Both fields are set by show() and captured into each row's click listener in
     * onInitializeView.
     */
    private String destinationName;
    private LatLng latLng;

    /**
     * Each of these three handlers launches its map app through MapJumpHelper and then closes the
     * dialog, so one tap both navigates and dismisses.
     */
    private void openInAmap(final LatLng latLng, final String destinationName, View view) {
        MapJumpHelper.jumpToGaodeMap(latLng, destinationName);
        dismiss();
    }

    private void openInBaiduMap(final LatLng latLng, final String destinationName, View view) {

        MapJumpHelper.jumpToBaiduMap(latLng, destinationName);
        dismiss();
    }

    private void openInTencentMap(final LatLng latLng, final String destinationName, View view) {
        MapJumpHelper.jumpToTencentMap(latLng, destinationName);
        dismiss();
    }

    public static void show(Context context, LatLng latLng, String destinationName) {

        // With no context, nothing can be shown, so it returns silently.
        if (context == null) {
            return;
        }
        // Both a null list and an empty list count as "no map app" and end with a toast.
        if (!CollectionUtils.isNotEmpty(ThirdApp.getInstalledMapApps())) {
            ToastUtils2.showToast("您的手机尚未安装地图应用");
            return;
        }
        // With a single installed map, the chooser is skipped and that package is passed straight
        // to MapJumpHelper.jumpToMap.
        if (ThirdApp.getInstalledMapApps().size() == 1) {
            MapJumpHelper.jumpToMap(ThirdApp.getInstalledMapApps().get(0), latLng,
                    destinationName);
        } else {
            MapChooseDialog mapChooseDialog = new MapChooseDialog();
            mapChooseDialog.setLatLng(latLng);
            mapChooseDialog.setDestinationName(destinationName);
            DialogShower.show(context, mapChooseDialog);
        }
    }

    /**
     * 设置dialog样式
     */
    private void setDialogStyle() {
        // Called from onInitializeView; the dialog or its window can be absent, so each step is
        // guarded.
        Dialog dialog = getDialog();

        if (dialog != null) {

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCanceledOnTouchOutside(false);
            // The later call wins, so a touch outside the dialog cancels it.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {

                //去掉边框
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //背景变暗
                window.setDimAmount(0.5F);

                if (window.getDecorView() != null) {
                    window.getDecorView().setPadding(0, 0, 0, 0);
                }
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;
                int widthScreen = ScreenUtil.getScreenWidth(AppContext.getContext())
                        - DensityUtils.dp2px(12.0f) * 2;
                // This overrides the CENTER gravity set above, so the dialog sits at the bottom.
                // Its width leaves a 12dp margin on each side: a 1080px screen at density 3 gives
                // 1080 - 36 * 2 = 1008px.
                lp.gravity = Gravity.BOTTOM;
                lp.width = widthScreen;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                StatusBarUtil.configureWindow(window);
            }
        }

    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    /**
     * Maps the three known map packages to their display names. Any other package gets "", which
     * produces a blank row.
     */
    public String getAppName(String packageName) {
        String appName = "";
        if (TextUtils.equals(packageName, "com.autonavi.minimap")) {
            appName = "高德地图";
        } else if (TextUtils.equals(packageName, "com.baidu.BaiduMap")) {
            appName = "百度地图";
        } else if (TextUtils.equals(packageName, "com.tencent.map")) {
            appName = "腾讯地图";
        }
        return appName;
    }

    /**
     * Returns null for an unknown package, so a row for that package gets no click handler.
     */
    public View.OnClickListener createMapClickListener(String packageName, LatLng latLng,
                                                       String destinationName) {
        View.OnClickListener onClickListener = null;
        if (TextUtils.equals(packageName, "com.autonavi.minimap")) {
            onClickListener = v -> openInAmap(latLng, destinationName, v);
        } else if (TextUtils.equals(packageName, "com.baidu.BaiduMap")) {
            onClickListener = v -> openInBaiduMap(latLng, destinationName, v);
        } else if (TextUtils.equals(packageName, "com.tencent.map")) {
            onClickListener = v -> openInTencentMap(latLng, destinationName, v);
        }

        return onClickListener;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public int inflateContentView() {
        return R.layout.dialog_map_choose;
    }

    @Override
    public void onInitializeView() {
        setCancelable(true);
        setDialogStyle();
        // Clears old rows first, so initialising the view again does not duplicate the list.
        ViewUtils.clearChildren(mLlMapContainer);
        for (String packageName : ThirdApp.getInstalledMapApps()) {
            // Skips null or empty package names, so no blank row is created for them.
            if (!StringUtils.isNotEmpty(packageName)) {
                continue;
            }
            TextView textView = new TextView(getContext());
            textView.setText(getAppName(packageName));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(ColorParser.parseColor("#222222"));
            textView.setOnClickListener(createMapClickListener(packageName, latLng, destinationName));
            mLlMapContainer.addView(textView);
            // The cast relies on addView having run first. Only then does LinearLayout attach
            // LinearLayout.LayoutParams to the child, which lets the width and the 23dp bottom gap
            // be adjusted.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.bottomMargin = DensityUtils.dp2px(23f);
            textView.setLayoutParams(layoutParams);
        }
        mLlMapContainer.setGravity(Gravity.CENTER_HORIZONTAL);
    }


    /**
     * The cancel button only dismisses; it does not launch any map.
     */
    @OnClick({R.id.ssl_cancel})
    public void onClick(View view) {
        if (view.getId() == R.id.ssl_cancel) {
            dismiss();
        }
    }
}
