/*
 * Shows every comment on one news item, whose id comes from the "id" intent extra, and lets the
 * user reply, copy, delete, report or post new comments. Pages of PAGE_SIZE entries are fetched
 * into commentList and shown by CommentsAdapter inside a pull-to-refresh layout. currentPage,
 * isCanload and count are shared by the refresh and load-more callbacks, the response handler and
 * the add and delete paths. New posts go through IPushCommentsDialog to replyComment or
 * submitComment, and on success they are inserted locally at the top with id "-9999" rather than
 * by reloading the list. Login changes and resume close or re-enable the open dialog.
 */
package cn.com.renrano.qiluyidian.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ReportResionActivity;
import cn.com.renrano.qiluyidian._IBase;
import cn.com.renrano.qiluyidian.adapter.CommentsAdapter;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.CommonTopData;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.ObjFilter;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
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
import cn.com.renrano.qiluyidian.view.dialog.IPushCommentsDialog;
import cn.com.renrano.qiluyidian.view.dialog.ReportDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 查看全部评论
 *
 */

public class CommentsActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, LoginListenManager.OnLoginChangeListener {
    RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter: replaced when page 1 loads, appended for later pages,
     * prepended by addCommentSuccess and shrunk when the user deletes an item.
     */
    ArrayList<CommentObject> commentList = new ArrayList<CommentObject>();
    CommentsAdapter commentAdapter;
    BGARefreshLayout bgaRefreshLayout;
    String newsId;
    /**
     * The entry tapped most recently in the adapter callback, reassigned on every tap and read by
     * the reply, copy and delete branches.
     */
    CommentObject commentObject;
    RelativeLayout rootView;
    RelativeLayout emptyLayout;
    LoadingControl loadingControl;

    /**
     * The input dialog that is open or was opened last, kept so that keyboard close, resume, login
     * change and destroy can dismiss it.
     */
    IPushCommentsDialog iPushCommentsDialog;
    /**
     * One-based page number sent as "pageno"; load-more raises it before the request, and a failed
     * load of a later page lowers it again so a retry asks for the same page.
     */
    private int currentPage = 1;

    DbFunction dbFunction;

    /**
     * Sent as "pagesize" and compared with the size of each received page to decide whether more
     * pages remain.
     */
    public final static int PAGE_SIZE = 10;

    /**
     * 用来做剪切板的操作
     */
    ClipboardManager clipboardManager;

    /**
     * Set false once a page arrives with fewer than PAGE_SIZE entries;
     * onBGARefreshLayoutBeginLoadingMore checks it and returns it to the layout.
     */
    boolean isCanload = true;

    RelativeLayout containerLayout;

    /**
     * Only passed to ReportResionActivity as "news_type"; submitReport sends "-1" instead.
     */
    String newsType = "1";

    /**
     * Total shown in the list header, taken from the server's "count" field, raised by one for
     * each local post and lowered by one, never below zero, after a successful server delete.
     */
    int count = 0;

    /**
     * initView() must run before LoadingControl is built, because LoadingControl wraps rootView,
     * which initView() looks up. The reload callback calls initData again, so a failed first load
     * can be retried from the failure view.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comments);
        initView();

        hideSupportActionBar();
        StatusBarUtil.StatusBarLightMode(this);

        loadingControl = new LoadingControl(rootView, new LoadingReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
        loadingControl.show();

        initData();
    }

    /**
     * Requests page currentPage for newsId; the success handler parses, filters and merges the
     * page into commentList, and the error handler rewinds the page and ends the spinners.
     */
    public void requireCommentList() {
        JSONObject json = new JSONObject();
        String token = MyApplication.getUserToken();
        try {
            json.put("token", token);
            json.put("newsid", newsId);
            json.put("pageno", String.valueOf(currentPage));
            json.put("pagesize", String.valueOf(PAGE_SIZE));
            json.put("version", "7");
            json.put("comment_type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String tag) {
                Logger.d("------------CommentView-----------------" + response.toString());
                loadingControl.success();

                try {
                    // count changes only when the response carries it, so a page without the field
                    // keeps the earlier total; a non-numeric value throws and lands in the catch
                    // below.
                    if (response.getJSONObject("data").has("count")) {
                        count = Integer.parseInt(response.getJSONObject("data").getString("count"));
                    }
                    ArrayList<CommentObject> data = CommentObject.parseArray(response);
                    // Taken before flagged entries are removed, so the more-pages test below
                    // reflects what the server returned.
                    int receivedSize = data.size();

                    if (data.size() > 0) {
                        Iterator<CommentObject> iterator = data.iterator();
                        while (iterator.hasNext()) {
                            CommentObject co = iterator.next();
                            // A null or empty commentid is looked up as 0; a non-numeric id makes
                            // Integer.valueOf throw, which sends the whole page to the catch
                            // block. A hit in the local store marks the entry as already liked.
                            boolean is = dbFunction.newsCommentIsExist(Integer.valueOf(co.getCommentid() != null
                                    && !co.getCommentid().equals("")
                                    ? co.getCommentid() : "0"));

                            if (is) {
                                co.setIsZan(true);
                            }

                            ObjFilter objFilter = new ObjFilter();
                            objFilter.commentObjDelFilter(CommentObject.class, co.getContent(), co);

                            // After the ObjFilter call, the entry's stateMap "del" flag is read; a
                            // value of "1" sends that id to the server delete and drops the entry
                            // from this page.
                            String delFlag = (String) co.stateMap.get("del");
                            if (!CommonUtil.isEmpty(delFlag) && delFlag.equals("1")) {
                                String cId = co.getCommentid();
                                del(cId);
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException while the page is being walked.
                                iterator.remove();
                            }
                        }

                        // Page 1 replaces the whole list, whether it came from a refresh or the
                        // first load; later pages are appended.
                        if (currentPage == 1) {
                            commentList.clear();
                        }

                        commentList.addAll(data);
                        // This size is counted before flagged entries were removed above, so only
                        // a short server page shows the footer and sets isCanload false.
                        if (receivedSize < PAGE_SIZE) {
                            // Example: the server returns 7 entries, and 7 < 10 shows the footer
                            // and stops load-more; 10 entries with 2 flagged adds 8 and still
                            // allows the next page.
                            commentAdapter.setFooter(new CommonFooterData());
                            isCanload = false;
                            onLoad();
                        } else {
                            isCanload = true;
                            commentAdapter.setFooter(null);
                            onLoad();
                        }
                        // The header is rebuilt with the current total, and the adapter gets the
                        // whole accumulated list, not just this page.
                        commentAdapter.setTop(new CommonTopData(count));
                        commentAdapter.setItems(commentList);
                    } else {
                        // An empty page 1 clears what was shown; an empty later page leaves the
                        // list as it is and only stops the spinners.
                        if (currentPage == 1) {
                            commentList.clear();
                            commentAdapter.notifyDataSetChanged();
                        }
                        onLoad();
                    }
                    // Runs after both branches so the empty placeholder matches the list after
                    // every successful response.
                    adjustEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Example: loading page 3 fails to parse, currentPage goes back to 2, and the
                    // next load-more asks for page 3 again; page 1 is never lowered.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    onLoad();
                }
            }

            @Override
            public void onError(Exception e, String tag) {
                // The full-screen failure view appears only when page 1 fails with nothing shown.
                // A failed refresh or load-more keeps the current list and ends the spinners; a
                // failed load-more also steps the page number back.
                if (currentPage == 1 && commentList.size() == 0) {
                    loadingControl.fail();
                }
                if (currentPage > 1) {
                    currentPage--;
                }
                onLoad();
                ToastTool.showToast("网络异常，请检查网络");
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsCommentsV4(HttpUtil.getRequestBody(json)));
    }

    /**
     * Ends both animations whichever one was started, so every response path can call it without
     * knowing whether a refresh or a load-more triggered it.
     */
    public void onLoad() {
        bgaRefreshLayout.endRefreshing();
        bgaRefreshLayout.endLoadingMore();
    }

    /**
     * Shows the empty placeholder in place of the RecyclerView whenever commentList has no
     * entries.
     */
    private void adjustEmpty() {
        if (commentList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void initData() {
        // The clipboard service is fetched here, before the network check, so the copy action
        // works even when the first load failed.
        clipboardManager = (ClipboardManager) CommentsActivity.this.getSystemService(CLIPBOARD_SERVICE);
        // When offline, no request is made and the failure view is shown; its reload button calls
        // back into this method. Each online call registers this activity for login changes,
        // including calls made by a retry.
        if (!CommonUtil.isNetworkConnected(this)) {
            loadingControl.fail();
        } else {
            requireCommentList();
            LoginListenManager.registerItemState(this);
        }
    }

    public void initView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setBack();
        setTitle("");
        StatusBarUtil.StatusBarLightMode(this);

        // newsId stays null when the intent has no "id" extra, and null is then what every request
        // sends.
        if (getIntent().hasExtra("id")) {
            newsId = getIntent().getExtras().getString("id");
        }

        rootView = (RelativeLayout) findViewById(R.id.rootView);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        bgaRefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(this, true));
        bgaRefreshLayout.setDelegate(this);
        recyclerView = (RecyclerView) findViewById(R.id.id_comment_list);
        // Lets the pool keep up to 10 recycled views of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        MyApplication app = (MyApplication) getApplication();
        DbUtils db = app.getDbUtils();
        // The same DbFunction is given to the adapter and used by the response handler to look up
        // liked comments.
        dbFunction = new DbFunction(db);
        commentAdapter = new CommentsAdapter(this, dbFunction);

        recyclerView.setAdapter(commentAdapter);

        containerLayout = (RelativeLayout) findViewById(R.id.container);

        // The adapter reports the tapped position and an action code; the position is used
        // directly as an index into commentList.
        commentAdapter.setOnPushCommentBtnListener(new CommentsAdapter.OnPushCommentBtnListener() {
            @Override
            public void onPushCommentBtnClick(int pos, int type) {
                if (commentList != null) {
                    commentObject = commentList.get(pos);

                    switch (type) {
                        // 回复
                        case 170:
                            // The dialog opens before the login check, so the login screen appears
                            // over it; onUserLoginChanged later enables its input once the user
                            // logs in.
                            addComment(1, commentObject);
                            if (!CommonUtil.isLogin()) {
                                CommonUtil.login(CommentsActivity.this);
                            }
                            break;

                        // 复制
                        case 187:
                            ClipData clipData = ClipData.newPlainText("clip", commentObject.getContent());
                            clipboardManager.setPrimaryClip(clipData);
                            showToast("已复制到剪贴板");
                            break;

                        // 举报或删除
                        case 188:
                            if (!CommonUtil.isLogin()) {
                                CommonUtil.login(CommentsActivity.this);
                            } else {
                                // An is_opt value of "2" opens the report dialog for the comment;
                                // any other value deletes it.
                                if (commentObject.getIs_opt().equals("2")) {
                                    showPopWindow(containerLayout, commentObject.getCommentid());
                                } else {
                                    // Comments added locally by addCommentSuccess carry id "-9999"
                                    // and have no server id, so they, like a null id, go to
                                    // ObjFilter.commentDelIn instead of the server delete.
                                    if (commentObject.getCommentid() != null && !commentObject.getCommentid().equals("-9999")) {
                                        del(commentObject.getCommentid());
                                    } else {
                                        ObjFilter objFilter = new ObjFilter();
                                        objFilter.commentDelIn(CommentObject.class, commentObject.getContent(), commentObject);
                                    }
                                    // The entry leaves the list at once, without waiting for the
                                    // server; count is changed only by del's success handler.
                                    commentList.remove(commentObject);
                                    commentAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                    }
                }
            }
        });

        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);

        findViewById(R.id.submit_comment_rl).setOnClickListener(this);
        // Closing the soft keyboard dismisses the input dialog, so hiding the keyboard also closes
        // the comment box.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen && iPushCommentsDialog != null) {
                    iPushCommentsDialog.dismiss();
                }
            }
        });
    }

    /**
     * With commentType 1 and a target, the request is a reply carrying the target's comment_id and
     * is sent to doTwoComments; any other type uses doCmtComments. An empty content only shows a
     * toast.
     */
    private void replyComment(int commentType, final String content, final CommentObject chatCommentObject) {
        if (content.isEmpty()) {
            showToast(getString(R.string.comment_not_empty));
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("newsid", newsId);
                json.put("token", SharePrefUtil.getString(this, "TOKEN", ""));
                json.put("content", content);

                if (commentType == 1 && chatCommentObject != null) {
                    String commentId = chatCommentObject.getCommentid();
                    json.put("comment_id", commentId);
                    // A target with id "-9999" exists only on this device, so no request is sent;
                    // the reply is built from the stored user info and inserted locally right
                    // away.
                    if (chatCommentObject.getCommentid() != null
                            && chatCommentObject.getCommentid().equals("-9999")) {
                        String string = SharePrefUtil.getString(this, "user_info", "");
                        // The current user's avatar and nickname come from the "user_info" JSON in
                        // shared preferences, parsed with Gson.
                        UserInfo info = GsonTools.changeGsonToBean(string, UserInfo.class);
                        CommentObject commentObject = new CommentObject(info.getHeadpic(),
                                info.getNickname(),
                                content,
                                CommonUtil.getStringDate(),
                                0,
                                "0",
                                chatCommentObject.getUsername(),
                                chatCommentObject.getContent());
                        commentObject.setCommentid("-9999");
                        addCommentSuccess(commentObject);
                        return;
                    }
                }

                Observable<String> observable = HttpManagerUtil.createService(NewsService.class).doCmtComments(HttpUtil.getRequestBody(json));
                if (commentType == 1) {
                    observable = HttpManagerUtil.createService(NewsService.class).doTwoComments(HttpUtil.getRequestBody(json));
                }

                new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String tag) {
                        Logger.d("添加评论-----：" + response.toString());
                        try {
                            int rc = response.getInt("rc");

                            // An rc of 0 is success; the local copy quotes the target's username
                            // and content for a reply, and has no quoted parent otherwise.
                            if (rc == 0) {
                                String string = SharePrefUtil.getString(CommentsActivity.this, "user_info", "");
                                UserInfo info = GsonTools.changeGsonToBean(string, UserInfo.class);

                                CommentObject commentObject;
                                if (commentType == 1) {
                                    commentObject = new CommentObject(info.getHeadpic(),
                                            info.getNickname(),
                                            content,
                                            CommonUtil.getStringDate(),
                                            0,
                                            "0",
                                            chatCommentObject.getUsername(),
                                            chatCommentObject.getContent());
                                } else {
                                    commentObject = new CommentObject(info.getHeadpic(),
                                            info.getNickname(),
                                            content,
                                            CommonUtil.getStringDate(),
                                            0,
                                            "0",
                                            null,
                                            null);
                                }
                                // Credits parsed from the response decide whether the points
                                // message or a plain success toast is shown.
                                Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);

                                if (c != null) {
                                    CommonUtil.creditShowInfo(CommentsActivity.this, c.getCredits(), "评论成功");
                                } else {
                                    showToast("评论成功");
                                }
                                // The new entry gets id "-9999" so that later reply or delete taps
                                // on it stay local, as handled above.
                                commentObject.setCommentid("-9999");
                                addCommentSuccess(commentObject);
                            } else {
                                showToast(getString(R.string.favor_error));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String tag) {
                        showToast(getString(R.string.volley_error));
                    }
                }).create().excute(observable);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepends a freshly posted comment and raises the header total, for example from 25 to 26.
     * Setting is_opt to "1" makes a later action tap on it delete rather than report, since only
     * "2" opens the report dialog.
     */
    public void addCommentSuccess(CommentObject commentObject) {
        commentObject.setIsCheck(false);
        commentObject.setTimestr("刚刚");
        commentObject.setIs_opt("1");
        commentList.add(0, commentObject);
        count = count + 1;
        adjustEmpty();
        if (commentAdapter != null) {
            commentAdapter.setTop(new CommonTopData(count));
            commentAdapter.setItems(commentList);
        }
    }

    /**
     * Posts a top-level comment, sending comment_id "-1" to doTwoComments; on success the comment
     * is inserted locally before the credits toast is shown.
     */
    private void submitComment(final String content) {
        if (content.isEmpty()) {
            showToast(getString(R.string.comment_not_empty));
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("newsid", newsId);
                json.put("token", SharePrefUtil.getString(this, "TOKEN", ""));
                json.put("comment_id", "-1");
                json.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
                @Override
                public void onNext(JSONObject response, String tag) {
                    try {
                        int rc = response.getInt("rc");

                        if (rc == 0) {
                            String string = SharePrefUtil.getString(CommentsActivity.this, "user_info", "");
                            UserInfo info = GsonTools.changeGsonToBean(string, UserInfo.class);
                            CommentObject commentObject = new CommentObject(info.getHeadpic(),
                                    info.getNickname(),
                                    content,
                                    CommonUtil.getStringDate(),
                                    0,
                                    "0",
                                    null,
                                    null);
                            commentObject.setCommentid("-9999");
                            addCommentSuccess(commentObject);
                            Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);

                            if (c != null) {
                                CommonUtil.creditShowInfo(CommentsActivity.this, c.getCredits(), "评论成功");
                            } else {
                                showToast("评论成功");
                            }
                        } else if (rc == 301) {
                            showToast(getString(R.string.wrong_301));
                        } else if (rc == 404) {
                            showToast(getString(R.string.wrong_404));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e, String tag) {
                    ToastTool.showToast(getString(R.string.network_fail_info));
                }
            }).create().excute(HttpManagerUtil.createService(NewsService.class).doTwoComments(HttpUtil.getRequestBody(json)));
        }
    }

    /**
     * Opens the input dialog for replying to commentObject, prefilled with the reply prefix plus
     * the username when that name is non-empty. Submit always calls replyComment with type 1,
     * whatever commentType was passed.
     */
    public void addComment(int commentType, final CommentObject commentObject) {
        // turnZoom here is paired with turnDeploy in the dismiss listener, so the root view
        // returns to normal however the dialog closes.
        ViewTurnHelp.turnZoom(rootView);

        iPushCommentsDialog = new IPushCommentsDialog.Builder(this)
                .setTempInfoCacheId(newsId)
                .setEditText(commentObject != null && commentObject.getUsername() != null
                        && !commentObject.getUsername().equals("")
                        ? "回复：" + commentObject.getUsername() : "")
                .setOndismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ViewTurnHelp.turnDeploy(rootView);
                    }
                })
                .setSubmitListener(new IPushCommentsDialog.SubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        replyComment(1, content, commentObject);
                    }
                })
                .create();
        iPushCommentsDialog.show();
    }

    /**
     * Maps the ReportDialog choice to an action: ops 17 and 18 submit a fixed reason text for the
     * comment, and op 19 opens ReportResionActivity with the comment id passed as "news_id".
     */
    private void showPopWindow(final RelativeLayout report, final String commentId) {
        new ReportDialog(this, new ReportDialog.IReportListener() {
            @Override
            public void onReport(int op) {
                Intent intent;
                switch (op) {
                    case 17:
                        submitReport("广告或垃圾信息", commentId);
                        break;
                    case 18:
                        submitReport("抄袭或未授权转载", commentId);
                        break;
                    case 19:
                        intent = new Intent(CommentsActivity.this, ReportResionActivity.class);
                        intent.putExtra("news_id", commentId);
                        intent.putExtra("news_type", newsType);
                        startActivity(intent);
                        break;
                }
            }
        }).show();
    }

    /**
     * The success toast is shown before the request, whenever a network is connected; the response
     * body is ignored and only a transport failure shows a toast.
     */
    private void submitReport(String content, String commentId) {
        if (CommonUtil.isNetworkConnected(this)) {
            showToast("举报成功");
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("news_id", commentId);
            jsonObject.put("news_type", "-1");
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String tag) {

            }

            @Override
            public void onError(Exception e, String tag) {
                showToast(getResources().getString(R.string.volley_error));
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).doReportNews(HttpUtil.getRequestBody(jsonObject)));
    }

    /**
     * Same effect as a pull-to-refresh: back to page 1, whose response replaces the list.
     */
    public void refreshData() {
        currentPage = 1;
        requireCommentList();
    }

    /**
     * Opens an empty input dialog for a new top-level comment; submit goes to submitComment.
     */
    private void addComment() {
        ViewTurnHelp.turnZoom(rootView);
        iPushCommentsDialog = new IPushCommentsDialog.Builder(this)
                .setTempInfoCacheId(newsId)
                .setEditText("")
                .setOndismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ViewTurnHelp.turnDeploy(rootView);
                    }
                })
                .setSubmitListener(new IPushCommentsDialog.SubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        submitComment(content);
                    }
                })
                .create();
        iPushCommentsDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_comment_rl:
                // The dialog is opened first and login is asked for afterwards, the same order as
                // the reply action.
                addComment();
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(this);
                }
                break;
        }
    }

    /**
     * Deletes a comment on the server and only adjusts the header total; callers remove the item
     * from the list themselves. Example: count 1 becomes 0, and a count of 0 stays 0.
     */
    private void del(String id) {
        JSONObject object = new JSONObject();

        try {
            object.put("token", MyApplication.getUserToken());
            object.put("comment_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String tag) {
                try {

                    if (response.getInt("rc") == 0) {
                        adjustEmpty();
                        if (count > 0) {
                            count = count - 1;
                        }
                        commentAdapter.setTop(new CommonTopData(count));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String tag) {
                showToast(getResources().getString(R.string.volley_error));
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).doDelComment(HttpUtil.getRequestBody(object)));
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts from page 1, whose response clears the list before adding the
        // new entries.
        currentPage = 1;
        requireCommentList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // When the last page was short, no request is sent and false tells the layout that no load
        // started; otherwise the page advances first so the request asks for the next page.
        if (isCanload) {
            currentPage++;
            requireCommentList();
        }

        return isCanload;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning here without being logged in, for example after leaving the login screen,
        // closes the dialog that was opened before login.
        if (!CommonUtil.isLogin()) {
            if (iPushCommentsDialog != null) {
                iPushCommentsDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity window goes away, and the login listener
        // registered in initData is removed.
        if (iPushCommentsDialog != null && iPushCommentsDialog.isShowing()) iPushCommentsDialog.dismiss();
        super.onDestroy();
        LoginListenManager.unRegisterItemState(this);
    }

    @Override
    public _IBase.TransitionMode getOverridePendingTransitionMode() {
        return _IBase.TransitionMode.SLOWBOTTOM;
    }

    @Override
    public void onUserLoginChanged() {
        // A logout closes the input dialog; a login while the dialog is showing calls setInput on
        // it so the user can type.
        if (!CommonUtil.isLogin()) {
            if (iPushCommentsDialog != null) {
                iPushCommentsDialog.dismiss();
            }
        } else {
            if (iPushCommentsDialog != null && iPushCommentsDialog.isShowing()) {
                iPushCommentsDialog.setInput();
            }
        }
    }

    @Override
    public void onUserLoinChanged(String ip) {

    }
}
