/*
 * Declares a Retrofit interface whose methods each POST a caller-built RequestBody to a relative
 * path resolved against the Retrofit instance's base URL. A RequestBody passes through Retrofit
 * unconverted, so the caller alone decides the encoding and the parameters. Each method returns an
 * RxJava 1 Observable of the raw response text, which needs an RxJava call adapter and a
 * String-capable converter registered on that instance. Nothing is sent until subscription, and
 * each new subscription sends the request again.
 */
package cn.com.renrano.qiluyidian.http.protocol;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CircleService {
    @POST("find_groupcontentlist.do")
    Observable<String> getCircleGroup(@Body RequestBody requestBody);

    @POST("my_grouplist.do")
    Observable<String> getMyCircle(@Body RequestBody requestBody);


    @POST("groupdetail.do")
    Observable<String> getCircleGroupDetail(@Body RequestBody requestBody);

    @POST("postslist.do")
    Observable<String> getCirlceSelectedItems(@Body RequestBody requestBody);

    @POST("postsdetail.do")
    Observable<String> getPostDetail(@Body RequestBody requestBody);

    @POST("postscomment_praise.do")
    Observable<String> getCommentPraise(@Body RequestBody requestBody);

    @POST("postscomment_opt.do")
    Observable<String> getCommmentDel(@Body RequestBody requestBody);

    @POST("posts_commentlist.do")
    Observable<String> getPostCommentList(@Body RequestBody requestBody);

    @POST("newposts_add.do")
    Observable<String> getPostAdd(@Body RequestBody requestBody);

    @POST("posts_activieslist.do")
    Observable<String> getPostActivityList(@Body RequestBody requestBody);

    @POST("group_activieslist.do")
    Observable<String> getCircleActivityList(@Body RequestBody requestBody);

    /**
     * The query string is part of the path, so this method and getCircleGoodsList hit the same
     * activieslistmore.do endpoint and differ only in the fixed temp value, which is 1 here.
     */
    @POST("activieslistmore.do?temp=1")
    Observable<String> getCircleActivityListMore(@Body RequestBody requestBody);

    /**
     * Same endpoint as getCircleActivityListMore, selected by temp=2 instead of temp=1.
     */
    @POST("activieslistmore.do?temp=2")
    Observable<String> getCircleGoodsList(@Body RequestBody requestBody);

    /**
     * Same newsinfo_report.do path as NewsService.doReportNews.
     */
    @POST("newsinfo_report.do")
    Observable<String> getNewsReport(@Body RequestBody requestBody);

    @POST("findtopimglist.do")
    Observable<String> getTopImg(@Body RequestBody requestBody);

    @POST("groupfollow_opt.do")
    Observable<String> getPostFollow(@Body RequestBody requestBody);

    @POST("newposts_praise.do")
    Observable<String> getPostPraise(@Body RequestBody requestBody);

    @POST("group_isfollow.do")
    Observable<String> getGroupIsFollow(@Body RequestBody requestBody);

    @POST("myPostsList.do")
    Observable<String> getMyPostsList(@Body RequestBody requestBody);

    @POST("delMyPostsInfo.do")
    Observable<String> getDeleteMyPost(@Body RequestBody requestBody);

    @POST("newposts_reply.do")
    Observable<String> getPostReply(@Body RequestBody requestBody);

    @POST("newposts_2reply.do")
    Observable<String> getPostReply2(@Body RequestBody requestBody);

    @POST("groupTopicList.do")
    Observable<String> getTopicList(@Body RequestBody requestBody);

    @POST("newsource_add_v48.do")
    Observable<String> getNewsSourceAdd(@Body RequestBody requestBody);

}
