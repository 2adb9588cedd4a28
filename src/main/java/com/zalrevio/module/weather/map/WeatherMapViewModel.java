/*
 * Loads weather-map materials and four kinds of seasonal POI data (red leaf, sakura, skiing,
 * oilseed flower), and publishes each result through its own LiveData. Each request runs on the
 * RxJava io scheduler and is delivered on the Android main thread, and every error handler posts
 * null. The full POI lists are kept in an in-memory cache that is reused while
 * DateUtils2.isTimeValid accepts the payload's server time; red leaf also has a persistent
 * KeyValueCache tier. Nearby lookups build a parameter map from an area or from a location, then
 * fetchNearbyPois picks the endpoint and the target LiveData from the mode WeatherMapManager
 * reports at call time.
 */
package com.zalrevio.module.weather.map;

import app.core.base.http.ApiSubscriber;
import app.storage.cache.KeyValueCache;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;
import app.core.config.util.AppContext;
import app.core.common.utils.DateUtils2;
import app.request.api.RequestApiFactory;
import app.weather.map.WeatherMapManager;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.module.weather.map.bean.DTOBubbleInfo;
import com.zalrevio.module.weather.map.bean.DTOCommonAllPois;
import com.zalrevio.module.weather.map.bean.DTOOilseedFlowerNearbyPois;
import com.zalrevio.module.weather.map.bean.DTORedLeafNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSakuraNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSkiingAllPois;
import com.zalrevio.module.weather.map.bean.DTOSkiingNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOWeatherMapMaterials;
import com.zalrevio.module.weather.map.view.timearea.WeatherMapTimeAreaTabBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 气象地图viewModel
 */
public class WeatherMapViewModel extends ViewModel {
    
    
    /**
     * Key for the persistent red-leaf copy in KeyValueCache; the other POI kinds have no
     * persistent tier.
     */
    private static final String redLeafCacheKey = "red_leaf_data_cache_key";
    
    /**
     * Holds the materials after the requested time area has been applied, or null after a failed
     * request.
     */
    private MutableLiveData<DTOWeatherMapMaterials> weatherMapLiveData = new MutableLiveData<>();
    
    /**
     * Filled only by the fallback branch of fetchNearbyPois, when none of the four POI modes is
     * active.
     */
    private MutableLiveData<DTOBubbleInfo> bubbleInfoLiveData = new MutableLiveData<>();
    
    /**
     * Red-leaf list from whichever tier answers first: memory, KeyValueCache, then network.
     */
    private MutableLiveData<DTOCommonAllPois> redLeafLiveData = new MutableLiveData<>();
    
    private MutableLiveData<DTORedLeafNearbyPois> nearbyRedLeafLiveData = new MutableLiveData<>();
    
    private MutableLiveData<DTOSkiingAllPois> skiingLiveData = new MutableLiveData<>();
    
    private MutableLiveData<DTOSkiingNearbyPois> nearbySkiingLiveData = new MutableLiveData<>();
    
    private MutableLiveData<DTOCommonAllPois> sakuraLiveData = new MutableLiveData<>();
    
    private MutableLiveData<DTOSakuraNearbyPois> nearbySakuraLiveData = new MutableLiveData<>();
    
    private MutableLiveData<DTOCommonAllPois> oilseedFlowerLiveData = new MutableLiveData<>();
    
    private MutableLiveData<DTOOilseedFlowerNearbyPois> nearbyOilseedFlowerLiveData = new MutableLiveData<>();
    
    /**
     * Memory copy of the last red-leaf list, kept for the lifetime of this ViewModel instance and
     * reused while its server time still passes isTimeValid.
     */
    private DTOCommonAllPois redLeafCache;
    
    /**
     * Same role as redLeafCache for skiing, but with no persistent tier behind it.
     */
    private DTOSkiingAllPois skiingCache;
    
    private DTOCommonAllPois oilseedFlowerCache;
    
    private DTOCommonAllPois sakuraCache;
    
    /**
     * Shared tag for every Trace call in this class, including those made from the anonymous
     * subscribers.
     */
    private static final String logTag = WeatherMapViewModel.class.getSimpleName();
    
    /**
     * Getters hand out the mutable holders themselves, so observers get the same instance that
     * this class posts to.
     */
    public MutableLiveData<DTOWeatherMapMaterials> getWeatherMapLiveData() {
        return weatherMapLiveData;
    }
    
    public MutableLiveData<DTOBubbleInfo> getBubbleInfoLiveData() {
        return bubbleInfoLiveData;
    }
    
    public MutableLiveData<DTOCommonAllPois> getRedLeafLiveData() {
        return redLeafLiveData;
    }
    
    public MutableLiveData<DTORedLeafNearbyPois> getNearbyRedLeafLiveData() {
        return nearbyRedLeafLiveData;
    }
    
    public MutableLiveData<DTOSkiingAllPois> getSkiingLiveData() {
        return skiingLiveData;
    }
    
    public MutableLiveData<DTOCommonAllPois> getSakuraLiveData() {
        return sakuraLiveData;
    }
    
    public MutableLiveData<DTOSakuraNearbyPois> getNearbySakuraLiveData() {
        return nearbySakuraLiveData;
    }
    
    public MutableLiveData<DTOSkiingNearbyPois> getNearbySkiingLiveData() {
        return nearbySkiingLiveData;
    }
    
    public MutableLiveData<DTOCommonAllPois> getOilseedFlowerLiveData() {
        return oilseedFlowerLiveData;
    }
    
    public MutableLiveData<DTOOilseedFlowerNearbyPois> getNearbyOilseedFlowerLiveData() {
        return nearbyOilseedFlowerLiveData;
    }
    
    /**
     * Returns null when AppContext reports the activity as not alive, so callers must null-check.
     * The instance is scoped to the activity, so fragments of one activity share its LiveData and
     * caches. The cast needs a FragmentActivity and throws ClassCastException for any other
     * Activity.
     */
    public static WeatherMapViewModel obtainFromActivity(Activity activity) {
        if (AppContext.isActivityAlive(activity)) {
            return ViewModelProviders.of((FragmentActivity) activity).get(WeatherMapViewModel.class);
        }
        return null;
    }
    
    /**
     * Has no caching: each call makes a new request, and the time-area selection is applied to the
     * response before it is posted.
     */
    public void loadWeatherMap(final String mapType, final WeatherMapTimeAreaTabBean timeAreaTab) {
        RequestApiFactory.createRequestApi().getWeatherMapV2(mapType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOWeatherMapMaterials>() {
                    @Override
                    public void onNext(DTOWeatherMapMaterials weatherMapMaterials) {
                        Trace.d(logTag, "getWeatherMap success");
                        // postValue delivers asynchronously, so if several loads finish before the
                        // main thread dispatches, observers see only the last value.
                        weatherMapLiveData.postValue(applyTimeAreaSelection(weatherMapMaterials, timeAreaTab));
                    }
                    
                    @Override
                    public void onError(long code, String msg) {
                        Trace.e(logTag, "getWeatherMap error，code:" + code + "，msg:" + msg);
                        // Null is the failure signal, so observers of weatherMapLiveData have to
                        // handle a null value.
                        weatherMapLiveData.postValue(null);
                    }
                });
    }
    
    // 选中与 selectTimeArea 编码相同的时段，若无匹配则恢复原选中状态
    private static DTOWeatherMapMaterials applyTimeAreaSelection(
            DTOWeatherMapMaterials mapData, WeatherMapTimeAreaTabBean selectTimeArea) {
        // Works in place on mapData's own list and returns the same object, so selection flags are
        // changed on the response itself rather than on a copy.
        if (DTOBaseModel.isValidate(mapData)
                && DTOBaseModel.isValidate(selectTimeArea)) {
            List<DTOWeatherMapMaterials.DTOMapTimeAreaList> timeAreaList =
                    mapData.getMapTimeAreaList();
            if (CollectionUtils.isNotEmpty(timeAreaList)) {
                // Fetches the same list again; areas and timeAreaList are used as one list.
                List<DTOWeatherMapMaterials.DTOMapTimeAreaList> areas =
                        mapData.getMapTimeAreaList();

                // Snapshot of the selection flags, index-aligned with areas, so the original state
                // can be restored if no code matches.
                List<Boolean> selectedOld = new ArrayList<Boolean>();
                for (DTOWeatherMapMaterials.DTOMapTimeAreaList area : areas) {
                    selectedOld.add(area.isSelected());
                }

                boolean useNewSelected = false;
                // Example: codes A (selected), B and C with a selected tab coded B end as A false,
                // B true, C false. Any area whose code matches is marked, so duplicate codes all
                // become selected.
                for (DTOWeatherMapMaterials.DTOMapTimeAreaList area : areas) {
                    if (DTOBaseModel.isValidate(area)
                            && DTOBaseModel.isValidate(selectTimeArea)
                            && TextUtils.equals(area.getCode(), selectTimeArea.getCode())) {
                        area.setSelected(true);
                        useNewSelected = true;
                    } else {
                        // Every non-matching area is cleared here, even the one that was selected
                        // before, which is why the snapshot is needed.
                        area.setSelected(false);
                    }
                }

                // With a code such as X that matches nothing, the loop above has cleared every
                // flag; this restores them, so A in the example becomes selected again.
                if (!useNewSelected) {
                    for (int i = 0; i < areas.size(); i++) {
                        // Restores by index, which relies on the list keeping the same size and
                        // order between the snapshot and this loop.
                        areas.get(i).setSelected(selectedOld.get(i));
                    }
                }

            }
        }
        return mapData;
    }
    
    /**
     * Tries three tiers in order: the memory cache, the persistent KeyValueCache copy, then the
     * network. The server time is treated as seconds and multiplied by 1000 to compare with
     * currentTimeMillis; the L suffix keeps the product in long arithmetic.
     */
    public void loadRedLeafPois() {
        if (DTOBaseModel.isValidate(redLeafCache) && DateUtils2
                .isTimeValid(System.currentTimeMillis(), redLeafCache.getServerTime() * 1000L)) {
            redLeafLiveData.postValue(redLeafCache);
            Trace.d(logTag, "getReadLeaf user memory cache data.");
        } else {
            // The persistent copy outlives this ViewModel, so a newly created instance can still
            // skip the network while the stored server time is valid.
            DTOCommonAllPois cache = KeyValueCache.getObject(redLeafCacheKey, DTOCommonAllPois.class);
            if (DTOBaseModel.isValidate(cache)
                    && DateUtils2
                    .isTimeValid(System.currentTimeMillis(), cache.getServerTime() * 1000L)) {
                redLeafLiveData.postValue(cache);
                // Promotes the persistent hit into memory so the next call skips the disk read.
                redLeafCache = cache;
                Trace.d(logTag, "getReadLeaf user file cache data.");
            } else {
                // Both caches were missing or stale, so the list is fetched and then written to
                // both tiers.
                RequestApiFactory.createRequestApi().getRedLeaf()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<DTOCommonAllPois>() {
                    @Override
                    public void onNext(DTOCommonAllPois redLeafResult) {
                        Trace.d(logTag, "getReadLeaf success");
                        redLeafLiveData.postValue(redLeafResult);
                        redLeafCache = redLeafResult;
                        // Persisted so that later ViewModel instances can serve it from the second
                        // tier.
                        KeyValueCache.putObject(redLeafCacheKey, redLeafResult);
                    }
                    
                    @Override
                    public void onError(long code, String msg) {
                        Trace.e(logTag, "getReadLeaf error，code:" + code + "，msg:" + msg);
                        // A failure leaves both caches as they were and only posts null.
                        redLeafLiveData.postValue(null);
                    }
                });
            }
        }
    }
    
    /**
     * Two tiers only: the memory cache, then the network. Without a persistent copy, a new
     * ViewModel always fetches.
     */
    public void loadSakuraPois() {
        if (DTOBaseModel.isValidate(sakuraCache) && DateUtils2
                .isTimeValid(System.currentTimeMillis(), sakuraCache.getServerTime() * 1000L)) {
            sakuraLiveData.postValue(sakuraCache);
            Trace.d(logTag, "getSakura user memory cache data.");
        } else {
            RequestApiFactory.createRequestApi().getSakura()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<DTOCommonAllPois>() {
                @Override
                public void onNext(DTOCommonAllPois sakuraResult) {
                    Trace.d(logTag, "getSkiing success");
                    sakuraLiveData.postValue(sakuraResult);
                    // Any response, once stored, is reused by later calls as long as isTimeValid
                    // accepts its server time.
                    sakuraCache = sakuraResult;
                }
                
                @Override
                public void onError(long code, String msg) {
                    Trace.e(logTag, "getSakura error，code:" + code + "，msg:" + msg);
                    sakuraLiveData.postValue(null);
                }
            });
        }
    }
    
    /**
     * Same memory-then-network flow as loadSakuraPois, using the skiing endpoint and
     * DTOSkiingAllPois.
     */
    public void loadSkiingPois() {
        if (DTOBaseModel.isValidate(skiingCache) && DateUtils2
                .isTimeValid(System.currentTimeMillis(), skiingCache.getServerTime() * 1000L)) {
            skiingLiveData.postValue(skiingCache);
            Trace.d(logTag, "getSkiing user memory cache data.");
        } else {
            RequestApiFactory.createRequestApi().getSkiing()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<DTOSkiingAllPois>() {
                @Override
                public void onNext(DTOSkiingAllPois redLeafResult) {
                    Trace.d(logTag, "getSkiing success");
                    skiingLiveData.postValue(redLeafResult);
                    // Cached for reuse by later loadSkiingPois calls on this instance.
                    skiingCache = redLeafResult;
                }
                
                @Override
                public void onError(long code, String msg) {
                    Trace.e(logTag, "getSkiing error，code:" + code + "，msg:" + msg);
                    skiingLiveData.postValue(null);
                }
            });
        }
    }

    /**
     * Same memory-then-network flow, using getOilseedRapeFlower.
     */
    public void loadOilseedFlowerPois(){
        if (DTOBaseModel.isValidate(oilseedFlowerCache) && DateUtils2.isTimeValid(System.currentTimeMillis(),
                oilseedFlowerCache.getServerTime() * 1000L)){
            oilseedFlowerLiveData.postValue(oilseedFlowerCache);
            Trace.d(logTag,"getOilseedFlower user memory cache data.");
        }else{
            RequestApiFactory.createRequestApi().getOilseedRapeFlower()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<DTOCommonAllPois>() {
                        @Override
                        public void onNext(DTOCommonAllPois redLeafResult) {
                            Trace.d(logTag, "getOilseedFlower success");
                            oilseedFlowerLiveData.postValue(redLeafResult);
                            // Stored so that repeated calls within the validity window post the
                            // cached list instead of requesting again.
                            oilseedFlowerCache = redLeafResult;
                        }

                        @Override
                        public void onError(long code, String msg) {
                            Trace.e(logTag, "getOilseedFlower error，code:" + code + "，msg:" + msg);
                            oilseedFlowerLiveData.postValue(null);
                        }
                    });
        }

    }
    
    /**
     * Builds the area-based query. showName and id are added only when non-empty, so an empty
     * string and null both leave the key out. fetchNearbyPois may still remove keys or add needPop
     * before sending.
     */
    public void requestNearbyPoisByArea(String mapType, String timeAreaCode, int areaId, int areaType, String showName,
                                        String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("areaId", areaId);
        params.put("areaType", areaType);
        params.put("mapType", mapType);
        params.put("timeAreaCode", timeAreaCode);
        if (StringUtils.isNotEmpty(showName)) {
            params.put("showName", showName);
        }
        if (StringUtils.isNotEmpty(id)) {
            params.put("id", id);
        }
        fetchNearbyPois(params);
    }
    
    /**
     * Location variant of requestNearbyPoisByArea: lat and lon replace areaId and areaType and are
     * boxed into the map as Double.
     */
    public void requestNearbyPoisByLocation(String mapType, String timeAreaCode, double lat, double lon,
                                            String showName, String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("mapType", mapType);
        params.put("timeAreaCode", timeAreaCode);
        if (StringUtils.isNotEmpty(showName)) {
            params.put("showName", showName);
        }
        if (StringUtils.isNotEmpty(id)) {
            params.put("id", id);
        }
        fetchNearbyPois(params);
    }
    
    /**
     * Changes the caller's map in place and picks the endpoint from WeatherMapManager's mode,
     * checked in the order red leaf, skiing, sakura, oilseed rape, and otherwise weather bubble
     * data. Only the LiveData of the chosen branch receives a value. The four POI branches drop
     * mapType and timeAreaCode and add needPop; the bubble branch keeps those and drops id
     * instead.
     */
    public void fetchNearbyPois(final HashMap<String, Object> params) {
        if (WeatherMapManager.getInstance().isRedLeaf()) {
            params.remove("mapType");
            params.remove("timeAreaCode");
            params.put("needPop", true);
            RequestApiFactory.createRequestApi().getNearbyPoiList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<DTORedLeafNearbyPois>() {
                        @Override
                        public void onNext(DTORedLeafNearbyPois redLeafNearbyPoiList) {
                            Trace.d(logTag, "getNearbyPoiList success");
                            // The id is read from the same map when the response arrives, and is
                            // copied onto the result only when it is a String. This lets observers
                            // tell which POI the nearby list was requested for.
                            if (DTOBaseModel.isValidate(redLeafNearbyPoiList)
                                    && params.containsKey("id")
                                    && params.get("id") != null
                                    && params.get("id") instanceof String) {
                                redLeafNearbyPoiList.setRedLeafId((String) params.get("id"));
                            }
                            // Posted even when the result fails isValidate; in that case it goes
                            // out without the id.
                            nearbyRedLeafLiveData.postValue(redLeafNearbyPoiList);
                        }
                        
                        @Override
                        public void onError(long code, String msg) {
                            Trace.e(logTag, "getNearbyPoiList error，code:" + code + "，msg:" + msg);
                            nearbyRedLeafLiveData.postValue(null);
                        }
                    });
        } else if (WeatherMapManager.getInstance().isSkiing()) {
            params.remove("mapType");
            params.remove("timeAreaCode");
            // Added as a Boolean in each of the four POI branches; the bubble branch never sends
            // it.
            params.put("needPop", true);
            RequestApiFactory.createRequestApi().getNearbySkiingList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<DTOSkiingNearbyPois>() {
                        @Override
                        public void onNext(DTOSkiingNearbyPois skiingNearbyPoiList) {
                            Trace.d(logTag, "getNearbySkiingList success");
                            if (DTOBaseModel.isValidate(skiingNearbyPoiList)
                                    && params.containsKey("id")
                                    && params.get("id") != null
                                    && params.get("id") instanceof String) {
                                // Tags the skiing result with the requested id, using the same
                                // String check as the red-leaf branch.
                                skiingNearbyPoiList.setSkiId((String) params.get("id"));
                            }
                            nearbySkiingLiveData.postValue(skiingNearbyPoiList);
                        }
                        
                        @Override
                        public void onError(long code, String msg) {
                            Trace.e(logTag, "getNearbySkiingList error，code:" + code + "，msg:" + msg);
                            nearbySkiingLiveData.postValue(null);
                        }
                    });
        }else if(WeatherMapManager.getInstance().isSakura()){
            params.remove("mapType");
            params.remove("timeAreaCode");
            // Same parameter rewrite as the red-leaf branch before the sakura request.
            params.put("needPop", true);
            RequestApiFactory.createRequestApi().getNearbySakuraList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<DTOSakuraNearbyPois>() {
                        @Override
                        public void onNext(DTOSakuraNearbyPois sakuraNearbyPoiList) {
                            Trace.d(logTag, "getNearbySakuraList success");
                            if (DTOBaseModel.isValidate(sakuraNearbyPoiList)
                                    && params.containsKey("id")
                                    && params.get("id") != null
                                    && params.get("id") instanceof String) {
                                // Tags the sakura result with the requested id when one was
                                // supplied.
                                sakuraNearbyPoiList.setSakuraId((String) params.get("id"));
                            }
                            nearbySakuraLiveData.postValue(sakuraNearbyPoiList);
                        }

                        @Override
                        public void onError(long code, String msg) {
                            Trace.e(logTag, "getNearbySakuraList error，code:" + code + "，msg:" + msg);
                            nearbySakuraLiveData.postValue(null);
                        }
                    });
        }else if(WeatherMapManager.getInstance().isOilseedRape()){
            params.remove("mapType");
            params.remove("timeAreaCode");
            // Same rewrite for the oilseed-flower request.
            params.put("needPop",true);
            RequestApiFactory.createRequestApi().getNearbyOilseedFlowerList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<DTOOilseedFlowerNearbyPois>() {
                        @Override
                        public void onNext(DTOOilseedFlowerNearbyPois oilseedFlowerNearbyPoiList) {
                            Trace.d(logTag, "getNearbyOilseedFlowerList success");
                            if(DTOBaseModel.isValidate(oilseedFlowerNearbyPoiList)
                                && params.containsKey("id")
                                && params.get("id")!=null
                                && params.get("id") instanceof String){
                                // Tags the oilseed-flower result with the requested id, under the
                                // same conditions as the other branches.
                                oilseedFlowerNearbyPoiList.setOilseedFlowerId((String) params.get("id"));

                            }
                            nearbyOilseedFlowerLiveData.postValue(oilseedFlowerNearbyPoiList);
                        }

                        @Override
                        public void onError(long code, String msg) {
                            Trace.e(logTag, "getNearbyOilseedFlowerList error，code:" + code + "，msg:" + msg);
                            nearbyOilseedFlowerLiveData.postValue(null);
                        }
                    });
        } else {
            // The bubble request goes out without id but keeps mapType and timeAreaCode; showName
            // and the area or location keys stay as the caller set them.
            params.remove("id");
            RequestApiFactory.createRequestApi().getWeatherMapV2Data(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<DTOBubbleInfo>() {
                        @Override
                        public void onNext(DTOBubbleInfo dtoBubbleInfo) {
                            Trace.d(logTag, "getWeatherMapV2Data success");
                            // Published on bubbleInfoLiveData, which only this branch writes to.
                            bubbleInfoLiveData.postValue(dtoBubbleInfo);
                        }
                        
                        @Override
                        public void onError(long code, String msg) {
                            Trace.e(logTag, "getWeatherMapV2Data error，code:" + code + "，msg:" + msg);
                            bubbleInfoLiveData.postValue(null);
                        }
                    });
        }
        
    }
}
