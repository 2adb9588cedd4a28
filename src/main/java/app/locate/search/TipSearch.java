/*
 * Looks up AMap input tips for a keyword and returns them as a one-shot RxJava Observable of
 * search models. On subscription a query is built, a listener is attached, and the request is sent
 * at once or posted after a delay on a static main-thread handler. The listener drops incomplete
 * tips, converts the rest into GaodeSearchModel objects, emits that list and completes. Because
 * the handler is shared by every call, each new subscription first clears any delayed request
 * still waiting, so rapid keyword changes send only the latest.
 */
package app.locate.search;

import app.core.config.util.AppContext;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.BaseSearchModel;
import com.talrelin.locate.area.GdPoiCategory;
import com.talrelin.locate.model.GaodeSearchModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class TipSearch {

    public final static String TAG = "OooO0o";

    /**
     * Static and bound to the main looper, so delayed requests run on the main thread and can be
     * cleared by any later call.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * 一次性获取所有返回结果。
     *
     * @param keyWord     关键字
     * @param searchType  搜索类型
     * @param requestTime 延迟多久发起请求，0表示立即请求
     * @return 返回结果
     */
    public static Observable<List<BaseSearchModel>> searchTips(String keyWord, String searchType, long requestTime) {
        // An empty city name gives the query no city preference.
        return searchTipsInCity(keyWord, searchType, requestTime, "");
    }

    /**
     * 获取所有满足要求的searchModel，优先检索cityName（不作为强限制）
     *
     * @param keyWord     关键字
     * @param searchType  搜索类型
     * @param cityName    城市Code or 能够正确被高德识别的城市名称 or empty/null
     * @param requestTime 延迟多久发起请求，0表示立即请求；
     *                    每次调用都会先移除尚未发起的请求
     * @return 返回结果
     */
    public static Observable<List<BaseSearchModel>> searchTipsInCity(String keyWord, String searchType, long requestTime, String cityName) {
        // Nothing is sent until subscription, and each subscriber builds its own query and
        // request.
        return Observable.create(emitter -> {
            //先组装请求执行句柄
            InputtipsQuery inputquery = new InputtipsQuery(keyWord, cityName);
            inputquery.setCityLimit(false);//设置当前城市区域不作为强限制
            if (!TextUtils.isEmpty(searchType)) {
                inputquery.setType(searchType);
            }

            Inputtips inputTips = new Inputtips(AppContext.getContext(), inputquery);
            // The second argument, the SDK result code, is not read; whatever list arrives is
            // filtered and emitted as is, then the stream completes.
            Inputtips.InputtipsListener inputtipsListener = (list, i) -> {
                List<BaseSearchModel> refreshModels = new ArrayList<>();
                List<Tip> filterModels = filterValidTips(list);
                for (int index = 0; index < filterModels.size(); index++) {
                    refreshModels.add(toSearchModel(filterModels.get(index)));
                }
                Trace.d(TAG, "request end，keyWord:" + keyWord + "，searchType：" + searchType + "，cityName：" + cityName + "，resSize：" + filterModels.size());
                emitter.onNext(refreshModels);
                emitter.onComplete();

                //请求结束后将回调置空，避免继续持有引用
                inputTips.setInputtipsListener(null);
            };
            inputTips.setInputtipsListener(inputtipsListener);

            // Clears all pending messages on the shared handler, including a delayed request
            // posted by an earlier subscription; that earlier observable then never emits or
            // completes.
            mainHandler.removeCallbacksAndMessages(null);
            // With a delay of 0 or less the request goes out right away on the subscribing thread.
            if (requestTime > 0) {
                mainHandler.postDelayed(() -> {
                    Trace.d(TAG, "request start，keyWord:" + keyWord + "，searchType：" + searchType + "，cityName：" + cityName);
                    inputTips.requestInputtipsAsyn();
                }, requestTime);
            } else {
                Trace.d(TAG, "request start，keyWord:" + keyWord + "，searchType：" + searchType + "，cityName：" + cityName);
                inputTips.requestInputtipsAsyn();
            }

        });
    }

    /**
     * A tip is kept only when it is non-null, has non-empty name, adcode, POI id, district and
     * type code, and has a point; the result is a new list, empty if nothing passes.
     */
    private static List<Tip> filterValidTips(List<Tip> tips) {
        List<Tip> rightTips = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(tips)) {
            for (Tip tip : tips) {
                if (tip == null || !StringUtils.isAllNotEmpty(tip.getName(), tip.getAdcode(), tip.getPoiID(), tip.getDistrict(), tip.getTypeCode())) {
                    continue;
                }
                if (tip.getPoint() == null) {
                    continue;
                }
                // A point at exactly 0 latitude and 0 longitude counts as having no real
                // coordinates; a point with only one of them 0 is kept.
                if (tip.getPoint().getLatitude() == 0 && tip.getPoint().getLongitude() == 0) {
                    continue;
                }
                rightTips.add(tip);
            }
        }
        return rightTips;
    }

    /**
     * The district string becomes the model's city name and the type code becomes a category
     * description through GdPoiCategory; inputs here have already passed filterValidTips, so the
     * point is present.
     */
    @NonNull
    private static GaodeSearchModel toSearchModel(Tip tips) {
        GaodeSearchModel refreshModel = new GaodeSearchModel();
        refreshModel.setAoiName(tips.getName());
        refreshModel.setAoiId(tips.getPoiID());
        if (tips.getPoint() != null) {
            refreshModel.setLongitude(tips.getPoint().getLongitude());
            refreshModel.setLatitude(tips.getPoint().getLatitude());
        }
        refreshModel.setPoiCategoryDesc(GdPoiCategory.getCategoryDesc(tips.getTypeCode()));
        refreshModel.setGaodeAoi(true);
        refreshModel.setCityName(tips.getDistrict());

        return refreshModel;
    }
}
