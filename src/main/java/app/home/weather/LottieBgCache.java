/*
 * Caches a parsed color for each Lottie background URL in one lazily created instance, falling
 * back to a color resource when a URL is empty or has no entry. getCurrentColor reads the current
 * area's background saved today through WeatherBgHelper and returns that URL's cached color.
 * saveColor stores a color only after it passes validation.
 */
package app.home.weather;

import app.core.config.utils.ColorParser;
import core.config.util.ResourceColors;
import app.core.common.utils.StringUtils;
import app.core.config.context.AppContextHolder;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.bganim.home.DTOHomeBg;
import com.zalrevio.homepage.model.AreaModel;

import java.util.HashMap;

/**
 * 动态壁纸颜色存储
 */
public class LottieBgCache {
    /**
     * Read once at class load, so an application context must already be available when this class
     * is first used.
     */
    private static final int defaultColor = ResourceColors.getColor(AppContextHolder.getContext(), R.color.home_header_lottie_bg_color);
    /**
     * A plain HashMap with no locking; entries are never removed.
     */
    private final HashMap<String, Integer> colorMap;
    private static volatile LottieBgCache instance;

    private LottieBgCache() {
        colorMap = new HashMap<>();
    }

    public static LottieBgCache getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (LottieBgCache.class) {
                if (instance == null) {
                    instance = new LottieBgCache();
                }
            }
        }
        return instance;
    }

    /**
     * 判断LottieBg数据是否存在
     *
     * @param lottieBgUrl Lottie url
     * @return true/false url对应的颜色是否存在
     */
    public boolean hasColor(String lottieBgUrl) {
        // A null or empty URL always counts as absent.
        if (!StringUtils.isNotEmpty(lottieBgUrl)) {
            return false;
        } else {
            return colorMap.get(lottieBgUrl) != null;
        }
    }

    /**
     * 获取当前地区背景色
     *
     * @return 当前地区背景色
     */
    public int getCurrentColor() {
        // Any exception while resolving the area or its background, such as no current area, falls
        // back to the default color.
        try {
            // 读取当前地区缓存的首页背景
            DTOHomeBg homeBg = WeatherBgHelper.loadBg(AreaModel.getInstance().getCurrentArea().getAreaId());
            // A background that is missing or fails validation also yields the default color.
            if (DTOBaseModel.isValidate(homeBg)) {
                return getColor(homeBg.getUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultColor;
    }

    /**
     * 从map中获取url对应的颜色
     *
     * @param lottieBgUrl Lottie url
     * @return 获取的颜色
     */
    public int getColor(String lottieBgUrl) {
        if (!StringUtils.isNotEmpty(lottieBgUrl)) {
            return defaultColor;
        }

        Integer color = colorMap.get(lottieBgUrl);
        if (color != null) {
            return color;
        } else {
            return defaultColor;
        }
    }

    /**
     * 保存lottieBg对应的颜色
     *
     * @param lottieBgUrl   url
     * @param lottieBgColor 颜色
     */
    public void saveColor(String lottieBgUrl, String lottieBgColor) {
        if (!StringUtils.isNotEmpty(lottieBgUrl)) {
            return;
        }

        // 校验颜色格式
        if (!ColorParser.isValidColor(lottieBgColor)) {
            return;
        }

        // 格式化颜色值
        int parseColor = ColorParser.parseColor(lottieBgColor, defaultColor);

        Integer color = colorMap.get(lottieBgUrl);

        // 颜色变化了更新
        if (color == null || color != parseColor) {
            colorMap.put(lottieBgUrl, parseColor);
        }
    }
}
