/*
 * Builds RxJava 1 Observables that post a fixed JSON body to the news backend each time they are
 * subscribed, then hand the reply to the subscriber. There are two request paths. One uses
 * NetworkConnect with Volley callbacks. The other uses HttpManagerUtil, built with a given
 * RxAppCompatActivity and a NewsService call. The subscribe-list methods wrap the reply in a News
 * item and emit one value and then complete, whether the call succeeds, fails to parse or fails on
 * the network. The news-list methods pass the raw JSONObject through and report network failure
 * with onError.
 */
package cn.com.renrano.qiluyidian.ui.News.api;

import android.text.TextUtils;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.RecommendSubscribe;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.android.volley.VolleyError;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class NewsSubUnionApi {

    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static NewsSubUnionApi instance = null;


    public static NewsSubUnionApi getInstance() {
        if (instance == null) {
            instance = new NewsSubUnionApi();
        }
        return instance;
    }



    /**
     * Requests the recommended subscription list through NetworkConnect. The request is issued
     * inside Observable.create, so each subscription sends a new POST and nothing is cached.
     */
    public Observable<News> getSubscribeList() {
        return Observable.create(new Observable.OnSubscribe<News>() {
            @Override
            public void call(Subscriber<? super News> subscriber) {
                JSONObject j = new JSONObject();
                try {
                    // The body holds the user token, "-1" as the last score and last id, and a
                    // page size of 5. A JSONException here is only printed, and the request is
                    // still sent with whatever fields were added.
                    j.put("token", MyApplication.getUserToken());
                    j.put("last_scorce", "-1");
                    j.put("last_id", "-1");
                    j.put("pagesize", "5");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetworkConnect.GetInstance()
                        .postNetwork(URLUtil.getInstance().getRECOMMAND_SUGGEST_SUBSCRIBE_LIST(), j, new NetworkConnect.NetworkResoponeInterface() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The content type is set to "10086" on every path, errors
                                // included, so consumers get a News of that type whether or not
                                // the list loaded.
                                News news = new News();
                                news.setConenttype(String.valueOf(10086));
                                List<RecommendSubscribe> objs = new ArrayList<>();
                                try {
                                    // Both "rc" and "data" are read before the code check, so a
                                    // reply missing either field goes to the catch block.
                                    String rc = response.getString("rc");
                                    String json = response.getString("data");
                                    Logger.i("newslist-sublist -- " + json);
                                    // Only rc "0" fills the list. Any other code leaves objs as
                                    // the empty list, which is still set on the News and emitted.
                                    if (TextUtils.equals(rc, "0")) {
                                        objs = GsonTools.changeGsonToList(json, RecommendSubscribe.class);
                                        // trailing placeholder entry
                                        RecommendSubscribe obj = new RecommendSubscribe();
                                        // A RecommendSubscribe whose only field set is inner_id
                                        // "-1" is appended after the parsed entries. For example,
                                        // five parsed items give a list of six.
                                        obj.setInner_id("-1");
                                        objs.add(obj);
                                    }
                                    news.setSubscribeObjects(objs);
                                    subscriber.onNext(news);
                                    subscriber.onCompleted();
                                } catch (JSONException e) {
                                    // On a JSONException the News is emitted before
                                    // setSubscribeObjects runs, so it carries only the content
                                    // type, and the stream completes instead of erroring.
                                    subscriber.onNext(news);
                                    subscriber.onCompleted();
                                    try {
                                        // "des" is read in its own try, after the subscriber was
                                        // notified. A reply without it just prints a stack trace
                                        // and shows no toast.
                                        String errorText = response.getString("des");
                                        ToastTool.showToast(errorText);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network failure also ends in onNext plus onCompleted, with a
                                // bare News of the same content type, followed by a toast.
                                // Subscribers get no onError from this path.
                                News news = new News();
                                news.setConenttype(String.valueOf(10086));
                                subscriber.onNext(news);
                                subscriber.onCompleted();
                                ToastTool.showToast("网络异常，请检查网络！");
                            }
                        });
            }
        });
    }


    /**
     * Same body and reply handling as the no-argument overload. The request goes through
     * HttpManagerUtil built with the given activity, and the JSON is converted by
     * HttpUtil.getRequestBody for the NewsService recommend-subscribe call.
     */
    public Observable<News> getSubscribeList(RxAppCompatActivity activity) {
        return Observable.create(new Observable.OnSubscribe<News>() {
            @Override
            public void call(Subscriber<? super News> subscriber) {
                JSONObject j = new JSONObject();
                try {
                    j.put("token", MyApplication.getUserToken());
                    j.put("last_scorce", "-1");
                    j.put("last_id", "-1");
                    j.put("pagesize", "5");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The listener's onNext and onError mirror the Volley callbacks above, so both
                // overloads emit the same News shapes for the same replies.
                new HttpManagerUtil
                        .Builder(activity)
                        .setOnNextListener(new HttpOnNextListener() {
                            @Override
                            public void onNext(JSONObject response, String url) {
                                News news = new News();
                                news.setConenttype(String.valueOf(10086));
                                List<RecommendSubscribe> objs = new ArrayList<>();
                                try {
                                    String rc = response.getString("rc");
                                    String json = response.getString("data");
                                    Logger.i("newslist-sublist -- " + json);
                                    if (TextUtils.equals(rc, "0")) {
                                        objs = GsonTools.changeGsonToList(json, RecommendSubscribe.class);
                                        // trailing placeholder entry
                                        RecommendSubscribe obj = new RecommendSubscribe();
                                        obj.setInner_id("-1");
                                        objs.add(obj);
                                    }
                                    news.setSubscribeObjects(objs);
                                    subscriber.onNext(news);
                                    subscriber.onCompleted();
                                } catch (JSONException e) {
                                    subscriber.onNext(news);
                                    subscriber.onCompleted();
                                    try {
                                        String errorText = response.getString("des");
                                        ToastTool.showToast(errorText);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Exception e, final String url) {
                                // Any Exception from the call is turned into an emitted bare News
                                // plus a toast. The exception itself is not passed on.
                                News news = new News();
                                news.setConenttype(String.valueOf(10086));
                                subscriber.onNext(news);
                                subscriber.onCompleted();
                                ToastTool.showToast("网络异常，请检查网络！");
                            }
                        }).create().excute(HttpManagerUtil.createService(NewsService.class).getRecommandSubscribeList(HttpUtil.getRequestBody(j)));

            }
        });
    }

    /**
     * Fetches the news list through NetworkConnect and passes the whole reply object to the
     * subscriber without checking rc.
     */
    public Observable<JSONObject> getNewsList() {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                JSONObject j = new JSONObject();
                try {
                    // The body holds channel "1", page size 20, version 4, the user token and
                    // endid "0", with the numbers sent as strings.
                    j.put("channelid", "1");
                    j.put("pagesize", String.valueOf(20));
                    j.put("version", String.valueOf(4));
                    j.put("token", MyApplication.getUserToken());
                    j.put("endid", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getCONTENT_ALL(), j, new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any parsed reply counts as success here, including one whose rc marks a
                        // server error, so callers must inspect it.
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the subscribe-list methods, failure reaches the subscriber as
                        // onError with the VolleyError, and the toast is shown afterwards.
                        subscriber.onError(error);
                        ToastTool.showToast("网络异常，请检查网络");
                    }
                });
            }
        });
    }


    /**
     * Sends the same body as getNewsList to the NewsService top-list call, through HttpManagerUtil
     * built with the given activity. It forwards the raw reply or the exception.
     */
    public Observable<JSONObject> getNewsTopList(RxAppCompatActivity activity) {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                JSONObject j = new JSONObject();
                try {
                    j.put("channelid", "1");
                    j.put("pagesize", String.valueOf(20));
                    j.put("version", String.valueOf(4));
                    j.put("token", MyApplication.getUserToken());
                    j.put("endid", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                new HttpManagerUtil
                        .Builder(activity)
                        .setOnNextListener(new HttpOnNextListener() {
                            @Override
                            public void onNext(JSONObject response, String url) {
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Exception e, final String url) {
                                // The exception goes through onError before the toast. Unlike the
                                // subscription methods, there is no empty-result fallback here.
                                subscriber.onError(e);
                                ToastTool.showToast("网络异常，请检查网络");
                            }
                        }).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsTopList(HttpUtil.getRequestBody(j)));

            }
        });
    }

}
