/*
 * Builds a generic placeholder notification around a one-line custom layout. It is the same as
 * NoLocationNotificationCreator except for the string resource shown. The view serves as both the
 * normal and the big content, the notification stays ongoing on most brands, and a tap opens the
 * main intent for the id passed in.
 */
package app.notification;

import app.core.config.context.AppContextHolder;
import weather.app.notification.intent.NotificationIntents;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.melvinex.core.utils.BrandUtil;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.notification.NotificationBuilderCompact;
import com.zalrevio.notification.creator.NotificationCreator;

public class PlaceHolderNotificationCreator implements NotificationCreator {

    /**
     * The padding on the root is cleared so the placeholder text is not inset inside the
     * notification frame.
     */
    private RemoteViews buildPlaceholderView() {
        RemoteViews remoteViews = new RemoteViews(AppContextHolder.getContext().getPackageName(), R.layout.notification_place_holder);
        remoteViews.setViewPadding(R.id.notification_root_layout, 0, 0, 0, 0);
        remoteViews.setTextViewText(com.lihang.R.id.text, AppContextHolder.getContext().getString(R.string.text_notification_place_holder));
        return remoteViews;
    }

    /**
     * weatherInfo is ignored. The result depends only on notificationId and device and brand
     * checks.
     */
    @Override
    public Notification createNotification(AreaWeatherInfo weatherInfo, int notificationId) {
        RemoteViews remoteViews = buildPlaceholderView();
        Context context = AppContextHolder.getContext();
        NotificationBuilderCompact nb = new NotificationBuilderCompact(context);
        nb.setOngoing(!BrandUtil.isNotOngoingBrand());
        nb.setPriority(NotificationCompat.PRIORITY_MAX);
        // Expanded content views exist only from API 16, so older versions get just the collapsed
        // view set below.
        if (Build.VERSION.SDK_INT >= 16) {
            nb.setCustomBigContentView(remoteViews);
        }
        nb.setContent(remoteViews);
        nb.setAutoCancel(false);
        nb.setShowWhen(true);
        nb.setWhen(System.currentTimeMillis());
        if (!BrandUtil.isCustomViewDisabled()) {
            nb.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        nb.setSmallIcon(R.drawable.icon);
        nb.setLargeIcon(R.drawable.icon);
        nb.setAccentColor(context.getResources().getColor(R.color.notification_accent_color_v21));

        // The main intent is created with the notification's own id and no extra data, so a tap
        // simply opens the app.
        PendingIntent notificationIntent = NotificationIntents.createMainIntent(notificationId, null);
        nb.setContentIntent(notificationIntent);
        Notification notification = nb.build();
        return notification;
    }
}
