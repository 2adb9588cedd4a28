/*
 * Shows an expired or about-to-expire membership notice from a DTOVipExpiredPop passed to the
 * constructor, closing itself at once when recreated without one. Only the confirm button reports
 * a confirm, and the close icon goes through the base close path.
 */
package com.zalrevio.view.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrevio.R;
import com.zalrevio.module.user.bean.DTOVipExpiredPop;

/**
 * 会员已过期 / 即将过期弹窗
 */
public class MemberShipExpiredDialog extends MemberDialog {

    private DTOVipExpiredPop vipExpiredPop;

    public MemberShipExpiredDialog() {
    }

    public MemberShipExpiredDialog(DTOVipExpiredPop vipExpiredPop) {
        this.vipExpiredPop = vipExpiredPop;
    }

    @Override
    public int inflateContentView() {
        return R.layout.dialog_member_ship_expired;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (vipExpiredPop == null) {
            dismissAllowingStateLoss();
            return;
        }
        TextView tvTitle = view.findViewById(R.id.tv_member_expired_title);
        TextView tvContent = view.findViewById(R.id.tv_member_expired_content);
        TextView tvSubContent = view.findViewById(R.id.tv_member_expired_sub_content);
        TextView tvConfirm = view.findViewById(R.id.tv_member_expired_confirm);
        // A server title is used when present; otherwise isAboutExpired picks the fallback string,
        // about to expire or already expired.
        tvTitle.setText(!TextUtils.isEmpty(vipExpiredPop.getTitle()) ? vipExpiredPop.getTitle()
                : getString(vipExpiredPop.isAboutExpired() ? R.string.member_about_expired_title : R.string.member_expired_title));
        // The main content is set as given, even when empty, unlike the sub-content, which is
        // hidden.
        tvContent.setText(vipExpiredPop.getContent());
        if (TextUtils.isEmpty(vipExpiredPop.getSubContent())) {
            tvSubContent.setVisibility(View.GONE);
        } else {
            tvSubContent.setText(vipExpiredPop.getSubContent());
        }
        // Without button text, the layout's own label stays.
        if (!TextUtils.isEmpty(vipExpiredPop.getBtnText())) {
            tvConfirm.setText(vipExpiredPop.getBtnText());
        }
        // The sku flag is true only for a non-empty sku id; dismissal is left to the listener.
        tvConfirm.setOnClickListener(v -> onConfirmClick(true, !TextUtils.isEmpty(vipExpiredPop.getSkuId())));
        view.findViewById(R.id.iv_member_expired_close).setOnClickListener(v -> onCloseClick());
    }
}
