/*
 * Shows a white rounded card with a permission's title and description near the top of an
 * activity, built in code and added straight to the window's decor view, and removes it on
 * request. tipView holds the card between showPermissionDialog and dismiss. While tipView is set,
 * further show calls do nothing, so dismiss must run before another card can appear.
 */
package weather.app.permission.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevio.sdkmanager.permission.PermissionType;

/**
 * 系统权限弹窗出现时，在页面顶部说明该权限的用途；申请结束后移除
 */
public class PermissionDialogHelper {
    private final Activity activity;
    private LinearLayout tipView;

    public PermissionDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void showPermissionDialog(PermissionType type) {
        if (activity == null || activity.isFinishing() || type == null || tipView != null) {
            return;
        }
        // Sizes are given in dp and multiplied by the screen density. At density 3, the 16 dp
        // padding becomes 48 px and the 36 dp top margin becomes 108 px.
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        tipView = new LinearLayout(activity);
        tipView.setOrientation(LinearLayout.VERTICAL);
        tipView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        tipView.setBackground(background);
        tipView.setElevation(4 * density);

        TextView titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setText(type.title);
        tipView.addView(titleView);

        TextView contentView = new TextView(activity);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setPadding(0, (int) (6 * density), 0, 0);
        contentView.setText(type.description);
        tipView.addView(contentView);

        // The card fills the width minus 12 dp on each side and sits at the top of the decor view,
        // 36 dp down.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        int margin = (int) (12 * density);
        params.setMargins(margin, (int) (36 * density), margin, 0);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tipView, params);
    }

    public void dismiss() {
        // A card that was never attached or was already removed is skipped. tipView is cleared
        // either way, so the next show call can build a new card.
        if (tipView != null && tipView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
        }
        tipView = null;
    }
}
