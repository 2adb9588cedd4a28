/*
 * Maps ad-tracking identifiers to the Chinese labels used in analytics events. A static block
 * fills one table keyed by ad source type and another keyed by ad position id. Two lookups then
 * read these tables.
 */
package app.tracking.home;

import java.util.HashMap;
import java.util.Map;

public class AdLabelConfig {
    public static class AdLabels {
        public static final String SERVER_SELF_OPERATED_LABEL = "服务端自运营";
        public static final String COMMERCIAL_SDK_LABEL = "商业化SDK";
        public static final String BOTTOM_FILL_LABEL = "打底";
        public static final String SELF_OPERATED_LABEL = "自运营";
        private static final String TITLE_BAR_AD_LABEL = "标题栏广告";
        private static final String RIGHT_SIDE_AD_LABEL = "首页右侧广告";
        private static final String COMMON_FUNC_LABEL = "常用功能";
        private static final String LIFE_SERVICE_AD_LABEL = "生活服务广告";
        private static final String DAILY_LIFE_INDEX_LABEL = "每日天气详情生活指数";
        private static final String HOME_LIFE_INDEX_LABEL = "首页生活指数";
        public static final String AD_EXPOSURE_LABEL = "广告_有效曝光";

        /**
         * Both maps are filled once by the static block when the class loads. Nothing in this
         * class writes to either map afterwards.
         */
        private static final Map<String, String> POSITION_LABEL_MAP = new HashMap<>();
        private static Map<String, String> SOURCE_LABEL_MAP = new HashMap<>();

        static {
            SOURCE_LABEL_MAP.put("end", BOTTOM_FILL_LABEL);
            SOURCE_LABEL_MAP.put("2345api", SELF_OPERATED_LABEL);
            SOURCE_LABEL_MAP.put("2345ads", COMMERCIAL_SDK_LABEL);
            SOURCE_LABEL_MAP.put("2345server", SERVER_SELF_OPERATED_LABEL);

            POSITION_LABEL_MAP.put("title_bar", TITLE_BAR_AD_LABEL);
            POSITION_LABEL_MAP.put("right_side", RIGHT_SIDE_AD_LABEL);
            POSITION_LABEL_MAP.put("tab_tools_common_func", COMMON_FUNC_LABEL);
            POSITION_LABEL_MAP.put("tab_tools_life_service", LIFE_SERVICE_AD_LABEL);
            POSITION_LABEL_MAP.put("home_life_index", HOME_LIFE_INDEX_LABEL);
            POSITION_LABEL_MAP.put("hour_life_index_today", DAILY_LIFE_INDEX_LABEL);
        }

        /**
         * Returns null for any position id not registered above, so callers get no fallback label
         * for an unknown slot.
         */
        public static String getPositionLabel(String positionId) {
            return POSITION_LABEL_MAP.get(positionId);
        }

        /**
         * Works like getPositionLabel: a source type that is not registered, including null,
         * yields null, since HashMap lookups accept a null key.
         */
        public static String getSourceLabel(String sourceType) {
            return SOURCE_LABEL_MAP.get(sourceType);
        }
    }
}
