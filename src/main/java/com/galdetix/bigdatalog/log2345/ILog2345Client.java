package com.galdetix.bigdatalog.log2345;

import app.log.bigdata.core.NetMonitor;
import app.log.bigdata.core.PerformanceEvent;
import app.log.bigdata.core.PropEvent;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;

import com.galdetix.bigdatalog.log2345.internal.model.Log2345PerformanceType;

import org.json.JSONObject;

/**
 * 日志上报接口，该接口的方法适用于规划内的日志事件
 */
public interface ILog2345Client {

    /**
     * 设置日志上报版本号
     */
    void setVersionCode(int code);

    /**
     * 设置日志上报版本名
     */
    void setVersionName(String versionName);

    /**
     * 上报 SDK 启动
     */
    void onSdkLaunch();

    /**
     * 设置 Channel
     */
    @Deprecated
    void setChannel(String channel);
    
    /**
     * 设置 PassId
     */
    void setPassId(String passId);

    /**
     * 设置手机号
     */
    void setPhone(String phone);

    /**
     * 开启/关闭游客模式
     */
    void setTourist(boolean enable);

    /**
     * 获取 header 信息
     *
     * @return header 信息
     */
    JSONObject getHeaderInfo();

    /**
     * 获取 header 信息
     *
     * @return header 信息
     */
    JSONObject getHeaderInfoWithoutHlguard();

    /**
     * 获取报文公共信息
     *
     * @return 报文公共信息
     */
    JSONObject getCommonMsg();

    /**
     * 获取报文公共信息
     *
     * @return 报文公共信息
     */
    JSONObject getCommonMsgWithoutHlguard();

    /**
     * 设置自定义字段
     *
     * @param str 自定义内容
     **/
    void setHeaderExtend(String str);

    /**
     * 设置位置信息（经度、纬度）
     */
    void setLocation(double lon, double lat);

    /**
     * 主动触发定位操作
     *
     * @param context 上下文（如 Application，Activity）
     */
    void requestLocation(Context context);

    /**
     * 通过 JSONObject 上报原始日志
     *
     * @param jsonObject 日志事件对象{@link JSONObject}
     */
    void onSelfDefinedEvent(JSONObject jsonObject);

    /**
     * 上报自定义事件日志
     *
     * @param inputMsg 事件内容
     */
    void onCustomEvent(JSONObject inputMsg);

    /**
     * 上报事件日志
     *
     * @param event 事件标识
     */
    void onEvent(String event);

    /**
     * 点击事件网格化日志
     *
     * @param btnTag 点击事件的tag
     * @param view   点击事件所处的view
     * @param x      点击事件的x坐标
     * @param y      点击事件的y坐标
     */
    void onClickPosEvent(String btnTag, View view, float x, float y);

    /**
     * 创建流量上传工具
     *
     * @return 返回流量上传工具
     */
    NetMonitor newNetMonitor();

    /**
     * 创建性能日志上报工具
     *
     * @param type 性能日志的类型
     * @return 返回性能日志上报工具
     */
    PerformanceEvent newPerformanceEvent(Log2345PerformanceType type);

    /**
     * 创建属性上传工具
     *
     * @param templateId 属性模板Id
     * @return 返回属性上传工具
     */
    PropEvent newPropEvent(String templateId);

    /**
     * 输出日志
     *
     * @param msg      日志内容
     * @param logLevel 日志级别
     */
    void onLogEvent(String msg, @IntRange(from = 2L,to = 6L)int logLevel);

    /**
     * 上报页面开始
     * @param page 页面标识
     */
    void onPageStart(String page);

    /**
     * 上报页面结束
     * @param page 页面标识
     */
    void onPageEnd(String page);

    /**
     * Reports an error under the given tag with a text description.
     */
    void reportError(String tag, String description);
    /**
     * Same as the text variant, but the error is described by a Throwable.
     */
    void reportError(String tag,Throwable throwable);
}
