/*
 * Configuration of one template ad slot: the flag that keys cloud switches, cloud slot ids and
 * close records; a fallback slot id; sharing and closing behaviour; and the statistics fields.
 */
package com.zalrevio.midware.ad.express.config;

/**
 * 一个模板广告位的配置：广告标识、兜底广告位 id、是否复用和关闭，以及统计字段
 */
public interface IAdConfig {

    /**
     * 广告位的中文描述
     */
    String getAdDesc();

    /**
     * 广告标识，用于云控开关、云控广告位 id 和用户关闭记录
     */
    String getAdFlag();

    /**
     * 云控没有下发时使用的广告位 id
     */
    String getAdId();

    /**
     * 同一标识的广告位是否共用一个控制器
     */
    boolean isSupportMultiplex();

    boolean isSupportClose();

    /**
     * 用户关闭后当天不再展示
     */
    boolean isSupportDailyClose();

    boolean isValid();

    boolean isSupportStatistics();

    /**
     * 是否统计曝光时长
     */
    boolean isStatisticsShowTime();

    String getStatisticsType();

    String getStatisticsPageName();

    String getStatisticsPosition();
}
