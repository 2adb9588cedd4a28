/*
 * Shows the daily star forecast as a vertical list, and hides itself when the data is invalid or
 * has no daily entries. onInitializeCompleted builds the adapter that setData later fills, so it
 * has to run first.
 */
package com.zalrevio.module.member.starry.view;

import app.core.common.utils.CollectionUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.member.starry.adapter.DailyAdapter;
import com.zalrevio.module.member.starry.bean.DTOStarry;

public class StarryDailyView extends BaseFrameLayout {

    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    @BindView(R.id.rcv_list)
    public RecyclerView mRcvList;

    private DailyAdapter adapter;

    public StarryDailyView(Context context) {
        super(context);
    }

    public StarryDailyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_starry_daily;
    }

    @Override
    public void onInitializeCompleted(View inflatedView) {
        adapter = new DailyAdapter(R.layout.view_starry_daily_item);
        mRcvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRcvList.setAdapter(adapter);
    }

    /**
     * Both guards hide the whole view rather than show an empty list; a later call with valid data
     * makes it visible again.
     */
    public void setData(DTOStarry data) {
        if (!DTOBaseModel.isValidate(data)) {
            setVisibility(GONE);
            return;
        }
        if (!CollectionUtils.isNotEmpty(data.getDailyList())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Null only if setData runs before onInitializeCompleted; the view then turns visible with
        // no rows.
        if (adapter != null) {
            adapter.setNewData(data.getDailyList());
        }
    }

}
