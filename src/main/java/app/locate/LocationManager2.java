/*
 * Runs a location request across an ordered list of providers and passes the outcome to every
 * registered listener. Callers register through executeLocationWithTimeout; while a request is in
 * flight, further callers only join the listener set. Providers are tried in order through
 * nextProvider, each failure advancing to the next one in handleResponse, and finishLocation ends
 * the request, then notifies and clears the listeners. The locating flag, currentIndex and timeout
 * are state shared across these calls.
 */
package app.locate;

import app.core.data.model.area.AreaInfo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvinex.core.utils.Trace;
import com.talrelin.locate.LocationHelper;
import com.talrelin.locate.LocationListener;
import com.talrelin.locate.api.LocationExecutor;
import com.talrelin.locate.api.LocationProvider;

import app.core.config.util.AppContext;
import app.base.common.utils.NetworkUtils;
import app.core.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationManager2 extends LocationChain implements LocationExecutor {

    private static final String TAG = "o0000oo";
    private static volatile LocationManager2 instance;
    private List<LocationProvider> providers;
    private Set<LocationListener> listeners;
    /**
     * Stored per request so every later provider tried by handleResponse gets the same timeout as
     * the first one.
     */
    private long timeout = 10000;

    //定位启动请求时间
    private long locateStartTime;
    //正在定位中
    private boolean locating;
    //当前提供定位的provider的索引
    private int currentIndex;
    private Handler handler;

    private LocationManager2(int cloundMode, long gdTimeout) {
        providers = new ArrayList<>();
        listeners = new HashSet<>();
        handler = new Handler(Looper.getMainLooper());
        Application app = AppContext.getApplication();

        // Only one provider is registered, and the manager passes itself as the chain that this
        // provider reports back to.
        providers.add(new GdLocationProvider(app, this, cloundMode, gdTimeout));
    }

    /**
     * Double-checked locking on the volatile instance; the arguments only take effect on the first
     * call, and later calls return the existing manager whatever they pass.
     */
    public static LocationManager2 getInstance(int cloundMode, long gdTimeout) {
        if (instance == null) {
            synchronized (LocationManager2.class) {
                if (instance == null) {
                    instance = new LocationManager2(cloundMode, gdTimeout);
                }
            }
        }
        return instance;
    }

    private boolean isResponseValid(LocationResult response) {
        // Success needs both code 0 and a non-null area; since a new LocationResult starts with
        // errorCode 0, the area check is what rejects an otherwise empty result.
        return response != null && response.getErrorCode() == 0 && response.getArea() != null;
    }

    /**
     * 执行定位
     */
    @Override
    public synchronized void executeLocation(@NonNull LocationListener listener) {
        Trace.debug(TAG, "executeLocation");
        executeLocationWithTimeout(listener, 0L);
    }

    /**
     * 执行定位，timeout 为 0 时不设超时保护
     */
    @Override
    public void executeLocationWithTimeout(@NonNull LocationListener listener, long timeout) {
        Trace.debug(TAG, "executeLocationWithTimeout，timeout:" + timeout + "ms");
        if (listener == null) {
            return;
        }

        // The set ignores duplicates, so a listener registered twice is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        // A request already in flight will notify this listener too; no provider is called and the
        // new timeout is not stored.
        if (locating) {
            Trace.warn(TAG, "executeLocationWithTimeout suspend，because is locating");
            return;
        }

        this.timeout = timeout;
        locating = true;
        locateStartTime = System.currentTimeMillis();
        //重置定位数据
        LocationHelper.resetLocationData();

        // Without a network the request ends at once with CODE_NO_NETWORK, which clears locating
        // and notifies all listeners.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getApplication())) {
            LocationResult response = new LocationResult();
            response.setErrorCode(LocationResult.CODE_NO_NETWORK);
            response.setMessage("无网络连接");
            finishLocation(response);
            return;
        }

        // Reset to -1 so that nextProvider returns index 0 for this request.
        currentIndex = -1;
        LocationProvider provider = nextProvider();
        if (provider != null) {
            provider.requestLocation(timeout);
        } else {
            LocationResult response = new LocationResult();
            response.setErrorCode(LocationResult.CODE_NO_PROVIDER);
            finishLocation(response);
        }
    }

    /**
     * 取消listener监听
     */
    @Override
    public synchronized void cancelLocation(LocationListener listener) {
        Trace.debug(TAG, "cancelLocation");
        // Removing the listener only stops its callback; the running request keeps going.
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 结束此次定位，结果回调给每个listener
     */
    private synchronized void finishLocation(LocationResult response) {
        Trace.debug(TAG, "finishLocation： " + response);
        Trace.debug(TAG, StringUtils.format("定位时长： %dms", System.currentTimeMillis() - locateStartTime));
        handler.removeCallbacksAndMessages(null);
        locating = false;

        if (isResponseValid(response)) {
            Trace.debug(TAG, "定位成功");
            AreaInfo area = response.getArea();
            for (LocationListener listener : listeners) {
                listener.onLocationSuccess(area, response.getProviderName());
            }
            //更新数据
            LocationHelper.updateLocationData(response);
        } else {
            Trace.debug(TAG, "定位失败");
            // A null response is reported to listeners as -1.
            int errorCode = response != null ? response.getErrorCode() : -1;
            for (LocationListener listener : listeners) {
                listener.onLocationFailed(errorCode);
            }
        }
        // Listeners are one-shot: each registration gets at most one callback, and a caller must
        // register again for the next request.
        listeners.clear();
    }

    /**
     * 获取下一个处理的定位
     */
    @Nullable
    private LocationProvider nextProvider() {
        // Returns null once the list is exhausted; with the single provider, the first call yields
        // index 0 and the next yields null.
        int index = currentIndex + 1;
        if (index >= 0 && index < providers.size()) {
            currentIndex = index;
            return providers.get(index);
        } else {
            return null;
        }
    }

    @Override
    public void handleResponse(@NonNull LocationResult response) {
        // The index advances before the response is checked, so with the single provider any
        // response, valid or not, finishes the request.
        LocationProvider provider = nextProvider();
        if (isResponseValid(response) || provider == null) {
            finishLocation(response);
        } else {
            Trace.debug(TAG, "重定位 :" + response);
            provider.requestLocation(timeout);
        }
    }

}
