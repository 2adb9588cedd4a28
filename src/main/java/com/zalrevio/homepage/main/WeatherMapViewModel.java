/*
 * Keeps, for each integer position, whether a view there is shown, in a LiveData holding a map
 * keyed by the position's decimal string, shared through the activity-scoped ViewModel. Writers
 * call setPositionShown, which posts the map. Readers observe getVisibilityMap or ask
 * isPositionShown, which reads the value LiveData last delivered.
 */
package com.zalrevio.homepage.main;

import app.base.common.utils.ActivityUtils;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import java.util.HashMap;

public class WeatherMapViewModel extends ViewModel {

    /**
     * Created lazily by getVisibilityMap; isPositionShown treats null as no data.
     */
    private MutableLiveData<HashMap<String, Boolean>> visibilityMap;

    /**
     * The same map instance that was last posted; later calls add to it and post it again, so
     * observers get the same object each time.
     */
    private HashMap<String, Boolean> latestShownMap;

    public WeatherMapViewModel() {

    }

    //获取ViewModel
    public static WeatherMapViewModel getInstance(Activity activity) {
        // Returns null when the activity is unavailable, so callers must check; the cast needs a
        // FragmentActivity.
        if (ActivityUtils.isActivityAvailable(activity)) {
            return ViewModelProviders.of((FragmentActivity) activity).get(WeatherMapViewModel.class);
        }
        return null;
    }

    public MutableLiveData<HashMap<String, Boolean>> getVisibilityMap() {
        if (visibilityMap == null) {
            visibilityMap = new MutableLiveData<>();
        }
        return visibilityMap;
    }

    public boolean isPositionShown(int position) {
        HashMap<String, Boolean> map = visibilityMap != null && visibilityMap.getValue() != null
                ? visibilityMap.getValue() : null;
        // Position 3 is looked up as "3"; an unset or empty map and a missing key all give false.
        if (map == null || map.isEmpty() || !map.containsKey(String.valueOf(position))) {
            return false;
        }
        return map.get(String.valueOf(position));
    }

    //设置某位置视图是否显示
    public void setPositionShown(int position, boolean shown) {
        // Adds to the latest map, so other positions are kept. postValue reaches getValue only
        // later on the main thread, so the map is also kept here for back-to-back calls.
        HashMap<String, Boolean> positionShownMap = new HashMap<String, Boolean>();
        if (latestShownMap != null) {
            positionShownMap = latestShownMap;
        } else if (visibilityMap != null && visibilityMap.getValue() != null) {
            positionShownMap = visibilityMap.getValue();
        }
        positionShownMap.put(String.valueOf(position), shown);
        latestShownMap = positionShownMap;
        getVisibilityMap().postValue(positionShownMap);
    }

}
