/*
 * Records app launches and user lifecycle facts in the shared preference store: first, last and
 * current open times, per-day open counts, cumulative active days, new versus existing user per
 * version code, and version changes that may trigger a legacy upgrade step. recordOpenTime shifts
 * the current open time into last and stamps now. isFirstOpen and isLastOpenNotSameDay read those
 * values, so they reflect the launch only after recordOpenTime has run. recordAppStart updates the
 * daily counter and version bookkeeping and also settles the user type for the running version.
 */
package app.routing;

import app.routing.upgrade.LegacyUpgradeHelper;

import android.content.Context;
import android.text.TextUtils;

import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.zalrevio.widget.helper.WidgetAssistantBehaviorHelper;

import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import app.core.common.utils.DateUtils2;
import core.config.utils.PathUtils;
import core.config.utils.RuntimeFlags;
import app.core.common.utils.StringUtils;
import app.base.common.storage.prefs.PreferenceStore;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class UserActionUtils {
    private static final String TAG = "UserActionUtils";

    /**
     * The accumulator is bumped only when today's open count reaches exactly this value, so a day
     * counts once, at its second launch.
     */
    private static final int ACTIVE_DAY_LIMIT = 2;

    /**
     * Called for its side effect: isAdditionUser computes and stores the user type for this
     * version code when none is stored yet.
     */
    private static void refreshUserType(Context context) {
        isAdditionUser(context);
    }

    /**
     * Runs only when the user type is first decided for a version code.
     */
    private static void resetAccumulatorAndFirstLogin() {
        PreferenceStore.getInstance().saveInt("share_pref_accumulator_day", 0);
        PreferenceStore.getInstance().saveLong("share_pref_first_login_time", System.currentTimeMillis());
    }

    /**
     * Returns 1 when the flag is set or updateActiveDays has never stored a count; otherwise
     * returns the stored count.
     */
    public static int getCumulativeActiveDays() {
        if(RuntimeFlags.ignoreActiveDays == true){
            return 1;
        }
        if (!PreferenceStore.getInstance().contains("cumulative_active_days")) {
            return 1;
        }
        return PreferenceStore.getInstance().getInt("cumulative_active_days", 0);
    }

    /**
     * Identifies the local calendar day, e.g. day 45 of the year gives the year, then "_45_flag";
     * day numbers are not zero-padded.
     */
    public static String getDayFlag() {
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_YEAR));
        return year + "_" + day + "_flag";
    }

    /**
     * 获取应用首次启动时间
     *
     * @return (ms)
     */
    public static long getFirstOpenTime() {
        return PreferenceStore.getInstance().getLong("first_open_time", 0L);
    }
    /**
     * 获取首次安装时的版本名称
     */
    public static String getFirstInstallVersionName(){
        return PreferenceStore.getInstance().getString("share_pref_first_install_version_name","");
    }

    /**
     * 获取应用首次启动时间
     *
     * @return 秒
     */
    public static long getFirstOpenTimeSeconds() {
        // Truncates to whole seconds; gives 0 when no first open time was recorded.
        return TimeUnit.MILLISECONDS.toSeconds(getFirstOpenTime());
    }

    /**
     * 获取当日开屏次数
     */
    private static int getTodayOpenAppTimes(Context context) {
        String flag = "";
        flag = PreferenceStore.getInstance().getString("share_pref_record_time_flag");
        String currentFlag = getDayFlag();

        // A stale or missing day flag means no opens today, so the stored count is reset to 0.
        if (!TextUtils.isEmpty(flag) && flag.equals(currentFlag)) {
            return PreferenceStore.getInstance().getInt("share_pref_open_app_times", 0);
        }else{
            PreferenceStore.getInstance().saveInt("share_pref_open_app_times", 0);
            return 0;
        }
    }

    /**
     * 是否是新增用户
     *
     * @return true：新增；false：存量
     */
    public static boolean isAdditionUser(Context context) {
        // The key includes the version code, so each new version decides the user type afresh; -1
        // means not yet decided.
        String sharePrefAdditionKey = "share_pref_addition_user" + AppInfo.getVersionCode();
        int result = PreferenceStore.getInstance().getInt(sharePrefAdditionKey, -1);
        if (result == 0) {
            return false;
        } else if (result == 1) {
            return true;
        }

        resetAccumulatorAndFirstLogin();
        // An existing weather data directory under the root dir marks an existing user (stored 0);
        // otherwise the user is new (stored 1).
        if (hasWeatherDataDir(context)) {
            PreferenceStore.getInstance().saveInt(sharePrefAdditionKey, 0);
            return false;
        } else {
            PreferenceStore.getInstance().saveInt(sharePrefAdditionKey, 1);
            return true;
        }
    }

    /**
     * 当前与上次开屏时间相同且不为0
     */
    public static boolean isFirstOpenSession(Context context) {
        long currentOpenSessionTime = AppInfo.getCurrentOpenSessionTime(context);
        long lastOpenSessionTime = AppInfo.getLastOpenSessionTime(context);

        // Requires a non-zero time, so a session with no recorded times is never treated as first.
        return currentOpenSessionTime != 0 && currentOpenSessionTime == lastOpenSessionTime;
    }

    /**
     * 是否为安装后首次开屏
     */
    public static boolean isFirstOpen() {
        long firstOpen = PreferenceStore.getInstance().getLong("first_open_time", 0L);
        long currentOpen = PreferenceStore.getInstance().getLong("current_open_time", 0L);

        // Equal only on the first launch, where recordOpenTime stores the same value in both keys;
        // 0 is excluded so an empty store doesn't match.
        return firstOpen != 0 && firstOpen == currentOpen;
    }

    /**
     * 当前是否与首次开屏在同一天
     */
    public static boolean isFirstOpenDay() {
        return DateUtils2.isSameDay(getFirstOpenTime(), System.currentTimeMillis());
    }

    /**
     * 首次请求时记录当时uid是否为空，之后返回记录的结果
     */
    public static boolean isFirstRequestWithEmptyUid(){
        // A timestamp of 0 means no request was recorded yet; the first call stores it, so this
        // branch runs only once.
        if (PreferenceStore.getInstance().getLong("first_request_timestamp") == 0L) {
            PreferenceStore.getInstance().saveLong("first_request_timestamp", System.currentTimeMillis());
            /*
             * 首次请求判断当前有没有UID，若没有则标记
             * */
            if(isFirstOpenDay()){
                // A null default makes a missing uid show up as empty.
                String uid = DeviceIdUtils.getDeviceUid(AppContext.getContext(), null);
                boolean isEmtpy = TextUtils.isEmpty(uid);
                PreferenceStore.getInstance().saveBoolean("first_request_with_empty_uid", isEmtpy);
                return isEmtpy;
            }
        }else{
            return PreferenceStore.getInstance().getBoolean("first_request_with_empty_uid");
        }
        return false;
    }


    private static boolean hasWeatherDataDir(Context context) {
        File file = new File(PathUtils.getRootDir(context) + File.separator + "weather2345");
        return file.exists() && file.isDirectory();
    }

    /**
     * Compares the previous and current launch times written by recordOpenTime.
     */
    private static boolean isLastOpenNotSameDay() {
        long last = PreferenceStore.getInstance().getLong("last_open_time", 0L);
        long current = PreferenceStore.getInstance().getLong("current_open_time", 0L);
        return !DateUtils2.isSameDay(last, current);

    }

    /**
     * Adds one day when the last active open falls on another day, then stamps now, so repeated
     * calls on one day count once.
     */
    public static void updateActiveDays() {
        long lastActiveOpenTime = PreferenceStore.getInstance().getLong("last_active_open_time", 0L);
        if (!DateUtils2.isSameDay(lastActiveOpenTime, System.currentTimeMillis())) {
            int cumulativeActiveDays = PreferenceStore.getInstance().getInt("cumulative_active_days", 0);
            cumulativeActiveDays++;
            PreferenceStore.getInstance().saveInt("cumulative_active_days", cumulativeActiveDays);
        }
        PreferenceStore.getInstance().saveLong("last_active_open_time", System.currentTimeMillis());
    }

    /**
     * 记录应用启动信息
     */
    public static void recordAppStart(Context context) {
        refreshUserType(context);

        //记录当天打开次数
        String lastTimesFlag = PreferenceStore.getInstance().getString("share_pref_record_time_flag");
        String thisTimesFlag = getDayFlag();
        int lastOpenAppTimes = PreferenceStore.getInstance().getInt("share_pref_open_app_times", 0);
        // First launch of a new day: the count restarts at 1 and today's flag is stored.
        if (TextUtils.isEmpty(lastTimesFlag) || !lastTimesFlag.equals(thisTimesFlag)) {
            PreferenceStore.getInstance().saveInt("share_pref_open_app_times", 1);
            PreferenceStore.getInstance().saveString("share_pref_record_time_flag", thisTimesFlag);
        } else {
            lastOpenAppTimes++;
            PreferenceStore.getInstance().saveInt("share_pref_open_app_times", lastOpenAppTimes);

            // E.g. launches 1, 2 and 3 in one day bump the accumulator only at launch 2.
            if (lastOpenAppTimes == ACTIVE_DAY_LIMIT) {
                int accumulatorDay = PreferenceStore.getInstance().getInt("share_pref_accumulator_day", 0);
                accumulatorDay++;
                PreferenceStore.getInstance().saveInt("share_pref_accumulator_day", accumulatorDay);
            }
        }

        // An empty stored code means first install or an upgrade from a build that never stored
        // it, so no upgrade handling is done; the current code is stored either way.
        String currVersionCode = String.valueOf(AppInfo.getVersionCode());
        if (!TextUtils.isEmpty(currVersionCode)) {
            String lastVersionCode = PreferenceStore.getInstance().getString("version_code", "");
            if (!TextUtils.equals(lastVersionCode, currVersionCode)) {
                if (TextUtils.isEmpty(lastVersionCode)) {
                    Trace.i(TAG, "无法判断versionCode是否变化，首次安装 or 旧版本未缓存versionCode后升级：" + currVersionCode);
                } else {
                    handleVersionUpgrade(lastVersionCode);
                    Trace.i(TAG, "versionCode变化：" + lastVersionCode + " ==> " + currVersionCode);
                }
                PreferenceStore.getInstance().saveString("version_code", currVersionCode);
            } else {
                Trace.i(TAG, "versionCode无变化：" + currVersionCode);
            }
        }

        String currVO = AppInfo.getVersionName();
        if (!TextUtils.isEmpty(currVO)) {
            String lastVersionO = PreferenceStore.getInstance().getString("CURRENT_VERSION_APP");
            if (!TextUtils.equals(currVO, lastVersionO)) {
                // update_timestamp is set only when a previous version name existed; the
                // first-start time of this version is stored in seconds.
                if (!TextUtils.isEmpty(lastVersionO)) {
                    PreferenceStore.getInstance().saveLong("update_timestamp", System.currentTimeMillis());
                }
                PreferenceStore.getInstance().saveLong("CURRENT_VERSION_APP_FIRST_START", System.currentTimeMillis() / 1000L);
                PreferenceStore.getInstance().saveString("CURRENT_VERSION_APP", currVO);
            }
        }


    }

    /**
     * 保存时间
     */
    public static void recordOpenTime() {
        long first = PreferenceStore.getInstance().getLong("first_open_time", 0L);
        long current = PreferenceStore.getInstance().getLong("current_open_time", 0L);
        long now = System.currentTimeMillis();
        if (first == 0) {
            //如果获取不到first，说明是第一次启动应用，获取到的时间是初始为0的，保证first和last比较的时候肯定相等
            PreferenceStore.getInstance().saveLong("first_open_time", now);
            PreferenceStore.getInstance().saveLong("last_open_time", now);
            PreferenceStore.getInstance().saveLong("current_open_time", now);
        } else {
            // The previous launch's time becomes last before now is stored as current.
            PreferenceStore.getInstance().saveLong("last_open_time", current);
            PreferenceStore.getInstance().saveLong("current_open_time", now);
        }

        //首次开屏时重置点击设置默认城市按钮的标记
        if (isFirstOpen()) {
            PreferenceStore.getInstance().saveBoolean("have_click_set_default_city", false);
        }
        // Fires the widget helper's new-day hook when this launch is on a different day from the
        // previous one.
        if (isLastOpenNotSameDay()) {
            WidgetAssistantBehaviorHelper.onNewDayOpen();
        }
    }

    /**
     * 上一个版本code低于平台阈值时做升级处理
     */
    private static void handleVersionUpgrade(String lastVCode) {
        if (!StringUtils.isNotEmpty(lastVCode)) {
            return;
        }
        int habitVC;
        try {
            // Non-numeric or non-positive stored codes are ignored.
            habitVC = Integer.parseInt(lastVCode);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (habitVC <= 0) {
            return;
        }
        if (isBelowUpgradeThreshold(habitVC)) {
            LegacyUpgradeHelper.onLegacyUpgrade();
        }
    }


    /**
     * Thresholds depend on the platform variant, e.g. on the main app 152 is below and 153 is not.
     */
    private static boolean isBelowUpgradeThreshold(int vCode) {
        return (TQPlatform.isMainApp() && vCode < 153)
                || (TQPlatform.isLiteApp() && vCode < 16)
                || (TQPlatform.isProApp() && vCode < 32)
                || (TQPlatform.isClassicApp() && vCode < 60)
                || (TQPlatform.isHistoryApp() && vCode < 13);
    }

    /***
     * 安装时存储此时版本号
     */
    public static void saveFirstInstallVersion() {
        // Writes only when nothing is stored, so the first version that runs this keeps its name
        // across upgrades.
        String currVO = getFirstInstallVersionName();
        //为空时才开始存储
        if(TextUtils.isEmpty(currVO)){
            PreferenceStore.getInstance().saveString("share_pref_first_install_version_name",AppInfo.getVersionName());
        }
    }
}
