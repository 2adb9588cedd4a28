/*
 * Binds a mixed list of sakura and oilseed-flower spots into one shared row layout. convert checks
 * the runtime class of each item and hands it to one of two near-identical binders. Each binder
 * fills the icon, distance, name and forecast status, writing "--" for anything missing. The
 * sakura binder also inflates tree-type labels, cut down by fitTreeLabels to the width left beside
 * the icon. The shared locked flag, changed only through setLock, decides on every bind whether
 * the VIP mask covers the row, and tapping a row opens the detail screen for that spot and flower
 * type.
 */
package com.zalrevio.module.weather.flowers.list.adapter;

import app.weather.forty.flower.FlowerIconResolver;
import app.weather.map.WeatherMapManager;
import app.core.config.context.AppContextHolder;
import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;
import base.core.common.utils.ScreenUtil;
import app.core.common.utils.StringUtils;
import app.core.config.utils.ViewUtils;

import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvinex.core.cache.ImageService;
import com.melvinex.core.framework.DTOBaseModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.module.weather.flowers.detail.FlowersDetailActivity;
import com.zalrevio.module.weather.map.bean.DTOForecastInfo;
import com.zalrevio.module.weather.map.bean.DTOOilseedFlowerNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSakuraNearbyPois;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;
import com.zalrevio.module.weather.skiing.manager.IFuncGuideView;

import java.util.ArrayList;
import java.util.List;

public class FlowersListAdapter extends BaseQuickAdapter<Object, BaseViewHolder> implements IFuncGuideView {

    /**
     * When true, every row shows the VIP mask and hides the next-status line; it applies to all
     * rows at once, not per item.
     */
    private boolean locked;

    public FlowersListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Object item) {
        // Null items, and items that are neither sakura nor oilseed entries, are left unbound, so
        // a reused holder keeps whatever the previous item wrote into it.
        if (item == null) {
            return;
        }

        if (item instanceof DTOSakuraNearbyPois.SakuraInfo) {
            bindSakuraItem(helper, (DTOSakuraNearbyPois.SakuraInfo) item);
        } else if (item instanceof DTOOilseedFlowerNearbyPois.OilseedFlowerInfo) {
            bindOilseedItem(helper, (DTOOilseedFlowerNearbyPois.OilseedFlowerInfo) item);
        }
    }

    private void bindSakuraItem(BaseViewHolder helper, DTOSakuraNearbyPois.SakuraInfo item) {
        if (!DTOBaseModel.isValidate(item)) {
            return;
        }

        // An empty icon URL goes straight to the per-type placeholder; otherwise the same
        // placeholder is passed to the image loader along with the URL.
        if (StringUtils.isNotEmpty(item.getIcon())) {
            ImageService.loadUrlWithPlaceholder((ImageView) helper.getView(R.id.iv_icon), item.getIcon(), FlowerIconResolver.getPlaceholderRes(WeatherMapTypeEnum.Sakura.getType()));
        } else {
            helper.setImageResource(R.id.iv_icon, FlowerIconResolver.getPlaceholderRes(WeatherMapTypeEnum.Sakura.getType()));
        }
        // BRVAH's setGone shows the view for true and sets it GONE for false, so the location pin
        // is hidden on every sakura row.
        helper.setGone(R.id.iv_location, false);
        // Distance is shown only when the map manager has a current location and that location
        // reports isLocate; otherwise the distance text is hidden instead of being left with an
        // old value.
        if ((WeatherMapManager.getInstance().getCurrentLocation() != null) && WeatherMapManager.getInstance().getCurrentLocation().isLocate()) {
            helper.setGone(R.id.tv_distance, true);
            helper.setText(R.id.tv_distance, item.getDistanceDesc());
        } else {
            helper.setGone(R.id.tv_distance, false);
        }
        if (StringUtils.isNotEmpty(item.getName())) {
            helper.setText(R.id.tv_name, item.getName());
        } else {
            helper.setText(R.id.tv_name, "--");
        }
        DTOForecastInfo forecast = item.getForecast();
        // With a missing or invalid forecast, both status texts become "--" but iv_status is not
        // reset, so it keeps the image from an earlier bind.
        if (DTOBaseModel.isValidate(forecast)) {
            helper.setImageResource(R.id.iv_status, FlowerIconResolver.getFlowerListIcon(forecast.getState(), WeatherMapTypeEnum.Sakura.getType()));
            if (StringUtils.isNotEmpty(forecast.getStateName())) {
                helper.setText(R.id.tv_status, forecast.getStateName());
            } else {
                helper.setText(R.id.tv_status, "--");
            }

            if (StringUtils.isNotEmpty(forecast.getNextStateAndDesc())) {
                helper.setText(R.id.tv_next_status, forecast.getNextStateAndDesc());
            } else {
                helper.setText(R.id.tv_next_status, "--");
            }
        } else {
            helper.setText(R.id.tv_status, "--");
            helper.setText(R.id.tv_next_status, "--");
        }

        LinearLayout flowersContainer = helper.getView(R.id.label_container);
        //绑定树种
        if (CollectionUtils.isNotEmpty(item.getTreeType())) {
            // The container is cleared on both paths because holders are reused, and labels from
            // earlier binds would otherwise pile up.
            ViewUtils.clearChildViews(flowersContainer);
            helper.setGone(R.id.label_container, true);
            // hasIcon is true here, so the icon column's width is taken out of the room left for
            // labels.
            List<String> tagList = fitTreeLabels(item.getTreeType(), true);
            for (String leaf : tagList) {
                // Inflated with attachToRoot false so the layout params come from the container,
                // then added by hand only when inflation returned a view.
                View view = LayoutInflater.from(mContext).inflate(R.layout.red_leaf_label_item, flowersContainer, false);
                if (view != null) {
                    TextView textView = view.findViewById(R.id.tv_label);
                    textView.setText(leaf);
                    flowersContainer.addView(view);
                }
            }
        } else {
            ViewUtils.clearChildViews(flowersContainer);
            helper.setGone(R.id.label_container, false);
        }

        // Locked rows trade the next-status line for the VIP mask; unlocked rows do the reverse.
        if (locked) {
            helper.setGone(R.id.iv_vip_mask, true);
            helper.setGone(R.id.tv_next_status, false);
        } else {
            helper.setGone(R.id.iv_vip_mask, false);
            helper.setGone(R.id.tv_next_status, true);
        }

        // The listener is set again on every bind so the lambda captures the item now in this row.
        helper.setOnClickListener(R.id.ll_root, v -> onSakuraItemClick(item, v));
    }

    private void bindOilseedItem(BaseViewHolder helper, DTOOilseedFlowerNearbyPois.OilseedFlowerInfo item) {
        if (!DTOBaseModel.isValidate(item)) {
            return;
        }

        if (StringUtils.isNotEmpty(item.getIcon())) {
            ImageService.loadUrlWithPlaceholder((ImageView) helper.getView(R.id.iv_icon), item.getIcon(), FlowerIconResolver.getPlaceholderRes(WeatherMapTypeEnum.OilseedRapeFlower.getType()));
        } else {
            helper.setImageResource(R.id.iv_icon, FlowerIconResolver.getPlaceholderRes(WeatherMapTypeEnum.OilseedRapeFlower.getType()));
        }
        helper.setGone(R.id.iv_location, false);
        if ((WeatherMapManager.getInstance().getCurrentLocation() != null) && WeatherMapManager.getInstance().getCurrentLocation().isLocate()) {
            helper.setGone(R.id.tv_distance, true);
            helper.setText(R.id.tv_distance, item.getDistanceDesc());
        } else {
            helper.setGone(R.id.tv_distance, false);
        }
        if (StringUtils.isNotEmpty(item.getName())) {
            helper.setText(R.id.tv_name, item.getName());
        } else {
            helper.setText(R.id.tv_name, "--");
        }
        DTOForecastInfo forecast = item.getForecast();
        if (DTOBaseModel.isValidate(forecast)) {
            helper.setImageResource(R.id.iv_status, FlowerIconResolver.getFlowerListIcon(forecast.getState(), WeatherMapTypeEnum.OilseedRapeFlower.getType()));
            if (StringUtils.isNotEmpty(forecast.getStateName())) {
                helper.setText(R.id.tv_status, forecast.getStateName());
            } else {
                helper.setText(R.id.tv_status, "--");
            }

            if (StringUtils.isNotEmpty(forecast.getNextStateAndDesc())) {
                helper.setText(R.id.tv_next_status, forecast.getNextStateAndDesc());
            } else {
                helper.setText(R.id.tv_next_status, "--");
            }
        } else {
            helper.setText(R.id.tv_status, "--");
            helper.setText(R.id.tv_next_status, "--");
        }
        // Oilseed rows never carry labels, so the container is hidden; children left from an
        // earlier sakura bind stay inside it but are not shown.
        helper.setGone(R.id.label_container, false);

        if (locked) {
            helper.setGone(R.id.iv_vip_mask, true);
            helper.setGone(R.id.tv_next_status, false);
        } else {
            helper.setGone(R.id.iv_vip_mask, false);
            helper.setGone(R.id.tv_next_status, true);
        }

        helper.setOnClickListener(R.id.ll_root, v -> onOilseedItemClick(item, v));
    }

    private void onSakuraItemClick(DTOSakuraNearbyPois.SakuraInfo item, View v) {
        // The numeric id is turned into a string for the detail screen, together with the flower
        // type that decides what that screen loads.
        FlowersDetailActivity.launch(mContext, String.valueOf(item.getId()), item.getName(), WeatherMapTypeEnum.Sakura.getType());
    }

    private void onOilseedItemClick(DTOOilseedFlowerNearbyPois.OilseedFlowerInfo item, View v) {
        FlowersDetailActivity.launch(mContext, String.valueOf(item.getId()), item.getName(), WeatherMapTypeEnum.OilseedRapeFlower.getType());
    }

    /**
     * Measures with a fresh TextPaint at a fixed 12dp size, so the result is an estimate that does
     * not read the label layout's own text style. Empty text counts as zero width.
     */
    private int measureTextWidth(String text) {
        if (!StringUtils.isNotEmpty(text)) {
            return 0;
        }
        TextPaint paint = new TextPaint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, AppContextHolder.getContext().getResources().getDisplayMetrics()));
        return (int) paint.measureText(text);
    }

    /**
     * Keeps labels in order until their running width passes the room left. Example at 1px per dp
     * on a 360px screen: maxWidth = 360 - 40 - 120 = 200, and each tag costs its width plus 26.
     * Widths 60, 70 and 50 give running totals 86, 182 and 258, so the third tag and everything
     * after it are dropped.
     */
    private List<String> fitTreeLabels(List<String> labels, boolean hasIcon) {
        // icon宽度 + margin
        int iconTotalWidth = 0;
        if (hasIcon) {
            iconTotalWidth = DensityUtils.dp2px(110) + DensityUtils.dp2px(10);
        }

        // default end margin 区分每个tag
        int defaultEndMargin = DensityUtils.dp2px(10) + DensityUtils.dp2px(3);

        // 计算view的最大宽度
        int screenWidth = ScreenUtil.getScreenWidth(AppContextHolder.getContext());

        // 20dp is removed for each side of the row, plus the icon column when there is one.
        int maxWidth = screenWidth - (DensityUtils.dp2px(20) * 2) - iconTotalWidth;

        List<String> showTagList = new ArrayList<>();

        int totalWidth = 0;
        for (int i = 0; i < labels.size(); i++) {
            String tag = labels.get(i);
            // Empty tags are skipped without adding to the running width.
            if (!StringUtils.isNotEmpty(tag)) {
                continue;
            }

            // TextView宽度 + margin
            totalWidth += measureTextWidth(tag) + defaultEndMargin * 2;

            // Stops at the first tag that overflows, so a shorter tag later in the list is never
            // tried.
            if (totalWidth > maxWidth) {
                break;
            }

            showTagList.add(tag);
        }

        return showTagList;
    }

    @Override
    public void setLock(boolean lock) {
        // All rows are rebound so the mask and next-status visibility follow the new flag at once.
        this.locked = lock;
        notifyDataSetChanged();
    }
}
