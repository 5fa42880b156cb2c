/*
 * Wraps two news-service calls as RxJava Observables for the video detail screen: one fetches a
 * video's details, the other fetches the first page of its comments. Each Observable builds its
 * JSON body and starts the request through HttpManagerUtil only when subscribed, so every
 * subscription sends a fresh request. The HttpOnNextListener callbacks then drive the subscriber.
 * Detail responses are also written to the local database through DbFunction before they are
 * emitted. A shared instance is handed out by getDetailInfoApi.
 */
package cn.com.renrano.qiluyidian.ui.video.api;

import android.text.TextUtils;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.obj.NewsVideoObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class DetailInfoApi {

    /**
     * This instance is created on the first call to getDetailInfoApi and returned on every later
     * call.
     */
    private static DetailInfoApi detailApi;
    /**
     * Field initialisers run when the instance is constructed, so MyApplication.getInstance() must
     * already be available when the instance is first requested.
     */
    DbUtils dbUtils = MyApplication.getInstance().getDbUtils();
    DbFunction dbFunction = new DbFunction(dbUtils);

    public Observable<NewsVideoObject> getNewsDetail(final String newsId, final RxAppCompatActivity activity) {
        return Observable.create(new Observable.OnSubscribe<NewsVideoObject>() {
            @Override
            public void call(final Subscriber<? super NewsVideoObject> subscriber) {
                JSONObject object = new JSONObject();
                // A JSONException from put is only printed, and the request is still sent with
                // whatever fields were set.
                try {
                    object.put("token", MyApplication.getUserToken());
                    object.put("newsid", newsId);
                    object.put("version", "7");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new HttpManagerUtil.Builder(activity).setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String funcName) {
                        try {
                            int rc = response.getInt("rc");
                            // rc 0 is the only success path. The raw response is saved under
                            // newsId with type value 3, then parsed, given its original JSON text,
                            // emitted once and completed.
                            if (rc == 0) {
                                dbFunction.saveNewsData(response, newsId, 3);
                                NewsVideoObject newsObject = NewsVideoObject.parise(response);
                                newsObject.setOriginalData(response.toString());
                                subscriber.onNext(newsObject);
                                subscriber.onCompleted();
                            } else {
                                // rc 417 also shows a toast saying the video does not exist. Every
                                // non-zero rc, 417 included, ends in onError with a message such
                                // as "rc 417".
                                if (rc == 417) {
                                    Toast.makeText(MyApplication.getContext(), "该视频不存在！", Toast.LENGTH_SHORT).show();
                                }
                                subscriber.onError(new Exception("rc " + rc));
                            }
                        } catch (JSONException e) {
                            // A JSON error is printed and passed to the subscriber.
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onError(Exception e, String funcName) {
                        // Transport failures reach the subscriber first, and then a generic
                        // load-error toast is shown.
                        subscriber.onError(e);
                        Toast.makeText(MyApplication.getContext(), "加载错误！", Toast.LENGTH_SHORT).show();
                    }
                }).create().excute(HttpManagerUtil.createService(NewsService.class).getVideoDetail(HttpUtil.getRequestBody(object)));
            }
        });
    }

    /**
     * Only page 1 is requested, with a page size of 10, and no parameter allows asking for later
     * pages.
     */
    public Observable<ArrayList<CommentObject>> getCommentList(final String newsId, final RxAppCompatActivity activity) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<CommentObject>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<CommentObject>> subscriber) {
                JSONObject json = new JSONObject();
                String token = MyApplication.getUserToken();
                try {
                    json.put("token", token);
                    json.put("newsid", newsId);
                    json.put("pageno", 1);
                    json.put("pagesize", 10);
                    json.put("version", "7");
                    json.put("comment_type", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new HttpManagerUtil.Builder(activity).setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String funcName) {
                        ArrayList<CommentObject> commentList = new ArrayList<>();
                        // If reading rc throws, it stays null, and TextUtils.equals(null, "0") is
                        // false, so that response takes the empty-list branch below.
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (TextUtils.equals(rc, "0")) {
                            ArrayList<CommentObject> data = CommentObject.parseArray(response);
                            String json = GsonTools.removeServerInfo(response, "commentlist");
                            // When removeServerInfo yields an empty string or "[]", the parsed
                            // list is replaced by a fresh empty list, so subscribers get an empty,
                            // non-null list instead.
                            if (CommonUtil.isEmpty(json) || json.equals("[]")) {
                                data = commentList;
                            }
                            subscriber.onNext(data);
                            subscriber.onCompleted();
                        } else {
                            // A non-zero rc still completes with an empty list, so subscribers see
                            // no comments rather than an error; the server's des text, if any, is
                            // toasted first.
                            subscriber.onNext(commentList);
                            try {
                                String errorText = response.getString("des");
                                Toast.makeText(MyApplication.getContext(), errorText, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Exception e, String funcName) {
                        // Only transport failures end in onError for this call, and unlike
                        // getNewsDetail it shows no toast.
                        subscriber.onError(e);
                    }
                }).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsCommentsV4(HttpUtil.getRequestBody(json)));
            }
        });
    }

    public static DetailInfoApi getDetailInfoApi() {
        // The instance is created on the first call and reused afterwards.
        if (detailApi == null) {
            detailApi = new DetailInfoApi();
        }
        return detailApi;
    }
}
