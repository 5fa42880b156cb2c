/*
 * Declares two POSTs with caller-built bodies and two GETs that take their whole URL through @Url,
 * resolved against the base URL so that an absolute value replaces it.
 */
package cn.com.renrano.qiluyidian.http.protocol;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface Common2Service {
    @POST("qlydweixinpay.do")
    Observable<String> getWXPay(@Body RequestBody requestBody);

    /**
     * Same path as CommonService.doActiveWxPay.
     */
    @POST("qlydweixinpay4active.do")
    Observable<String> getWXActivePay(@Body RequestBody requestBody);

    /**
     * wcs用户信息验证获取token
     */
    @GET
    Observable<String> getWCSToken(@Url String url);

    /**
     * wcs用户信息验证获取token
     */
    @GET
    Observable<String> getWCSVideoToken(@Url String url);
}
