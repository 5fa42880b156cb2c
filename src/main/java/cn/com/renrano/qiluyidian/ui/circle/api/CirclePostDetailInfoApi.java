/*
 * Builds observables that fetch a circle post's detail and the first page of its comments from the
 * server, and share one lazily created instance through getDetailInfoApi. Each method wraps an
 * HttpManagerUtil request in Observable.create, so nothing is sent until a subscriber attaches,
 * and each new subscription sends a fresh request. The JSON body carries the post id, the current
 * user token and a fixed version string. The two methods signal server failures differently: the
 * detail call uses onError, while the comment call emits an "error/" prefixed string as a normal
 * value.
 */
package cn.com.renrano.qiluyidian.ui.circle.api;

import android.text.TextUtils;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CirclePostDetailInfoApi {

    /**
     * Cached instance handed out by getDetailInfoApi; created on the first call and reused
     * afterwards.
     */
    private static CirclePostDetailInfoApi detailApi;


    /**
     * Emits the post's "data" string once and completes; an "rc" of "415" instead emits "" and
     * completes.
     */
    public Observable<String> getRounderDetail(final String postId, final RxAppCompatActivity act) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                JSONObject jsonObject = new JSONObject();
                // If a put fails, the exception is only printed and the request is still sent with
                // the fields added so far.
                try {
                    jsonObject.put("contentid", postId);
                    jsonObject.put("token", MyApplication.getUserToken());
                    jsonObject.put("version", "4.8");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new HttpManagerUtil.Builder(act)
                        .setUrl("postsdetail.do")
                        .setOnNextListener(new HttpOnNextListener() {
                            @Override
                            public void onNext(JSONObject responseBody, String url) {
                                // Stays null when "rc" is missing, and then neither branch below
                                // matches, so the subscriber gets onError.
                                String rc = null;
                                try {
                                    rc = responseBody.getString("rc");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (TextUtils.equals(rc, "0")) {
                                    String data = null;
                                    try {
                                        data = responseBody.getString("data");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Data that is empty or the literal "[]" counts as a failure
                                    // here, not as an empty result.
                                    if (!CommonUtil.isEmpty(data) && !"[]".equals(data)) {
                                        subscriber.onNext(data);
                                        subscriber.onCompleted();
                                    } else {
                                        // The Throwable has no message, so subscribers cannot tell
                                        // a missing-data response from a non-zero "rc".
                                        subscriber.onError(new Throwable());
                                    }
                                } else if (TextUtils.equals(rc, "415")) {
                                    subscriber.onNext("");
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new Throwable());
                                }
                            }

                            @Override
                            public void onError(Exception e, String url) {
                                // Transport failures from HttpManagerUtil are passed through
                                // unchanged.
                                subscriber.onError(e);
                            }
                        }).create().excute(HttpManagerUtil.createService(CircleService.class).getPostDetail(HttpUtil.getRequestBody(jsonObject)));
            }
        });
    }


    /**
     * Always asks for page 1 with 10 items, so callers only ever get the first ten comments. It
     * never calls onError for server-side failures; subscribers must check for an "error/" prefix
     * in the emitted value.
     */
    public Observable<String> getCommentList(final String postId, final RxAppCompatActivity act) {


        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("contentid", postId);
                    jsonObject.put("pageno", 1);
                    jsonObject.put("pagesize", 10);
                    jsonObject.put("token", MyApplication.getUserToken());
                    jsonObject.put("version", "4.8");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new HttpManagerUtil.Builder(act).setUrl("posts_commentlist.do").
                        setOnNextListener(new HttpOnNextListener() {
                            @Override
                            public void onNext(JSONObject responseBody, String url) {
                                String rc = null;
                                try {
                                    rc = responseBody.getString("rc");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (TextUtils.equals(rc, "0")) {
                                    // The list is taken from the string that
                                    // GsonTools.removeServerInfo returns for the "contentlist"
                                    // key.
                                    String contentlist = GsonTools.removeServerInfo(responseBody, "contentlist");
                                    // An empty or "[]" list becomes "" so subscribers can tell no
                                    // comments apart from an error.
                                    if (CommonUtil.isEmpty(contentlist) || contentlist.equals("[]")) {
                                        //为空
                                        subscriber.onNext("");
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onNext(contentlist);
                                        subscriber.onCompleted();
                                    }
                                } else {
                                    // A non-zero or missing "rc" is reported as "error/" plus the
                                    // server's "des" text, e.g. "error/some message".
                                    try {
                                        String des = responseBody.getString("des");
                                        subscriber.onNext("error/" + des);
                                        subscriber.onCompleted();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Without a "des" field the value is just "error/", so the
                                        // prefix check still works.
                                        subscriber.onNext("error/");
                                        subscriber.onCompleted();
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception e, String url) {
                                subscriber.onError(e);
                            }
                        }).create().excute(HttpManagerUtil.createService(CircleService.class)
                        .getPostCommentList(HttpUtil.getRequestBody(jsonObject)));
            }
        });
    }

    /**
     * Lazily creates the shared instance; every later call returns the same object.
     */
    public static CirclePostDetailInfoApi getDetailInfoApi() {
        if (detailApi == null) {
            detailApi = new CirclePostDetailInfoApi();
        }
        return detailApi;
    }


}
