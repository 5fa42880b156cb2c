/*
 * Shows the paged comment list for one news item inside a detail screen and handles the actions a
 * user can take on a comment. initView inflates the layout, registers this object as the refresh
 * delegate and shows a loading state; initData then builds the adapter over commentList and asks
 * for the first page. requireCommentList posts the current page number and merges the parsed
 * comments into commentList; pull-down refresh resets the page to 1, and load-more asks for the
 * next page while isCanload is true. Tapping a comment's button either starts login or opens a
 * popup for reply, copy, and delete or report, where delete calls the server and report opens a
 * second popup.
 */
package cn.com.renrano.qiluyidian.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NewsDetailTextActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ReportResionActivity;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.CommentListAdapter;
import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.obj.ObjFilter;
import cn.com.renrano.qiluyidian.obj.ShowFirstTip;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentView extends BasePage implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Sent as pagesize, and also the threshold that decides whether another page may exist.
     */
    public static final int PAGE_SIZE = 10;
    private RecyclerView cRecyle;
    private BGARefreshLayout bgarefreshLayout;
    private CustomViewPager customPager;
    private LoadingControl loadingControl;
    /**
     * Number of the next page to request; 1 means the response replaces the list instead of
     * appending to it.
     */
    private int currentPage = 1;
    private ArrayList<CommentObject> commentList = new ArrayList<>();
    /**
     * False once a page returned fewer than PAGE_SIZE items, which makes load-more stop
     * requesting.
     */
    private boolean isCanload = true;
    private String newsId;
    private DbFunction dbFunction;
    private CommentListAdapter commentAdapter;
    private ClipboardManager clipboardManager;
    private IPushChatListener pushChatListener;
    private RelativeLayout emptyLayout;
    private RelativeLayout noReplay;
    private TextView tvCancle;
    private TextView tvClip;
    private TextView tvSaw;
    View view;
    String newsType;
    private RelativeLayout containerLayout;
    private ViewPager pager;

    /**
     * The comment whose action button was last tapped, kept so getCommentObject can return it
     * after the login step.
     */
    private CommentObject commentObject;

    /**
     * Static, so the flag is shared by every CommentView instance; the reply entry sets it to
     * true.
     */
    private static boolean isAddCommentForLogin;

    public CommentView(Context context) {
        super(context);
    }



    @Override
    protected View initView(LayoutInflater inflater) {
        // Only the inflated view is returned; the field named view is left unassigned.
        View view = inflater.inflate(R.layout.news_comment_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        bgarefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(ctx, true));
        bgarefreshLayout.setDelegate(this);
        cRecyle = (RecyclerView) view.findViewById(R.id.id_comment_list);

        containerLayout = (RelativeLayout) view.findViewById(R.id.container);

        noReplay = (RelativeLayout) view.findViewById(R.id.no_replay);
        noReplay.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        cRecyle.setLayoutManager(layoutManager);
        // The reload callback runs initData again, which builds a new adapter and requests again
        // from the current page.
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
        loadingControl.show();
        return view;
    }

    public CommentView(Activity ctx, String newsid, String newsType, CustomViewPager cpager) {
        super(ctx);
        newsId = newsid;
        this.newsType = newsType;
        this.customPager = cpager;
        // The Activity's Application must be a MyApplication, or this cast throws
        // ClassCastException.
        MyApplication app = (MyApplication) ctx.getApplication();
        DbUtils db = app.getDbUtils();
        dbFunction = new DbFunction(db);
    }

    public CommentView(Activity ctx, String newsid, String newsType, CustomViewPager cpager, RelativeLayout relativeLayout) {
        super(ctx);
        newsId = newsid;
        this.newsType = newsType;
        this.customPager = cpager;
        MyApplication app = (MyApplication) ctx.getApplication();
        DbUtils db = app.getDbUtils();
        dbFunction = new DbFunction(db);
    }

    public CommentView(Activity ctx, String newsId, String newsType, ViewPager pager) {
       super(ctx);
        this.newsId = newsId;
        this.newsType = newsType;
        // This constructor stores a plain ViewPager in pager, and customPager stays null.
        this.pager = pager;
        MyApplication app = (MyApplication) ctx.getApplication();
        DbUtils db = app.getDbUtils();
        dbFunction = new DbFunction(db);
    }

    @Override
    protected void disposeClick(View v) {

    }

    /**
     * Puts a just-posted comment at the top of the list, labelled "刚刚" (just now) and with is_opt
     * "1", so its popup offers delete rather than report. If initData has not yet created the
     * adapter, the list is still updated and shows up once the adapter is built.
     */
    public void addCommentSuccess(CommentObject commentObject) {
        commentObject.setIsCheck(false);
        commentObject.setTimestr("刚刚");
        commentObject.setIs_opt("1");
        commentList.add(0, commentObject);
        adjustEmpty();
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
            cRecyle.smoothScrollToPosition(0);
        }
        noReplay.setVisibility(View.GONE);
    }

    public void refreshData() {
        // Setting the page back to 1 makes the next response clear commentList before it adds the
        // new items.
        currentPage = 1;
        requireCommentList();
    }

    @Override
    public void initData() {
        //将剪贴板管理器对象实例化好
        clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // When offline, no adapter is created and no request is sent; loadingControl's reload
        // calls initData again later.
        if (!CommonUtil.isNetworkConnected(ctx)) {
            loadingControl.fail();
        } else {
            commentAdapter = new CommentListAdapter(commentList, ctx, dbFunction);
            commentAdapter.setOnPushCommentBtnListener(new CommentListAdapter.OnPushCommentBtnListener() {
                @Override
                public void onPushCommentBtnClick(int p) {
                    if (commentList != null) {
                        // p is the adapter position, which matches the commentList index because
                        // the adapter is built over this same list.
                        commentObject = commentList.get(p);
                        if (!CommonUtil.isLogin()) {
                            // Gives the detail activity the tapped comment before login starts, so
                            // that screen can still reach it after the login flow.
                            if ((Activity) ctx instanceof NewsDetailTextActivity){
                                NewsDetailTextActivity.setCommentObject(commentObject);
                            }
                            CommonUtil.login((Activity) ctx);
                            if (commentList != null) {
                                commentObject = commentList.get(p);
                            }

                        } else {
                            showSeletePop(commentObject);
                        }
                    }

                }
            });
            cRecyle.setAdapter(commentAdapter);
            requireCommentList();
        }
    }

    /**
     * The first menu entry reads "删除" (delete) for is_opt "1" and "举报" (report) otherwise. Its
     * click always goes to rawDel, which makes the same choice.
     */
    private void showSeletePop(final CommentObject commentObject) {
        View popuView = LayoutInflater.from(ctx).inflate(R.layout.pop_more_commentview,null);
        TextView textView = (TextView) popuView.findViewById(R.id.delect_comment);
        if (!"1".equals(commentObject.getIs_opt())) {
            textView.setText(" 举报 ");
        }else {
            textView.setText(" 删除 ");
            textView.setTextColor(ctx.getResources().getColor(R.color.holo_red));
        }
        // The last argument makes the popup focusable, so it takes touches and back presses until
        // it is dismissed.
        final PopupWindow popupWindow =new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal posts ShowFirstTip(false), and showing posts true below, so
                // EventBus subscribers can follow whether a popup is open.
                EventBus.getDefault().post(new ShowFirstTip(false));
            }
        });
        popupWindow.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.popup));
        // Anchored to the bottom of containerLayout, which initView looks up, so the popup needs
        // initView to have run.
        popupWindow.showAtLocation(containerLayout, Gravity.BOTTOM,0,0);
        if(popupWindow.isShowing())
        {
            EventBus.getDefault().post(new ShowFirstTip(true));
        }else {
            EventBus.getDefault().post(new ShowFirstTip(false));
        }
        dealClick(popuView,popupWindow,commentObject);
    }

    private void dealClick(View popuView, final PopupWindow popupWindow, final CommentObject commentObject) {
        View rplayTxt = popuView.findViewById(R.id.reply_comment);
        rplayTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if (pushChatListener != null) {
                    pushChatListener.pushChat(commentObject);
                }
                // The flag is set after the listener runs, whether or not a listener was
                // registered.
                setIsAddCommentForLogin(true);
            }
        });
        View copyTxt = popuView.findViewById(R.id.copy_comment);
        copyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipData clipData = ClipData.newPlainText("clip", commentObject.getContent());
                // clipboardManager is assigned at the start of initData, so copying relies on
                // initData having run first.
                clipboardManager.setPrimaryClip(clipData);
                popupWindow.dismiss();
            }
        });
        View delTxt = popuView.findViewById(R.id.delect_comment);
        delTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The popup is dismissed before rawDel, so a report popup opened by rawDel does
                // not appear over this one.
                rawDel(commentObject);
            }
        });
        View cancelTxt = popuView.findViewById(R.id.cancel_comment);
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    public CommentObject getCommentObject() {
        return commentObject;
    }

    public static boolean isAddCommentForLogin() {
        return isAddCommentForLogin;
    }

    public static void setIsAddCommentForLogin(boolean isAddCommentForLogin) {
        CommentView.isAddCommentForLogin = isAddCommentForLogin;
    }

    /**
     * Builds the request body from the user token, newsId, currentPage and PAGE_SIZE. Strings are
     * put into a fresh JSONObject, so the catch only logs.
     */
    private void requireCommentList() {
        org.json.JSONObject json = new org.json.JSONObject();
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
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWS_COMMENT_V4(), json,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        Logger.d("------------CommentView-----------------" + response.toString());
                        // The loading state ends on any successful HTTP response, even if parsing
                        // below fails.
                        loadingControl.success();
                        try {
                            ArrayList<CommentObject> data = CommentObject.parseArray(response);
                            Logger.d("------CommentView-------" + data.size());
                            if (data.size() > 0) {
                                noReplay.setVisibility(View.GONE);
                                // Counted before filtering removes items, so paging follows what
                                // the server sent. For example, 10 returned with 2 removed still
                                // gives fetched 10, so isCanload becomes true and currentPage
                                // moves from 1 to 2.
                                int fetched = data.size();
                                Iterator<CommentObject> iterator = data.iterator();
                                while (iterator.hasNext()) {
                                    CommentObject co = iterator.next();
                                    // A missing or empty id falls back to "0" for the like lookup.
                                    // A non-numeric id makes Integer.valueOf throw; the outer
                                    // catch then skips the rest, including the list update and
                                    // adjustEmpty, but the refresh indicators still stop.
                                    String commentid = "0";
                                    if (co.getCommentid() != null && !co.getCommentid().equals("")) {
                                        commentid = co.getCommentid();
                                    }
                                    // A comment recorded in the local database is shown as already
                                    // liked.
                                    boolean is = dbFunction.newsCommentIsExist(Integer.valueOf(commentid));
                                    if (is) {
                                        co.setIsZan(true);
                                    }
                                    ObjFilter objFilter = new ObjFilter();
                                    objFilter.commentObjDelFilter(CommentObject.class, co.getContent(), co);
                                    // ObjFilter fills stateMap; a "del" value of "1" makes the
                                    // loop send a server delete for that id and drop the comment
                                    // from this page.
                                    String delFlag = (String) co.stateMap.get("del");
                                    if (!CommonUtil.isEmpty(delFlag)) {
                                        if (delFlag.equals("1")) {
                                            String cId = co.getCommentid();
                                            del(cId);
                                            iterator.remove();
                                        }
                                    }

                                }

                                if (currentPage == 1) {
                                    commentList.clear();
                                }
                                commentList.addAll(data);
                                // A short page marks the end: for example, 3 items on page 2 sets
                                // isCanload false and leaves currentPage at 2. Only a full page
                                // moves currentPage on.
                                if (fetched < PAGE_SIZE) {
                                    isCanload = false;
                                } else {
                                    isCanload = true;
                                    currentPage++;
                                }
                                commentAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page 1 clears the list, while an empty later page
                                // leaves both the list and isCanload unchanged.
                                if (currentPage == 1) {
                                    commentList.clear();
                                    commentAdapter.notifyDataSetChanged();
                                }
                            }
                            adjustEmpty();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both indicators are stopped on every response path, since this callback
                        // cannot tell whether a refresh or a load-more started the request.
                        bgarefreshLayout.endRefreshing();
                        bgarefreshLayout.endLoadingMore();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingControl.fail();
                        bgarefreshLayout.endRefreshing();
                        bgarefreshLayout.endLoadingMore();
                    }
                }
        );
    }

    /**
     * Shows the empty placeholder exactly when commentList has no items, and is called again after
     * each change to the list.
     */
    private void adjustEmpty() {
        if (commentList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning true in both branches tells the layout this method handles load-more itself.
        if (isCanload) {
            bgarefreshLayout.releaseLoadMore();
            requireCommentList();
        } else {
            bgarefreshLayout.forbidLoadMore();
            // With no pages left, load-more is forbidden and its indicator is ended 300 ms later
            // by a Handler bound to the calling thread's Looper.
            Handler h = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    bgarefreshLayout.endLoadingMore();
                }
            };
            h.sendEmptyMessageDelayed(0, 300);
        }
        return true;
    }

    public void setPushChatListener(IPushChatListener listener) {
        this.pushChatListener = listener;
    }


    public interface IPushChatListener {
        void pushChat(CommentObject commentObject);
    }


    /**
     * For is_opt "1" (the user's own comment) it deletes; any other value opens the report
     * choices. Offline, it only shows the toast "网络不可用" (network unavailable).
     */
    void rawDel(CommentObject comment) {
        if (!CommonUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String type = comment.getIs_opt();
            if ("1".equals(type)) {
                // An id of "-9999" or null is not sent to the server; ObjFilter.commentDelIn
                // records the deletion locally by the comment's content instead.
                if (comment.getCommentid() != null &&
                        !comment.getCommentid().equals("-9999")) {
                    del(comment.getCommentid());
                } else {
                    ObjFilter objFilter = new ObjFilter();
                    objFilter.commentDelIn(CommentObject.class, comment.getContent(), comment);
                }
                // The comment is removed locally right after the request is sent, without waiting
                // for the server reply; remove uses CommentObject.equals to find the entry.
                commentList.remove(comment);
                commentAdapter.notifyDataSetChanged();
            } else {
                showPopWindow(containerLayout);
            }
        }
    }

    private void showPopWindow(RelativeLayout report) {
        View popView =LayoutInflater.from(ctx).inflate(R.layout.report_dialog_layout,null);
        // Same setup as the action popup: focusable, anchored at the bottom, and posting
        // ShowFirstTip on show and on dismiss.
        final PopupWindow dialog = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().post(new ShowFirstTip(false));
            }
        });
        dialog.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.popup));
        dialog.showAtLocation(report, Gravity.BOTTOM,0,0);
        if(dialog.isShowing()){
            EventBus.getDefault().post(new ShowFirstTip(true));
        }else {
            EventBus.getDefault().post(new ShowFirstTip(false));
        }
        dialogClick(popView,dialog);
    }

    private void dialogClick(View view,final PopupWindow dialog) {
        TextView rubbish = (TextView)view.findViewById(R.id.rubbish_report);
        rubbish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the fixed reason "广告或垃圾信息" (ads or spam); the report carries newsId and
                // newsType, not the comment id.
                submitReport("广告或垃圾信息");
                dialog.dismiss();
            }
        });

        TextView copy = (TextView)view.findViewById(R.id.copy_report);
        // The plagiarism entry is hidden, so its click handler below cannot be reached while it
        // stays GONE.
        copy.setVisibility(View.GONE);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReport("抄袭或未授权转载");
                dialog.dismiss();
            }
        });

        TextView other = (TextView)view.findViewById(R.id.other_report);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The other-reason entry opens ReportResionActivity with the news id and type
                // instead of sending a report from here.
                Intent intent = new Intent(ctx, ReportResionActivity.class);
                intent.putExtra("news_id",newsId);
                intent.putExtra("news_type",newsType);
                ctx.startActivity(intent);
                dialog.dismiss();
            }
        });

        TextView cancel = (TextView)view.findViewById(R.id.cancel_report);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void submitReport(String content) {
        // The success toast "举报成功" (report succeeded) is shown before the request goes out
        // whenever a network is present; the request is sent even when offline, and only an error
        // response shows a second toast.
        if (CommonUtil.isNetworkConnected(ctx)) {
            showToast("举报成功", Toast.LENGTH_LONG);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("news_id", newsId);
            jsonObject.put("news_type",newsType);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWSINFO_REPORT(), jsonObject,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(ctx.getResources().getString(R.string.volley_error),Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * Sends the token and comment id to the delete endpoint. A successful response does not change
     * commentList, because callers remove the item themselves; a network error shows the
     * volley_error string.
     */
    private void del(String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("comment_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getCOMMENT_DEL(), object,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String des = response.getString("des");
                            int rc = response.getInt("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(ctx.getResources().getString(R.string.volley_error),Toast.LENGTH_LONG);
                    }
                });
    }
}
