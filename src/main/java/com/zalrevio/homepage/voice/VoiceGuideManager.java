/*
 * Fetches and hands out voice-broadcast guide data. The singleton subscribes to area-change events
 * when created. On each change it builds request parameters from the current area and calls the
 * guide API on an IO thread, unless a bubble is showing or the daily guide was already shown
 * today. A valid response is tagged with the area id and posted to a main-looper handler, which
 * caches it under VOICE_GUIDE_TAG_KEY and passes it to every registered listener. TrumpetGuideView
 * shares the static flags newGuideActive and guideVisible. Preferences hold the last daily show
 * date and whether the new-user guide was shown.
 */
package com.zalrevio.homepage.voice;

import app.core.common.base.EventBus;
import app.core.base.http.ApiSubscriber;
import app.storage.cache.KeyValueCache;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.StringUtils;
import app.core.common.utils.DateUtils2;
import app.base.common.storage.prefs.PreferenceStore;
import app.request.api.RequestApiFactory;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.melvinex.repository.db.model.LocationInfo;
import com.zalrevio.data.remote.RequestApi;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.bean.DTOVoiceGuide;
import com.zalrevio.homepage.model.AreaModel;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 语音播报引导管理类
 */
public class VoiceGuideManager {
    public static final String VOICE_GUIDE_SHOWED_KEY = "is_voice_guide_showed";
    public static final String VOICE_GUIDE_TAG_KEY = "voice_guide_tag";
    public static final String VOICE_NEW_GUIDE_SHOWN_KEY = "voice_new_guide_is_show";
    /**
     * Created lazily by getInstance. Creating it registers the area-change subscription, so no
     * area changes are handled before the first getInstance call.
     */
    private static VoiceGuideManager instance;
    /**
     * 当前是否为新手引导
     */
    public static boolean newGuideActive;
    /**
     * 播报引导气泡展示状态
     */
    public static boolean guideVisible;
    /**
     * Listeners are kept in registration order; addDataListener skips null and duplicates.
     */
    private List<VoiceGuideDataListener> dataListeners = new ArrayList<>();
    private Handler guideHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only what == 1 messages carrying a DTOVoiceGuide are handled; anything else is
            // ignored.
            if (msg.what != 1) {
                return;
            }
            if (msg.obj == null || !(msg.obj instanceof DTOVoiceGuide)) {
                return;
            }
            DTOVoiceGuide guide = (DTOVoiceGuide) msg.obj;
            // The cache is written before listeners run, so a listener reading the cache sees this
            // guide.
            KeyValueCache.putObject(VoiceGuideManager.VOICE_GUIDE_TAG_KEY, guide);
            for (int i = 0; i < dataListeners.size(); i++) {
                dataListeners.get(i).voiceGuideChanged(guide);
            }
        }

    };

    public VoiceGuideManager() {
        // Every constructed instance subscribes itself; getInstance is the path that creates the
        // shared one.
        EventBus.getInstance().subscribe(this, EventHub.AreaChangedEvent.class, this::onAreaChanged);
    }

    public static void reportGuideAction(String actionName) {
        trackAction(actionName);
    }

    /**
     * Logs a request event, then subscribes on an IO thread. On success it logs requestSuccess and
     * forwards only valid guides, with the menu area's areaId attached. An error only logs
     * requestFail, so listeners hear nothing.
     */
    private static void requestGuide(final EventHub.VoiceGuideParams guideParams) {
        if (guideParams == null) {
            return;
        }
        trackAction("request");
        Trace.debug("VoiceGuideManager"," coordinateParam = " + guideParams.coordinateParam + " areaName = " + guideParams.realNetAreaType+ "  areaId = " + guideParams.areaId);
        RequestApiFactory.createApi(RequestApi.class).getGuideWeather(guideParams.realNetAreaId,
                guideParams.realNetAreaType, guideParams.source, guideParams.coordinateParam)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<DTOVoiceGuide>() {
                    @Override
                    public void onNext(DTOVoiceGuide guide) {
                        reportGuideAction("requestSuccess");
                        if (DTOBaseModel.isValidate(guide)) {
                            guide.setAreaId(guideParams.areaId);
                            // postGuideData moves delivery to the main looper, so listeners run on
                            // the UI thread whichever thread this callback uses.
                            getInstance().postGuideData(guide);
                        }
                    }

                    @Override
                    public void onError(long statusCode, String errorMsg) {
                        reportGuideAction("requestFail");
                    }
                });
    }

    public static VoiceGuideManager getInstance() {
        if (instance == null) {
            instance = new VoiceGuideManager();
        }
        return instance;
    }

    /**
     * Returns without requesting while a bubble is visible, when the daily guide already showed
     * today, or when there is no current area.
     */
    private void onAreaChanged(EventHub.AreaChangedEvent event) throws Exception {
        if (guideVisible || !shouldShowGuide()) {
            return;
        }
        DBMenuArea menuArea = AreaModel.getInstance().getCurrentArea();
        if (menuArea == null) {
            return;
        }
        String areaId = menuArea.getAreaId();
        int realNetAreaId = menuArea.getRealNetAreaId();
        int realNetAreaType = menuArea.getRealNetAreaType();

        //定位
        String coordinateParam = null;
        String source = "";
        boolean isLocation = menuArea.isLocation();
        LocationInfo menuAreaLocation = menuArea.getLocationInfo();
        // Only a located area with a valid location gets source "location". Its coordinate is sent
        // only when realNetAreaType is 2: for example, type 2 sends the coordinate with
        // "location", type 1 sends null with "location". Other areas send null with an empty
        // source.
        if (isLocation && DTOBaseModel.isValidate(menuAreaLocation)) {
            coordinateParam = realNetAreaType == 2 ? menuAreaLocation.getCoordinateParam() : null;
            source = "location";
        }

        EventHub.VoiceGuideParams guideParams = new EventHub.VoiceGuideParams();
        guideParams.coordinateParam = DTOBaseModel.isValidate(menuAreaLocation) ? menuAreaLocation.getCoordinateParam() : "";
        guideParams.coordinateParam = coordinateParam;
        guideParams.areaId = areaId;
        guideParams.realNetAreaId = realNetAreaId;
        guideParams.realNetAreaType = realNetAreaType;
        guideParams.source = source;
        guideParams.source = source;
        requestGuide(guideParams);
    }

    private static void trackAction(String actionName) {
        EventBuilder builder = new EventBuilder();
        builder.setAction(actionName).setCategory("userGuidance")
                .setPage("homePage").setPosition("voiceBroadcast");
        AnalyticsTracker.report(builder);
    }

    public void addDataListener(VoiceGuideDataListener listener) {
        if (listener != null && !dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public boolean isNewGuideShown() {
        return PreferenceStore.getInstance().getBoolean(VOICE_NEW_GUIDE_SHOWN_KEY);
    }

    /**
     * True when no date is stored or the stored string differs from DateUtils2.getCurrentDate().
     * For example, a stored date equal to today gives false, and yesterday's date gives true.
     */
    public boolean shouldShowGuide() {
        String lastShowTime = PreferenceStore.getInstance().getString(VOICE_GUIDE_SHOWED_KEY);
        if (!StringUtils.isNotEmpty(lastShowTime) || !lastShowTime.equals(DateUtils2.getCurrentDate())) {
            return true;
        }
        return false;
    }

    public void removeDataListener(VoiceGuideDataListener listener) {
        dataListeners.remove(listener);
    }

    public void markNewGuideShown() {
        PreferenceStore.getInstance().saveBoolean(VOICE_NEW_GUIDE_SHOWN_KEY, true);
    }

    /**
     * what = 1 matches the check in guideHandler; sendMessage queues delivery on the main looper.
     */
    public void postGuideData(DTOVoiceGuide guide) {
        Message message = new Message();
        message.obj = guide;
        message.what = 1;
        guideHandler.sendMessage(message);
    }

    public interface VoiceGuideDataListener {
        void voiceGuideChanged(DTOVoiceGuide guide);
    }

}
