/*
 * Binds one guide card from a DTOGuideInfoItem, setting its title and content and using the
 * drawable resource it carries as the container background.
 */
package com.zalrevio.module.member.starry.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.module.member.starry.bean.DTOGuideInfoItem;

/**
 * 观星指南卡片：标题、内容和各自的背景
 */
public class GuideInfoAdapter extends BaseQuickAdapter<DTOGuideInfoItem, BaseViewHolder> {

    public GuideInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DTOGuideInfoItem item) {
        // A null item returns before binding, so the reused row keeps its previous content.
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setBackgroundRes(R.id.ll_container, item.getBackgroundRes());
    }
}
