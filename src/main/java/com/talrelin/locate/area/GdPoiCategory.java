/*
 * Maps the first two digits of an AMap POI type code to a major-category name by array index.
 */
package com.talrelin.locate.area;

import android.text.TextUtils;

/**
 * 高德 POI 分类编码（6 位，前 2 位为大类）对应的大类名称
 */
public class GdPoiCategory {

    /**
     * The two-digit major code is the index, and index 0 is an empty slot. So code 05 gives 餐饮服务,
     * at index 5.
     */
    private static final String[] CATEGORIES = {
            "",
            "汽车服务",
            "汽车销售",
            "汽车维修",
            "摩托车服务",
            "餐饮服务",
            "购物服务",
            "生活服务",
            "体育休闲服务",
            "医疗保健服务",
            "住宿服务",
            "风景名胜",
            "商务住宅",
            "政府机构及社会团体",
            "科教文化服务",
            "交通设施服务",
            "金融保险服务",
            "公司企业",
            "道路附属设施",
            "地名地址信息",
            "公共设施"
    };

    /**
     * 多个编码以“|”分隔时取第一个；识别不了时返回空串
     */
    public static String getCategoryDesc(String typeCode) {
        if (TextUtils.isEmpty(typeCode)) {
            return "";
        }
        // For example "050100|060000" keeps "050100"; the trim strips spaces around the first
        // code.
        String code = typeCode.split("\\|")[0].trim();
        if (code.length() < 2) {
            return "";
        }
        try {
            int major = Integer.parseInt(code.substring(0, 2));
            // The range check turns 00 and any code of 21 or more into an empty string. parseInt
            // also accepts "-1", which then fails the > 0 test.
            return major > 0 && major < CATEGORIES.length ? CATEGORIES[major] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
