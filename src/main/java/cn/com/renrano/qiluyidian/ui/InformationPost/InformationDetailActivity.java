/*
 * Shows one post with its comment thread and lets the user comment on it or reply to a comment.
 * getData fetches the post header and the first comment page together and fills the shared
 * detaillist, which backs the adapter. getComments then loads comment pages by PAGE_NO: page one
 * clears the list and later pages append to it. A successful post inserts a locally built entry
 * and then reloads page one. isHasMore and isLodingMore gate load-more, and onLoaded resets both
 * refresh indicators after each response. A scroll listener moves a second title view as the list
 * scrolls.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.CommentsAdapter;
import cn.com.renrano.qiluyidian.control.UserIntelligenceManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.InfomationService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.IntelligenceDetailListObj;
import cn.com.renrano.qiluyidian.obj.IntelligenceDetailTop;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.ui.InformationPost.adapter.InfomationDetailAdapter;
import cn.com.renrano.qiluyidian.ui.InformationPost.data.InfoPostDetailUtil;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.ViewTurnHelp;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEvent;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEventListener;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.IAlertShareDialog;
import cn.com.renrano.qiluyidian.view.dialog.IPushCommentsDialog;

import com.nineoldandroids.view.ViewHelper;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class InformationDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, LoginListenManager.OnLoginChangeListener {
    /**
     * Static, so every instance shares it; set from the "flag" extra, but onDestroy reads the
     * extra again rather than this field.
     */
    static String flag;
    RelativeLayout container;
    /**
     * The "contentid" extra, or "" when absent; sent as detail_id, contentid and sourceid in the
     * requests and used as the draft cache id of both comment dialogs.
     */
    String id;
    String is_video;
    RecyclerView recyclerView;
    InfomationDetailAdapter adapter;
    BGARefreshLayout bgaRefreshLayout;
    /**
     * The one list object handed to the adapter through setItems; every path changes its contents
     * in place rather than replacing it, so the adapter keeps seeing the current data.
     */
    List<IntelligenceDetailListObj> detaillist = new ArrayList<>();
    /**
     * Holds the last header delivered by getData; doRightButtonEvent reads its share URL and text.
     */
    IntelligenceDetailTop data = new IntelligenceDetailTop();
    /**
     * Cleared when a comment page comes back empty; refresh and pull-to-refresh set it back to
     * true.
     */
    boolean isHasMore = true;
    /**
     * 1 puts a new top-level comment at the head of the list in addCommentSuccess, 2 at the tail;
     * it is also sent to the server with is_official.
     */
    int orderflag = 1;
    /**
     * Neither this nor orderflag is reassigned in this class, so addCommentSuccess takes its first
     * branch.
     */
    int is_official = 0;
    /**
     * One-based page index: load-more raises it before the request, a failed page lowers it again,
     * and refresh or pull-to-refresh resets it to 1.
     */
    int PAGE_NO = 1;
    int PAGE_SIZE = 10;
    TextView title;

    IPushCommentsDialog iPushCommentsDialog;

    boolean isEmpty = false;
    LoadingControl loadingControl;
    /**
     * Marks comments inserted locally after publishChat; getComments strips entries with this
     * source id before merging a server page, so a reload does not list them twice.
     */
    private final static String LOCAL_SOURCE_ID = "-10000";

    TextView tvTitle;
    /**
     * These three are measured lazily on the first scroll callbacks; zero means not yet measured.
     */
    float titleMaxScrollHeight;
    float hearderMaxHeight;
    float maxScrollHeight;

    /**
     * Holds the list's vertical scroll offset as reported by CommonUtil, not a view translation.
     */
    int translationY = 0;
    /**
     * True while a pull-to-refresh or load-more is running; onLoaded clears it, and load-more does
     * nothing while it is set.
     */
    boolean isLodingMore = false;
    int text = 0;
    ClipboardManager clipboardManager;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_informationpost_detail);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        StatusBarUtil.StatusBarLightMode(this);
        setBack();
        setRight();
        // Each missing extra becomes "", so later string use does not meet null.
        id = getIntent().getStringExtra("contentid") == null ? "" : getIntent().getStringExtra("contentid");
        flag = getIntent().getStringExtra("flag") == null ? "" : getIntent().getStringExtra("flag");
        is_video = getIntent().getStringExtra("is_video") == null ? "" : getIntent().getStringExtra("is_video");
        initUI();

        // Moves the floating title well down until the first scroll callback sets its real offset.
        ViewHelper.setTranslationY(tvTitle, 1000);

        recyclerView.setOnScrollListener(onScrollListener);

        adapter.setOnPushCommentBtnListener(new CommentsAdapter.OnPushCommentBtnListener() {
            @Override
            public void onPushCommentBtnClick(int pos, int type) {
                if (detaillist != null) {
                    switch (type) {
                        // reply to a comment
                        case 170:
                            if (!CommonUtil.isLogin()) {
                                CommonUtil.login(InformationDetailActivity.this);
                            } else {
                                // Replying needs a login; when logged out, only the login flow
                                // starts and the reply is not queued.
                                addComment(detaillist.get(pos));
                            }

                            break;
                        // copy comment text
                        case 187:
                            ClipData clipData = ClipData.newPlainText("clip", detaillist.get(pos).getContent());
                            clipboardManager.setPrimaryClip(clipData);
                            showToast("已复制到剪贴板");
                            break;
                    }
                }
            }
        });

        // 注册侦听用户登录 / 登出状态的管理器
        LoginListenManager.registerItemState(this);

        findViewById(R.id.tv_speak).setOnClickListener(this);

    }

    /**
     * The title offset shrinks as the list scrolls, down to zero. With a header top of 300 and a
     * title span of 50, maxScrollHeight is 350. A scroll of 100 gives an offset of 250, and any
     * scroll of 350 or more gives 0.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            translationY = CommonUtil.getInfoRecyclerViewScrollY(recyclerView);
            // Views have no layout during initView, so measuring waits for scrolling. Each branch
            // recomputes the sum, so the second measurement taken corrects maxScrollHeight. A
            // measurement that really is zero is taken again on every scroll.
            if (titleMaxScrollHeight == 0) {
                titleMaxScrollHeight = ((View) tvTitle.getParent()).getBottom() - tvTitle.getTop();
                maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
            }
            if (hearderMaxHeight == 0) {
                hearderMaxHeight = title.getTop();
                maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
            }
            ViewHelper.setTranslationY(tvTitle, Math.max(0, maxScrollHeight - translationY));
        }
    };


    /**
     * Binds the refresh layout and list, builds the loading overlay, and starts the first load
     * only when a network is connected.
     */
    public void initUI() {
        container = (RelativeLayout) findViewById(R.id.container_layout);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefresh);
        bgaRefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(this, true));
        bgaRefreshLayout.setDelegate(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Keeps up to 10 recycled views of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new InfomationDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        title = (TextView) findViewById(R.id.info_post_title_1);
        tvTitle = (TextView) findViewById(R.id.title);

        // The overlay covers container; its retry action runs the same combined load as the first
        // start.
        loadingControl = new LoadingControl(container, new LoadingReloadListener() {
            @Override
            public void onReload() {
                getData();
            }
        }, false, true);

        if (!CommonUtil.isNetworkConnected(this)) {
            // Offline at start: shows the failure state with its retry and sends no request.
            loadingControl.fail();
        } else {
            loadingControl.show();
            getData();
        }

        // Closing the soft keyboard also closes an open comment dialog.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen) {//关闭
                    if (iPushCommentsDialog != null)
                        iPushCommentsDialog.dismiss();
                }
            }
        });
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    protected void doRightButtonEvent() {
        super.doRightButtonEvent();
        if (data != null && !CommonUtil.isEmpty(data.getShare_url())) {
            String title = "";
            if (data.getContent().length() > 20) {
                title = data.getContent().substring(0, 20);
            } else {
                title = data.getContent();
            }
            new IAlertShareDialog.Builder(this)
                    .setIsHideMenu(true)
                    .setShare(title, data.getShare_url(), title)
                    .create().show();
        } else {
            showToast("该爆料还未审核通过，请稍后分享！");
        }

    }

    Subscription subscription;

    /**
     * Cancels any earlier load first, so a pull-to-refresh during a slow load cannot deliver two
     * results. zip waits for both the header and the comment list and emits once for the pair.
     */
    public void getData() {
        unsubscribe();
        subscription = Observable.zip(InfoPostDetailUtil.getInstance().getTopData(id, this),
                InfoPostDetailUtil.getInstance().getCommentList(id, this)
                , new Func2<IntelligenceDetailTop, List<IntelligenceDetailListObj>, IntelligenceDetailTop>() {
                    @Override
                    public IntelligenceDetailTop call(IntelligenceDetailTop intelligenceDetailTop, List<IntelligenceDetailListObj> intelligenceDetailListObjs) {
                        // The combiner replaces the contents of detaillist and returns only the
                        // header, so onNext reads the comments from the field.
                        detaillist.clear();
                        detaillist.addAll(intelligenceDetailListObjs);
                        return intelligenceDetailTop;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * A successful load calls onNext and then onCompleted, and both stop the indicators. The
     * overlay shows success only on completion and failure when either request errors.
     */
    Observer<IntelligenceDetailTop> observer = new Observer<IntelligenceDetailTop>() {
        @Override
        public void onCompleted() {
            onLoaded();
            loadingControl.success();
        }

        @Override
        public void onError(Throwable e) {
            onLoaded();
            loadingControl.fail();
        }

        @Override
        public void onNext(IntelligenceDetailTop intelligenceDetailTop) {
            onLoaded();
            data = intelligenceDetailTop;
            adapter.setTop(intelligenceDetailTop);
            // The adapter header row carries the comment count from the post data.
            adapter.setHeader(intelligenceDetailTop.getCommentcount());
            adapter.setItems(detaillist);
            if (detaillist.size() == 0) {
                // An empty thread gets the footer built with true; a non-empty one gets no footer.
                adapter.setFooter(new CommonFooterData(true));
            } else {
                adapter.setFooter(null);
            }
        }
    };

    /**
     * Fetches one page of comments for PAGE_NO. Page one replaces the list and later pages append.
     * For example, load-more moves PAGE_NO from 1 to 2, and if that request fails, the value goes
     * back to 1 so the same page is asked for next time.
     */
    public void getComments(final boolean isNeedSmooth) {
        JSONObject j = new JSONObject();
        try {
            j.put("detail_id", id);
            j.put("pageno", PAGE_NO);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("is_official", is_official);
            j.put("orderflag", orderflag);
            j.put("version", "473");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.d("--------------" + is_official + "--------------" + orderflag);
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {

            @Override
            public void onNext(JSONObject response, String url) {
                // Runs before parsing, so the indicators stop even when parsing throws.
                onLoaded();
                try {
                    String rc = response.getString("rc");
                    String json;

                    json = GsonTools.removeServerInfo(response, "contentlist");
                    // Any rc other than "0" stops the indicators and steps a load-more page
                    // back. A response with no "rc"
                    // throws, and then its "des" text, if present, is shown as a toast.
                    if (TextUtils.equals(rc, "0")) {
                        List<IntelligenceDetailListObj> list = GsonTools.changeGsonToList(json, IntelligenceDetailListObj.class);
                        if (PAGE_NO == 1) {
                            detaillist.clear();
                        }
                        // drop locally inserted comments before merging the server page
                        Iterator<IntelligenceDetailListObj> it = detaillist.iterator();
                        while (it.hasNext()) {
                            IntelligenceDetailListObj obj = it.next();
                            if (LOCAL_SOURCE_ID.equals(obj.getSource_id())) {
                                it.remove();
                            }
                        }
                        if (list.size() > 0) {
                            // Appends the page after the local entries are removed, so the server
                            // copies take their place.
                            detaillist.addAll(list);
                            adapter.setItems(detaillist);
                            adapter.setFooter(null);
                        } else {
                            // An empty page stops further load-more. refresh() and pull-to-refresh
                            // set isHasMore back to true.
                            isHasMore = false;
                            adapter.setFooter(new CommonFooterData());
                        }

                        // Callers that just posted a comment pass true to jump the list to
                        // position 2 once comments exist.
                        if (isNeedSmooth) {
                            if (detaillist.size() >= 1) {
                                recyclerView.scrollToPosition(2);
                            }
                        }
                    } else if (PAGE_NO > 1) {
                        PAGE_NO--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String errorText = null;
                    try {
                        errorText = response.getString("des");
                        showToast(errorText);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    onLoaded();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                onLoaded();
                // A failed load-more page is undone; page one stays at 1.
                if (PAGE_NO > 1) {
                    PAGE_NO--;
                }
                String err = getString(R.string.network_fail_info);
                ToastTool.showToast(err);
            }

        }).create().excute(HttpManagerUtil.createService(InfomationService.class).getInfoComments(HttpUtil.getRequestBody(j)));
    }

    /**
     * Clearing isLodingMore here is what lets the next load-more start; every response path calls
     * it.
     */
    public void onLoaded() {
        isLodingMore = false;
        bgaRefreshLayout.endRefreshing();
        bgaRefreshLayout.endLoadingMore();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_speak:
                speak();
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(this);
                }
                break;
        }
    }

    /**
     * A null target is ignored. The container zooms while the dialog shows and is restored on
     * dismiss. The input is prefilled with "@" and the target's user name, or with a fixed default
     * text when that name is empty.
     */
    public void addComment(final IntelligenceDetailListObj intelligenceDetailListObj) {
        if (intelligenceDetailListObj != null) {
            ViewTurnHelp.turnZoom(container);
            iPushCommentsDialog = new IPushCommentsDialog.Builder(this).setTempInfoCacheId(id).setEditText(CommonUtil.isEmpty(intelligenceDetailListObj.getUser_name()) ? "齐鲁壹点" : "@" + intelligenceDetailListObj.getUser_name()).setOndismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ViewTurnHelp.turnDeploy(container);
                }
            }).setSubmitListener(new IPushCommentsDialog.SubmitListener() {
                @Override
                public void onSubmit(String content) {
                    submitComment(intelligenceDetailListObj, content);
                }
            }).create();
            iPushCommentsDialog.show();
        }
    }

    /**
     * Empty text is rejected with a toast. A target whose source id is "-999", which is how
     * locally built replies are marked, gets a reply appended locally with no request. Any other
     * target is posted with its comment id.
     */
    private void submitComment(final IntelligenceDetailListObj commentObject, final String content) {

        if (content.isEmpty()) {
            showToast(getString(R.string.comment_not_empty));
            return;
        }

        if (commentObject.getSource_id() != null && commentObject.getSource_id().equals("-999")) {
            String string = SharePrefUtil.getString(this, "user_info", "");
            // The author's name and avatar come from the user info cached in shared preferences
            // under "user_info".
            UserInfo info = (UserInfo) GsonTools.changeGsonToBean(string, UserInfo.class);
            IntelligenceDetailListObj model = new IntelligenceDetailListObj();
            model.setUser_name(info.getNickname());
            model.setUser_img(info.getHeadpic());
            model.setContent(content);
            model.setSource_id("-999");
            model.setPublic_time("刚刚");
            model.setChat_content(commentObject.getContent());
            model.setChatName(commentObject.getUser_name());
            model.setChatContent(commentObject.getContent());
            detaillist.add(model);
            adapter.setItems(detaillist);
            // Brings the list to the same position a refresh after posting would use.
            recyclerView.scrollToPosition(2);
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("contentid", id);
            json.put("token", MyApplication.getUserToken());
            json.put("comment_id", commentObject.getCommentid());
            json.put("content", content);

            new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
                @Override
                public void onNext(JSONObject response, String url) {
                    Logger.d("添加评论-----：" + response.toString());
                    try {
                        // A response missing "rc" or "des" throws here, and then nothing is added
                        // and no toast appears.
                        int rc = response.getInt("rc");
                        response.getString("des");
                        if (rc == 0) {

                            String string = SharePrefUtil.getString(InformationDetailActivity.this, "user_info", "");
                            UserInfo info = (UserInfo) GsonTools.changeGsonToBean(string, UserInfo.class);
                            IntelligenceDetailListObj model = new IntelligenceDetailListObj();
                            model.setUser_name(info.getNickname());
                            model.setUser_img(info.getHeadpic());
                            model.setContent(content);
                            model.setSource_id("-999");
                            model.setPublic_time("刚刚");
                            model.setChat_content(commentObject.getContent());
                            model.setChatName(commentObject.getUser_name());
                            model.setChatContent(commentObject.getContent());
                            // The appended reply is kept only until refresh(true) reloads page
                            // one, which clears the list.
                            detaillist.add(model);
                            adapter.setItems(detaillist);
                            refresh(true);
                            showToast("评论成功");

                            // Credits are parsed from the rest of the response and shown only when
                            // that parse yields an object.
                            Credits c = (Credits) GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);

                            if (c != null) {
                                CommonUtil.creditShowInfo(InformationDetailActivity.this, c.getCredits(), "");

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e, String url) {
                    // Network failure only shows a toast; the dialog text and the list stay
                    // unchanged.
                    ToastTool.showToast(getString(R.string.network_fail_info));
                }
            }).create().excute(HttpManagerUtil.createService(InfomationService.class).addSecondComment(HttpUtil.getRequestBody(json)));


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Same dialog flow as addComment, but with no prefill and no target; the text is posted as a
     * top-level comment.
     */
    private void speak() {
        ViewTurnHelp.turnZoom(container);
        iPushCommentsDialog = new IPushCommentsDialog.Builder(this)
                .setTempInfoCacheId(id)
                .setOndismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ViewTurnHelp.turnDeploy(container);
                    }
                }).setSubmitListener(new IPushCommentsDialog.SubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        publishChat(content);
                    }
                }).create();

        iPushCommentsDialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!CommonUtil.isLogin()) {
            if (iPushCommentsDialog != null) {
                iPushCommentsDialog.dismiss();
            }
        }
    }

    /**
     * Posts a top-level comment with the token, post id and text. On rc 0, a local entry is shown
     * at once, page one is reloaded, and UserIntelligenceManager is told that this post's comment
     * list changed. The catch covers any failure while handling the response.
     */
    private void publishChat(final String content) {

        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("sourceid", id);
            j.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {

            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    int rc = response.getInt("rc");
                    response.getString("des");
                    if (rc == 0) {

                        String string = SharePrefUtil.getString(InformationDetailActivity.this, "user_info", "");
                        UserInfo info = (UserInfo) GsonTools.changeGsonToBean(string, UserInfo.class);

                        // "-10000" equals LOCAL_SOURCE_ID, so the reload started next removes this
                        // entry before merging the server page.
                        addCommentSuccess(new IntelligenceDetailListObj("-10000", info.getNickname(), info.getHeadpic(), String.valueOf(System.currentTimeMillis()), content, "2"));
                        refresh(true);
                        UserIntelligenceManager.changeIntelligenceCommentList(id);
                        showToast("评论成功");
                        isEmpty = false;
                        Credits c = (Credits) GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                        if (c != null) {
                            CommonUtil.creditShowInfo(InformationDetailActivity.this, c.getCredits(), "");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                ToastTool.showToast(getString(R.string.network_fail_info));
            }
        }).create().excute(HttpManagerUtil.createService(InfomationService.class).addComment(HttpUtil.getRequestBody(j)));
    }

    /**
     * Order 1 puts the new comment at the head, order 2 at the tail. Any other is_official or
     * orderflag value inserts nothing, but the footer is still removed.
     */
    private void addCommentSuccess(IntelligenceDetailListObj intelligenceDetailListObj) {
        adapter.setFooter(null);

        if (is_official == 0 && orderflag == 1) {

            detaillist.add(0, intelligenceDetailListObj);

            adapter.setItems(detaillist);
            adapter.notifyDataSetChanged();
        } else if (is_official == 0 && orderflag == 2) {
            int size = detaillist.size();
            detaillist.add(size, intelligenceDetailListObj);
            adapter.setItems(detaillist);
            adapter.notifyDataSetChanged();
        }

        // Asks for a new layout pass so the list size change shows before the refresh returns.
        recyclerView.requestLayout();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so the share flow started from the share dialog gets
        // its result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reloads only the comment list from page one; the header data is not fetched again.
     */
    public void refresh(boolean isNeedSmooth) {
        PAGE_NO = 1;
        isHasMore = true;
        getComments(isNeedSmooth);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        PAGE_NO = 1;
        isHasMore = true;
        isLodingMore = true;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (isHasMore && !isLodingMore) {
            isLodingMore = true;
            PAGE_NO++;
            getComments(false);
        } else {
            bgaRefreshLayout.endLoadingMore();
        }
        return isHasMore;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A showing dialog is dismissed before the window goes away.
        if (iPushCommentsDialog != null && iPushCommentsDialog.isShowing()) iPushCommentsDialog.dismiss();
        super.onDestroy();
        // Pairs with the registration in initView.
        LoginListenManager.unRegisterItemState(this);
        // When started with the flag "backMainAtivity", closing this screen opens Main.
        Intent i = getIntent();
        if (i != null) {
            String f = i.getStringExtra("flag");
            if (!CommonUtil.isEmpty(f)) {
                if (f.equals("backMainAtivity")) {
                    Intent intent = new Intent(this, Main.class);
                    startActivity(intent);
                }
            }
        }

    }

    @Override
    public void onUserLoinChanged(String ip) {
    }

    @Override
    public void onUserLoginChanged() {

    }

    /**
     * Only a subscription that is still live is cancelled, so calling this twice is harmless.
     */
    protected void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
