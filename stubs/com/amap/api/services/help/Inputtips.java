// Stand-in for the AMap search SDK (not served): the real Inputtips asks AMap's servers for places matching a keyword; this one answers from the app's own county table (ChinaCountyDao of the area database), places each county with Android's Geocoder (WGS-84 converted to GCJ-02) and calls back on the main thread with AMap's result codes (1000 success).
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.LatLonPoint;
import com.melvinex.repository.db.AreaDatabase;
import com.melvinex.repository.db.dao.ChinaCountyDao;
import com.melvinex.repository.db.model.DBChinaCounty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * requestInputtipsAsyn takes the query, then on a daemon worker thread checks the keyword, runs
 * search and posts the tips and result code to the main thread. The listener is read only at
 * delivery, so a listener set after the request still gets the result. search keeps counties whose
 * level-based type code starts with a requested type and drops or demotes those outside the
 * query's city. It puts city matches first, cuts the list to ten and geocodes each tip's full
 * district name, so a tip has no position when the lookup fails or Geocoder is absent.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    // AMapException 的返回码
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_UNKNOWN_ERROR = 1900;
    private static final int CODE_INVALID_PARAMETER = 1901;

    // 一次最多返回的提示数，与高德一致
    private static final int MAX_TIPS = 10;
    private static final int QUERY_LIMIT = 50;
    private static final long GEOCODE_TIMEOUT_MS = 5000L;

    // 高德地名地址信息(19)下的地市级、区县级、乡镇级地名
    private static final String TYPE_CITY = "190104";
    private static final String TYPE_DISTRICT = "190105";
    private static final String TYPE_TOWN = "190106";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Inputtips");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Context context;
    private final InputtipsQuery query;
    private volatile InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsQuery request = query;
        EXECUTOR.execute(() -> {
            List<Tip> tips = new ArrayList<>();
            int code;
            if (request == null || request.getKeyword() == null || request.getKeyword().trim().isEmpty()) {
                code = CODE_INVALID_PARAMETER;
            } else {
                try {
                    tips = search(request);
                    code = CODE_SUCCESS;
                } catch (Exception e) {
                    e.printStackTrace();
                    code = CODE_UNKNOWN_ERROR;
                }
            }
            final List<Tip> result = tips;
            final int rCode = code;
            MAIN_HANDLER.post(() -> {
                InputtipsListener current = listener;
                if (current != null) {
                    current.onGetInputtips(result, rCode);
                }
            });
        });
    }

    /**
     * 关键字匹配区县名称或拼音；类型按编码前缀过滤；city 不限制时只把该城市的结果排在前面
     */
    private List<Tip> search(InputtipsQuery request) {
        ChinaCountyDao dao = AreaDatabase.getInstance().chinaCountyDao();
        String city = request.getCity() == null ? "" : request.getCity().trim();
        String[] types = TextUtils.isEmpty(request.getType()) ? new String[0] : request.getType().split("\\|");

        List<Tip> inCity = new ArrayList<>();
        List<Tip> others = new ArrayList<>();
        for (DBChinaCounty county : dao.search(request.getKeyword().trim(), QUERY_LIMIT)) {
            String typeCode = typeCodeOf(county);
            if (!matchesType(typeCode, types)) {
                continue;
            }
            String district = districtOf(dao, county);
            boolean cityMatched = !TextUtils.isEmpty(city) && isInCity(county, district, city);
            if (request.getCityLimit() && !TextUtils.isEmpty(city) && !cityMatched) {
                continue;
            }
            Tip tip = new Tip();
            tip.setName(county.getName());
            tip.setID(String.valueOf(county.getAreaId()));
            tip.setAdcode(String.valueOf(county.getAreaId()));
            tip.setDistrict(district);
            tip.setTypeCode(typeCode);
            (cityMatched ? inCity : others).add(tip);
        }

        List<Tip> tips = new ArrayList<>(inCity);
        tips.addAll(others);
        if (tips.size() > MAX_TIPS) {
            tips = new ArrayList<>(tips.subList(0, MAX_TIPS));
        }
        if (Geocoder.isPresent()) {
            Geocoder geocoder = new Geocoder(context, Locale.SIMPLIFIED_CHINESE);
            for (Tip tip : tips) {
                tip.setPostion(locate(geocoder, tip.getDistrict()));
            }
        }
        return tips;
    }

    private static String typeCodeOf(DBChinaCounty county) {
        if (county.getLevel() <= 1) {
            return TYPE_CITY;
        }
        return county.getLevel() == 2 ? TYPE_DISTRICT : TYPE_TOWN;
    }

    private static boolean matchesType(String typeCode, String[] types) {
        if (types.length == 0) {
            return true;
        }
        for (String type : types) {
            if (!type.trim().isEmpty() && typeCode.startsWith(type.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * city 可以是城市名称或地区编码
     */
    private static boolean isInCity(DBChinaCounty county, String district, String city) {
        if (TextUtils.isDigitsOnly(city)) {
            return city.equals(String.valueOf(county.getAreaId())) || city.equals(String.valueOf(county.getCityId()))
                    || city.equals(String.valueOf(county.getProvinceId()));
        }
        return district.contains(city);
    }

    /**
     * 省、市、区县名称依次相连，同名的上下级只写一次，如“上海市浦东新区”、“广东省广州市花都区”
     */
    private static String districtOf(ChinaCountyDao dao, DBChinaCounty county) {
        List<String> names = new ArrayList<>();
        DBChinaCounty province = dao.findByAreaId(county.getProvinceId());
        if (province != null) {
            names.add(province.getName());
        }
        if (county.getCityId() > 0 && county.getCityId() != county.getAreaId()) {
            DBChinaCounty city = dao.findByAreaId(county.getCityId());
            if (city != null) {
                names.add(city.getName());
            }
        }
        names.add(county.getName());
        StringBuilder district = new StringBuilder();
        String last = null;
        for (String name : names) {
            if (!TextUtils.equals(name, last)) {
                district.append(name);
            }
            last = name;
        }
        return district.toString();
    }

    /**
     * 地名转坐标；查不到时没有坐标
     */
    private static LatLonPoint locate(Geocoder geocoder, String place) {
        try {
            List<Address> addresses = geocode(geocoder, place);
            if (addresses == null || addresses.isEmpty() || addresses.get(0) == null
                    || !addresses.get(0).hasLatitude() || !addresses.get(0).hasLongitude()) {
                return null;
            }
            // 系统 Geocoder 给出 WGS-84，高德提示用 GCJ-02
            DPoint gcj = new CoordinateConverter(null)
                    .from(CoordinateConverter.CoordType.GPS)
                    .coord(new DPoint(addresses.get(0).getLatitude(), addresses.get(0).getLongitude()))
                    .convert();
            return new LatLonPoint(gcj.getLatitude(), gcj.getLongitude());
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static List<Address> geocode(Geocoder geocoder, String place) throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return geocoder.getFromLocationName(place, 1);
        }
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<List<Address>> result = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        geocoder.getFromLocationName(place, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                result.set(addresses);
                latch.countDown();
            }

            @Override
            public void onError(String errorMessage) {
                error.set(errorMessage == null ? "unknown" : errorMessage);
                latch.countDown();
            }
        });
        if (!latch.await(GEOCODE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException("超时 " + GEOCODE_TIMEOUT_MS + "ms");
        }
        if (error.get() != null) {
            throw new IOException(error.get());
        }
        return result.get();
    }
}
