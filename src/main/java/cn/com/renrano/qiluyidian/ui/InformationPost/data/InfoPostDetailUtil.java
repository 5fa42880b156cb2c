/*
 * Wraps two server requests for one information post as RxJava Observables: the post's top detail
 * and the first page of its comments. Nothing is sent until subscription. Each subscription then
 * builds a JSON body, sends it through HttpManagerUtil bound to the given activity, and turns the
 * reply into onNext plus onCompleted, or into onError with a toast. The shared instance holds no
 * state, so the two methods do not depend on each other or on call order.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.data;

import android.text.TextUtils;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.InfomationService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.IntelligenceDetailListObj;
import cn.com.renrano.qiluyidian.obj.IntelligenceDetailTop;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class InfoPostDetailUtil {
    private static InfoPostDetailUtil instance = null;

    public static InfoPostDetailUtil getInstance() {
        // The instance is created on the first call, with no locking around the check.
        if (instance == null) {
            instance = new InfoPostDetailUtil();
        }
        return instance;
    }

    public Observable<IntelligenceDetailTop> getTopData(final String infoId,
                                      final RxAppCompatActivity activity){
        // Each subscription sends its own request, so subscribing twice asks the server twice.
        return Observable.create(new Observable.OnSubscribe<IntelligenceDetailTop>() {
            @Override
            public void call(final Subscriber<? super IntelligenceDetailTop> subscriber) {
                JSONObject j = new JSONObject();
                try {
                    j.put("sourceid", infoId);
                    j.put("version", "7");
                } catch (JSONException e) {
                    // A failed put is only logged, and the request still goes out with whatever
                    // fields were set.
                    e.printStackTrace();
                }
                new HttpManagerUtil.Builder(activity).setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        try {
                            IntelligenceDetailTop data = null;
                            String _rc = response.getString("rc");
                            String _data = response.getString("data");
                            // If rc is anything other than "0", data stays null and null is still
                            // emitted, so subscribers must handle a null detail.
                            if (TextUtils.equals(_rc, "0")) {
                                data = GsonTools.changeGsonToBean(_data, IntelligenceDetailTop.class);
                            }
                            subscriber.onNext(data);
                            // onCompleted follows onNext whenever rc and data are both present,
                            // success or not.
                            subscriber.onCompleted();
                        } catch (JSONException e) {
                            // A reply without rc or data ends in onError. After that the code
                            // tries to toast the server's des text, and if des is also missing it
                            // only logs.
                            subscriber.onError(e);
                            String errorText = "";
                            try {
                                errorText = response.getString("des");
                                ToastTool.showToast(errorText);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        subscriber.onError(e);
                        // On a transport failure the subscriber gets the exception and the user
                        // sees a fixed network-error toast.
                        ToastTool.showToast("网络异常，请检查网络！");
                    }
                }).create().excute(HttpManagerUtil.createService(InfomationService.class).getInfoDetail(HttpUtil.getRequestBody(j)));
            }
        });
    }

    public Observable<List<IntelligenceDetailListObj>> getCommentList(final String infoId,
                                                                      final RxAppCompatActivity activity){
        return Observable.create(new Observable.OnSubscribe<List<IntelligenceDetailListObj>>() {
            @Override
            public void call(final Subscriber<? super List<IntelligenceDetailListObj>> subscriber) {

                JSONObject j = new JSONObject();
                try {
                    j.put("detail_id", infoId);
                    // Always asks for page 1 with 10 items, so only the first ten comments ever
                    // come back.
                    j.put("pageno", 1);
                    j.put("pagesize", 10);
                    // The current user token goes in the body and may be empty if no one is logged
                    // in.
                    j.put("token", MyApplication.getUserToken());
                    j.put("is_official", "0");
                    j.put("orderflag", "1");
                    j.put("version", "473");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                new HttpManagerUtil.Builder(activity).setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        try {
                            String _rc = response.getString("rc");
                            // The comment array is taken from the contentlist field of the reply
                            // before rc is checked.
                            String _data = GsonTools.removeServerInfo(response, "contentlist");
                            if (TextUtils.equals(_rc, "0")) {
                                List<IntelligenceDetailListObj> list = GsonTools.changeGsonToList(_data, IntelligenceDetailListObj.class);
                                subscriber.onNext(list);
                                subscriber.onCompleted();
                            } else {
                                // Unlike getTopData, a rc other than "0" gives an empty list
                                // instead of null, so callers can iterate without a null check.
                                subscriber.onNext(new ArrayList<IntelligenceDetailListObj>());
                                subscriber.onCompleted();
                            }
                        } catch (JSONException e) {
                            // The trace is logged before onError here, the reverse of the order in
                            // getTopData.
                            e.printStackTrace();
                            subscriber.onError(e);
                            String errorText = "";
                            try {
                                errorText = response.getString("des");
                                ToastTool.showToast(errorText);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        subscriber.onError(e);
                        ToastTool.showToast("网络异常，请检查网络");
                    }
                }).create().excute(HttpManagerUtil.createService(InfomationService.class).getInfoComments(HttpUtil.getRequestBody(j)));
            }
        });
    }
}
