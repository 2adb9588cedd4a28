/*
 * Fills a full-screen promotion layout from the DTOActivityPop given at construction and routes
 * its buttons into the base dialog's confirm and close handling. The pop is held only in a field,
 * not in fragment arguments.
 */
package com.zalrevio.view.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zalrevio.R;
import com.zalrevio.module.user.bean.DTOActivityPop;

/**
 * 全屏会员推广弹窗：配置的图片、标题、文案和按钮
 */
public class FullMemberDialog extends MemberDialog {

    private DTOActivityPop activityPop;

    public FullMemberDialog() {
    }

    public FullMemberDialog(DTOActivityPop activityPop) {
        this.activityPop = activityPop;
    }

    @Override
    public int inflateContentView() {
        return R.layout.dialog_full_member_pop;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system without its pop, there is nothing to show.
        if (activityPop == null) {
            dismissAllowingStateLoss();
            return;
        }
        ImageView ivImage = view.findViewById(R.id.iv_full_member_pop_image);
        TextView tvTitle = view.findViewById(R.id.tv_full_member_pop_title);
        TextView tvContent = view.findViewById(R.id.tv_full_member_pop_content);
        TextView tvConfirm = view.findViewById(R.id.tv_full_member_pop_confirm);
        // Glide is tied to this fragment, so the load follows its lifecycle.
        Glide.with(this).load(activityPop.getImg()).into(ivImage);
        setTextOrHide(tvTitle, activityPop.getTitle());
        setTextOrHide(tvContent, activityPop.getContent());
        // An empty button text keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(activityPop.getBtnTxt())) {
            tvConfirm.setText(activityPop.getBtnTxt());
        }
        // The image and the button share one listener; the second flag is true only when the pop
        // carries a non-empty sku id.
        View.OnClickListener confirm = v -> onConfirmClick(true, !TextUtils.isEmpty(activityPop.getSkuId()));
        ivImage.setOnClickListener(confirm);
        tvConfirm.setOnClickListener(confirm);
        view.findViewById(R.id.iv_full_member_pop_close).setOnClickListener(v -> onCloseClick());
    }

    /**
     * Hides the view for null or empty text but never makes it visible again, so a shown view
     * relies on its layout default.
     */
    private static void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }
}
