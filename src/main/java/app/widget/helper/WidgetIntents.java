/*
 * Builds the intents that drive the widgets: opening the main screen by class name, sending
 * refresh or voice-play intents to WidgetProcessReceiver, and launching a widget settings dialog
 * chosen by widget type.
 */
package app.widget.helper;

import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import app.core.common.utils.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrevio.widget.activity.Widget4X1ClockVoiceAlertActivity;
import com.zalrevio.widget.activity.WidgetSettingAlertActivity;
import com.zalrevio.widget.receiver.WidgetProcessReceiver;

public class WidgetIntents {

    public static final String MAIN_ACTIVITY = "com.zalrevio.activity.NewMainActivity";
    public static final String DEEPLINK = "deeplink";
    public static final String WEBVIEW = "webview";

    /**
     * Built once when the class is initialized from the app ID, so AppContext must already return
     * a context when this class is first loaded.
     */
    public static final String FIFTEEN_DAYS_URL = "app://" + AppInfo.getAppId(AppContext.getContext()) + "/ar/activity/fifteenDaysDetail";

    /**
     * Resolves the activity by name through reflection and returns null when the class is absent,
     * so callers must check the result before starting it.
     */
    public static Intent getMainActivityIntent(Context context) {
        try {
            Class<?> mainActivityClass = Class.forName(MAIN_ACTIVITY);
            return new Intent(context, mainActivityClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param widgetOperateType 0 刷新，1 播放语音
     */
    public static Intent buildWidgetIntent(Context context, int widgetId, int widgetOperateType) {
        // The intent names the receiver class explicitly, and the widget ID travels in the
        // click-position extra. An operate type other than 0 or 1 leaves the action unset.
        Intent intent = new Intent(context, WidgetProcessReceiver.class);
        intent.putExtra("widget_refresh_click_position", widgetId);
        if (widgetOperateType == 0) {
            intent.setAction("com.zalrevio.widget.refresh");
        } else if (widgetOperateType == 1) {
            intent.setAction("com.zalrevio.widget.PLAY_VOICE");
        }
        return intent;
    }

    public static void startWidgetAlert(Activity activity, String widgetType) {
        // Does nothing when the activity is null or the type fails StringUtils.isWidgetType. The
        // clock-voice type gets its own alert screen and every other type gets the shared settings
        // screen. The type is passed on under WIDGET_STYLE.
        if (activity != null && StringUtils.isWidgetType(widgetType)) {
            Class target = WidgetSettingAlertActivity.class;
            if (TextUtils.equals(widgetType, "Widget4x1ClockVoice")) {
                target = Widget4X1ClockVoiceAlertActivity.class;
            }
            Intent intent = new Intent(activity, target);
            intent.putExtra("WIDGET_STYLE", widgetType);
            activity.startActivity(intent);
        }
    }
}
