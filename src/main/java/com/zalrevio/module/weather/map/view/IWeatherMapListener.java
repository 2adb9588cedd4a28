package com.zalrevio.module.weather.map.view;

/**
 * 气象地图事件：地图加载、各类点击、移动和播放进度
 */
public interface IWeatherMapListener {

    void onMapLoaded();

    /**
     * 点击了景点图层上的点
     */
    void onMultiPointClick();

    /**
     * 点击了底图上的兴趣点
     */
    void onPoiClick();

    void onMapClick();

    /**
     * 地图移动或缩放结束
     */
    void onMapMove();

    /**
     * 播放到了第 pointedPosition 帧
     */
    void onPlay(int pointedPosition);

    /**
     * 停在第 pointedPosition 帧
     */
    void onStop(int pointedPosition);
}
