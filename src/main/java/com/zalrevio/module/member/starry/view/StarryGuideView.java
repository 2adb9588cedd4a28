/*
 * Turns the guide block of the star forecast into up to four labeled tiles and shows them in a
 * two-column grid. setData builds the tile list through buildGuideItems and hides the view when
 * that list is null or empty. The item decoration spaces columns and rows from the adapter
 * position alone, so it relies on the grid having exactly two columns, as set on the
 * GridLayoutManager.
 */
package com.zalrevio.module.member.starry.view;

import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;
import app.core.common.utils.StringUtils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.member.starry.adapter.GuideInfoAdapter;
import com.zalrevio.module.member.starry.bean.DTOGuideInfoItem;
import com.zalrevio.module.member.starry.bean.DTOStarry;

import java.util.ArrayList;
import java.util.List;

public class StarryGuideView extends BaseFrameLayout {

    @BindView(R.id.rcv_list)
    public RecyclerView mRcvList;

    private GuideInfoAdapter adapter;

    public StarryGuideView(Context context) {
        super(context);
    }

    public StarryGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_starry_guide;
    }

    @Override
    public void onInitializeCompleted(View inflatedView) {
        adapter = new GuideInfoAdapter(R.layout.view_starry_guide_item);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRcvList.setLayoutManager(layoutManager);
        mRcvList.setAdapter(adapter);
        mRcvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even positions form the left column and get 4dp on their right, odd ones get 4dp
                // on their left, which adds up to an 8dp gap between columns. Every tile from
                // position 2 on gets 8dp above it, so the first row sits flush; position 3, for
                // example, gets left 4dp and top 8dp.
                int position = parent.getChildAdapterPosition(view);
                if (position % 2 == 0) {
                    outRect.right = DensityUtils.dp(4.0F);
                } else {
                    outRect.left = DensityUtils.dp(4.0F);
                }
                if (position >= 2) {
                    outRect.top = DensityUtils.dp(8.0F);
                }
            }
        });
    }

    public void setData(DTOStarry data) {
        if (!DTOBaseModel.isValidate(data)) {
            setVisibility(GONE);
            return;
        }
        // The tile list is rebuilt from scratch on every call, so a field that became empty since
        // the last call drops out of the grid.
        List<DTOGuideInfoItem> itemList = buildGuideItems(data.getGuideInfo());
        if (!CollectionUtils.isNotEmpty(itemList)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (adapter != null) {
            adapter.setNewData(itemList);
        }
    }

    /**
     * Returns null for invalid guide info and an empty list when all four strings are empty, and
     * setData hides the view in both cases. Tiles keep this fixed order and only non-empty fields
     * are added, so with three fields set the grid shows two rows, with the third tile alone on
     * the left.
     */
    private List<DTOGuideInfoItem> buildGuideItems(DTOStarry.DTOGuideInfo guideInfo) {
        if (!DTOBaseModel.isValidate(guideInfo)) {
            return null;
        }
        List<DTOGuideInfoItem> itemList = new ArrayList<>();
        if (StringUtils.isNotEmpty(guideInfo.getNightTimeRange())) {
            // Each tile pairs a fixed label with the text from the data and a background drawable.
            itemList.add(new DTOGuideInfoItem("黑夜时间", guideInfo.getNightTimeRange(), R.drawable.bg_starry_guide_night_time));
        }
        if (StringUtils.isNotEmpty(guideInfo.getBestViewTimeRange())) {
            itemList.add(new DTOGuideInfoItem("最佳观测时段", guideInfo.getBestViewTimeRange(), R.drawable.bg_starry_guide_best_view));
        }
        if (StringUtils.isNotEmpty(guideInfo.getMilkyWayVisibility())) {
            itemList.add(new DTOGuideInfoItem("银河可见度", guideInfo.getMilkyWayVisibility(), R.drawable.bg_starry_guide_milky_way));
        }
        if (StringUtils.isNotEmpty(guideInfo.getStarVisibility())) {
            itemList.add(new DTOGuideInfoItem("星星可见度", guideInfo.getStarVisibility(), R.drawable.bg_starry_guide_star));
        }
        return itemList;
    }
}
