/*
 * Maps a pollutant index and concentration to a level by scanning that pollutant's five ascending
 * upper limits, then maps levels to text and colour resources. An index out of range gives an
 * empty name or level 0, and a level out of range gives empty text or the level-0 colour.
 */
package app.main.module.live.aqi;

import com.zalrevio.R;

import core.config.util.ResourceColors;

/**
 * 六项污染物的等级，按《环境空气质量指数（AQI）技术规定》的分指数浓度限值划分：1 优 … 6 严重污染，
 * 没有数据（浓度为 0 或以下）为 0。下标依次为 PM2.5、PM10、SO₂、NO₂、CO（mg/m³）、O₃
 */
public class AqiLevelHelper {

    private static final String[] POLLUTANT_NAMES = {"PM2.5", "PM10", "SO₂", "NO₂", "CO", "O₃"};

    /**
     * 各等级浓度上限，超过第五级上限为严重污染
     */
    private static final double[][] LEVEL_LIMITS = {
            {35, 75, 115, 150, 250},
            {50, 150, 250, 350, 420},
            {50, 150, 475, 800, 1600},
            {40, 80, 180, 280, 565},
            {2, 4, 14, 24, 36},
            {160, 200, 300, 400, 800},
    };

    private static final String[] LEVEL_TEXTS = {"", "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};

    /**
     * Entry 0 reuses the level-1 colour, so missing data is coloured like 优.
     */
    private static final int[] LEVEL_COLORS = {R.color.aqi_level_1, R.color.aqi_level_1, R.color.aqi_level_2,
            R.color.aqi_level_3, R.color.aqi_level_4, R.color.aqi_level_5, R.color.aqi_level_6};

    public static String getPollutantName(int index) {
        return index >= 0 && index < POLLUTANT_NAMES.length ? POLLUTANT_NAMES[index] : "";
    }

    public static int getLevel(int index, double value) {
        if (index < 0 || index >= LEVEL_LIMITS.length || value <= 0) {
            return 0;
        }
        double[] limits = LEVEL_LIMITS[index];
        // The first limit the value does not exceed decides, and each limit is inclusive. For
        // PM2.5, 80 exceeds 35 and 75, meets 115 at i 2, and returns level 3.
        for (int i = 0; i < limits.length; i++) {
            if (value <= limits[i]) {
                return i + 1;
            }
        }
        // Anything above the fifth limit is level 6; PM2.5 at 300, for example, exceeds 250.
        return limits.length + 1;
    }

    public static String getLevelText(int level) {
        return level >= 0 && level < LEVEL_TEXTS.length ? LEVEL_TEXTS[level] : "";
    }

    public static int getLevelColor(int level) {
        return ResourceColors.getColor(LEVEL_COLORS[level >= 0 && level < LEVEL_COLORS.length ? level : 0]);
    }
}
