/*
 * Handles push notification callbacks for arrival, dismissal and click. On arrival it logs,
 * reports a "send" analytics event and, for JPush messages with platform 0 above API 23, cancels
 * the SDK's notification and re-posts it as a group summary plus a child built by
 * NotificationHelper. On click it sets the notification-launch flag, builds an Intent for
 * NewMainActivity from the parsed extra (push type, action, web URL, city) and passes it to
 * PageRouter.startServiceSafely, then reports a "click" event. Both paths parse the extra with
 * NotificationMessageUtils.parseExtra and share reportStatistics, which sends a generic event and,
 * for known push types, a second typed event.
 */
package app.push.notification;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.StringUtils;
import app.base.common.util.UrlUtils;
import app.core.common.utils.DateUtils2;
import app.core.data.city.provider.DefaultCityProvider;
import app.weather.push.NotificationPermission;
import app.module.notification.util.NotificationMessageUtils;
import app.main.home.guide.NotificationClickState;
import app.notification.NotificationHelper;
import app.routing.PageRouter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.notification.bean.DTONotificationExtra;
import com.zalrevio.notification.constant.CustomNotificationGroup;

/***
 * @Description 推送消息监听后的消息处理和分发
 */
public class NotificationHandler {
    private static final String TAG = "OooOOOO";
    private static NotificationHandler instance = null;

    private NotificationHandler() {

    }

    public static NotificationHandler getInstance() {
        if (instance == null) {
            synchronized (NotificationHandler.class) {
                if (instance == null) {
                    instance = new NotificationHandler();
                }
            }
        }
        return instance;
    }

    public void onNotificationArrived(Context context, MNotificationMessage message, PushClientType pushClientType) {
        // 推送消息监听后的处理和分发
        if (message == null) {
            Trace.e(TAG,"onNotificationArrived,message is null");
            return;
        }
        Trace.d(TAG,"onNotificationArrived,notificationMessage:" + message.toString());
        // A null extra is only logged; arrival handling goes on with the generic statistics and a
        // replacement under the OTHER group.
        DTONotificationExtra extra = NotificationMessageUtils.parseExtra(message);
        if (extra == null) {
            Trace.e(TAG,"onNotificationArrived,notificationExtra is null");
        } else {
            Trace.d(TAG,"onNotificationArrived,notificationExtra:" + extra.toString());
        }
        // 统计
        reportStatistics(message,extra,false);

        // 高版本的通知栏操作
        if (Build.VERSION.SDK_INT > 23) {
            // Only JPush messages with platform 0 are replaced; for any other client or platform
            // the SDK's own notification is left as it arrived.
            if (pushClientType == PushClientType.JPUSH && message.platform==0) {
                // A message without extra is still replaced, under the OTHER group, while a
                // message with extra is replaced only when it supports grouping.
                if (extra == null) {
                    Trace.d(TAG, "extra is null,replaceNotification");
                    // 普通的通知消息
                    replaceNotification(context, message, null);
                } else {
                    // 需要处理成分组消息的
                    if (extra.isSupportGroup()) {
                        Trace.d(TAG, "support notification group,replaceNotification");
                        replaceNotification(context, message, extra);
                    } else {
                        Trace.d(TAG, "not support notification group");
                    }
                }
            } else {
                Trace.d(TAG,"pushClientType is "
                        + NotificationMessageUtils.getClientName(pushClientType)
                        + " ,platform is " + NotificationMessageUtils.getPlatform(message)
                        + ",can't replaceNotification");
            }
        } else {
            Trace.d(TAG,"onNotificationArrived，isn't support notification group");
        }

    }

    // 通知消息被删除
    public void onNotifyMessageDismiss(MNotificationMessage notificationMessage) {
        // Dismissal is only logged; nothing is reported or changed.
        if (notificationMessage == null) {
            Trace.e(TAG,"onNotifyMessageDismiss,notificationMessage is null");
        } else {
            Trace.d(TAG,"onNotifyMessageDismiss,notificationMessage:" + notificationMessage.toString());
        }
    }

    // 通知消息处理，通知栏消息被点击
    public void onNotifyMessageOpened(Context context, MNotificationMessage message) {
        if (message == null) {
            Trace.e(TAG,"onNotifyMessageOpened,message is null");
            return;
        }
        Trace.d(TAG,"onNotifyMessageOpened,message:" + message.toString());
        // 标记由通知栏点击启动
        NotificationClickState.launchedFromNotification = true;

        // A null extra still opens NewMainActivity, with no push type and the default city.
        DTONotificationExtra extra = NotificationMessageUtils.parseExtra(message);
        // 打开指定的页面
        openTargetActivity(context,message,extra);
        // 统计
        reportStatistics(message,extra,true);
    }

    /***
     * 打开指定的页面
     */
    private void openTargetActivity(Context context, MNotificationMessage message, DTONotificationExtra extra) {
        // Without a context nothing is opened, yet onNotifyMessageOpened still reports the click
        // afterwards.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NewMainActivity.class);
        String pushType = null;
        String webUrl = null;
        if (extra != null && extra.isAvailable()) {
            webUrl = extra.getWebUrl();
            // msgId is appended only when both the URL and the message id are non-empty; e.g. a
            // message with msgId "42" passes the URL through UrlUtils.appendParam with key "msgId"
            // and value "42".
            if (!TextUtils.isEmpty(webUrl) && message != null && StringUtils.isNotEmpty(message.msgId)) {
                webUrl = UrlUtils.appendParam(webUrl, "msgId", message.msgId);
            }
            pushType = extra.getPushType();
            // A switch on a String throws NullPointerException for null, so an available extra
            // must carry a push type here.
            switch (pushType) {
                // Push types are folded into the push_type value: daily, hourlyBigWind and
                // abnormal become "weather" and both rain types become "rain", all with
                // action_select_city; unknown types leave push_type null and the Intent without an
                // action.
                case "daily": // 每日天气
                case "hourlyBigWind":
                case "abnormal": // 天气异动
                    pushType = "weather";
                    intent.setAction("action_select_city");
                    break;
                case "rain_day": // 白天短时强降水
                case "rain_night": // 晚上短时强降水
                    pushType = "rain";
                    intent.setAction("action_select_city");
                    break;
                case "aqi": // 空气质量
                    pushType = "aqi";
                    intent.setAction("action_aqi");
                    break;
                case "alert": // 气象预警
                    pushType = "alert";
                    intent.setAction("action_alert");
                    break;
                case "web": // 打开网页
                    pushType = "web";
                    intent.setAction("action_webview");
                    intent.putExtra("redirect_webview_title", extra.getWebTitle());
                    // webUrl already carries the msgId parameter when it was appended above.
                    intent.putExtra("redirect_webview_content", webUrl);
                    break;
                case "ultraviolet":
                    pushType = "ultraviolet";
                    intent.setAction("action_uv_detail");
                    break;
                default:
                    pushType = null;
                    break;
            }
            // isWeatherPush is added for every available extra, unknown push types included.
            intent.putExtra("isWeatherPush", extra.isWeatherPush());
        }

        String areaId = null;
        String areaAoiId = null;
        // The extra's area id and type are looked up in AreaModel, and the found area's own id and
        // AOI id are used rather than the raw extra value; with no area id or no match, the
        // default city's values are used below.
        if (extra != null && StringUtils.isNotEmpty(extra.getAreaId())) {
            DBMenuArea dbMenuArea = AreaModel.getInstance().getArea(extra.getAreaId(), extra.getAreaType());
            if (dbMenuArea != null) {
                areaId = dbMenuArea.getAreaId();
                areaAoiId = dbMenuArea.getAoiId();
            }
        }
        // Only areaId is checked, so a found area with an empty id also falls back, and its AOI id
        // is replaced too.
        if (TextUtils.isEmpty(areaId)) {
            areaId = DefaultCityProvider.getInstance().getDefaultCityId();
            areaAoiId = DefaultCityProvider.getInstance().getDefaultCityAoiId();
        }
        intent.putExtra("push_type", pushType);
        intent.putExtra("isPush", true);
        // The same resolved id is sent as both redirect_city_id and push_city_id.
        intent.putExtra("redirect_city_id", areaId);
        intent.putExtra("redirect_city_aoi_id", areaAoiId);
        intent.putExtra("push_city_id", areaId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

        PageRouter.startServiceSafely(context,intent);
    }

    /***
     * 取代原本的推送消息
     */
    private void replaceNotification(Context context, MNotificationMessage message,
                                             DTONotificationExtra extra) {
        Trace.d(TAG,"replaceNotification");
        NotificationManager notificationManager =
                NotificationPermission.getNotificationManager();
        if (notificationManager == null) {
            Trace.e(TAG,"replaceNotification suspend,notificationManager is null");
            return;
        }
        // OTHER when there is no extra, otherwise the extra's group; the trace below calls
        // group.name(), so getNotificationGroup must not return null.
        CustomNotificationGroup group;
        if (extra == null) {
            group = CustomNotificationGroup.OTHER;
        } else {
            group = extra.getNotificationGroup();
        }
        Trace.d(TAG,"replaceNotification,group:" + group.name());

        // 取消原通知
        notificationManager.cancel(message.notificationId);

        // 通知栏自定义的消息群组
        Notification grouopNotification = NotificationHelper
                .buildNotification(context,message,group,true);
        // The SDK's notification has already been cancelled at this point, so if both builds
        // return null the message no longer shows in the status bar.
        if (grouopNotification != null) {
            // The summary uses the group's fixed notification id, so later messages of the same
            // group replace that one summary rather than adding more.
            notificationManager.notify(group.getNotificationId(),grouopNotification);
        }

        // 通知栏自定义消息群组的子通知
        Notification childNotification = NotificationHelper
                .buildNotification(context,message,group,false);
        if (childNotification != null) {
            // The child is posted under notificationId + 1; e.g. message id 100 is cancelled and
            // its child is shown as 101.
            notificationManager.notify(message.notificationId + 1,childNotification);
        }
    }

    private void reportStatistics(MNotificationMessage message,DTONotificationExtra extra,boolean isClick) {
        // Every call sends a generic event: action "send" on arrival or "click" on open, type "大图"
        // for big-picture messages or "文本" otherwise; a typed event follows only for an available
        // extra with a known push type.
        String from = NotificationMessageUtils.getPlatform(message);
        String action;
        if (isClick) {
            action = "click";
        } else {
            action = "send"; // 消息发送/到达
        }
        String moduleName = NotificationMessageUtils.isBigPicture(message)?"大图":"文本";
        AnalyticsTracker.track(new EventBuilder().setAction(action)
                .setPage("push")
                .setSource(from)
                .setType(moduleName)
        );
        if (extra == null || !extra.isAvailable()) {
            return;
        }
        String pushType = extra.getPushType();
        // Each known type maps to an item name; the rain types send no statistics code, and "web"
        // sends the web type as code and the statistics code as extra.
        switch (pushType) {
            case "daily": {// 每日天气
                // Daily pushes are split by isMorningPush into morningWeather or eveningWeather
                // items.
                AnalyticsTracker.track(new EventBuilder().setAction(action)
                        .setPage("push")
                        .setItem(extra.isMorningPush()?"morningWeather":"eveningWeather")
                        .setSource(from)
                        .setTime(DateUtils2.formatTime(System.currentTimeMillis()))
                        .setCode(extra.getStatisticsCode())
                        .setType(moduleName)
                );
                break;
            }
            case "hourlyBigWind": {

                AnalyticsTracker.track(new EventBuilder().setAction(action)
                        .setPage("push")
                        .setItem("hourlyBigWind")
                        .setSource(from)
                        .setTime(DateUtils2.formatTime(System.currentTimeMillis()))
                        .setCode(extra.getStatisticsCode())
                        .setType(moduleName)
                );

                break;
            }
            case "alert": { // 气象预警
                AnalyticsTracker.track(new EventBuilder().setAction(action)
                        .setPage("push")
                        .setItem("weatherWarning")
                        .setSource(from)
                        .setTime(DateUtils2.formatTime(System.currentTimeMillis()))
                        .setCode(extra.getStatisticsCode())
                        .setType(moduleName)
                );
                break;
            }
            case "abnormal": { // 天气异动
                AnalyticsTracker.track(new EventBuilder().setAction(action)
                        .setPage("push")
                        .setItem("abnormalWeather")
                        .setSource(from)
                        .setTime(DateUtils2.formatTime(System.currentTimeMillis()))
                        .setCode(extra.getStatisticsCode())
                        .setType(moduleName)
                );
                break;
            }
            case "ultraviolet": { // 紫外线指数
                AnalyticsTracker.track(new EventBuilder().setAction(action)
                        .setPage("push")
                        .setItem("ultraviolet")
                        .setSource(from)
                        .setTime(DateUtils2.formatTime(System.currentTimeMillis()))
                        .setCode(extra.getStatisticsCode())
                        .setType(moduleName)
                );
                break;
            }
            case "aqi": { // 空气质量
                AnalyticsTracker.track(new EventBuilder().setAction(action)
                        .setPage("push")
                        .setItem("airQuality")
                        .setSource(from)
                        .setTime(DateUtils2.formatTime(System.currentTimeMillis()))
                        .setCode(extra.getStatisticsCode())
                        .setType(moduleName)
                );
                break;
            }
            case "rain_day": { // 白天短时强降水
                AnalyticsTracker.track(new EventBuilder().setAction(action)
                        .setPage("push")
                        .setItem("daytimeShortTermPrecipitation")
                        .setSource(from)
                        .setTime(DateUtils2.formatTime(System.currentTimeMillis()))
                        .setType(moduleName)
                );
                break;
            }
            case "rain_night": { // 晚上短时强降水
                AnalyticsTracker.track(new EventBuilder().setAction(action)
                        .setPage("push")
                        .setItem("eveningShortTermPrecipitation")
                        .setSource(from)
                        .setTime(DateUtils2.formatTime(System.currentTimeMillis()))
                        .setType(moduleName)
                );
                break;
            }
            case "web": { // 打开网页
                AnalyticsTracker.track(new EventBuilder().setAction(action)
                        .setPage("push")
                        .setItem("web")
                        .setSource(from)
                        .setTime(DateUtils2.formatTime(System.currentTimeMillis()))
                        .setCode(extra.getWebType())
                        .setType(moduleName)
                        .setExtra(extra.getStatisticsCode())
                );
                break;
            }
            // Unknown push types, the ones openTargetActivity maps to null included, get only the
            // generic event.
            default:
                break;
        }
    }
}
