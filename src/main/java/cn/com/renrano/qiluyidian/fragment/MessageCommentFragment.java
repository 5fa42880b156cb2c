/*
 * Shows the user's comment and reply messages as a paged list, fetched from the server with type
 * "1", inside a pull-to-refresh layout. Pull-down refresh sets PAGENO to 1, and load-more moves to
 * the next page only when the last page was full. After a failed load-more, retryPage makes the
 * next load-more request the same page again. Every response goes through initDate's listener,
 * which merges items into the shared list, switches between the list and the empty-state view, and
 * ends both refresh animations. The host activity is cast to MessageCenterActivity and
 * RxAppCompatActivity, and its clear callback empties the list and asks the server to clear
 * messages.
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
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MessageCenterActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.MessageCommentAdapter;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CommonService;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.MessageCommentObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.OnMessageClear;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论和回复
 */
public class MessageCommentFragment extends Fragment implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate{

    private BGARefreshLayout bgaRefreshLayout;
    private MessageCommentAdapter messageCommentAdapter;
    private RecyclerView rv;
    /**
     * Built once with the fragment and handed to the adapter, so it keeps its items when the view
     * is recreated until page 1 replaces them.
     */
    private ArrayList<MessageCommentObj> list = new ArrayList<>();
    /**
     * One-based page number sent as "pageno". Pull-down refresh resets it to 1, load-more
     * increments it, and a retry leaves it unchanged.
     */
    private int PAGENO = 1;
    /**
     * The full-page test in onNext compares against the literal 15, not this field, so the two
     * must be changed together.
     */
    private int PAGESIZE = 15;
    /**
     * Written only when a non-empty page arrives: true for 15 or more items, false otherwise. It
     * starts false, so load-more is refused until a full page has loaded.
     */
    private boolean isCanLoad2 = false;
    /**
     * Set only by the network-error path, and only for pages after 1. It is cleared by any rc 0
     * response and when load-more consumes it.
     */
    private boolean retryPage = false;
    private RelativeLayout noReplay;
    /**
     * Loading overlay over the refresh layout. It is shown when the view is built and closed by
     * success() or fail() from the response handlers.
     */
    private LoadingControl loadingControl1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_comment, container, false);
        // initView must run first, because initDate's callbacks use loadingControl1, the adapter
        // and the views created there.
        initView(view);
        // Runs each time the view is created and always requests page 1, which replaces the
        // retained items.
        PAGENO = 1;
        initDate();
        return view;
    }

    private void initView(View view) {
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.message_comment_b);
        rv = (RecyclerView) view.findViewById(R.id.message_comment_lv);
        //RecycleView的优化操作
        rv.getRecycledViewPool().setMaxRecycledViews(0, 15);
        rv.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);

        BGACustomRefreshViewHolder bgaNormalRefreshViewHolder = new BGACustomRefreshViewHolder(getActivity(), true);
        bgaRefreshLayout.setRefreshViewHolder(bgaNormalRefreshViewHolder);
        bgaRefreshLayout.setDelegate(this);
        // The adapter gets the same list instance, and after each change the code passes that list
        // back through setObjects.
        messageCommentAdapter = new MessageCommentAdapter(getActivity(), list);
        rv.setAdapter(messageCommentAdapter);
        noReplay = (RelativeLayout) view.findViewById(R.id.no_replay_comment);
        noReplay.setVisibility(View.GONE);

        // Throws ClassCastException if the fragment is hosted by any other activity.
        MessageCenterActivity activity = (MessageCenterActivity) getActivity();
        // The state argument is ignored. The list is emptied locally before the server request, so
        // the UI shows the empty state whatever the server answers.
        activity.setOnMessageClear(new OnMessageClear() {
            @Override
            public void clear(int state) {
                Logger.d("----------------------------------Pinglun");
            noReplay.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);

                list.clear();
                messageCommentAdapter.setObjects(list);
                clearMessage1();
            }
        });

        // Reload reruns initDate with the current PAGENO, which after a failed load-more is the
        // page that failed.
        loadingControl1 = new LoadingControl(bgaRefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                initDate();
            }
        });
        loadingControl1.show();

    }

    /**
     * Sends only the user token to CommonService.clearMessage. Both callbacks are empty, so
     * success or failure is not shown. A JSONException while building the body skips the request
     * entirely.
     */
    public void clearMessage1(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            new HttpManagerUtil.Builder((RxAppCompatActivity) getActivity())
                    .setOnNextListener(new HttpOnNextListener() {
                        @Override
                        public void onNext(JSONObject responseUp, String method) {

                        }

                        @Override
                        public void onError(Exception e, String message) {
                        }
                    }).create().excute(HttpManagerUtil.createService(CommonService.class).clearMessage(HttpUtil.getRequestBody(jsonObject)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the page request and sends it. Unlike clearMessage1, a JSONException here is only
     * logged, and the request still goes out with the fields already added.
     */
    private void initDate() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("type", "1");
            jsonObject.put("pageno", PAGENO);
            jsonObject.put("pagesize", PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder((RxAppCompatActivity) getActivity())
                .setUrl("my_msginfo.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject responseUp, String method) {
                        Logger.d("--------------消息中心评论：" + responseUp.toString());
                        try {
                            // A missing or non-numeric rc lands in the catch at the bottom. That
                            // catch only logs, so the refresh animations are not ended and the
                            // overlay stays as it is.
                            int rc = responseUp.getInt("rc");
                            if (rc == 0) {
                                retryPage = false;
                                String contentlist = GsonTools.removeServerInfo(responseUp, "contentlist");
                                List<MessageCommentObj> messageCommentObjs = GsonTools.changeGsonToList(contentlist, MessageCommentObj.class);
                                // A null or empty page leaves list untouched, except on page 1,
                                // which empties it.
                                if (messageCommentObjs != null && messageCommentObjs.size() > 0) {
                                    if(loadingControl1.isShow()){
                                        loadingControl1.success();
                                    }
                                    // Page 1 comes from the first load or a pull-down refresh, so
                                    // it replaces the items. Later pages are appended.
                                    if (PAGENO == 1) {
                                        list.clear();
                                    }
                                    list.addAll(messageCommentObjs);
                                    messageCommentAdapter.setObjects(list);
                                    // For example, a page of 15 items sets isCanLoad2 to true, and
                                    // the next pull-up requests page 2. A page of 14 sets it to
                                    // false, and the next pull-up disables load-more.
                                    if (messageCommentObjs.size() < 15) {
                                        isCanLoad2 = false;
                                    } else {
                                        isCanLoad2 = true;
                                    }
                                    // The same callback serves both refresh and load-more, so both
                                    // animations are ended whichever one started the request.
                                    bgaRefreshLayout.endRefreshing();
                                    bgaRefreshLayout.endLoadingMore();
                                } else {
                                    if (PAGENO == 1) {
                                        list.clear();
                                        messageCommentAdapter.setObjects(list);
                                    }
                                    bgaRefreshLayout.endRefreshing();
                                    bgaRefreshLayout.endLoadingMore();
                                }
                                // Uses the accumulated list, not the page just received, so an
                                // empty later page keeps the earlier items visible.
                                if (list != null && list.size() > 0) {
                                    noReplay.setVisibility(View.GONE);
                                    rv.setVisibility(View.VISIBLE);
                                } else {
                                    noReplay.setVisibility(View.VISIBLE);
                                    rv.setVisibility(View.GONE);
                                }
                            }  else if(rc==301){
                                // For 301 and 404, PAGENO is not rolled back and retryPage is not
                                // set, so the next load-more moves past the failed page.
                                loadingControl1.fail();
                                // The response can arrive after the fragment has detached, when
                                // getActivity() returns null.
                                if(getActivity()!=null){
                                    CommonUtil.showCustomToast(getActivity(),getActivity().getResources().getString(R.string.wrong_301));
                                }
                                bgaRefreshLayout.endRefreshing();
                                bgaRefreshLayout.endLoadingMore();

                            }else if(rc==404){
                                loadingControl1.fail();
                                if(getActivity()!=null){
                                    CommonUtil.showCustomToast(getActivity(),getActivity().getResources().getString(R.string.wrong_404));
                                }
                                bgaRefreshLayout.endRefreshing();
                                bgaRefreshLayout.endLoadingMore();
                            } else {
                                // Any other rc code fails the overlay without a toast.
                                loadingControl1.fail();
                                bgaRefreshLayout.endRefreshing();
                                bgaRefreshLayout.endLoadingMore();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Exception e, String message) {
                        // For example, a load-more of page 3 fails, so retryPage becomes true, and
                        // the next pull-up requests page 3 again instead of page 4. A page-1
                        // failure leaves it false, because a refresh or reload asks for page 1
                        // anyway.
                        retryPage = PAGENO > 1;
                        loadingControl1.fail();
                        if(getActivity()!=null){
                            // getString needs an attached fragment, which is why it is guarded by
                            // the getActivity() check.
                            ToastTool.showToast(getString(R.string.network_fail_info));
                        }
                        bgaRefreshLayout.endRefreshing();
                        bgaRefreshLayout.endLoadingMore();
                    }
                }).create().excute(HttpManagerUtil.createService(MineService.class).getCommenInfo(HttpUtil.getRequestBody(jsonObject)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // When offline, the refresh is ended after 300 ms and PAGENO is left unchanged, so the
        // items already shown stay.
        if (!CommonUtil.isNetworkConnected(getActivity())) {  //如果没有网络，300毫秒后结束刷新操作
            // A Handler created without arguments posts to the looper of the calling thread, here
            // the UI thread that runs the delegate callback.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bgaRefreshLayout.endRefreshing();
                    bgaRefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
            CommonUtil.makeText(getActivity(), getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
        } else {
            // Sets the page back to 1 and turns load-more back on, in case an earlier short page
            // had disabled it.
            PAGENO = 1;
            bgaRefreshLayout.releaseLoadMore(); //打开加载更多
            initDate();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (isCanLoad2) {
            bgaRefreshLayout.releaseLoadMore(); //打开加载更多
            // PAGENO is advanced before the request, unless the previous load-more failed, in
            // which case that page is requested again.
            if (!retryPage) {
                PAGENO++;
            }
            retryPage = false;
            initDate();
        } else {
            // Load-more stays disabled until the next pull-down refresh calls releaseLoadMore. The
            // footer animation is ended after 300 ms.
            bgaRefreshLayout.forbidLoadMore();//禁用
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
