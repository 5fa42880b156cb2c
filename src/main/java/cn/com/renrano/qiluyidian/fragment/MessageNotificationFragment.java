/*
 * Shows the user's notifications as a paged list from "my_noticeinfo.do", following the same
 * refresh and load-more flow as the comment list. When a request fails, PAGENO is stepped back one
 * page instead of keeping a retry flag. A page of 10 or more items allows load-more, even though
 * 15 items are requested per page. Every response re-enables load-more, and isCanLoad3 decides in
 * the load-more callback whether to go on. The host activity is cast to RxAppCompatActivity for
 * each request.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.MessageNotificationAdapter;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.MessageNotification;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的通知
 */
public class MessageNotificationFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout bgaRefreshLayout;
    private MessageNotificationAdapter messageNotificationAdapter;
    private RecyclerView rv;
    /**
     * Holds only the most recent page returned by the server; the accumulated items are kept in
     * lists.
     */
    private List<MessageNotification> messageNotifications;
    /**
     * Shared with the adapter. It survives view recreation until a page-1 response replaces it.
     */
    private List<MessageNotification> lists = new ArrayList<>();
    private int PAGENO = 1;
    private int PAGESIZE = 15;
    /**
     * Set to true only after a non-empty page of at least 10 items. Every empty page and every
     * short page set it to false.
     */
    private boolean isCanLoad3 = false;
    private ImageView noReplay;
    private LoadingControl loadingControl3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_notification, container, false);
        initView(view);
        // Runs on every view creation and restarts from page 1.
        PAGENO = 1;
        initDate();
        return view;
    }

    /**
     * Sets up the refresh header, the recycler and its adapter over lists, and the loading
     * overlay, which is shown until the first response.
     */
    private void initView(View view) {

        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.message_notify_b);
        BGACustomRefreshViewHolder bgaNormalRefreshViewHolder = new BGACustomRefreshViewHolder(getActivity(), true);
        bgaRefreshLayout.setRefreshViewHolder(bgaNormalRefreshViewHolder);
        bgaRefreshLayout.setDelegate(this);
        rv = (RecyclerView) view.findViewById(R.id.message_notify_lv);
        //RecycleView的优化操作
        rv.getRecycledViewPool().setMaxRecycledViews(0, 15);
        rv.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);

        messageNotificationAdapter = new MessageNotificationAdapter(getActivity(), lists);
        rv.setAdapter(messageNotificationAdapter);
        noReplay = (ImageView) view.findViewById(R.id.no_replay_notify);
        noReplay.setVisibility(View.GONE);

        // Reload starts again from page 1, which replaces the items (a failed load-more has
        // already stepped PAGENO back).
        loadingControl3 = new LoadingControl(bgaRefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                PAGENO = 1;
                initDate();
            }
        });
        loadingControl3.show();

    }

    /**
     * Sends the token, the page and the page size to MineService.getNotifyInfo. A JSONException
     * while building the body is only logged, and the request still goes out.
     */
    private void initDate() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("pageno", PAGENO);
            jsonObject.put("pagesize", PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder((RxAppCompatActivity) getActivity())
                .setUrl("my_noticeinfo.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject responseUp, String method) {
                        Logger.d("----------------消息中心通知：" + responseUp.toString());
                        try {
                            int rc = responseUp.getInt("rc");
                            if (rc == 0) {
                                // The overlay is dismissed on every rc 0 response, including an
                                // empty page.
                                if(loadingControl3.isShow()){
                                    loadingControl3.success();
                                }
                                String contentlist = GsonTools.removeServerInfo(responseUp, "contentlist");
                                messageNotifications = GsonTools.changeGsonToList(contentlist, MessageNotification.class);
                                // A null or empty page ends paging; on page 1 it also clears the items.
                                if (messageNotifications != null && messageNotifications.size() > 0) {
                                    if (PAGENO == 1) {
                                        lists.clear();
                                        Logger.d("--------isCanLoad-------" + isCanLoad3 + ":" + messageNotifications.size());
                                    }
                                    lists.addAll(messageNotifications);
                                    messageNotificationAdapter.setObjects(lists);
                                    // The threshold is 10, not PAGESIZE. For example, a page of 12
                                    // items out of 15 requested still allows load-more, while a
                                    // page of 9 ends paging.
                                    if (messageNotifications.size() < 10) {
                                        isCanLoad3 = false;
                                    } else {
                                        isCanLoad3 = true;
                                    }
                                    bgaRefreshLayout.endRefreshing();
                                    bgaRefreshLayout.endLoadingMore();
                                    // Load-more is turned back on after every response. If
                                    // isCanLoad3 is false, the next pull-up disables it again.
                                    bgaRefreshLayout.releaseLoadMore();
                                } else {
                                    if (PAGENO == 1) {
                                        lists.clear();
                                        messageNotificationAdapter.setObjects(lists);
                                    }
                                    isCanLoad3 = false;
                                    bgaRefreshLayout.endRefreshing();
                                    bgaRefreshLayout.endLoadingMore();
                                    bgaRefreshLayout.releaseLoadMore();
                                }
                                // Uses the accumulated lists, so an empty later page keeps the
                                // earlier items on screen.
                                if (lists != null && lists.size() > 0) {
                                    noReplay.setVisibility(View.GONE);
                                    rv.setVisibility(View.VISIBLE);
                                } else {
                                    noReplay.setVisibility(View.VISIBLE);
                                    rv.setVisibility(View.GONE);
                                }

                            } else if(rc==301){
                                loadingControl3.fail();
                                if (getActivity() != null) {
                                    CommonUtil.showCustomToast(getActivity(),getActivity().getResources().getString(R.string.wrong_301));
                                }
                                // Undoes the increment made by load-more. For example, a failed
                                // request for page 3 sets PAGENO back to 2, so the next pull-up
                                // asks for page 3 again. Page 1 is never lowered.
                                if (PAGENO > 1) {
                                    PAGENO--;
                                }
                                bgaRefreshLayout.endRefreshing();
                                bgaRefreshLayout.endLoadingMore();
                                bgaRefreshLayout.releaseLoadMore();

                            }else if(rc==404){
                                loadingControl3.fail();
                                if (getActivity() != null) {
                                    CommonUtil.showCustomToast(getActivity(),getActivity().getResources().getString(R.string.wrong_404));
                                }
                                if (PAGENO > 1) {
                                    PAGENO--;
                                }
                                bgaRefreshLayout.endRefreshing();
                                bgaRefreshLayout.endLoadingMore();
                                bgaRefreshLayout.releaseLoadMore();
                            } else {
                                loadingControl3.fail();
                                // The toast is shown only while the activity is attached and not
                                // finishing, because getString needs an attached fragment.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    ToastTool.showToast(getString(R.string.network_fail_info));
                                }
                                if (PAGENO > 1) {
                                    PAGENO--;
                                }
                                bgaRefreshLayout.endRefreshing();
                                bgaRefreshLayout.endLoadingMore();
                                bgaRefreshLayout.releaseLoadMore();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String message) {
                        if (loadingControl3 != null) {
                            loadingControl3.fail();
                        }
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ToastTool.showToast(getString(R.string.network_fail_info));
                        }
                        // A network failure also undoes the load-more increment, in the same way
                        // as the server error codes above.
                        if (PAGENO > 1) {
                            PAGENO--;
                        }
                        bgaRefreshLayout.endRefreshing();
                        bgaRefreshLayout.endLoadingMore();
                        bgaRefreshLayout.releaseLoadMore();
                    }
                }).create().excute(HttpManagerUtil.createService(MineService.class).getNotifyInfo(HttpUtil.getRequestBody(jsonObject)));
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // When offline, the refresh ends after 300 ms on the UI thread's looper, and PAGENO and
        // the items shown are left unchanged.
        if (!CommonUtil.isNetworkConnected(getActivity())) {  //如果没有网络，300毫秒后结束刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bgaRefreshLayout.endRefreshing();
                    bgaRefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
            CommonUtil.makeText(getActivity(), getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
        } else {
            PAGENO = 1;
            bgaRefreshLayout.releaseLoadMore(); //打开加载更多
            initDate();
        }

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        if (isCanLoad3) {
            // The page is increased before the request. Each failure path in initDate decreases it
            // again.
            PAGENO++;
            initDate();
        } else {
            // Load-more stays disabled until a response or a pull-down refresh calls
            // releaseLoadMore again.
            bgaRefreshLayout.forbidLoadMore();//禁用加载更多
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    bgaRefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
        }
        return true;
    }

}
