/*
 * Answers build, channel, platform, screen and device-maker questions as static booleans. Platform
 * checks pass a name to is, which compares it with the PLATFORM constant, and channel checks
 * compare literals with CHANNEL, so both give fixed answers for this build. Many public names are
 * aliases of one check. Screen checks read the system Configuration on each call with nothing
 * cached, and maker checks read Build fields directly or through BrandUtil.
 */
package com.melvinex.core.platform;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import app.config.base.BaseBuildConfig;

import com.melvinex.core.utils.BrandUtil;

/**
 * 平台（包/渠道）、设备与品牌开关。
 * 本包是主版本 com.zalrevio（SdkConfigHolder 对应 MainAppSdkConfig），官方渠道；其它平台专属的样式与功能均不开启。
 */
public class TQPlatform {

    /**
     * This is the only value that is() compares against. With "main", exactly the checks that pass
     * "main" return true, and every other platform check returns false.
     */
    private static final String PLATFORM = "main";
    /**
     * Every channel check tests a literal against this value, so here isOfficialChannel is true
     * and the mini and tablet checks are false.
     */
    private static final String CHANNEL = "official";

    /**
     * The match is exact and case-sensitive, so is("Main") would be false.
     */
    private static boolean is(String platform) {
        return PLATFORM.equals(platform);
    }

    /**
     * System Resources give the device-wide configuration, not any Activity's own overridden one.
     */
    private static Configuration config() {
        return Resources.getSystem().getConfiguration();
    }

    /**
     * Keeps only the size bits of screenLayout and drops the other bits, such as the long-screen
     * flag, so the result equals one of the SCREENLAYOUT_SIZE constants.
     */
    private static int screenSize() {
        return config().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    // 长边 / 短边
    private static float aspectRatio() {
        // The ratio does not depend on orientation: 400 by 800 dp and 800 by 400 dp both give 2.0,
        // and a zero dimension gives 0 instead of dividing by zero. For the foldable checks, 560
        // by 700 dp gives 1.25, which is under the 1.4 unfolded bound, and 360 by 880 dp gives
        // about 2.44, which is over the 2.4 folded bound.
        Configuration c = config();
        int shortSide = Math.min(c.screenWidthDp, c.screenHeightDp);
        return shortSide <= 0 ? 0f : (float) Math.max(c.screenWidthDp, c.screenHeightDp) / shortSide;
    }

    // ---------- 编译环境 ----------

    public static boolean isDebug() { return BaseBuildConfig.isDebug; }

    /**
     * Test builds are told apart by build type, independently of isDebug.
     */
    public static boolean isTest() { return "test".equals(BaseBuildConfig.buildType); }

    /**
     * Alias of isTest.
     */
    public static boolean isTestPlatform() { return isTest(); }

    // ---------- 渠道 ----------

    public static boolean isOfficialChannel() { return "official".equals(CHANNEL); }

    /**
     * False in this build, since CHANNEL is "official".
     */
    public static boolean isMiniChannel() { return "mini".equals(CHANNEL); }

    public static boolean isTabletChannel() { return "tablet".equals(CHANNEL); }

    // ---------- 平台 ----------

    public static boolean isMainFlavor() { return is("main"); }

    /**
     * Same check as isMainFlavor, as are the next four methods; all of them are true in this
     * build.
     */
    public static boolean isMainApp() { return is("main"); }

    public static boolean isMainPlatform() { return is("main"); }

    public static boolean isPrimaryFlavor() { return is("main"); }

    public static boolean isStandard() { return is("main"); }

    public static boolean isStandardPlatform() { return is("main"); }

    /**
     * Names that differ only in suffix, such as isTtFlavor and isTtApp, pass the same platform
     * name, so they always agree.
     */
    public static boolean isTtFlavor() { return is("tt"); }

    public static boolean isTtApp() { return is("tt"); }

    public static boolean isBf() { return is("bf"); }

    public static boolean isBfFlavor() { return is("bf"); }

    /**
     * "bfLite" is a separate platform name, so isBf stays false on a "bfLite" build and isBfLite
     * stays false on a "bf" build.
     */
    public static boolean isBfLite() { return is("bfLite"); }

    public static boolean isTqyb() { return is("tqyb"); }

    public static boolean isTqybFlavor() { return is("tqyb"); }

    /**
     * These names are distinct from "tqyb": because is() needs an exact match, a "tqybw" or
     * "tqybdzb" build matches none of the tqyb checks.
     */
    public static boolean isTqybw() { return is("tqybw"); }

    public static boolean isTqybdzb() { return is("tqybdzb"); }

    public static boolean isYbx() { return is("ybx"); }

    public static boolean isYbxFlavor() { return is("ybx"); }

    public static boolean isYbxPlatform() { return is("ybx"); }

    public static boolean isZdb() { return is("zdb"); }

    public static boolean isZdbFlavor() { return is("zdb"); }

    public static boolean isZdbPlatform() { return is("zdb"); }

    public static boolean isQxb() { return is("qxb"); }

    public static boolean isQxbFlavor() { return is("qxb"); }

    public static boolean isQxbPlatform() { return is("qxb"); }

    public static boolean isYbw() { return is("ybw"); }

    public static boolean isYbwFlavor() { return is("ybw"); }

    public static boolean isYbwPlatform() { return is("ybw"); }

    public static boolean isYbwVersion() { return is("ybw"); }

    public static boolean isHw() { return is("hw"); }

    public static boolean isHuaweiVersion() { return is("hw"); }

    public static boolean isDoov() { return is("doov"); }

    public static boolean isDoovPlatform() { return is("doov"); }

    public static boolean isGdtq() { return is("gdtq"); }

    public static boolean isJt() { return is("jt"); }

    public static boolean isDdApp() { return is("dd"); }

    public static boolean isSunApp() { return is("sun"); }

    public static boolean isSunshowerApp() { return is("sunshower"); }

    public static boolean isXxlApp() { return is("xxl"); }

    public static boolean isPiggPlatform() { return is("pigg"); }

    /**
     * isLiteApp, isLitePlatform and isPlatformLite all test "lite", which is distinct from
     * "bfLite".
     */
    public static boolean isLiteApp() { return is("lite"); }

    public static boolean isLitePlatform() { return is("lite"); }

    public static boolean isPlatformLite() { return is("lite"); }

    public static boolean isPlatformPure() { return is("pure"); }

    public static boolean isPlatformElder() { return is("elder"); }

    public static boolean isProApp() { return is("pro"); }

    public static boolean isProPlatform() { return is("pro"); }

    public static boolean isClassicApp() { return is("classic"); }

    public static boolean isClassicPlatform() { return is("classic"); }

    public static boolean isHistoryApp() { return is("history"); }

    public static boolean isSimplePlatform() { return is("simple"); }

    public static boolean isMakerEdition() { return is("maker"); }

    public static boolean isVoicePlatform() { return is("voice"); }

    // 全能版
    public static boolean isFullVersion() { return is("full"); }

    // 大字版
    public static boolean isLargeFont() { return is("bigword"); }

    /**
     * Same "bigword" check as isLargeFont.
     */
    public static boolean isLargeTextPlatform() { return is("bigword"); }

    // ---------- 平台功能 ----------

    // AB 实验 QXB_534_MEMBER 只在 qxb 上进行，一键登录随之受实验控制
    public static boolean isAbTestEnabled() { return isQxb(); }

    /**
     * Delegates to isQxb, as isAbTestEnabled does, so it is false in this build.
     */
    public static boolean isTqPlatform() { return isQxb(); }

    // 全能版的挂件列表含 4x1 语音时钟与 4x4 心愿
    public static boolean isLiteWidgetSupported() { return isFullVersion(); }

    // 底部 tab 指示器用于语音平台的 IP 引导
    public static boolean hasTabDecorator() { return isVoicePlatform(); }

    /**
     * True in this build, and the only one of the delegating feature checks above that returns
     * true here.
     */
    public static boolean isStatisticsEnabled() { return isMainPlatform(); }

    // 以下为其它平台专属的样式与功能，主版本不开启
    public static boolean usesWlbActivityBlackList() { return false; }

    /**
     * These constant checks return false whatever PLATFORM or CHANNEL hold, so changing those
     * constants does not turn them on.
     */
    public static boolean isSecondaryFlavor() { return false; }

    public static boolean isTertiaryFlavor() { return false; }

    public static boolean isQuaternaryFlavor() { return false; }

    public static boolean isContainerBgFlavor() { return false; }

    public static boolean isContainerBgAltFlavor() { return false; }

    public static boolean isDarkFifteenDaysPlatform() { return false; }

    public static boolean isDarkFortyDaysPlatform() { return false; }

    public static boolean isLightToolsPlatform() { return false; }

    public static boolean isLightBluePlatform() { return false; }

    public static boolean isWhiteStylePlatform() { return false; }

    public static boolean isTransparentThemeApp() { return false; }

    public static boolean isGrayLoadingApp() { return false; }

    public static boolean isEmbeddedPlatform() { return false; }

    public static boolean isPartnerPlatform() { return false; }

    public static boolean isPreloadPlatform() { return false; }

    public static boolean isTallHeaderPlatform() { return false; }

    public static boolean isShortHeaderPlatform() { return false; }

    public static boolean isCompactHeaderPlatform() { return false; }

    public static boolean isOtherCompactHeaderPlatform() { return false; }

    public static boolean isMediumHeaderPlatform() { return false; }

    public static boolean isOtherMediumHeaderPlatform() { return false; }

    public static boolean isThirdMediumHeaderPlatform() { return false; }

    public static boolean isMixedSkinPlatform() { return false; }

    public static boolean isMixedSkinVariantPlatform() { return false; }

    public static boolean isRearSkinPlatform() { return false; }

    public static boolean isVenuePlatform() { return false; }

    public static boolean isRoundedStylePlatform() { return false; }

    public static boolean isVariantB() { return false; }

    public static boolean isSpecialVersion() { return false; }

    public static boolean isListStyle() { return false; }

    public static boolean isSettingsIconStyle() { return false; }

    public static boolean isLocalServiceStyle() { return false; }

    public static boolean isMemberGuideStyle() { return false; }

    public static boolean isFullGuideStyle() { return false; }

    public static boolean isSimpleGuideStyle() { return false; }

    public static boolean isCompactGuideStyle() { return false; }

    public static boolean isTabOrderSwapped() { return false; }

    public static boolean isLegacyTabLayout() { return false; }

    public static boolean isFullWidgetSupported() { return false; }

    public static boolean isHomeArcSupported() { return false; }

    public static boolean isGeTuiEnabled() { return false; }

    public static boolean isSupported() { return false; }

    public static boolean isOverlayGuideDisabled() { return false; }

    public static boolean shouldHideAirMap() { return false; }

    // ---------- 设备 ----------

    public static boolean isPad() { return config().smallestScreenWidthDp >= 600; }

    /**
     * Compares with ORIENTATION_LANDSCAPE only, so a square or undefined orientation counts as not
     * landscape.
     */
    public static boolean isLandscape() { return config().orientation == Configuration.ORIENTATION_LANDSCAPE; }

    // 折叠屏展开态：非平板尺寸但接近方形
    public static boolean isFoldable() { return !isPad() && aspectRatio() > 0f && aspectRatio() < 1.4f; }

    // 折叠屏外屏：细长
    public static boolean isFoldedScreen() { return aspectRatio() >= 2.4f; }

    /**
     * This is an exact size class, so an extra-large screen is not counted as large.
     */
    public static boolean isLargeScreen() { return screenSize() == Configuration.SCREENLAYOUT_SIZE_LARGE; }

    /**
     * Requires the normal size class and a long flag of LONG_NO, so a normal screen reporting
     * long-yes or long-undefined is excluded.
     */
    public static boolean isMidScreen() {
        return screenSize() == Configuration.SCREENLAYOUT_SIZE_NORMAL
                && (config().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_NO;
    }

    public static boolean isSmallScreen() { return screenSize() == Configuration.SCREENLAYOUT_SIZE_SMALL; }

    /**
     * True for a smallest width under 320 dp, for example 300 dp; 320 itself does not count.
     */
    public static boolean isMiniScreen() { return config().smallestScreenWidthDp < 320; }

    // ---------- 品牌 ----------

    public static boolean isHuawei() { return BrandUtil.isHuawei(); }

    /**
     * The maker checks from here to isOppo go through BrandUtil, which accepts a match on either
     * Build.MANUFACTURER or Build.BRAND.
     */
    public static boolean isHonor() { return BrandUtil.isHonor(); }

    public static boolean isXiaomi() { return BrandUtil.isXiaomi(); }

    public static boolean isOppo() { return BrandUtil.isOppo(); }

    /**
     * Compares only Build.MANUFACTURER, ignoring case, so it can differ from BrandUtil's private
     * check, which also accepts a Build.BRAND match.
     */
    public static boolean isVivo() { return "vivo".equalsIgnoreCase(Build.MANUFACTURER); }

    /**
     * Compares only Build.BRAND, so a device that matches by manufacturer alone is not counted
     * here, unlike the BrandUtil-based check above.
     */
    public static boolean isHuaweiVariant() { return "HUAWEI".equalsIgnoreCase(Build.BRAND); }

    /**
     * Matches one Build.BRAND value, ignoring case, and never reads the manufacturer field.
     */
    public static boolean isXiaomiVariant() { return "Redmi".equalsIgnoreCase(Build.BRAND); }

    /**
     * The first value must match exactly, case included, while the second match ignores case.
     */
    public static boolean isQihoo360() { return "360".equals(Build.MANUFACTURER) || "QIKU".equalsIgnoreCase(Build.MANUFACTURER); }
}
