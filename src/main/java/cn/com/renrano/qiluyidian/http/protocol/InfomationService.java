package cn.com.renrano.qiluyidian.http.protocol;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Every call posts the caller's RequestBody unchanged. The reply arrives as a raw String, so the
 * Retrofit instance needs a converter that yields String, and the caller parses the JSON. Several
 * paths end in numeric suffixes such as _v473 or _v55. These suffixes are part of the endpoint
 * name, so changing one targets a different server path. doSubmitInfo and
 * CircleService.getNewsSourceAdd both post to newsource_add paths, but under different suffixes.
 */
public interface InfomationService {
    /**
     * 获取资讯列表
     *
     * @param requestBody
     * @return
     */
    @POST("newsourcehome_list_v473.do")
    Observable<String> getSourceList(@Body RequestBody requestBody);

    /**
     * 获取置顶资讯列表
     *
     * @param requestBody
     * @return
     */
    @POST("newsource_toplist.do")
    Observable<String> getTopList(@Body RequestBody requestBody);

    /**
     * 请求资讯详情
     *
     * @param requestBody
     * @return
     */
    @POST("newsourcehome_detail.do")
    Observable<String> getInfoDetail(@Body RequestBody requestBody);

    /**
     * 资讯评论列表
     *
     * @param requestBody
     * @return
     */
    @POST("newsourcehome_commentlist_v473.do")
    Observable<String> getInfoComments(@Body RequestBody requestBody);

    /**
     * 发表评论
     *
     * @param requestBody
     * @return
     */
    @POST("newsource_comment_add_v473.do")
    Observable<String> addComment(@Body RequestBody requestBody);

    /**
     * 新发表二级评论接口
     *
     * @param requestBody
     * @return
     */
    @POST("newsource_comment_second.do")
    Observable<String> addSecondComment(@Body RequestBody requestBody);

    /**
     * 爆料提交
     *
     * @param requestBody
     * @return
     */
    @POST("newsource_add_v55.do")
    Observable<String> doSubmitInfo(@Body RequestBody requestBody);

    /**
     * 获取我的爆料列表
     *
     * @param requestBody
     * @return
     */
    @POST("my_newsource_list.do")
    Observable<String> getMyBaoLiao(@Body RequestBody requestBody);

    /**
     * 删除我的爆料
     *
     * @param requestBody
     * @return
     */
    @POST("delMyNewsource.do")
    Observable<String> getDelMyBaoLiao(@Body RequestBody requestBody);


    /**
     * 爆料申请智能赋值人
     *
     * @param requestBody
     * @return
     */
    @POST("intelligenceUserApply.do")
    Observable<String> doApplyAgent(@Body RequestBody requestBody);


    /**
     * 爆料获取智能赋值状态
     *
     * @param requestBody
     * @return
     */
    @POST("intelligenceUserStatus.do")
    Observable<String> getAgentStatus(@Body RequestBody requestBody);

    /**
     * 获取用户职业信息兴趣标签列表
     *
     * @param requestBody
     * @return
     */
    @POST("getJobAndInterests.do")
    Observable<String> getJobInterest(@Body RequestBody requestBody);

}
