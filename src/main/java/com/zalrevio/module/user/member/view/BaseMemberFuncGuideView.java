/*
 * Base for guide views shown inline or inside MemberFuncGuideDialog. It holds the listener, the
 * dialog-mode flag and the agreement flag, and offers empty hooks for show, content, click area
 * and user close that subclasses override.
 */
package com.zalrevio.module.user.member.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.melvinex.core.framework.BaseFrameLayout;
import com.zalrevio.midware.config.DTOMemberFuncConfig;

public abstract class BaseMemberFuncGuideView extends BaseFrameLayout {

    public MemberFuncGuideView.MemberListener listener;
    public boolean isDialog;
    // 是否同意会员协议
    public boolean isAgreed;

    public BaseMemberFuncGuideView(Context context) {
        super(context);
    }

    public BaseMemberFuncGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMemberFuncGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the flag is stored here; the config is left for subclasses to use.
     */
    public void setDialogMode(boolean isDialog, DTOMemberFuncConfig config) {
        this.isDialog = isDialog;
    }

    public void setListener(MemberFuncGuideView.MemberListener listener) {
        this.listener = listener;
    }

    public void show(String from){}

    public void setContent(String content){}

    public void setExcludedClickArea(Rect rect){}

    public void onUserClose(boolean isClick){}
}
