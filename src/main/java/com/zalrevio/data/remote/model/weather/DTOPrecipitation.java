/*
 * Models minute-level precipitation: a type code, a description, a link, a series of rainfall
 * values, named rain levels and y-axis scale lines. Each nested type has its own availability
 * test. isRain combines the type with the series to decide whether rain or snow is actually
 * coming, while isAvailable only asks for a description or a non-empty series.
 */
package com.zalrevio.data.remote.model.weather;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分钟级降水：未来两小时逐分钟降水量、降水等级刻度和文字描述
 */
public class DTOPrecipitation extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_RAIN = 1;
    public static final int TYPE_SNOW = 2;

    /**
     * 1 雨，2 雪，其他为无降水
     */
    private int type;
    private String description;
    private String h5Url;
    private ArrayList<Float> rainfall;
    private List<DTORainLevel> rainLevel;
    private ArrayList<DTOYAxisScaleLine> yAxisScaleLine;

    public int getType() {
        return type;
    }

    /**
     * 有雨或有雪，且未来有降水
     */
    public boolean isRain() {
        // Any type code other than rain or snow ends the check early, so type 0 gives false even
        // when the rainfall values are positive.
        if (type != TYPE_RAIN && type != TYPE_SNOW) {
            return false;
        }
        // A single positive value is enough: for type 1 with [0, 0, 0.3], the loop returns true at
        // the third entry. Null entries are skipped, and a null or all-zero series gives false.
        if (rainfall != null) {
            for (Float value : rainfall) {
                if (value != null && value > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean rainFallIsValidate() {
        return rainfall != null && !rainfall.isEmpty();
    }

    public String getDescription() {
        return description;
    }

    public String getH5Url() {
        return h5Url;
    }

    public ArrayList<Float> getRainfall() {
        return rainfall;
    }

    public List<DTORainLevel> getRainLevel() {
        return rainLevel;
    }

    public ArrayList<DTOYAxisScaleLine> getyAxisScaleLine() {
        return yAxisScaleLine;
    }

    @Override
    public boolean isAvailable() {
        // A non-null description makes the data usable even when it is empty and there is no
        // rainfall series.
        return description != null || rainFallIsValidate();
    }

    /**
     * 降水等级，min 为该等级的起始降水量
     */
    public static class DTORainLevel extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private String name;
        private float min;

        public String getName() {
            return name;
        }

        public float getMin() {
            return min;
        }

        @Override
        public boolean isAvailable() {
            return name != null;
        }
    }

    /**
     * 纵轴刻度线
     */
    public static class DTOYAxisScaleLine extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private String name;
        private float value;

        public String getName() {
            return name;
        }

        public float getValue() {
            return value;
        }

        @Override
        public boolean isAvailable() {
            // Scale lines at zero or below count as unusable.
            return value > 0;
        }
    }
}
