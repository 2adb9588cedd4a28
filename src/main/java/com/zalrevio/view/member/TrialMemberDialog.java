/*
 * Shows a full-screen dialog that walks the user through trial-membership pages, each built from a
 * background and foreground image pair in the shared static list. Tapping a page moves the pager
 * one page forward, and tapping the last page reports a confirm to the host listener. A back press
 * or the no-need button reports a close instead. When the last page is selected, the page-change
 * listener changes the button label and margin and shows the no-need button. Each page shown, and
 * the claim button being shown or tapped, is sent to the analytics tracker. Every host callback is
 * null-checked, so events that fire before a listener is set never reach the host.
 */
package com.zalrevio.view.member;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.CollectionUtils;
import app.core.config.util.ClickUtils;
import common.core.base.utils.DensityUtils;
import common.core.base.utils.StatusBarUtil;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseDialogFragment;
import com.melvinex.core.utils.Trace;
import com.zalrevio.R;

import java.util.Arrays;
import java.util.List;

/**
 * 会员试用 弹窗
 */
public class TrialMemberDialog extends BaseDialogFragment {

    public static final String TAG = TrialMemberDialog.class.getSimpleName();
    /**
     * Host callbacks; may stay null, in which case close and confirm go unreported to the host
     * while analytics still fire.
     */
    private OnClickListener clickListener;

    // 资源素材，包括前景 和 背景 图片 id
    private static final List<Pair<Integer, Integer>> trialMetrialList = Arrays.asList(
        Pair.create(R.drawable.trial_member_background_1, R.drawable.trial_member_foreground_1),
        Pair.create(R.drawable.trial_member_background_2, R.drawable.trial_member_foreground_2),
        Pair.create(R.drawable.trial_member_background_3, R.drawable.trial_member_foreground_3)
    );

    /**
     * Custom pager that drops rightward drags, so swiping can only move forward through the pages.
     */
    @BindView(R.id.vp_trial_member)
    public TrialMemberViewPager mViewPager;

    /**
     * Its label and bottom margin are switched by onPageSelected depending on whether the last
     * page is selected.
     */
    @BindView(R.id.tv_next_step_trial_member)
    public TextView mTvNextStep;

    /**
     * Set to GONE on earlier pages and VISIBLE on the last page by onPageSelected.
     */
    @BindView(R.id.tv_no_need_trial_member)
    public TextView mTvNoNeed;


    @OnClick({
        R.id.tv_no_need_trial_member, // 不需要
    })
    public void onViewClick(View view) {
        // Only the no-need id is bound, so this branch tells the host to close and then logs the
        // no-need click.
        if (view.getId() == R.id.tv_no_need_trial_member) {
            if (clickListener != null) {
                clickListener.onClose();
            }
            statisticNoNeedTrialClick(); // 不需要试用
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Makes the window fill the screen with no title, a transparent background and a 50% dim
     * behind it, and removes decor padding so content reaches the edges; outside taps do not
     * cancel. A null dialog or window skips all of this styling.
     */
    private void setDialogStyle() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0.5f);
                if (window.getDecorView() != null) {
                    window.getDecorView().setPadding(0, 0, 0, 0);
                }
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                StatusBarUtil.setTransparentStatus(window);
            }
        }
    }

    /**
     * Because setCancelable is true, a back press lands here, and the host gets the same close
     * callback as from the no-need button before the base class handles the cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (clickListener != null) {
            clickListener.onClose();
        }
        super.onCancel(dialog);
    }

    @Override
    public int inflateContentView() {
        return R.layout.dialog_trial_member;
    }

    /**
     * Relies on the bound pager and text views already being set, since it uses them directly.
     */
    @Override
    public void onInitializeView() {
        setCancelable(true);// 返回键可关闭
        setDialogStyle();

        // Page taps advance one page. With three pairs, a tap on index 1 goes to index 2 because 1
        // + 1 < 3. A tap on index 2 fails 3 < 3, so it confirms the trial and logs the claim click
        // instead.
        mViewPager.setAdapter(new ImageAdapter(position -> {
            if (!CollectionUtils.isNotEmpty(trialMetrialList)) {
                return;
            }
            if (position + 1 < trialMetrialList.size()) {
                mViewPager.setCurrentItem(position + 1, true);
            } else {
                // 已经是最后一张了，直接领取
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
                statisticFreeTrial("click"); // 立即领取
            }
        }));
        // Page numbers sent to analytics are 1-based: selecting index 0 reports 1, and the first
        // page is also reported as 1 once this listener is added.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Trace.debug(TAG, "onPageSelected position is " + position);
                if (!CollectionUtils.isNotEmpty(trialMetrialList)) {
                    return;
                }
                // With three pages, indexes 0 and 1 keep the next-step look. Index 2, which is
                // size minus one, switches to the claim-now label, shows the no-need button and
                // logs that the claim button was shown, each time it is selected.
                if (position < trialMetrialList.size() - 1) {
                    // 不是最后一张
                    updateNextButtonPosition(false);
                    mTvNextStep.setText("下一步");
                    mTvNoNeed.setVisibility(View.GONE);
                } else {
                    // 最后一张，展示底部按钮拿试用
                    updateNextButtonPosition(true);
                    mTvNextStep.setText("立即领取");
                    mTvNoNeed.setVisibility(View.VISIBLE);
                    // 显示立即领取
                    statisticFreeTrial("show");
                }
                statisticPicMaterialShow(position + 1); // 图片素材展示
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 统计图片素材展示
        statisticPicMaterialShow(1);
    }

    /**
     * Moves the next-step text by its bottom margin, 193 dp on the last page and 105 dp otherwise,
     * converted to pixels. It only applies when the parent gives FrameLayout params; otherwise
     * nothing changes.
     */
    private void updateNextButtonPosition(boolean isLastImage) {
        if (mTvNextStep != null && mTvNextStep.getLayoutParams() != null && mTvNextStep.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTvNextStep.getLayoutParams();
            params.bottomMargin = DensityUtils.dp2px(isLastImage ? 193.0f : 105.0f);
            mTvNextStep.setLayoutParams(params);
        }
    }

    /**
     * 免费试用
     * */
    private void statisticFreeTrial(String eventName) {
        // eventName becomes the action: "show" when the last page is selected, "click" when it is
        // tapped.
        EventBuilder moduleParams = new EventBuilder();
        moduleParams
            .setAction(eventName) // 事件类型
            .setElement("getFreeTrial") // 获取免费试用
            .setPage("trialPoint"); // 试用点
        AnalyticsTracker.track(moduleParams);
    }

    // 统计图片素材展示
    private void statisticPicMaterialShow(int position) {
        // position is 1-based, so page index N-1 is logged as the Nth picture.
        EventBuilder moduleParams = new EventBuilder();
        moduleParams
            .setAction("show") // 曝光
            .setElement("picture") // 图片素材
            .setPage("trialPoint") // 试用点
            .setExtra("第" + position + "张"); // 在第N张
        AnalyticsTracker.track(moduleParams);
    }

    /**
     * 不需要试用
     */
    private void statisticNoNeedTrialClick() {
        EventBuilder moduleParams = new EventBuilder();
        moduleParams
            .setAction("click") // 点击
            .setElement("noNeedTrial") // 不需要试用
            .setPage("trialPoint"); // 试用点
        AnalyticsTracker.track(moduleParams);
    }

    /**
     * onClose comes from a back press or the no-need button; onConfirm comes from a tap on the
     * last page.
     */
    public interface OnClickListener {
        void onClose();

        void onConfirm();
    }

    /**
     * Static, so it holds no dialog reference and reads the shared image list directly. The page
     * count follows that list and is 0 when the list is empty.
     */
    public static class ImageAdapter extends PagerAdapter {

        private final OnPageClickListener listener;

        public ImageAdapter(OnPageClickListener listener) {
            this.listener = listener;
        }

        public interface OnPageClickListener {
            void onPageClicked(int position);
        }

        @Override
        public int getCount() {
            return CollectionUtils.isNotEmpty(trialMetrialList) ? trialMetrialList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a view to its key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Inflated without attaching and then added to the container below, so destroyItem
            // removes exactly this view.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_trial_member_guide, container, false);
            ImageView ivBackground = view.findViewById(R.id.iv_trial_member_background);
            ImageView ivForeground = view.findViewById(R.id.iv_trial_member_foreground);
            // Each pair is (background, foreground), and images are set only for an index inside
            // the list.
            if (CollectionUtils.isNotEmpty(trialMetrialList) && position < trialMetrialList.size()) {
                ivBackground.setImageResource(trialMetrialList.get(position).first);
                ivForeground.setImageResource(trialMetrialList.get(position).second);
                // 由于不同的素材 前景图宽高比 不一样 ，这里要特殊处理下
                if (ivForeground.getLayoutParams() != null && ivForeground.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivForeground.getLayoutParams();
                    if (position < trialMetrialList.size()) {
                        // 前景图为 1：1.68
                        layoutParams.dimensionRatio = "h,375:630";
                    } else {
                        // 前景图为 1：1.12
                        layoutParams.dimensionRatio = "h,375:420";
                    }
                }
            }
            // Taps that ClickUtils reports as too fast are ignored before the captured page index
            // is passed to the listener.
            view.setOnClickListener(v -> {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onPageClicked(position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
