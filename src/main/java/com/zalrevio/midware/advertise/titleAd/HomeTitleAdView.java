/*
 * Shows one title-bar ad in a FrameLayout, in one of three forms chosen by the cloud-configured
 * style: a plain image, an express template ad, or a native ad bound into a custom view. loadAd is
 * the single entry point. It runs a chain of gating checks, stores the style, and hands off to one
 * loader, and each loader removes or hides the other two forms. The view starts GONE and is shown
 * only by a loader's success or check callback. The stored style and theme colour let
 * setThemeColor restyle whichever form is showing.
 */
package com.zalrevio.midware.advertise.titleAd;

import app.core.config.utils.ViewUtils;
import app.user.manager.UserManager;
import app.weather.user.manager.listener.LoginDialogListener;
import app.ad.express.controller.EmptyExpressAdListener;
import app.ad.express.controller.ExpressAdController;
import app.ad.sdk.express.controller.config.TitleBarAdConfig;
import app.ad.express.style.DefaultAdStyle;
import ad.launch.cloud.CloudAdManager2;
import ad.tracking.AdHelper;
import ads.config.AdCloseStore;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvinex.core.cache.ImageService;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudNative;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalrevio.R;
import com.zalrevio.midware.ad.express.view.BaseExpressAdContainerView;
import com.zalrevio.midware.ad.render.BaseSelfRenderTemplateAd;
import com.zalrevio.module.user.listener.IUserStateListener;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.view.ChangeColorImageView;

public class HomeTitleAdView extends FrameLayout {
    public static final String TAG = HomeTitleAdView.class.getSimpleName();
    @BindView(R.id.fl_container)
    public FrameLayout mContainerFl;
    @BindView(R.id.iv_self_render_ad)
    public ChangeColorImageView mSelfRenderAdIv;
    /**
     * Built from TAG plus an optional suffix, for example TAG "HomeTitleAdView" with suffix "home"
     * gives "HomeTitleAdView_home". It is rebuilt whenever the suffix changes.
     */
    private String logTag;
    /**
     * Set by loadAd from the cloud config and read by setThemeColor to pick which child to
     * restyle. It stays null until a load passes all gates.
     */
    private String adStyle;
    /**
     * Set when the template check decides to load and cleared on load or error. While it is set,
     * loadTemplateAd2 returns early, so overlapping requests are dropped.
     */
    private boolean templateLoading;
    /**
     * Set in onRequestStart and cleared on success or error. While it is set,
     * loadSelfRenderNativeAd2 returns early.
     */
    private boolean selfRenderLoading;
    @Nullable
    private HomeTitleSelfRenderNativeAdView selfRenderNativeAdView;
    private BaseExpressAdContainerView expressAdContainerView;
    private ExpressAdController templateAdPresenter;
    /**
     * Zero is treated as no colour chosen: setThemeColor and the template onLoaded both skip
     * applying it.
     */
    private int themeColor;
    private IUserStateListener userStateListener;
    private String tagSuffix;

    public HomeTitleAdView(@NonNull Context context) {
        this(context, null);
    }

    public HomeTitleAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTitleAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // tagSuffix is always unset while the constructor runs, so this yields plain TAG;
        // setTagSuffix rebuilds it later.
        logTag = TAG + (TextUtils.isEmpty(tagSuffix) ? "" : "_" + tagSuffix);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_title_ad, this);
        ButterKnife.bind(view);
        // Hidden until a loader reports success, so an empty bar never takes space.
        setVisibility(GONE);
        userStateListener = new LoginDialogListener() {
            @Override
            public void onAdEnableChange(boolean adEnable) {
                // Only a change to disabled hides the view. Re-enabling does not show it again,
                // and a later loadAd is needed for that.
                if (!adEnable) {
                    Trace.w(logTag, "member effective，close ad");
                    setVisibility(GONE);
                }
            }
        };
        // Registered at construction, removed on detach and registered again on attach, so a view
        // that is detached and then reattached still receives membership changes.
        UserManager.getInstance().addUserStateListener(userStateListener);
    }

    public void setThemeColor(@ColorInt int themeColor) {
        // The colour is stored before the early return, so an ad that loads later still receives
        // it through bindEntity or onLoaded.
        this.themeColor = themeColor;
        if (this.themeColor == 0 || TextUtils.isEmpty(adStyle)) {
            return;
        }
        switch (adStyle) {
            case DTONewTitleBarAd.Style.SELF:
                if (mSelfRenderAdIv != null && mSelfRenderAdIv.getVisibility() == VISIBLE) {
                    // Only exact white or black recolour the image; any other colour leaves it
                    // unchanged.
                    if (themeColor == Color.WHITE) {
                        mSelfRenderAdIv.changeToWhite();
                    } else if (themeColor == Color.BLACK) {
                        mSelfRenderAdIv.changeToBlack();
                    }
                }
                break;
            case DTONewTitleBarAd.Style.CLOUD_AD_TEMPLATE:
                // templateAdPresenter is created in the same call that creates
                // expressAdContainerView, so it is set whenever the container exists.
                if (expressAdContainerView != null && expressAdContainerView.getVisibility() == VISIBLE) {
                    templateAdPresenter.setThemeColor(themeColor);
                }
                break;
            case DTONewTitleBarAd.Style.CLOUD_AD_SELF_RENDER:
                if (selfRenderNativeAdView != null && selfRenderNativeAdView.getVisibility() == VISIBLE) {
                    selfRenderNativeAdView.setThemeColor(themeColor);
                }
                break;
            default:
                break;
        }
    }

    private boolean isNewTitleBarAdClosed() {
        // Uses the same position key as the daily close check and the native ad's getAdPosition.
        return !CloudAdManager2.getInstance().isAdPositionEnabled("newTitleBarAd");
    }

    /**
     * Reloads in place. The self-served image style ignores refresh and keeps its current image.
     */
    public void refresh() {
        loadAd(true);
    }

    public void loadAd(boolean isRefresh) {
        String tag = isRefresh ? "refresh" : "load";
        // Each gate below hides the whole view and stops, checked in order: bound views, official
        // privacy state, member ad setting, cloud switch, user close interval, config presence,
        // then style validity.
        if (mSelfRenderAdIv == null) {
            Trace.i(logTag, tag + " suspend，view is null");
            setVisibility(GONE);
            return;
        }
        if (!PrivacyStateManager.isOfficial()) {
            Trace.i(logTag, tag + " suspend，isn't official");
            setVisibility(GONE);
            return;
        }
        if (!UserManager.getInstance().shouldShowLoginDialog()) {
            Trace.i(logTag, tag + " suspend，ad disable with member");
            setVisibility(GONE);
            return;
        }
        if (isNewTitleBarAdClosed()) {
            Trace.i(logTag, tag + " suspend，newTitleBarAd is close");
            setVisibility(GONE);
            return;
        }
        if (isClosedByUserToday()) {
            Trace.i(logTag, tag + " suspend，newTitleBarAd is close by user today");
            setVisibility(GONE);
            return;
        }
        final DTONewTitleBarAd titleBarAd = CloudAdManager2.getInstance().getNewTitleBarAd();
        if (titleBarAd == null) {
            Trace.i(logTag, tag + " suspend，titleBarAd is null");
            setVisibility(GONE);
            return;
        }
        if (!titleBarAd.isAvailable()) {
            Trace.i(logTag, tag + " suspend，titleBarAd is inValid");
            setVisibility(GONE);
            return;
        }
        // isAvailable above guarantees a non-empty style, so the switch below never sees null.
        adStyle = titleBarAd.getAdStyle();
        // Returns without hiding, so an already shown image stays on screen through refreshes.
        if (isRefresh && TextUtils.equals(DTONewTitleBarAd.Style.SELF, adStyle)) {
            Trace.i(logTag, tag + " suspend，" + adStyle + " isn't support refresh");
            return;
        }
        switch (adStyle) {
            case DTONewTitleBarAd.Style.SELF:
                loadSelfRenderAd(titleBarAd.getAdInfo());
                break;
            case DTONewTitleBarAd.Style.CLOUD_AD_TEMPLATE:
                loadTemplateAd2(isRefresh);
                break;
            case DTONewTitleBarAd.Style.CLOUD_AD_SELF_RENDER:
                loadSelfRenderNativeAd2(isRefresh);
                break;
            // An unknown style only logs; visibility is left as it was.
            default:
                Trace.i(logTag, tag + " suspend，titleBarAd style isn't support");
                break;
        }
    }

    public void reload() {
        // A full load: unlike refresh, it also loads the self-served image style.
        loadAd(false);
    }

    private boolean isClosedByUserToday() {
        return AdCloseStore.isWithinCloseInterval("newTitleBarAd");
    }

    private void loadSelfRenderAd(final DTONewTitleBarAd.DTOSelfRenderTitleAd adInfo) {
        Trace.d(logTag, "loadSelfRenderAd start");
        // Invalid data returns before any child is removed, so the previous ad form stays as it
        // was.
        if (!DTOBaseModel.isValidate(adInfo)) {
            Trace.i(logTag, "loadSelfRenderAd suspend，data is inValid");
            return;
        }
        // The other two forms are detached so that only the image occupies the container.
        if (selfRenderNativeAdView != null) {
            ViewUtils.removeFromParent(selfRenderNativeAdView);
        }
        if (expressAdContainerView != null) {
            ViewUtils.removeFromParent(expressAdContainerView);
        }
        // Only the image child is made visible here. The whole view stays GONE until the image
        // loads in onSuccess.
        mSelfRenderAdIv.setVisibility(VISIBLE);
        ImageService.loadUrlWithCallback(mSelfRenderAdIv, adInfo.getImg(), new ImageService.Callback() {
            @Override
            public void onSuccess() {
                // Guards against the bound image being gone by the time the asynchronous callback
                // runs.
                if (mSelfRenderAdIv == null) {
                    return;
                }
                Trace.d(logTag, "loadSelfRenderAd success");
                setVisibility(VISIBLE);
                mSelfRenderAdIv.setOnClickListener(v -> {
                    // The data is checked again at click time, and the click is ignored if it has
                    // become invalid.
                    if (v != null && DTOBaseModel.isValidate(adInfo)) {
                        AdHelper.handleAdClick(v.getContext(), adInfo);
                    }
                });
                // Exposure is reported only after the image is loaded and the view is shown.
                adInfo.onExposure();
            }

            @Override
            public void onError() {
                // Failure only logs, and the view keeps its current visibility.
                Trace.d(logTag, "loadSelfRenderAd fail");
            }
        });
    }

    private void loadSelfRenderNativeAd2(boolean isRefresh) {
        if (mContainerFl == null) {
            Trace.i(logTag, "loadSelfRenderNativeAd(isRefresh:" + isRefresh + ") suspend，container is null");
            return;
        }
        if (selfRenderLoading) {
            Trace.i(logTag, "loadSelfRenderNativeAd(isRefresh:" + isRefresh + ") suspend，is loading");
            return;
        }
        // The template container is detached and the image hidden before the request. The native
        // view itself is attached only on success, so a failed request leaves nothing in its
        // place.
        Trace.d(logTag, "loadSelfRenderNativeAd(isRefresh:" + isRefresh + ") start");
        if (expressAdContainerView != null) {
            ViewUtils.removeFromParent(expressAdContainerView);
        }
        if (mSelfRenderAdIv != null) {
            mSelfRenderAdIv.setVisibility(GONE);
        }
        // A fresh native view per request. It replaces the current one only in onRequestSuccess.
        final HomeTitleSelfRenderNativeAdView nativeAdView = new HomeTitleSelfRenderNativeAdView(getContext());
        final BaseSelfRenderTemplateAd templateAd = new BaseSelfRenderTemplateAd(getContext()) {
            @Override
            public String getAdPosition() {
                return "newTitleBarAd";
            }
        };
        templateAd.loadAd(nativeAdView.getCustomAdContainer(), nativeAdView.getCustomAdView(), new BaseSelfRenderTemplateAd.TemplateAdCallback() {

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // The loading flag is set when the request actually starts, not when this method
                // is entered.
                selfRenderLoading = true;
            }

            @Override
            public void onRequestSuccess(ICloudNative cloudNative) {
                Trace.d(logTag, "loadSelfRenderNativeAd(isRefresh:" + isRefresh + ") success");
                selfRenderLoading = false;
                // The previous native view is removed before the new one is added, so at most one
                // sits in the container.
                if (selfRenderNativeAdView != null) {
                    ViewUtils.removeFromParent(selfRenderNativeAdView);
                }
                selfRenderNativeAdView = nativeAdView;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                mContainerFl.addView(selfRenderNativeAdView, layoutParams);
                selfRenderNativeAdView.setOnCloseClickListener(v -> closeAd(templateAd, v));
                // Uses themeColor as it is at success time, so a colour set while loading is still
                // applied.
                selfRenderNativeAdView.bindEntity(cloudNative, themeColor);
                setVisibility(VISIBLE);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                Trace.d(logTag, "loadSelfRenderNativeAd(isRefresh:" + isRefresh + ") fail:" + msg);
                // Only the flag is cleared; visibility is left as it was.
                selfRenderLoading = false;
            }

            private void closeAd(BaseSelfRenderTemplateAd templateAd, View clickView) {
                // Marks this ad as closed by the user, then hides the whole title view.
                templateAd.markClosed(true);
                setVisibility(GONE);
            }
        });
    }

    private void loadTemplateAd2(boolean isRefresh) {
        if (mContainerFl == null) {
            Trace.i(logTag, "loadTemplateAd(isRefresh:" + isRefresh + ") suspend，container is null");
            return;
        }
        if (templateLoading) {
            Trace.i(logTag, "loadTemplateAd(isRefresh:" + isRefresh + ") suspend，is loading");
            return;
        }
        // The native view is detached and the image hidden so that only the template container
        // shows.
        if (selfRenderNativeAdView != null) {
            ViewUtils.removeFromParent(selfRenderNativeAdView);
        }
        if (mSelfRenderAdIv != null) {
            mSelfRenderAdIv.setVisibility(GONE);
        }
        // The container and presenter are created once and reused across loads.
        if (expressAdContainerView == null) {
            expressAdContainerView = new BaseExpressAdContainerView(getContext());
        }
        // Re-attaches the container if another loader removed it earlier.
        if (expressAdContainerView.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            mContainerFl.addView(expressAdContainerView, lp);
        }
        if (templateAdPresenter == null) {
            templateAdPresenter = new ExpressAdController(new DefaultAdStyle(), new TitleBarAdConfig());
        }
        // The listener is replaced on every call, so callbacks log the isRefresh of the latest
        // request.
        templateAdPresenter.setListener(new EmptyExpressAdListener() {

            @Override
            public void onCheck(boolean needLoad, String ignoreMsg) {
                super.onCheck(needLoad, ignoreMsg);
                // The view becomes visible as soon as the check approves a load, before the ad
                // content arrives.
                if (needLoad) {
                    setVisibility(VISIBLE);
                    templateLoading = true;
                }
            }

            //加载成功
            @Override
            public void onLoaded(CloudNative cloudNative) {
                super.onLoaded(cloudNative);
                Trace.d(logTag, "loadTemplateAd(isRefresh:" + isRefresh + ") success");
                templateLoading = false;
                // Applies a colour set before loading finished; zero is skipped.
                if (themeColor != 0) {
                    cloudNative.setThemeColor(themeColor);
                }
            }

            @Override
            public void onError(CloudError cloudError) {
                super.onError(cloudError);
                templateLoading = false;
                // Unlike the other loaders, a template error hides the whole view.
                setVisibility(GONE);
                Trace.d(logTag, "loadTemplateAd(isRefresh:" + isRefresh + ") fail" + (cloudError == null ? "" : "：" + cloudError.getMessage()));
            }
        });
        // isRefresh is passed on so the presenter can choose between a first show and a refresh.
        templateAdPresenter.showOrRefresh(expressAdContainerView, getContext(), isRefresh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first guards against a second registration of the listener already added in
        // initView on the first attach.
        UserManager.getInstance().removeUserStateListener(userStateListener);
        UserManager.getInstance().addUserStateListener(userStateListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UserManager.getInstance().removeUserStateListener(userStateListener);
    }

    public void setTagSuffix(String tagSuffix) {
        this.tagSuffix = tagSuffix;
        // Uses the same formula as initView, so the tag applies to every log written after this
        // call.
        logTag = TAG + (TextUtils.isEmpty(tagSuffix) ? "" : "_" + tagSuffix);
    }
}
