/*
 * Builds a diagnostic list of the app's ad placements, showing for each its tag, resolved ad id
 * and where that id came from, its on/off switch and, for splash and interstitial, their limits
 * and counters. onViewInitialized creates the row list and adapter, and performDataRequest later
 * fills that same list in display order: splash, interstitial, push, the seventeen express
 * configs, then the self-render title ad. Each row's text is assembled in a StringBuffer by a
 * per-kind helper. getAdId resolves ids from cloud control first, then client code config, then,
 * for splash and interstitial only, a bundled JSON asset. Tapping a row with an id asks CloudSdk
 * to report that id's exposure record; a row without one shows a toast instead.
 */
package com.zalrevio.activity;

import app.core.common.utils.CollectionUtils;
import common.core.base.utils.StatusBarUtil;
import app.core.common.utils.StringUtils;
import app.settings.center.AdConfigCenter;
import app.ad.sdk.express.controller.config.ExitAdConfig;
import app.ad.sdk.express.controller.config.ExpressAdConfig10;
import app.ad.sdk.express.controller.config.ExpressAdConfig11;
import app.ad.sdk.express.controller.config.ExpressAdConfig12;
import app.ad.sdk.express.controller.config.ExpressAdConfig13;
import app.ad.sdk.express.controller.config.ExpressAdConfig15;
import app.ad.sdk.express.controller.config.ExpressAdConfig16;
import app.ad.sdk.express.controller.config.ExpressAdConfig17;
import app.ad.sdk.express.controller.config.ExpressAdConfig2;
import app.ad.sdk.express.controller.config.ExpressAdConfig3;
import app.ad.sdk.express.controller.config.ExpressAdConfig4;
import app.ad.sdk.express.controller.config.ExpressAdConfig5;
import app.ad.sdk.express.controller.config.ExpressAdConfig6;
import app.ad.sdk.express.controller.config.ExpressAdConfig7;
import app.ad.sdk.express.controller.config.ExpressAdConfig8;
import app.ad.sdk.express.controller.config.ExpressAdConfig9;
import app.ad.sdk.express.controller.config.TitleBarAdConfig;
import app.splash.ads.SplashAdController;
import ad.launch.cloud.CloudAdManager2;
import ads.config.AdCloseStore;
import ads.config.AppConfigManager;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseActivity;
import com.zalbevan.shell.sdk.CloudSdk;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.midware.ad.express.config.IAdConfig;
import com.zalrevio.midware.advertise.launchads.DTOSplashAd;
import com.zalrevio.midware.advertise.selfScreenAd.DTOSelfScreenAd;
import com.zalrevio.midware.advertise.selfScreenAd.InterstitialAdHelper;
import com.zalrevio.midware.advertise.titleAd.DTONewTitleBarAd;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigInfoActivity extends BaseActivity {
    /**
     * ButterKnife assigns these views from the layout by direct field access, so they cannot be
     * made private.
     */
    @BindView(R.id.rv_info)
    public RecyclerView mInfoRv;
    @BindView(R.id.rl_setting_title)
    public RelativeLayout mRlSettingTitle;

    /**
     * The adapter is built over this exact instance, so performDataRequest must add to it in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<AdInfo> mAdInfoList;
    private BaseQuickAdapter<AdInfo, BaseViewHolder> mInfoAdapter;

    @Override
    public int provideContentView() {
        return R.layout.activity_ad_info;
    }

    @Override
    public void performDataRequest() {
        // Relies on onViewInitialized having already created mAdInfoList and mInfoAdapter; both
        // fields are null before that.
        List<AdInfo> expressAdInfoList;
        List<AdInfo> selfRenderAdInfoList;
        AdInfo adInfo = getSplashAdInfo();
        if (adInfo != null) {
            mAdInfoList.add(adInfo);
        }
        AdInfo interstitialAdInfo = getInterstitialAdInfo();
        if (interstitialAdInfo != null) {
            mAdInfoList.add(interstitialAdInfo);
        }
        // The push row is added with no null check, since getPushAd builds its row from scratch
        // and returns it.
        mAdInfoList.add(getPushAd());
        // Express and self-render rows are appended only when their helper produced at least one
        // row.
        if (CollectionUtils.isNotEmpty((expressAdInfoList = getExpressAdInfoList()))) {
            mAdInfoList.addAll(expressAdInfoList);
        }
        if (CollectionUtils.isNotEmpty((selfRenderAdInfoList = getSelfRenderAdInfoList()))) {
            mAdInfoList.addAll(selfRenderAdInfoList);
        }
        // One notify after all additions redraws every row at once.
        mInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewInitialized() {
        StatusBarUtil.setTopPadding(this.mRlSettingTitle);
        mAdInfoList = new ArrayList<>();
        // Each row binds just two text views, the label and the multi-line info text.
        mInfoAdapter = new BaseQuickAdapter<AdInfo, BaseViewHolder>(R.layout.common_view_item_ad_info, mAdInfoList) {

            @Override
            public void convert(BaseViewHolder helper, AdInfo item) {
                helper.setText(R.id.tv_name, item.name);
                helper.setText(R.id.tv_info, item.info);
            }
        };
        mInfoAdapter.setOnItemClickListener((adapter, view, position) -> {
            Object item = adapter.getItem(position);
            if (item instanceof AdInfo) {
                AdInfo info = (AdInfo) item;
                // adSenseId stays empty when getAdId found nothing, and getPushAd never assigns
                // it, so those rows stop at the not-found toast.
                if (TextUtils.isEmpty(info.adSenseId)) {
                    showToast("未查询到" + info.name + "的广告id");
                    return;
                }
                showToast("正在查询" + info.name + "：" + info.adSenseId + "的曝光记录");
                // The lookup happens inside CloudSdk; this screen only shows the toast and passes
                // the id on.
                CloudSdk.reportAdRecord(info.adSenseId);
            }
        });
        mInfoRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A one-pixel bottom offset leaves a gap under each row, which serves as the
                // divider between rows.
                outRect.set(0, 0, 0, 1);
            }
        });
        mInfoRv.setLayoutManager(new LinearLayoutManager(this));
        mInfoRv.setAdapter(mInfoAdapter);
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @OnClick(R.id.tv_ad_source_config)
    public void openAdSourceConfig() {
        // Opens the separate ad source config screen; this screen stays on the back stack.
        startActivity(new Intent(this, AdSourceConfigActivity.class));
    }

    private AdInfo getSplashAdInfo() {
        AdInfo info = new AdInfo();
        // This exact label also selects the splash branch in getSplashInterstitialAdInfo, so the
        // string here must match the literal compared there.
        info.name = "开屏广告";
        return getSplashInterstitialAdInfo(info);
    }

    private AdInfo getInterstitialAdInfo() {
        AdInfo info = new AdInfo();
        // Any label other than the splash one sends getSplashInterstitialAdInfo down the
        // interstitial branch.
        info.name = "插屏广告";
        return getSplashInterstitialAdInfo(info);
    }

    /**
     * Chooses tag, client-side id and lookup key from the row's label: for splash that is tag
     * "openScreen", AdConfigCenter's splash id and key "splash"; otherwise "screen", the
     * interstitial id and key "interstitial". It then appends the id line, the switch line and a
     * kind-specific block of limits, and stores the whole text in info.info.
     */
    private AdInfo getSplashInterstitialAdInfo(AdInfo info) {
        StringBuffer sb = new StringBuffer();
        String adTag;
        String appCode;
        if (TextUtils.equals(info.name, "开屏广告")) {
            adTag = "openScreen";
            appCode = AdConfigCenter.getInstance().getSplashAd();
        } else {
            adTag = "screen";
            appCode = AdConfigCenter.getInstance().getInterstitialAd();
        }
        sb.append("广告标识：");
        sb.append(adTag);
        sb.append("\n");
        sb.append("广告id：");
        // Passing a non-null key here is what allows getAdId to fall back to the bundled JSON
        // asset; express rows pass null and get no such fallback.
        Pair<String, String> adId = getAdId(adTag, appCode, TextUtils.equals(info.name, "开屏广告") ? "splash" : "interstitial");
        if (adId == null) {
            sb.append("无");
        } else {
            sb.append(adId.first);
            sb.append("(");
            sb.append(adId.second);
            sb.append(")");
            // adSenseId is set only when an id resolved, which is what makes this row clickable
            // for the exposure report.
            info.adSenseId = adId.first;
        }
        sb.append("\n");
        sb.append("广告开关：");
        boolean isAdPositionEnabled;
        // The switch is read from the cloud manager by the same tag shown on the first line.
        isAdPositionEnabled = CloudAdManager2.getInstance().isAdPositionEnabled(adTag);
        sb.append(isAdPositionEnabled);
        sb.append("\n");
        if (TextUtils.equals(info.name, "开屏广告")) {
            // The double-splash switch and the two request time limits come from static getters on
            // DTOSplashAd, while the count, warm-launch and fallback-time limits come from the
            // config instance; all are printed only when that config exists.
            DTOSplashAd config = DTOSplashAd.getConfig();
            if (config == null) {
                sb.append("无开屏配置");
            } else {
                sb.append("双开屏开关：");
                sb.append(DTOSplashAd.getDoubleSplashEnable());
                sb.append("\n");
                sb.append("请求到请求成功时长限制：");
                sb.append(DTOSplashAd.getRequestTime());
                sb.append("毫秒\n");
                sb.append("请求到原始曝光时长限制：");
                sb.append(DTOSplashAd.getRequestTimeWithRender());
                sb.append("毫秒\n");
                sb.append("每日展示次数限制：");
                sb.append(config.getShowLimitCount());
                sb.append("\n");
                sb.append("当日已展示次数：");
                sb.append(SplashAdController.getCurrentShowCount());
                sb.append("\n");
                sb.append("热启后台停留时长限制：");
                sb.append(config.getWarmLaunchShowLimit());
                sb.append("分钟");
                sb.append("\n");
                sb.append("每日首次是否允许展示：");
                sb.append(config.isShowForTheFirstTimePerDay());
                sb.append("\n");
                sb.append("单开屏兜底时长：");
                sb.append(config.getSingleSplashMaxTimeLimit());
                sb.append("毫秒\n");
                sb.append("双开屏兜底时长：");
                sb.append(config.getDoubleSplashMaxTimeLimit());
                sb.append("毫秒");
            }
        } else {
            // If there is no first screen ad, the text ends after the switch line, including its
            // trailing newline.
            DTOSelfScreenAd ad = InterstitialAdHelper.getFirstScreenAd();
            if (ad != null) {
                sb.append("静默期：");
                sb.append(ad.getSilentTime());
                sb.append("天");
                sb.append("\n");

                sb.append("热启后台停留时长限制：");
                sb.append(ad.getWarmInterstitialShowLimit());
                sb.append("分钟");
                sb.append("\n");
                sb.append("热启请求间隔限制：：");
                sb.append(ad.getWarmRequestShowLimit());
                sb.append("毫秒");
                sb.append("\n");
                sb.append("新用户每日首次是否允许展示：");
                sb.append(ad.isShowForTheFirstTime());
                sb.append("\n");
                sb.append("老用户每日首次是否允许展示：");
                sb.append(ad.isOldUserShowForTheFirstTime());
                sb.append("\n");
                sb.append("每日展示次数限制：");
                sb.append(ad.getShowCount());
                sb.append("\n");
                sb.append("当日已展示次数：");
                // Today's show count and days since the last show are both looked up by this ad's
                // id, so they match the limits printed above them.
                sb.append(InterstitialAdHelper.getTodayShowCount(ad.getId()));
                sb.append("\n");
                sb.append("展示间隔限制：");
                sb.append(ad.getShowInterval());
                sb.append("天");
                sb.append("\n");
                sb.append("距离上次展示间隔：");
                sb.append(InterstitialAdHelper.daysSinceLastShow(ad.getId()));
                sb.append("天");
            }
        }
        info.info = sb.toString();
        return info;
    }

    /**
     * Push rows show only the tag and cloud switch; there is no id lookup, so adSenseId stays
     * null.
     */
    private AdInfo getPushAd() {
        AdInfo info = new AdInfo();
        info.name = "推送广告";
        StringBuffer sb = new StringBuffer();
        String adTag = "cloudSdkPushAd";
        sb.append("广告标识：");
        sb.append(adTag);
        sb.append("\n");
        sb.append("广告开关：");
        boolean isAdPositionEnabled = CloudAdManager2.getInstance().isAdPositionEnabled(adTag);
        sb.append(isAdPositionEnabled);
        info.info = sb.toString();
        return info;
    }

    private List<AdInfo> getExpressAdInfoList() {
        List<AdInfo> list = new ArrayList<>();
        // List order sets the order of express rows on screen; each config supplies its own label,
        // flag and client-side ad id.
        List<IAdConfig> configList = Arrays.asList(new TitleBarAdConfig(),
                new ExpressAdConfig2(),
                new ExpressAdConfig3(),
                new ExpressAdConfig4(),
                new ExpressAdConfig5(),
                new ExpressAdConfig6(),
                new ExpressAdConfig7(),
                new ExpressAdConfig8(),
                new ExpressAdConfig9(),
                new ExpressAdConfig10(),
                new ExpressAdConfig11(),
                new ExpressAdConfig12(),
                new ExpressAdConfig13(),
                new ExitAdConfig(),
                new ExpressAdConfig15(),
                new ExpressAdConfig16(),
                new ExpressAdConfig17());
        for (IAdConfig config : configList) {
            AdInfo info = new AdInfo();
            info.name = config.getAdDesc();
            StringBuffer sb = new StringBuffer();
            String adTag = config.getAdFlag();
            sb.append("广告标识：");
            sb.append(adTag);
            sb.append("\n");
            sb.append("广告id：");
            // A null key means only cloud and client-code ids are tried for express ads.
            Pair<String, String> adId = getAdId(adTag, config.getAdId(), null);
            if (adId == null) {
                sb.append("无");
            } else {
                sb.append(adId.first);
                sb.append("(");
                sb.append(adId.second);
                sb.append(")");
                info.adSenseId = adId.first;
            }
            sb.append("\n");
            boolean isAdPositionEnabled;
            // The title bar switch is on only when a newTitleBarAd config exists, both the
            // "newTitleBarAd" position and this config's own flag are enabled, and the style is
            // "businessSDKIcon". The exit ad instead uses the app module switch "exitAd"; every
            // other config uses its tag's cloud switch.
            if (config instanceof TitleBarAdConfig) {
                //标题栏广告需组合判断开关
                DTONewTitleBarAd ad = CloudAdManager2.getInstance().getNewTitleBarAd();
                isAdPositionEnabled = ad != null && CloudAdManager2.getInstance().isAdPositionEnabled("newTitleBarAd")
                        && CloudAdManager2.getInstance().isAdPositionEnabled(config.getAdFlag())
                        && TextUtils.equals(ad.getAdStyle(), "businessSDKIcon");
            } else if (config instanceof ExitAdConfig) {
                isAdPositionEnabled = AppConfigManager.getInstance().isModuleEnabled("exitAd");
            } else {
                isAdPositionEnabled = CloudAdManager2.getInstance().isAdPositionEnabled(adTag);
            }
            sb.append("广告开关：");
            sb.append(isAdPositionEnabled);
            sb.append("\n");
            sb.append("今日用户是否关闭：");
            // Reports whether the user's close of this placement is still inside its close
            // interval, keyed by the config's flag.
            sb.append(AdCloseStore.isWithinCloseInterval(config.getAdFlag()));
            info.info = sb.toString();
            list.add(info);
        }
        return list;
    }

    /**
     * Produces at most one row, and only when an id resolves for "newTitleBarAd". Its switch needs
     * style "businessSDKText", so for a given style value at most one of this row and the title
     * bar express row can show as enabled.
     */
    private List<AdInfo> getSelfRenderAdInfoList() {
        List<AdInfo> list = new ArrayList<>();
        Pair<String, String> adId = getAdId("newTitleBarAd", AdConfigCenter.getInstance().getSelfRenderAdHomeTitle(), null);
        if (adId != null) {
            AdInfo info = new AdInfo();
            info.name = "天气首页 标题栏 自渲染广告";

            StringBuffer sb = new StringBuffer();
            String adTag = "newTitleBarAd";
            sb.append("广告标识：");
            sb.append(adTag);
            sb.append("\n");
            sb.append("广告id：");
            sb.append(adId.first);
            sb.append("(");
            sb.append(adId.second);
            sb.append(")");
            sb.append("\n");
            boolean isAdPositionEnabled;
            DTONewTitleBarAd ad = CloudAdManager2.getInstance().getNewTitleBarAd();
            isAdPositionEnabled = ad != null && CloudAdManager2.getInstance().isAdPositionEnabled("newTitleBarAd") &&
                    TextUtils.equals(ad.getAdStyle(), "businessSDKText");
            sb.append("广告开关：");
            sb.append(isAdPositionEnabled);
            sb.append("\n");
            sb.append("今日用户是否关闭：");
            sb.append(AdCloseStore.isWithinCloseInterval(adTag));
            info.info = sb.toString();
            info.adSenseId = adId.first;
            list.add(info);
        }
        return list;
    }

    /**
     * Returns the id paired with a label for its source, checking sources in order and stopping at
     * the first non-empty one. Example: empty cloud id and appAdId "123" gives ("123", client-code
     * label). The asset is read only for keys "splash" or "interstitial", and null comes back when
     * every source is empty.
     */
    private Pair<String, String> getAdId(String adFlag, String appAdId, String key) {
        Pair<String, String> pair;
        String cloudAdId = CloudAdManager2.getInstance().getAdSenseId(adFlag);
        if (StringUtils.isNotEmpty(cloudAdId)) {
            pair = new Pair<>(cloudAdId, "云控");
            return pair;
        }
        if (StringUtils.isNotEmpty(appAdId)) {
            pair = new Pair<>(appAdId, "客户端代码配置");
            return pair;
        }
        if (Arrays.asList("splash", "interstitial").contains(key)) {
            String adIdFromConfigFile = getAdIdFromConfigFile(key);
            if (StringUtils.isNotEmpty(adIdFromConfigFile)) {
                pair = new Pair<>(adIdFromConfigFile, "云图广告json配置文件");
                return pair;
            }
        }
        return null;
    }

    /**
     * Walks adSenseConfig, then the given key, then adSenseId in the asset's JSON. A
     * JSONException, for example a missing key, is logged and null is returned, so getAdId moves
     * on to its null result.
     */
    private String getAdIdFromConfigFile(String key) {
        String read = readFromAssets("cloud_ad_config.json");
        // An empty or unreadable asset skips parsing and yields null.
        if (!TextUtils.isEmpty(read)) {
            try {
                JSONObject jsonObject = new JSONObject(read).getJSONObject("adSenseConfig");
                if (jsonObject != null) {
                    JSONObject adConfigJson = jsonObject.getJSONObject(key);
                    if (adConfigJson != null) {
                        return adConfigJson.getString("adSenseId");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the whole asset as UTF-8 into a char buffer sized by available() with a single read
     * call, then trims the text. Any exception is logged and null is returned.
     */
    private String readFromAssets(String filename) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStream = this.getAssets().open(filename);
            inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            int size = inputStream.available();
            char[] buffer = new char[size];
            inputStreamReader.read(buffer, 0, size);
            return new String(buffer).trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the reader before the stream under it, and each close runs only if its object
            // was created before a failure.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One row of the list: name is the label, info is the multi-line detail text, and adSenseId is
     * the id used for the click report, left null when none resolved. It is an inner class with a
     * private constructor, so only this activity creates rows.
     */
    public class AdInfo {
        public String name;
        public String info;
        public String adSenseId;

        private AdInfo() {
        }
    }
}
