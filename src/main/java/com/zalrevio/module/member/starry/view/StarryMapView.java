/*
 * Shows the national star map image and opens it in a photo viewer when tapped; the click handler
 * passes on whatever URL setData last stored.
 */
package com.zalrevio.module.member.starry.view;

import app.core.common.utils.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.cache.ImageService;
import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.member.influenza.PhotoViewActivity;
import com.zalrevio.module.member.starry.bean.DTOStarry;

public class StarryMapView extends BaseFrameLayout {

    @BindView(R.id.iv_map)
    public ImageView mIvMap;

    private String nationalMapUrl;

    public StarryMapView(Context context) {
        super(context);
    }

    public StarryMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_starry_map;
    }

    @Override
    public void onInitializeCompleted(View inflatedView) {

    }

    /**
     * Hides the view for invalid data or an empty map URL; in either case nationalMapUrl keeps its
     * value from any earlier call.
     */
    public void setData(DTOStarry data) {
        if (!DTOBaseModel.isValidate(data)) {
            setVisibility(GONE);
            return;
        }
        if (!StringUtils.isNotEmpty(data.getNationalMap())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        nationalMapUrl = data.getNationalMap();
        ImageService.loadUrl(mIvMap, nationalMapUrl);
    }

    @OnClick(R.id.iv_map)
    public void onClickMap() {
        // Passes the stored URL to the photo viewer along with the fixed tag "starry".
        PhotoViewActivity.open(getContext(), nationalMapUrl, "starry");
    }
}
