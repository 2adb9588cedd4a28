/*
 * Binds each nearby ski resort to a list row. A member-feature lock hides the ski and snow
 * indicators behind a VIP mask. The lock starts from the "mapSkiing" feature status at
 * construction, and setLock updates it and rebinds every row. Tapping a row opens the resort's
 * detail screen with its id and name.
 */
package com.zalrevio.module.weather.skiing.list.adapter;

import app.core.common.utils.StringUtils;
import app.weather.map.WeatherMapManager;
import app.main.module.map.skiing.format.SkiingLevelFormatter;

import android.view.View;

import androidx.annotation.NonNull;

import com.melvinex.core.framework.DTOBaseModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.module.user.member.MemberFuncManager;
import com.zalrevio.module.weather.map.bean.DTOSkiingNearbyPois;
import com.zalrevio.module.weather.skiing.detail.SkiingDetailActivity;
import com.zalrevio.module.weather.skiing.manager.IFuncGuideView;

public class SkiingListAdapter extends BaseQuickAdapter<DTOSkiingNearbyPois.SkiingInfo, BaseViewHolder> implements IFuncGuideView {

    /**
     * True when the "mapSkiing" member feature is disabled. convert reads it on every bind.
     */
    private boolean locked;

    public SkiingListAdapter(int layoutResId) {
        super(layoutResId);
        locked = !MemberFuncManager.getInstance().getFuncStatus("mapSkiing").isEnable();
    }

    private void onItemClick(DTOSkiingNearbyPois.SkiingInfo data, View view) {
        SkiingDetailActivity.start(mContext, data.getId(), data.getName());
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DTOSkiingNearbyPois.SkiingInfo item) {
        // An invalid item returns before any binding, so no views are set and no click listener is
        // attached for that row.
        if (!DTOBaseModel.isValidate(item)) {
            return;
        }
        if (StringUtils.isNotEmpty(item.getName())) {
            helper.setText(R.id.tv_name, item.getName());
        } else {
            helper.setText(R.id.tv_name, "--");
        }
        helper.setText(R.id.tv_ski, item.getSkiLevelDescDisplay());

        int skiLevelRes = SkiingLevelFormatter.getSkiLevelIcon(item.getSkiLevel());
        helper.setImageResource(R.id.iv_ski, skiLevelRes);

        String snowLevelStr = SkiingLevelFormatter.getSnowLevelDesc(item.getSnowLevel());
        helper.setText(R.id.tv_snow, snowLevelStr);

        // In this view holder, setGone(id, true) makes the view visible. Distance is shown only
        // when the current location is flagged as located; otherwise the location icon and
        // distance are hidden.
        if ((WeatherMapManager.getInstance().getCurrentLocation() != null)
                && WeatherMapManager.getInstance().getCurrentLocation().isLocate()) {
            helper.setGone(R.id.iv_location, true);
            helper.setGone(R.id.tv_distance, true);
            helper.setText(R.id.tv_distance, item.getDistanceDesc());
        } else {
            helper.setGone(R.id.iv_location, false);
            helper.setGone(R.id.tv_distance, false);
        }

        // Locked rows show the VIP mask and hide the snow text and the ski-level icon; unlocked
        // rows do the reverse.
        if (locked) {
            helper.setGone(R.id.iv_vip_mask, true);
            helper.setGone(R.id.tv_snow, false);
            helper.setGone(R.id.iv_ski, false);
        } else {
            helper.setGone(R.id.iv_vip_mask, false);
            helper.setGone(R.id.tv_snow, true);
            helper.setGone(R.id.iv_ski, true);
        }
        // The listener is bound again on each bind, so a recycled row opens the item it currently
        // shows.
        helper.setOnClickListener(R.id.ll_root, v -> onItemClick(item, v));
    }

    @Override
    public void setLock(boolean lock) {
        this.locked = lock;
        // notifyDataSetChanged rebinds every visible row, so convert applies the new lock state at
        // once.
        notifyDataSetChanged();
    }
}
