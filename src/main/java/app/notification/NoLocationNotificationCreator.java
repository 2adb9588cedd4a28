/*
 * Builds the notification shown when no default city exists. A private helper fills a placeholder
 * RemoteViews with the no-location text. createNotification uses that view as both the collapsed
 * and the expanded content, and tapping it opens the main intent for the given id. The weather
 * argument is never read.
 */
package app.notification;

import app.core.config.context.AppContextHolder;
import weather.app.notification.intent.NotificationIntents;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.melvinex.core.utils.BrandUtil;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.notification.NotificationBuilderCompact;
import com.zalrevio.notification.creator.NotificationCreator;

public class NoLocationNotificationCreator implements NotificationCreator {

    /**
     * Root padding is zeroed so the layout fills the content area. The text view id comes from the
     * com.lihang R class, not the app's own R.
     */
    private RemoteViews buildPlaceholderView() {
        RemoteViews remoteViews = new RemoteViews(AppContextHolder.getContext().getPackageName(), R.layout.notification_place_holder);
        remoteViews.setViewPadding(R.id.notification_root_layout, 0, 0, 0, 0);
        remoteViews.setTextViewText(com.lihang.R.id.text, AppContextHolder.getContext().getString(R.string.text_notification_no_location));
        return remoteViews;
    }

    /**
     * NotifyBarManager calls this with null weather data, which works because the parameter is
     * never used.
     */
    @Override
    public Notification createNotification(@Nullable AreaWeatherInfo weatherInfo, int notificationId) {
        RemoteViews remoteViews = buildPlaceholderView();
        Context context = AppContextHolder.getContext();
        NotificationBuilderCompact nb = new NotificationBuilderCompact(context);
        // The notification is ongoing, so the user cannot swipe it away, unless BrandUtil reports
        // a brand that must not get ongoing notifications.
        nb.setOngoing(!BrandUtil.isNotOngoingBrand());
        nb.setPriority(NotificationCompat.PRIORITY_MAX);
        // The expanded view is attached only on API 16 and above. The collapsed content is set on
        // every version.
        if (Build.VERSION.SDK_INT >= 16) {
            nb.setCustomBigContentView(remoteViews);
        }
        nb.setContent(remoteViews);
        nb.setAutoCancel(false);
        nb.setShowWhen(true);
        nb.setWhen(System.currentTimeMillis());
        // The decorated style wraps the custom view in the system header. When BrandUtil disables
        // it, only the raw RemoteViews is shown.
        if (!BrandUtil.isCustomViewDisabled()) {
            nb.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        nb.setSmallIcon(R.drawable.icon);
        nb.setLargeIcon(R.drawable.icon);
        nb.setAccentColor(context.getResources().getColor(R.color.notification_accent_color_v21));

        PendingIntent notificationIntent = NotificationIntents.createMainIntent(notificationId, null);
        nb.setContentIntent(notificationIntent);
        Notification notification = nb.build();
        return notification;
    }
}
