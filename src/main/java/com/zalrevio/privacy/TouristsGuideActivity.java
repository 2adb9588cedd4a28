/*
 * Shows a guest-mode privacy consent dialog whose text links to the user agreement, the privacy
 * policy and the minor-protection agreement. start() launches it from the application context with
 * an optional scene string. onViewInitialized reads that scene and builds the anonymous listener,
 * then styles the text and tracks the show event. The listener must exist before
 * buildPolicySpannable hands it to each PolicySpan. Agreeing switches the privacy state to
 * OFFICIAL and posts a PrivacyAgreeEvent carrying the scene; disagreeing calls the negative
 * callback and closes the dialog.
 */
package com.zalrevio.privacy;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.base.common.bundle.ConfigProvider;
import app.core.common.base.EventBus;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import app.core.config.utils.ColorParser;
import ads.config.AppConfigManager;
import app.routing.PageRouter;
import app.weather.spans.PolicySpan;
import app.urls.UrlConfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseActivity;
import com.zalrevio.R;
import com.zalrevio.event.EventHub;

/**
 * 游客-隐私政策弹框
 */
public class TouristsGuideActivity extends BaseActivity {

    /**
     * Intent extra key shared by start() and onViewInitialized; start() omits it when the scene is
     * null or empty.
     */
    private static final String SCENE_KEY = "scene_key";
    private String scene;
    /**
     * Created in onViewInitialized; onClick and handleError call it directly, so both rely on that
     * method having run first.
     */
    private IPolicyClickListener policyClickListener;

    @BindView(R.id.tv_policy_guide_content)
    public TextView mTvPolicyGuideContent;

    public TouristsGuideActivity() {
    }

    @Override
    public void finish() {
        // Calling overridePendingTransition(0, 0) right after super.finish() drops the closing
        // animation, so the dialog disappears at once.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public int provideContentView() {
        return R.layout.dialog_tourists_policy_guide;
    }

    @Override
    public void performDataRequest() {
    }

    @OnClick({R.id.fl_root, R.id.tv_policy_guide_agree_btn, R.id.tv_policy_guide_disagree_btn})
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // A tap on the root frame closes the dialog with no listener callback and no tracking.
        if (id == R.id.fl_root) {
            finish();
        } else if (id == R.id.tv_policy_guide_agree_btn) {
            //同意协议
            trackAgreeClick();
            // The click is tracked first, then onPositiveClick changes privacy state and posts the
            // event, then the open event is tracked before the dialog closes.
            policyClickListener.onPositiveClick(true);
            trackNewUserGuideOpen();
            finish();
        } else if (id == R.id.tv_policy_guide_disagree_btn) {
            policyClickListener.onNegativeClick();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the opening transition is suppressed too, matching
        // finish().
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewInitialized() {
        Intent intent = getIntent();
        // Without the extra, scene stays null and is passed as null to tracking and to the agree
        // event.
        if (intent != null && intent.hasExtra(SCENE_KEY)) {
            scene = intent.getStringExtra(SCENE_KEY);
        }

        policyClickListener = new IPolicyClickListenerAdapter() {
            @Override
            public void onPositiveClick(boolean isAgreePolicy) {
                // The state is set first, then the config cache is cleared and the locate-guide
                // flag saved, and the event is posted last, after those changes.
                PrivacyStateManager.setState(PrivacyStateManager.PrivacyState.OFFICIAL);
                AppConfigManager.getInstance().clearCache();
                PreferenceStore.getDefault().saveBoolean("add_city_new_user_locate_guide", true);
                EventBus.getDefault().post(new EventHub.PrivacyAgreeEvent(scene));
            }

            @Override
            public void onPrivacyPolicyClick() {
                // Each link handler opens its agreement URL as a web page with fast H5 and sharing
                // turned off; the three handlers differ only in the URL.
                ConfigProvider configProvider = ConfigProvider.builder()
                        .putString("URL", UrlConfig.AgreementUrls.aboutUsPolicyUrl())
                        .putBoolean("web_view_fast_h5_enable", false)
                        .putBoolean("ShowShare", false);
                PageRouter.openWebPageWithBuilder(TouristsGuideActivity.this, configProvider);
            }

            @Override
            public void onTeenagerProtocolClick() {
                ConfigProvider configProvider = ConfigProvider.builder()
                        .putString("URL", UrlConfig.AgreementUrls.teenagerPolicyUrl())
                        .putBoolean("web_view_fast_h5_enable", false)
                        .putBoolean("ShowShare", false);
                PageRouter.openWebPageWithBuilder(TouristsGuideActivity.this, configProvider);

            }

            @Override
            public void onUserProtocolClick() {
                ConfigProvider configProvider = ConfigProvider.builder()
                        .putString("URL", UrlConfig.AgreementUrls.userProtocolUrl())
                        .putBoolean("web_view_fast_h5_enable", false)
                        .putBoolean("ShowShare", false);
                PageRouter.openWebPageWithBuilder(TouristsGuideActivity.this, configProvider);
            }
        };
        setupPolicyText();
        trackWindowShown();
    }

    /**
     * Appends the text once, then for each title that indexOf finds sets a PolicySpan over exactly
     * that title, with indices 0, 1 and 2 for privacy, user and minor protection; a title missing
     * from the text gets no span. With POLICY_CONTENT, the 14-character prefix puts the user
     * agreement at [14, 20), the privacy policy at [21, 27) and the minor-protection title at [28,
     * 39).
     */
    private SpannableStringBuilder buildPolicySpannable(String contentString) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        try {
            int posPrivacy = contentString.indexOf(PRIVACY_POLICY_TITLE);
            int posUser = contentString.indexOf(USER_AGREEMENT_TITLE);
            int posTeenAgreement = contentString.indexOf(MINOR_PROTECTION_TITLE);


            spannableString.append(contentString);
            if (posPrivacy != -1) {
                spannableString.setSpan(new PolicySpan(0, LINK_COLOR, policyClickListener),
                        posPrivacy, posPrivacy + PRIVACY_POLICY_TITLE.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (posUser != -1) {
                spannableString.setSpan(new PolicySpan(1, LINK_COLOR, policyClickListener),
                        posUser, posUser + USER_AGREEMENT_TITLE.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (posTeenAgreement != -1) {
                spannableString.setSpan(new PolicySpan(2, LINK_COLOR, policyClickListener),
                        posTeenAgreement, posTeenAgreement + MINOR_PROTECTION_TITLE.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // Any exception, such as indexOf on a null content string, goes to the listener's
            // onError, and the builder is returned as far as it got.
            handleError();
        }
        return spannableString;
    }

    private void setupPolicyText() {
        SpannableStringBuilder spannableString = buildPolicySpannable(POLICY_CONTENT);
        mTvPolicyGuideContent.setText(spannableString);
        // LinkMovementMethod lets the clickable spans in the text react to taps, and a highlight
        // color of 0 removes the tinted background on a tapped link.
        mTvPolicyGuideContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPolicyGuideContent.setHighlightColor(0);
    }

    public static void start(String scene) {
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
        // start the activity from it.
        Intent intent = new Intent(AppContext.getContext(), TouristsGuideActivity.class);
        if (!TextUtils.isEmpty(scene)) {
            intent.putExtra(SCENE_KEY, scene);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    private void handleError() {
        policyClickListener.onError();
    }

    private void trackNewUserGuideOpen() {
        // Unlike the other two events, this one uses source newUserGuide, omits the scene and
        // passes true to track.
        AnalyticsTracker.track(new EventBuilder().setAction("open")
                .setPage("privacyWindow")
                .setSource("newUserGuide"), true);
    }

    private void trackWindowShown() {
        AnalyticsTracker.track(new EventBuilder().setAction("show")
                .setPage("privacyWindow")
                .setSource("newGuestGuide").setScene(scene));
    }

    private void trackAgreeClick() {
        AnalyticsTracker.track(new EventBuilder().setAction("click")
                .setPage("privacyWindow")
                .setSource("newGuestGuide").setScene(scene));
    }

    private static final String PRIVACY_POLICY_TITLE = "《隐私政策》";
    private static final String USER_AGREEMENT_TITLE = "《用户协议》";
    private static final String MINOR_PROTECTION_TITLE = "《青少年信息保护协议》";
    private static final String POLICY_CONTENT = "若您想使用此功能，需要您同意"
            + USER_AGREEMENT_TITLE + "和"
            + PRIVACY_POLICY_TITLE + "及"
            + MINOR_PROTECTION_TITLE + "。";
    /**
     * Parsed once when the class loads and shared by all three spans.
     */
    private static final int LINK_COLOR = ColorParser.parseColor("#3097FD");
}
