/*
 * Declares three Retrofit GET endpoints for member info, app config and member pop-up data. Each
 * returns an RxJava Observable that yields one parsed body, and every call sends the supportAlipay
 * and supportWXpay flags as true or false query values.
 */
package com.zalrevio.data.remote;

import com.zalrevio.midware.config.DTOAppConfig;
import com.zalrevio.module.user.bean.DTOMember;
import com.zalrevio.module.user.bean.DTOMemberPop;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserRequestApi {
    @GET("/tq-go/api/user/info")
    Observable<DTOMember> getMemberInfo(@Query(value = "supportWXpay") boolean supportWXPay, @Query(value = "supportAlipay") boolean supportAlipay);

    /**
     * Query keys a to d carry code, devsce, simType and netType in that order; a null String value
     * is left out of the URL.
     */
    @GET("/tq-go/oldApi/config/index")
    Observable<DTOAppConfig> fetchAppConfig(@Query(value = "a") String code, @Query(value = "b") String devsce, @Query(value = "c") String simType,@Query(value = "d") String netType,@Query(value = "supportAlipay") boolean supportAlipay, @Query(value = "supportWXpay") boolean supportWXPay);

    /**
     * 获取成员弹窗展示
     */
    @GET("/tq-go/api/user/getPop")
    Observable<DTOMemberPop> getMemberPop(@Query(value = "supportAlipay") boolean supportAlipay, @Query(value = "supportWXpay") boolean supportWXPay);


}
