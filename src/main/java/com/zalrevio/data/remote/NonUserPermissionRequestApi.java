package com.zalrevio.data.remote;

import com.zalrevio.data.remote.model.DTOEmptyData;
import com.zalrevio.data.remote.model.DTOPreConfig;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 不带用户和设备信息的接口（隐私协议同意前也可调用），由 NonUserRequestFactory.createNonUserApi() 创建
 */
public interface NonUserPermissionRequestApi {

    /**
     * 隐私弹窗等权限相关事件上报
     */
    @GET("/tq-go/api/nonUser/eventReport")
    Observable<DTOEmptyData> eventReport(@Query(value = "action") String action, @Query(value = "time") String time);

    /**
     * 新用户预配置（定位引导分支、AB 实验）
     */
    @GET("/tq-go/api/nonUser/preConfig")
    Observable<DTOPreConfig> preConfig();
}
