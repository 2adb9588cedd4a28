/*
 * Collects every stored menu area, encodes each one as a key/value string pair and sends them all
 * as one analytics event. The database read and the string building run on a new background
 * thread. Only the final report is posted back to the main thread.
 */
package app.tracking.home;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.utils.CollectionUtils;
import app.base.area.db.label.AreaIdLabelResolver;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.homepage.model.AreaModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaReporter {

    /** 地区上报 */
    public static void reportAreas() {
        new Thread(() -> {
            List<DBMenuArea> originAreas = AreaModel.getInstance().getAllAreas();
            // Skips reporting entirely when CollectionUtils finds no areas.
            if(!CollectionUtils.isNotEmpty(originAreas)) {
                return;
            }
            // The loop iterates over a copy, so it works on a fixed snapshot of the returned list.
            List<DBMenuArea> areas = new ArrayList<>(originAreas);
            Map<String, String> keyValues = new HashMap<>();
            for (DBMenuArea area : areas) {
                if(area == null) {
                    continue;
                }
                String realAreaName = area.getRealAreaName();
                if(TextUtils.isEmpty(realAreaName)) {
                    continue;
                }
                int netAreaId = area.getRealNetAreaId();
                String areaTypeName = area.getAreaTypeName();
                String aoiId = area.getAoiId();
                String aoiName = area.getAoiName();
                int pinpoint = area.isLocation() ? 1 : 0;
                int defaultFlag = area.isDefault() ? 1 : 0;
                String isMenuAreaOrNot = AreaIdLabelResolver.getInstance().getLabel(netAreaId, area.getRealNetAreaType());
                // The value joins the location flag, the default flag and the resolver label; for
                // example, a located default area gives "1_1_" followed by the label.
                String value = new StringBuilder()
                        .append(pinpoint).append("_")
                        .append(defaultFlag).append("_")
                        .append(isMenuAreaOrNot)
                        .toString();
                // The key joins the id, type name, real name, AOI id and AOI name with
                // underscores. Areas that produce the same key overwrite each other, so the later
                // one wins.
                String key = new StringBuilder()
                        .append(netAreaId).append("_")
                        .append(areaTypeName).append("_")
                        .append(realAreaName).append("_")
                        .append(aoiId).append("_")
                        .append(aoiName)
                        .toString();
                keyValues.put(key, value);
            }
            // Posting to the main looper runs AnalyticsTracker.onEvent on the UI thread. The map
            // is not modified after the loop ends.
            new Handler(Looper.getMainLooper()).post(() -> AnalyticsTracker.onEvent("地区_上报", keyValues));
        }).start();
    }
}
