/*
 * Declares Retrofit calls that POST a caller-built RequestBody to a fixed relative path resolved
 * against the base URL, plus one GET, getVideoInfo, whose URL the caller supplies. Every method
 * returns an RxJava 1 Observable of the raw response String. The request runs only on subscription
 * and runs again for each subscriber, so sharing one result needs caching or sharing operators on
 * the caller side. The body passes through Retrofit unconverted, which leaves the field layout for
 * each path to the caller. Several paths are also declared in MineService and CircleService under
 * different method names.
 */
package cn.com.renrano.qiluyidian.http.protocol;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface NewsService {
    @POST("channel_list.do")
    Observable<String> getNewsTopList(@Body RequestBody requestBody);

    @POST("news_waitime.do")
    Observable<String> getNewsWaitTime(@Body RequestBody requestBody);

    @POST("channel_contentlist.do")
    Observable<String> getNewsList(@Body RequestBody requestBody);

    @POST("getbannerlists.do")
    Observable<String> getNewsListBanner(@Body RequestBody requestBody);

    @POST("isHadTopLiveInfo.do")
    Observable<String> getNewsListTopLive(@Body RequestBody requestBody);

    @POST("commennews_content.do")
    Observable<String> getNewsDetail(@Body RequestBody requestBody);

    @POST("imgnews_content.do")
    Observable<String> getImgNewsDetail(@Body RequestBody requestBody);

    @POST("subjectnews_content_ext.do")
    Observable<String> getSubjectNewsList(@Body RequestBody requestBody);

    @POST("publish_chat.do")
    Observable<String> doPushChat(@Body RequestBody requestBody);

    @POST("news_comment_v4.do")
    Observable<String> getNewsCommentsV4(@Body RequestBody requestBody);

    @POST("news_tread.do")
    Observable<String> doTreadNews(@Body RequestBody requestBody);

    @POST("news_praise.do")
    Observable<String> doPariseNews(@Body RequestBody requestBody);

    @POST("live_chat_room.do")
    Observable<String> getImgLiveChatRoom(@Body RequestBody requestBody);

    @POST("live_contentlist.do")
    Observable<String> getImgLiveContentList(@Body RequestBody requestBody);

    @POST("live_detail_topimg.do")
    Observable<String> getImgLiveTopDetail(@Body RequestBody requestBody);

    @POST("live_praise.do")
    Observable<String> doPraiseLive(@Body RequestBody requestBody);

    /**
     * Same news_collect.do path as MineService.getNewsCollect.
     */
    @POST("news_collect.do")
    Observable<String> doNewsCollect(@Body RequestBody requestBody);

    /**
     * Same newsinfo_report.do path as CircleService.getNewsReport.
     */
    @POST("newsinfo_report.do")
    Observable<String> doReportNews(@Body RequestBody requestBody);

    /**
     * Posts to news_comment_add.do, while doTwoComments posts to the separate
     * news_comment_add_v4.do path; the two are distinct server endpoints and are not
     * interchangeable.
     */
    @POST("news_comment_add.do")
    Observable<String> doCmtComments(@Body RequestBody requestBody);

    @POST("news_comment_add_v4.do")
    Observable<String> doTwoComments(@Body RequestBody requestBody);

    /**
     * Same getLiveVideoInfo.do path as MineService.getLiveVideo.
     */
    @POST("getLiveVideoInfo.do")
    Observable<String> getLiveInfo(@Body RequestBody requestBody);

    @POST("recommend_contentlist.do")
    Observable<String> getRecommandNewsList(@Body RequestBody requestBody);

    @POST("getRecommendSubChannelList.do")
    Observable<String> getRecommandSubscribeList(@Body RequestBody requestBody);

    @POST("all_subchannelinfo.do")
    Observable<String> getSubscribeListByType(@Body RequestBody requestBody);

    @POST("subchannelbychannel.do")
    Observable<String> getSubscribeListByChannel(@Body RequestBody requestBody);

    /**
     * Same opmysubchannel.do path as MineService.getSubscribeOrder.
     */
    @POST("opmysubchannel.do")
    Observable<String> handleSubscribe(@Body RequestBody requestBody);

    /**
     * Same getSubChannelNewsList.do path as MineService.getSubNewsList.
     */
    @POST("getSubChannelNewsList.do")
    Observable<String> getSubscribeNewsList(@Body RequestBody requestBody);

    @POST("getsubchannelbase.do")
    Observable<String> getSubDetailNewsList(@Body RequestBody requestBody);

    @POST("newscomment_opt.do")
    Observable<String> doDelComment(@Body RequestBody requestBody);

    @POST("getTopicDetail.do")
    Observable<String> getTopicDetail(@Body RequestBody requestBody);

    @POST("modify_user_channel.do")
    Observable<String> getUserEditChannels(@Body RequestBody requestBody);

    @POST("user_channel.do")
    Observable<String> getUserChannels(@Body RequestBody requestBody);

    @POST("topic_list_v4.do")
    Observable<String> getSuggestTopicList(@Body RequestBody requestBody);

    @POST("publish_topic.do")
    Observable<String> doTopicCommentReply(@Body RequestBody requestBody);

    @POST("topic_comment_praise.do")
    Observable<String> doTopicCommentPraise(@Body RequestBody requestBody);

    @POST("topic_praise.do")
    Observable<String> doTopicPraise(@Body RequestBody requestBody);

    @POST("topic_comment_list_v4.do")
    Observable<String> getTopicCommentList(@Body RequestBody requestBody);

    @POST("city_channelinfo4ios.do")
    Observable<String> getCityList(@Body RequestBody requestBody);

    /**
     * Same channellist_extend.do path as MineService.getSubscribeList.
     */
    @POST("channellist_extend.do")
    Observable<String> getHotSubscribeList(@Body RequestBody requestBody);

    /**
     * Posts to order_product.do, a different path from the qlydmall_order_product.do used by
     * MineService.getOrderProduct.
     */
    @POST("order_product.do")
    Observable<String> buyGoods(@Body RequestBody requestBody);

    @POST("product_detail.do")
    Observable<String> getGoodsDetail(@Body RequestBody requestBody);

    @POST("product_comment.do")
    Observable<String> getGoodEvalues(@Body RequestBody requestBody);

    @POST("user_local_city.do")
    Observable<String> getUserCity(@Body RequestBody requestBody);

    @POST("newsdetail.do")
    Observable<String> getVideoDetail(@Body RequestBody requestBody);

    @POST("news_showlist.do")
    Observable<String> getShowNewsList(@Body RequestBody requestBody);

    @POST("sharenews_times.do")
    Observable<String> getShareTime(@Body RequestBody requestBody);

    /**
     * Same newsource_topclick.do path as MineService.getCount.
     */
    @POST("newsource_topclick.do")
    Observable<String> countClickNum(@Body RequestBody requestBody);

    @POST("active_info.do")
    Observable<String> getActivitiesDetail(@Body RequestBody requestBody);

    @GET
    Observable<String> getVideoInfo(@Url String url);

    /**
     * 上传图片
     *
     * @param requestBody
     * @return
     */
    @POST("qlyduploadimg.do")
    Observable<String> uploadImage(@Body RequestBody requestBody);

    /**
     * 评论点赞
     *
     * @param requestBody
     * @return
     */
    @POST("newscomment_praise.do")
    Observable<String> doPraiseComment(@Body RequestBody requestBody);

    /**
     * 资讯搜索
     *
     * @param requestBody
     * @return
     */
    @POST("search_news_plus.do")
    Observable<String> doSearchNews(@Body RequestBody requestBody);
}
