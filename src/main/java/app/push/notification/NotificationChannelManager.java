/*
 * Creates the notification channel group and channels once and records each success in
 * PreferenceStore under "notification_channel_created_" plus the id, so later calls skip ids
 * already marked. Failed creations are not recorded and are retried on the next createChannels or
 * registerDefaultChannel call. getAvailableChannelId reads the same created markers to fall back
 * to the OTHER channel, and deleteBigWordChannel removes one channel id once, keeping its own
 * "notification_channel_delete_" marker and clearing that id's created marker. reportChannelStatus
 * sends one analytics event for the global switch and one per enabled channel.
 */
package app.push.notification;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.util.AppContext;
import app.resources.notification.ChannelHelper;
import app.weather.push.NotificationPermission;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.melvinex.core.utils.Trace;
import com.zalrevio.notification.constant.CustomNotificationChannel;
import com.zalrevio.notification.constant.CustomNotificationChannelGroup;

import java.util.Arrays;
import java.util.List;

/**
 * @Description 各个频道的管理类
 */
public class NotificationChannelManager {
    private static final String TAG = "OooOOO";
    private static NotificationChannelManager instance = null;
    /**
     * Prefix for per-id created flags; the key is prefix plus id, so group ids and channel ids
     * share one key space.
     */
    private static final String NOTIFICATION_CHANNEL_BIG_WORD_KEY = "notification_channel_created_";
    private static final String NOTIFICATION_CHANNEL_DELETED_KEY = "notification_channel_delete_";
    /**
     * Channel id removed by deleteBigWordChannel; it is not in getChannels, so createChannels
     * never creates it.
     */
    private static final String NOTIFICATION_CHANNEL_BIG_WORD = "com.weatherbigword.weather";

    private NotificationChannelManager() {

    }

    private void markCreated(String id) {
        PreferenceStore.getInstance().saveBoolean(NOTIFICATION_CHANNEL_BIG_WORD_KEY + id, true);
    }

    /**
     * Once the created flag is gone, getAvailableChannelId no longer returns this id and falls
     * back to OTHER.
     */
    private void clearCreated(String id) {
        if (PreferenceStore.getInstance().contains(NOTIFICATION_CHANNEL_BIG_WORD_KEY + id)) {
            PreferenceStore.getInstance().remove(NOTIFICATION_CHANNEL_BIG_WORD_KEY + id);
        }
    }

    private List<CustomNotificationChannel> getChannels() {
        // This order sets the order of creation in createChannels and of per-channel events in
        // reportChannelStatus; OTHER is also the fallback id used elsewhere.
        return Arrays.asList(CustomNotificationChannel.RESIDENT, // 常驻
                CustomNotificationChannel.WEATHER_ALERT, // 天气预警
                CustomNotificationChannel.WEATHER_INFORMATION, // 天气资讯
                CustomNotificationChannel.OTHER, // 其它
                CustomNotificationChannel.WEATHER_ALERT_V2,
                CustomNotificationChannel.WEATHER_INFORMATION_V2,
                CustomNotificationChannel.OTHER_V2);

    }

    public static NotificationChannelManager getInstance(){
        if (instance == null) {
            synchronized (NotificationChannelManager.class) {
                if (instance == null) {
                    instance = new NotificationChannelManager();
                }
            }
        }
        return instance;
    }

    /***
     * 判断某个Channel是否被创建过
     * @param id  必须定义channel id
     * @return true：该渠道已经创建
     */
    private boolean isChannelCreated(String id) {
        return PreferenceStore
                .getInstance()
                .getBoolean(NOTIFICATION_CHANNEL_BIG_WORD_KEY + id, Boolean.FALSE);
    }

    /***
     * 判断某个Channel是否被删除
     * @param id  必须定义channel id
     * @return true：该渠道已经删除
     */
    private boolean isChannelDeleted(String id) {
        return PreferenceStore
                .getInstance()
                .getBoolean(NOTIFICATION_CHANNEL_DELETED_KEY + id, Boolean.FALSE);
    }

    private void markDeleted(String id) {
        PreferenceStore.getInstance().saveBoolean(NOTIFICATION_CHANNEL_DELETED_KEY + id, true);
    }

    /***
     * 创建频道和频道组
     */
    public void createChannels(){
        // 创建频道组
        CustomNotificationChannelGroup channelGroup = CustomNotificationChannelGroup.WEATHER;
        String groupId = channelGroup.getGroupId();
        // Only the stored flag is checked, not the system's channel list, so a marked id is
        // skipped even if the channel no longer exists.
        if (isChannelCreated(groupId)) {
            Trace.d(TAG,"channelGroup："+ groupId + " has created");
        } else {
            if (channelGroup.create()) {
                markCreated(groupId);
                Trace.d(TAG,"channelGroup："+ groupId + " create");
            } else {
                // 没有创建成功，不写本地，下一次再进行创建
                Trace.d(TAG,"channelGroup："+ groupId + " create failed");
            }
        }

        // 创建频道
        List<CustomNotificationChannel> channels = getChannels();
        // Each channel is handled on its own, so one failure does not stop the rest; e.g. if
        // WEATHER_ALERT fails, the other six are still attempted and only WEATHER_ALERT is tried
        // again next call.
        for (CustomNotificationChannel channel: channels) {
            String channelId = channel.getId();
            if (isChannelCreated(channelId)) {
                Trace.d(TAG,"channel："+ channelId+ " has created");
            } else {
                if (channel.create()) {
                    markCreated(channelId);
                    Trace.d(TAG,"channel："+ channelId + " create");
                } else {
                    // 没有创建成功，不写本地，下一次再进行创建
                    Trace.d(TAG,"channel："+ channelId + " create failed");
                }
            }
        }
    }

    /***
     * 删除大字报渠道，以及置空判断逻辑
     */
    public void deleteBigWordChannel(){
        // 删除频道
        String channelBigWord = NOTIFICATION_CHANNEL_BIG_WORD;
        // The deleted flag makes this a one-time step: after the first call the channel is never
        // deleted again, even if it exists again later.
        if (isChannelDeleted(channelBigWord)) {
            Trace.d(TAG,"channel："+ channelBigWord + " has deleted");
        } else {
            Trace.d(TAG,"channel："+ channelBigWord + " delete");
            // The delete result is not checked, so both flags below are updated whatever the
            // outcome.
            ChannelHelper.deleteChannel(channelBigWord);
            markDeleted(channelBigWord);
            clearCreated(channelBigWord);
        }
    }

    /**
     * 获取合适的渠道Id,若渠道未创建,使用默认Id
     */
    public String getAvailableChannelId(String channelId){
        // Three cases: empty id gives OTHER's id; an id with a created flag is returned as is; any
        // other id, e.g. one whose create failed earlier, gives OTHER's id.
        if (TextUtils.isEmpty(channelId)) {
            channelId = CustomNotificationChannel.OTHER.getId();
            Trace.d(TAG,"channelId is empty, use " + channelId);
        } else if (isChannelCreated(channelId)) {
            Trace.d(TAG,"channelId has created，direct use " + channelId);
        } else {
            channelId = CustomNotificationChannel.OTHER.getId();
            Trace.d(TAG,"channelId isn't created， use " + channelId);
        }
        return channelId;
    }

    /**
     * 获取渠道统计信息
     */
    public void reportChannelStatus(Context context){
        // Nothing is reported when the context is unavailable or the global notification switch is
        // off, since then no channel shows notifications.
        if (!AppContext.isAvailable(context)) {
            return;
        }
        // 全局通知总开关关闭时，全部渠道都不会展示通知
        if (!NotificationPermission.isNotificationEnabled()) {
            return;
        }
        AnalyticsTracker.track(new EventBuilder()
                .setAction("open")
                .setPage("xxtzqx")
                .setSource("总开关")
        );

        // Channels exist only from Android O (API 26), so below that only the global-switch event
        // is sent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        List<CustomNotificationChannel> channels = getChannels();
        for (CustomNotificationChannel channel : channels) {
            // 只统计开启了的
            if ((channel != null) && (ChannelHelper
                    .isChannelEnabled(context,channel.getId()))) {
                AnalyticsTracker.track(new EventBuilder()
                        .setAction("open")
                        .setPage("xxtzqx")
                        .setSource(channel.getName())
                );
            }
        }
    }

    /***
     * 注册默认渠道：没有可用渠道的通知都走其它渠道，保证它已创建
     */
    public void registerDefaultChannel() {
        // Same create-once logic as createChannels but for OTHER alone, so the fallback id from
        // getAvailableChannelId has a channel; it shares the created flag with createChannels.
        CustomNotificationChannel channel = CustomNotificationChannel.OTHER;
        if (isChannelCreated(channel.getId())) {
            Trace.d(TAG, "default channel：" + channel.getId() + " has created");
        } else if (channel.create()) {
            markCreated(channel.getId());
            Trace.d(TAG, "default channel：" + channel.getId() + " create");
        } else {
            Trace.d(TAG, "default channel：" + channel.getId() + " create failed");
        }
    }
}
