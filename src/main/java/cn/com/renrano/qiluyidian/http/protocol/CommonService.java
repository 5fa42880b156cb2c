/*
 * Declares Retrofit calls that POST a caller-built RequestBody to fixed relative paths, plus one
 * GET whose URL the caller passes. Each call returns an RxJava 1 Observable of the raw response
 * text and sends its request only when subscribed.
 */
package cn.com.renrano.qiluyidian.http.protocol;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface CommonService {
    @POST("hotfixes.do")
    Observable<String> checkApatch(@Body RequestBody requestBody);

    @POST("client_mac_add.do")
    Observable<String> checkWifi(@Body RequestBody requestBody);

    @POST("authurls.do")
    Observable<String> getAuthUrls(@Body RequestBody requestBody);

    @POST("user_heartbeat.do")
    Observable<String> doHeartBeat(@Body RequestBody requestBody);

    @POST("saveDevice.do")
    Observable<String> doSaveDevice(@Body RequestBody requestBody);

    @GET
    Observable<String> requestUrl(@Url String url);

    /**
     * Same appupdate.do path as MineService.getAppUpdate.
     */
    @POST("appupdate.do")
    Observable<String> checkUpdate(@Body RequestBody requestBody);

    @POST("openappimg_v4.do")
    Observable<String> getOpenImg(@Body RequestBody requestBody);

    @POST("openappimg_click.do")
    Observable<String> doAdImgClick(@Body RequestBody requestBody);

    @POST("clearmymsginfo.do")
    Observable<String> clearMessage(@Body RequestBody requestBody);

    @POST("save_usertaginfo.do")
    Observable<String> saveTags(@Body RequestBody requestBody);

    /**
     * Same path as Common2Service.getWXActivePay.
     */
    @POST("qlydweixinpay4active.do")
    Observable<String> doActiveWxPay(@Body RequestBody requestBody);

    /**
     * Same qlydweixinorderquery.do path as MineService.getWXPayResult.
     */
    @POST("qlydweixinorderquery.do")
    Observable<String> getActiveWxPayResult(@Body RequestBody requestBody);

}
