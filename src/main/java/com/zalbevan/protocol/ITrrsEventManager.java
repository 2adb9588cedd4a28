/*
 * Posts one generic event, given as a map of named values.
 */
package com.zalbevan.protocol;

import java.util.HashMap;

/**
 * 广告插件的通用事件上报
 */
public interface ITrrsEventManager {

    String KEY = "ITrrsEventManager";

    void postCommonTrrsEvent(HashMap<String, Object> params);
}
