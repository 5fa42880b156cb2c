/*
 * Declares Retrofit calls that each POST a caller-built RequestBody, passed on unconverted, to a
 * fixed relative path resolved against the base URL. Each call returns an RxJava 1 Observable
 * emitting the raw response body as a String, so parsing rests with the subscriber, and the
 * Retrofit instance must register an RxJava call adapter and a String-capable converter. No
 * request goes out until subscription, and a second subscription repeats it. Several paths are
 * shared with NewsService and CommonService, so the server action behind one of them serves
 * callers of both interfaces.
 */
package cn.com.renrano.qiluyidian.http.protocol;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MineService {
    @POST("user_regist.do")
    Observable<String> getUserRegister(@Body RequestBody requestBody);

    @POST("commonuserlogin.do")
    Observable<String> getUserLogin(@Body RequestBody requestBody);

    @POST("user_info.do")
    Observable<String> getUserInfo(@Body RequestBody requestBody);

    @POST("user_signin.do")
    Observable<String> getUserSignin(@Body RequestBody requestBody);

    @POST("user_logout.do")
    Observable<String> getUserLogout(@Body RequestBody requestBody);

    /**
     * Same news_collect.do path as NewsService.doNewsCollect, so both methods reach one server
     * action, and the body layout it expects applies to callers of either.
     */
    @POST("news_collect.do")
    Observable<String> getNewsCollect(@Body RequestBody requestBody);

    @POST("my_news_collect.do")
    Observable<String> getMyNewsFavor(@Body RequestBody requestBody);

    @POST("user_personal_code.do")
    Observable<String> getInviteFriend(@Body RequestBody requestBody);

    @POST("my_invitefriend_list.do")
    Observable<String> getInviteFriendList(@Body RequestBody requestBody);

    @POST("usermodifycommoninfo.do")
    Observable<String> getModfiyUserInfo(@Body RequestBody requestBody);

    @POST("usermodifypwd.do")
    Observable<String> getModifyPWD(@Body RequestBody requestBody);

    @POST("user_readedmsg.do")
    Observable<String> getUserReadMessage(@Body RequestBody requestBody);

    @POST("my_msginfo.do")
    Observable<String> getCommenInfo(@Body RequestBody requestBody);

    /**
     * Same newsource_topclick.do path as NewsService.countClickNum, so both methods reach one
     * server action, and the body layout it expects applies to callers of either.
     */
    @POST("newsource_topclick.do")
    Observable<String> getCount(@Body RequestBody requestBody);

    @POST("my_noticeinfo.do")
    Observable<String> getNotifyInfo(@Body RequestBody requestBody);

    @POST("usereply_feedback.do")
    Observable<String> getUserReplyFeedBack(@Body RequestBody requestBody);

    @POST("feedbackreply_list.do ")
    Observable<String> getFeedBackReplyList(@Body RequestBody requestBody);

    @POST("feedback_add.do")
    Observable<String> getFeedBackCommit(@Body RequestBody requestBody);

    @POST("myfeedback_list.do")
    Observable<String> getMyFeedBackList(@Body RequestBody requestBody);

    @POST("user_restpwd.do")
    Observable<String> getUserForgetPWD(@Body RequestBody requestBody);

    @POST("bindusermobile.do")
    Observable<String> getMobileBinding(@Body RequestBody requestBody);

    @POST("user_isreadmsg.do")
    Observable<String> getNewsMessage(@Body RequestBody requestBody);

    @POST("newspapersearch_index.do")
    Observable<String> getNewsPagerIndex(@Body RequestBody requestBody);

    @POST("getnewspaperpagenolist.do")
    Observable<String> getNewsPagerFaceName(@Body RequestBody requestBody);

    @POST("newspapersearch_start.do")
    Observable<String> getNewsPager(@Body RequestBody requestBody);

    @POST("thirduserlogin.do")
    Observable<String> getThirdUserLogin(@Body RequestBody requestBody);

    @POST("thirdbindmobile.do")
    Observable<String> getThirdBindMobile(@Body RequestBody requestBody);

    @POST("isHadNickName.do")
    Observable<String> getNackName(@Body RequestBody requestBody);

    @POST("userunbindthird.do")
    Observable<String> getUserUnBindThird(@Body RequestBody requestBody);

    @POST("userbindthird.do")
    Observable<String> getUserBindThird(@Body RequestBody requestBody);

    @POST("mypushset.do")
    Observable<String> getMySet(@Body RequestBody requestBody);

    @POST("qlydcreditmall_login.do")
    Observable<String> getCreditMailUrl(@Body RequestBody requestBody);

    @POST("my_productorderlist58.do")
    Observable<String> getOredrList(@Body RequestBody requestBody);

    @POST("my_productorderinfo_ext.do")
    Observable<String> getOrderDetail(@Body RequestBody requestBody);

    @POST("qlydmall_order_product.do")
    Observable<String> getOrderProduct(@Body RequestBody requestBody);

    /**
     * Same appupdate.do path as CommonService.checkUpdate; both send whatever body their caller
     * builds.
     */
    @POST("appupdate.do")
    Observable<String> getAppUpdate(@Body RequestBody requestBody);

    @POST("mypushsetinfo.do")
    Observable<String> getMyPushSet(@Body RequestBody requestBody);

    /**
     * Same getSubChannelNewsList.do path as NewsService.getSubscribeNewsList; both send whatever
     * body their caller builds.
     */
    @POST("getSubChannelNewsList.do")
    Observable<String> getSubNewsList(@Body RequestBody requestBody);

    /**
     * Same channellist_extend.do path as NewsService.getHotSubscribeList; both send whatever body
     * their caller builds.
     */
    @POST("channellist_extend.do")
    Observable<String> getSubscribeList(@Body RequestBody requestBody);

    /**
     * Same opmysubchannel.do path as NewsService.handleSubscribe, so a subscribe change made
     * through either method reaches the same server action.
     */
    @POST("opmysubchannel.do")
    Observable<String> getSubscribeOrder(@Body RequestBody requestBody);

    @POST("submycontactinfo.do")
    Observable<String> getEditOrderInfo(@Body RequestBody requestBody);

    /**
     * Same getLiveVideoInfo.do path as NewsService.getLiveInfo; both send whatever body their
     * caller builds.
     */
    @POST("getLiveVideoInfo.do")
    Observable<String> getLiveVideo(@Body RequestBody requestBody);


    /**
     * 获取七乡校园的用户信息
     *
     * @param requestBody
     * @return
     */
    @POST("qxjrLogin.do")
    Observable<String> getQXJR_URL(@Body RequestBody requestBody);


    /**
     * 修改用户头像
     *
     * @param requestBody
     * @return
     */
    @POST("usermodifyheadimg.do")
    Observable<String> getModfiHeadimg(@Body RequestBody requestBody);

    @POST("getVertifyCodeSms.do")
    Observable<String> getVerificationCode(@Body RequestBody requestBody);

    /**
     * 获取用户积分信息
     *
     * @param requestBody
     * @return
     */
    @POST("user_credits.do")
    Observable<String> getUserCredits(@Body RequestBody requestBody);


    /**
     * 获取微信支付结果
     *
     * @param requestBody
     * @return
     */
    @POST("qlydweixinorderquery.do")
    Observable<String> getWXPayResult(@Body RequestBody requestBody);
}
