/*
 * Builds the PendingIntents for taps on the notification. Each one starts the main screen and
 * carries the statistics position and columns, the default city's ids when a default city exists,
 * and alert details when an alert is given. buildMainIntent fills in these extras, and each public
 * method then adds an action, data or a web URL before toPendingIntent wraps the intent with the
 * caller's request code. Intents that differ only in extras share one PendingIntent, so distinct
 * request codes are what keep them apart.
 */
package weather.app.notification.intent;

import app.core.config.util.AppContext;
import app.core.data.city.provider.DefaultCityProvider;
import app.widget.helper.WidgetIntents;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.notification.bean.DTONotifyItemInfo;

/**
 * 常驻通知栏各处点击的 PendingIntent；都打开首页，由首页按 action、data 和附加字段跳转，
 * 并带上默认城市与统计位置
 */
public class NotificationIntents {

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with the new
     * ones. FLAG_IMMUTABLE, which stops receivers from filling in the intent, is added from API 23
     * onward.
     */
    private static int getFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    private static Intent buildMainIntent(String posId, String column2, String column3, DTONotifyItemInfo.DTONotifyAlert alert) {
        Intent intent = WidgetIntents.getMainActivityIntent(AppContext.getContext());
        // When WidgetIntents gives no intent, the fallback names only this app's package, so the
        // action and data set later decide which screen matches.
        if (intent == null) {
            intent = new Intent();
            intent.setPackage(AppContext.getContext().getPackageName());
        }
        // NEW_TASK is needed because the start comes from outside any activity. CLEAR_TOP closes
        // any screens above an existing main screen in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "from_notification");
        intent.putExtra("statistics_position", posId);
        intent.putExtra("statistics_column2", column2);
        intent.putExtra("statistics_column3", column3);
        DBMenuArea area = DefaultCityProvider.getInstance().getDefaultCity();
        // Without a default city, the redirect city extras are simply absent.
        if (area != null) {
            intent.putExtra("redirect_city_id", area.getAreaId());
            intent.putExtra("redirect_city_aoi_id", area.getAoiId());
        }
        if (alert != null) {
            intent.putExtra("alert_id", alert.getId());
            intent.putExtra("alert_type", alert.getType());
            intent.putExtra("alert_level", alert.getLevel());
        }
        return intent;
    }

    private static PendingIntent toPendingIntent(int requestCode, Intent intent) {
        return PendingIntent.getActivity(AppContext.getContext(), requestCode, intent, getFlags());
    }

    /**
     * 打开首页的默认城市
     */
    public static PendingIntent createMainIntent(int requestCode, String posId) {
        Intent intent = buildMainIntent(posId, null, null, null);
        intent.setAction("action_select_city");
        return toPendingIntent(requestCode, intent);
    }

    /**
     * 由首页打开 deeplink
     */
    public static PendingIntent createDeeplinkIntent(int requestCode, String deeplink, String posId, String column2,
                                                     String column3, DTONotifyItemInfo.DTONotifyAlert alert) {
        Intent intent = buildMainIntent(posId, column2, column3, alert);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(deeplink));
        return toPendingIntent(requestCode, intent);
    }

    /**
     * 应用内页面，link 为页面路由地址，如 app://包名/ar/activity/fifteenDaysDetail
     */
    public static PendingIntent createNativeIntent(int requestCode, String link, String posId, String column2,
                                                   String column3, DTONotifyItemInfo.DTONotifyAlert alert) {
        Intent intent = buildMainIntent(posId, column2, column3, alert);
        // No action is set here, so the main screen intent keeps whatever action it already has
        // and only gains the link as its data.
        intent.setData(Uri.parse(link));
        return toPendingIntent(requestCode, intent);
    }

    /**
     * 由首页打开网页
     */
    public static PendingIntent createWebIntent(int requestCode, String url, String posId, String column2,
                                                String column3, DTONotifyItemInfo.DTONotifyAlert alert) {
        Intent intent = buildMainIntent(posId, column2, column3, alert);
        intent.setAction("action_webview");
        intent.putExtra("redirect_webview_content", url);
        return toPendingIntent(requestCode, intent);
    }
}
