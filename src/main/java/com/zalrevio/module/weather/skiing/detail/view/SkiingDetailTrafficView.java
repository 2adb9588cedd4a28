/*
 * Shows the resort map plus the drive and public-transport texts taken from a skiing detail. The
 * host page forwards its lifecycle calls to the map through the onCreate, onResume, onPause,
 * onSaveInstanceState and onDestroy methods here. It also hands over its scroll view through
 * setScroller. setData can be called again: the text lines are rebuilt from scratch each time.
 */
package com.zalrevio.module.weather.skiing.detail.view;

import app.core.config.utils.ColorParser;
import app.core.common.utils.StringUtils;
import app.core.config.utils.ViewUtils;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.flowers.detail.view.CommonDetailMapView;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;

/**
 * 滑雪详情交通：雪场位置地图（带定位、路线按钮）和自驾、公共交通说明；页面把生命周期转给地图
 */
public class SkiingDetailTrafficView extends BaseFrameLayout {
    @BindView(R.id.common_detail_map_view)
    public CommonDetailMapView mMapView;
    @BindView(R.id.ll_traffic_container)
    public LinearLayout mLlTrafficContainer;

    public SkiingDetailTrafficView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkiingDetailTrafficView(Context context) {
        super(context);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_skiing_detail_traffic;
    }

    /**
     * No setup here; the map itself is created later through onCreate.
     */
    @Override
    public void onInitializeCompleted(View inflatedView) {
    }

    /**
     * Hidden when the detail or its ski info is invalid. The map shows the resort; the text lines
     * (drive first, then public transport) are added only when non-empty.
     */
    public void setData(DTOSkiingDetail data) {
        if (!DTOBaseModel.isValidate(data) || !DTOBaseModel.isValidate(data.getSkiInfo())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The map receives the whole detail, not just the ski info.
        mMapView.setData(data);
        // Removes the previous lines so that repeated setData calls don't stack duplicates.
        ViewUtils.clearChildren(mLlTrafficContainer);
        DTOSkiingDetail.DTOSkiInfo info = data.getSkiInfo();
        addTrafficLine(info.getTrafficDrive());
        addTrafficLine(info.getTrafficPub());
        // The container is hidden when both texts are empty.
        mLlTrafficContainer.setVisibility(mLlTrafficContainer.getChildCount() > 0 ? VISIBLE : GONE);
    }

    private void addTrafficLine(String text) {
        // Null or empty text adds no line.
        if (!StringUtils.isNotEmpty(text)) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        // DIP units, unlike SP, ignore the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(ColorParser.parseColor("#555555"));
        mLlTrafficContainer.addView(textView);
    }

    /**
     * Passes the page's scroll view on to the map.
     */
    public void setScroller(NestedScrollView scrollView) {
        mMapView.setScroller(scrollView);
    }

    /**
     * The map texture does not draw into a captured bitmap, so the page hides it while it takes a
     * long screenshot.
     */
    public void setMapVisible(boolean visible) {
        // INVISIBLE keeps the map's space, so the layout doesn't shift while it is hidden.
        mMapView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Forwards the page's onCreate. savedInstanceState may carry what onSaveInstanceState
        // wrote earlier.
        mMapView.createMap(savedInstanceState);
    }

    public void onResume() {
        mMapView.onResume();
    }

    public void onPause() {
        mMapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        mMapView.saveMapState(outState);
    }

    public void onDestroy() {
        mMapView.onDestroy();
    }
}
