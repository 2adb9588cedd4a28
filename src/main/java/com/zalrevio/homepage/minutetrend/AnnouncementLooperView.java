/*
 * Runs the home-page bulletin board: a LooperView cycles the items given to setLoopData through a
 * BulletinBoardAdapter, and each switch fades the new item's icon into the container. A bitmask
 * keyed by item index makes each index report a "show" event at most once per data set, when the
 * AdExposureChecker validates it. Clicks go to an ad handler or a web page depending on the item
 * type, each followed by a matching statistics event. The host must call onPause and onResume to
 * stop and restart looping. Two ImageViews take turns, so the old icon stays visible until the new
 * one has faded in.
 */
package com.zalrevio.homepage.minutetrend;

import com.melvinex.core.cache.ImageService;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.image.ImageLoadRequest;
import app.core.config.image.RoundedTransform;
import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;
import app.core.common.utils.StringUtils;
import app.core.config.utils.ViewUtils;
import app.feature.click.OfficialClickListener;
import app.routing.PageRouter;
import ad.tracking.bulletin.BulletinBoardAdapter;
import ad.tracking.AdHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.zalrevio.R;
import com.zalrevio.midware.advertise.AdExposureChecker;
import com.zalrevio.midware.advertise.bulletiboard.DTOBulletBoardItem;
import com.zalrevio.midware.advertise.bulletiboard.GeneralContentManager;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.privacy.TouristsGuideActivity;
import com.zalrevio.view.banner.LooperView;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 首页公告栏
 **/
public class AnnouncementLooperView extends BaseFrameLayout {

    @BindView(R.id.looper_view)
    public LooperView mLooperView;

    @BindView(R.id.fl_announcement_container)
    public FrameLayout mRelBulletBoard;

    @BindView(R.id.iv_announcement_arrow)
    public ImageView mIvAnnouncementArrow;

    @BindView(R.id.iv_announcement_icon1)
    public ImageView mIvAnnouncementIcon1;

    @BindView(R.id.iv_announcement_icon2)
    public ImageView mIvAnnouncementIcon2;

    private BulletinBoardAdapter bulletAdapter;
    /**
     * Latest fade animator, kept so setLoopData can cancel a fade in progress before swapping
     * data.
     */
    private ObjectAnimator alphaAnimator;
    /**
     * Bit i is set once the item at index i has reported "show"; cleared whenever new data
     * arrives.
     */
    private int exposedMask;
    private AdExposureChecker exposureChecker;
    /**
     * Icon now shown; stays null until the first fade finishes, and getNextIconView picks the
     * other view.
     */
    private ImageView currentIconView;

    public AnnouncementLooperView(Context context) {
        this(context, null);
    }

    public AnnouncementLooperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnouncementLooperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        exposedMask = 0;
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.layout_announcement_looper_view;
    }

    @Override
    public void onInitializeCompleted(View wholeView) {
        bulletAdapter = new BulletinBoardAdapter();
        mLooperView.setAdapter(bulletAdapter);
        // The configured value is in seconds, so 5 becomes 5000 ms here.
        mLooperView.setLoopDuration(TimeUnit.SECONDS.toMillis(GeneralContentManager.getInstance().getLoopSeconds()));

        bulletAdapter.setOnItemClickListener((item, pos) -> onItemClicked(item, pos));
        // A click on the whole view opens whatever item the adapter is showing, without the
        // privacy check that onItemClicked applies.
        setOnClickListener(new OfficialClickListener(getContext(), "首页公告") {
            @Override
            public void onOfficialClick(View view) {
                if (bulletAdapter != null) {
                    openItem(bulletAdapter.getCurrentItem());
                }
            }
        });
        // Each switch fades in the next icon, which also resets the exposure checker so the new
        // item can be validated.
        bulletAdapter.setOnItemSwitchListener((item, pos) -> animateNextItem(item, pos));
    }

    public void onPause() {
        if (mLooperView != null) {
            mLooperView.stopAnim();
        }
    }

    public void onResume() {
        if (mLooperView != null) {
            mLooperView.startAnim();
        }
    }

    public void setDuration(long duration) {
        if (mLooperView != null) {
            mLooperView.setLoopDuration(duration);
        }
    }

    public void setLoopData(List<DTOBulletBoardItem> list) {
        // A null or empty list is ignored, leaving the previous items and animation in place.
        if (bulletAdapter != null && CollectionUtils.isNotEmpty(list)) {
            if (alphaAnimator != null) {
                // Cancelling first lets the fade's cancel callback remove the half-faded icon
                // before the data changes.
                alphaAnimator.cancel();
            }
            bulletAdapter.replaceData(list);
            // Cleared so every index of the new list can report "show" again.
            exposedMask = 0;
            // Created once and reused for later data sets; its listener reads the adapter's
            // current index each time it validates.
            if (exposureChecker == null) {
                exposureChecker = new AdExposureChecker(new AdExposureChecker.ExposureListener() {
                    @Override
                    public View getCheckView() {
                        return mLooperView;
                    }

                    @Override
                    public boolean isSdkAd() {
                        return false;
                    }

                    @Override
                    public void onExposureValidate() {
                        if (bulletAdapter != null) {
                            int index = bulletAdapter.getCurrentIndex();
                            int mask = 1 << index;
                            // This index has already reported for the current data set.
                            if (hasExposureBit(mask)) {
                                return;
                            }
                            DTOBulletBoardItem item = bulletAdapter.getCurrentItem();
                            if (item != null) {
                                int type = item.type;
                                // Same type split as openItem: 3 goes to reportNoticeStat, 9 to
                                // reportWeatherStat, the rest to reportGgStat.
                                if (type == 3) {
                                    reportNoticeStat("show", item);
                                } else if (type == 9) {
                                    reportWeatherStat("show", item);
                                } else {
                                    reportGgStat("show", item);
                                }
                                // The bit is set only after a non-null item was reported, so a
                                // null item is tried again on the next validation.
                                exposedMask = exposedMask | mask;
                            }
                        }
                    }

                    @Override
                    public void onExposureTotal() {
                    }
                });
            }
            if (exposureChecker != null) {
                exposureChecker.check();
            }
        }
    }

    private void reportNoticeStat(String clickOrShow, DTOBulletBoardItem item) {
        EventBuilder builder = new EventBuilder();
        // Differs from the other two reports in its "ggAd" category, fixed position and "zyy"
        // source.
        builder.action(clickOrShow).category("ggAd").page("homePage").position("noticeBoard").source("zyy")
                .adEvent(item.getAdStatisticEvent());
        AnalyticsTracker.track(builder);
    }

    private void reportWeatherStat(String clickOrShow, DTOBulletBoardItem item) {
        EventBuilder builder = new EventBuilder();
        // Weather items send their map type as the ad event instead of the ad statistic event.
        builder.action(clickOrShow).category("gg").page("homePage").source("tq").adEvent(item.getMapType());
        AnalyticsTracker.track(builder);
    }

    private void reportGgStat(String clickOrShow, DTOBulletBoardItem item) {
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.action(clickOrShow).category("gg").page("homePage").adEvent(item.getAdStatisticEvent());
        AnalyticsTracker.track(eventBuilder);
    }

    private boolean hasExposureBit(int mask) {
        return (exposedMask & mask) != 0;
    }

    private void onItemClicked(DTOBulletBoardItem item, int pos) {
        // Items open only after privacy agreement; tourist mode shows the guide instead, and any
        // other state ignores the click.
        if (PrivacyStateManager.isAgreed()) {
            openItem(item);
        } else if (PrivacyStateManager.isTouristMode()) {
            TouristsGuideActivity.start("首页公告");
        }
    }

    private void openItem(DTOBulletBoardItem item) {
        if (item != null) {
            int type = item.type;
            if (type == 3) {
                AdHelper.handleAdClick(getContext(), item);
                reportNoticeStat("click", item);
            } else if (type == 9) {
                // Type 9 opens its link without a page title.
                PageRouter.openWebPage(getContext(), item.getLink());
                reportWeatherStat("click", item);
            } else {
                PageRouter.openWebPageWithTitle(getContext(), item.getLink(), item.getWebTitle());
                reportGgStat("click", item);
            }
        }
    }

    private void animateNextItem(DTOBulletBoardItem item, int pos) {
        // Without an image nothing happens, so the previous icon stays and the exposure checker is
        // not reset.
        if (item != null && mRelBulletBoard != null && StringUtils.isNotEmpty(item.img)) {
            ImageView nextIconView = getNextIconView();
            if (nextIconView == null) {
                return;
            }
            if (exposureChecker != null) {
                exposureChecker.reset();
            }
            startFadeAnimation(nextIconView, new AnimatorListenerAdapter() {
                // onAnimationEnd also fires after a cancel, so this flag stops a removed view from
                // becoming the current icon.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                    ViewUtils.removeFromParent(nextIconView);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Detaching first keeps addView from failing if the view is still attached
                    // from an earlier round; adding it last draws it above the current icon.
                    ViewUtils.removeFromParent(nextIconView);
                    ImageLoadRequest request = new ImageLoadRequest();
                    // Corner radius is 14 dp converted to pixels for the current screen.
                    request.target(nextIconView).url(item.img).transform(new RoundedTransform(DensityUtils.dp2px(14.0f)));
                    ImageService.dispatchLoad(request);
                    mRelBulletBoard.addView(nextIconView);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }
                    // The old icon is removed only once the fade has finished, so the container
                    // never shows a gap.
                    ViewUtils.removeFromParent(currentIconView);
                    currentIconView = nextIconView;
                }
            });
        }
    }

    private ImageView getNextIconView() {
        // Before any switch the second icon is used, so the first icon is only used from the
        // second switch on.
        if (currentIconView == null) {
            return mIvAnnouncementIcon2;
        }
        if (currentIconView == mIvAnnouncementIcon1) {
            return mIvAnnouncementIcon2;
        }
        if (currentIconView == mIvAnnouncementIcon2) {
            return mIvAnnouncementIcon1;
        }
        return null;
    }

    private void startFadeAnimation(View view, AnimatorListenerAdapter listener) {
        if (view != null && listener != null) {
            // Alpha goes from 0.1 to 1 over 600 ms and runs once; with zero repeats the RESTART
            // mode has no effect.
            alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.1f, 1.0f});
            alphaAnimator.setDuration(600);
            alphaAnimator.setRepeatCount(0);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.addListener(listener);
            alphaAnimator.start();
        }
    }
}
