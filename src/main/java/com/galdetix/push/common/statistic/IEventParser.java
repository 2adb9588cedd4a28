/*
 * Counts push events in two steps: one of the build methods sets up the event, and send reports
 * it; each build returns an IEventParser, so it chains straight into send.
 */
package com.galdetix.push.common.statistic;

import java.util.Map;

/**
 * 推送事件统计：build 解析事件，send 上报
 */
public interface IEventParser {

    IEventParser build(String event);

    IEventParser build(String event, String cid, String aid, String pushChannel, Map<String, String> extras);

    void send();
}
