/*
 * Shows one news item and its comments as two swipeable pages, with a bottom toolbar fragment and
 * a comment bar below them. initView reads the intent extras, builds the news view, the comment
 * view and the toolbar, and wires their listeners together. initData must run after initView
 * because it uses newsId, newsType and dbFunction. It posts a request, and on success dealData
 * parses the response by news type and hands the result to the toolbar, the news view and the
 * comment view. A comment written while logged out is kept in a static field and sent once login
 * returns result code 1. Lifecycle methods stop video, cancel requests and report how long the
 * page was open.
 */
package cn.com.renrano.qiluyidian;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.fragment.NewsToolFragment;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.NewsLiveObject;
import cn.com.renrano.qiluyidian.obj.NewsObject;
import cn.com.renrano.qiluyidian.obj.NewsTextObject;
import cn.com.renrano.qiluyidian.obj.NewsVideoObject;
import cn.com.renrano.qiluyidian.obj.ShowFirstTip;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.NewsViewObserver;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.UserBehaviorObserver;
import cn.com.renrano.qiluyidian.view.CommentView;
import cn.com.renrano.qiluyidian.view.NewsDetailView;
import cn.com.renrano.qiluyidian.view.ZoomViewPager;
import cn.com.renrano.qiluyidian.view.wheel.PushCommentAlertDialog;

import com.android.volley.VolleyError;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情Activity 功能：新闻 视频 点赞 评论
 */
public class NewsDetailTextActivity extends BaseDetailActivity implements LoginListenManager.OnLoginChangeListener {


    /**
     * Detail address from the intent, passed to the news view unless the page was opened with push
     * equal to "push".
     */
    private String detailUrl;
    private String newsId;
    /**
     * Read from the "newstype" extra with a default of 1. dealData parses types 1, 3 and 8, and
     * only type 3 gets video handling in onStop and onKeyDown.
     */
    private int newsType;
    private NewsDetailView newsDetailView;
    private ZoomViewPager viewPager;
    private CommentView commentView;
    private NewsPageAdapter adapter;
    /**
     * Page to open first: 0 is the news page and 1 is the comment page, matching the adapter
     * positions.
     */
    private int currentItem;
    private NewsToolFragment toolFragment;
    /**
     * When this is non-empty, the speak button checks the stored TOKEN instead of isLogin. Back on
     * the news page then opens Main.
     */
    private String flag;
    private DbFunction dbFunction;
    private RelativeLayout dicateLayout;
    /**
     * Filled by dealData. It stays null until a response of type 1, 3 or 8 parses to a non-null
     * object.
     */
    private NewsObject newsData;
    /**
     * Mirrors the "news_first" preference, which decides whether the guide overlay is shown.
     */
    private boolean isFirst = false;

    /**
     * Shown or hidden by ShowFirstTip events in onEventMainThread.
     */
    public RelativeLayout linearLayout;
    private LoadingControl loadingControl;
    /**
     * Set on every initData call, so a reload after login moves the start of the viewing period.
     * endTime is taken in onDestroy.
     */
    private long startTime;
    private long endTime;
    /**
     * True while video is full screen, so the back key leaves full screen instead of closing the
     * page.
     */
    private boolean isFull = false;
    private String push;
    private RelativeLayout submit_comment_all;
    private TextView speak;

    /**
     * Sends token, newsid and version "7" as a JSON body. On rc 0 the response is shown and then
     * cached. On rc 417 the news view is cleared and a not-found toast appears. Other rc values
     * and JSON errors are ignored, and network errors show a toast.
     */
    @Override
    public void initData() {
        startTime = System.currentTimeMillis();
        JSONObject object = new JSONObject();
        CommonUtil.getVersionCode(this);
        // A failed put is only logged, and the request is still sent with whatever keys were
        // added.
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("newsid", newsId);
            object.put("version", "7");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (newsType == 1) {
            URLUtil.getInstance().getTEXT_NEWS();
        } else if (newsType == 3) {
            URLUtil.getInstance().getVIDEO_NEWS();
        }

        String url = URLUtil.getInstance().getTEXT_NEWS();

        NetworkConnect.NetworkResoponeInterface networkResoponeInterface = new NetworkConnect.NetworkResoponeInterface() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        // The views are filled before the raw response is cached under newsId and
                        // newsType, so a cache failure cannot stop display.
                        dealData(response, 0);
                        // 缓存数据
                        Logger.i("NEWS DETAIL::: " + response.toString());
                        dbFunction.saveNewsData(response, newsId, newsType);
                    } else if(rc == 417) {
                        newsDetailView.setNewsData(null);
                        showToast("该新闻不存在！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastTool.showToast(getString(R.string.network_fail_info));
            }
        };
        NetworkConnect.GetInstance().postNetwork(url, object, networkResoponeInterface);
    }



    /**
     * The content view must be set before any findViewById call. Missing extras fall back to
     * newstype 1 and currentItem 0, while the string extras may be null.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.layout_news_text);
        submit_comment_all = (RelativeLayout) findViewById(R.id.submit_comment_rl);
        linearLayout = (RelativeLayout) findViewById(R.id.background_del);
        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsid");
        newsType = intent.getIntExtra("newstype", 1);
        currentItem = intent.getIntExtra("currentItem", 0);
        detailUrl = intent.getStringExtra("detailUrl");
        push = intent.getStringExtra("push");
        // 标志
        flag = intent.getStringExtra("flag");
        viewPager = (ZoomViewPager) findViewById(R.id.view_pager);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.view_pager_margin));
        // 新闻数据
        MyApplication app = (MyApplication) getApplication();
        @SuppressWarnings("static-access")
        DbUtils db = app.getDbUtils();
        // Wraps the application's DbUtils. initData uses it to cache detail responses.
        dbFunction = new DbFunction(db);

        // 显示新闻界面
        newsDetailView = new NewsDetailView(this);
        Logger.d("---------------新闻详情地址-----------------：" + detailUrl);
        // Push launches load by id and type only. Every other launch also passes detailUrl, which
        // may be null.
        if ("push".equals(push)) {
            newsDetailView.loadNewsFromUrl(newsId,newsType+"");
        } else {
            newsDetailView.loadNewsFromUrl(newsId, newsType + "" , detailUrl);

        }
        speak = (TextView) findViewById(R.id.tv_speak_news_detail);
        speak.setOnClickListener(this);
        // 显示评论界面
        commentView = new CommentView(this, newsId, newsType + "", viewPager);
        // Full-screen changes from the video player go to setScreenOrigion, which switches
        // orientation and hides the bars.
        newsDetailView.setVideoFullListener(new NewsDetailView.VideoFullListener() {
            @Override
            public void videoFull(boolean isfull) {
                setScreenOrigion(isfull);
            }
        });
        // The adapter has exactly two pages built from these views: news at 0 and comments at 1.
        adapter = new NewsPageAdapter(newsDetailView, commentView);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);
        // 缓存两侧页面
        viewPager.setOffscreenPageLimit(2);

        // 指引
        isFirst = SharePrefUtil.getBoolean(this, "news_first", true);
        dicateLayout = (RelativeLayout) findViewById(R.id.indicate);
        if (isFirst == true) {
            // 第一次进入，显示指引图片，触摸后隐藏
            dicateLayout.setVisibility(View.VISIBLE);
            // The first touch hides the overlay and stores false. Returning false leaves the touch
            // unconsumed.
            dicateLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dicateLayout.setVisibility(View.GONE);
                    isFirst = false;
                    SharePrefUtil.saveBoolean(NewsDetailTextActivity.this, "news_first", false);
                    return false;
                }
            });
        }
        // 底部工具栏
        FragmentTransaction fTrans = getFragmentManager().beginTransaction();
        toolFragment = new NewsToolFragment();
        Bundle bundle = new Bundle();
        bundle.putString("newsid", newsId);
        bundle.putInt("newstype", newsType);
        bundle.putString("flag", flag);
        Logger.d("----------A------------" + flag);

        bundle.putInt("type", 1);
        toolFragment.setArguments(bundle);
        fTrans.add(R.id.tool_comment, toolFragment);
        fTrans.commit();

        // 监听工具类评论按钮
        toolFragment.setCommentListener(new NewsToolFragment.CommentListener() {

            @Override
            public void onCommentListener() {
                //终端跳转的新闻详情，评论功能不可用
                String  backflag = getIntent().getStringExtra("backFlag");
                if("finish".equals(backflag)){

                }else{
                    // Toggles between the pages. Going to comments sets setIsCanBackMain(false),
                    // and going back to news sets it true.
                    if (viewPager.getCurrentItem() == 0) {
                        // 在新闻
                        toolFragment.setIsCanBackMain(false);
                        viewPager.setCurrentItem(1);
                        toolFragment.changeStyle(true);
                    } else {
                        // 在评论
                        toolFragment.setIsCanBackMain(true);
                        viewPager.setCurrentItem(0);
                        toolFragment.changeStyle(true);
                    }
                }
            }

            @Override
            public void addCommentSuccess(CommentObject object) {
                // 添加评论成功
                commentView.addCommentSuccess(object);
            }
        });
        // 返回
        toolFragment.setBackClickListener(new NewsToolFragment.IBackClickListener() {

            @Override
            public void backClickListener() {
                // With backFlag "finish", the page closes. Otherwise it leaves through the news
                // view from page 0, or returns from comments to page 0.
                String  backflag = getIntent().getStringExtra("backFlag");
                if("finish".equals(backflag)){
                    finish();
                }else{

                    if (viewPager.getCurrentItem() == 0) {
                        // 在新闻处，直接关闭新闻详情页面
                        newsDetailView.finishView();
                    } else {
                        // 在评论处，
                        viewPager.setCurrentItem(0);
                    }
                }
            }
        });
        // 点赞之后的监听
        newsDetailView.setThumbUpListener(new NewsDetailView.IThumbUpListener() {
            @Override
            public void thumUp() {
                // Thumb-up follow-ups (toolbar count, comment refresh, observer notice) happen
                // only when logged in.
                if (CommonUtil.isLogin()) {
                    toolFragment.thumUp();
                    // 刷新评论
                    commentView.refreshData();

                    // 通知其他界面更新数据
                    NewsViewObserver.getInstance().notifyObserversCommentCount();
                }

            }
        });
        // 添加评论的监听
        commentView.setPushChatListener(new CommentView.IPushChatListener() {
            @Override
            public void pushChat(CommentObject obj) {
                // When logged in, the comment is sent through the toolbar. Otherwise it is parked
                // in the static commentObject for onActivityResult.
                if (CommonUtil.isLogin()) {
                    toolFragment.addComment(1, obj);
                } else {
                    commentObject = obj;
                }
            }
        });

        // Checking first avoids registering this activity with EventBus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Login changes call onUserLoginChanged, which reloads the news.
        LoginListenManager.registerItemState(this);
    }

    // 设置屏幕
    private void setScreenOrigion(boolean isFull) {
        this.isFull = isFull;
        FrameLayout tool = (FrameLayout) this.findViewById(R.id.tool_comment);
        if (isFull) {
            tool.setVisibility(View.GONE);
            submit_comment_all.setVisibility(View.GONE);
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Only the full-screen flag is toggled; every other window flag is kept.
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
        } else {
            submit_comment_all.setVisibility(View.VISIBLE);
            tool.setVisibility(View.VISIBLE);
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Clears only the full-screen bit and keeps the other window flags.
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
        }
    }

    /**
     * The speak button opens the comment dialog when logged in. Without a flag, login is judged by
     * CommonUtil.isLogin; with a flag, by a non-empty stored TOKEN. Otherwise it starts login.
     */
    @Override
    protected void disposeClick(View view) {
        switch (view.getId()) {

            case R.id.tv_speak_news_detail:
                if (CommonUtil.isEmpty(flag)) {
                    if (CommonUtil.isLogin()) {
                        addComment();
                    } else {

                        CommonUtil.login(this);
                    }
                } else {

                    String token = SharePrefUtil.getString(this, "TOKEN", "");
                    if (!CommonUtil.isEmpty(token)) {
                        addComment();
                    } else {
                        CommonUtil.login(this);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Opens a comment dialog whose draft is cached under newsId. Send submits only when the
     * trimmed text is non-empty, and Cancel just closes. setInput runs after show.
     */
    private void addComment() {

        final PushCommentAlertDialog pushCommentAlertDialog = new PushCommentAlertDialog(this);
        pushCommentAlertDialog.builder().setEditStateListener()
                .setTempInfoCacheId(newsId)
                .setEditText("", "")
                .setPositiveButton("发送",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = pushCommentAlertDialog.getResult();
                        // Whitespace-only text is dropped silently. Other text is submitted
                        // untrimmed, so " hi " is sent as " hi ".
                        if (!CommonUtil.isEmpty(content.trim())) {
                            submitComment(content);
                        }
                    }
                }).setNagitiveButton("取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
        pushCommentAlertDialog.setInput();
    }

    /**
     * Posts newsid, the stored token, comment_id and content. On rc 0, it builds a local comment
     * from the stored user_info, adds it to the list, refreshes, and shows credits if the response
     * has them.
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
            NetworkConnect.NetworkResoponeInterface networkResoponeInterface = new NetworkConnect.NetworkResoponeInterface() {
                // Belongs only to this listener and is separate from the activity's static pending
                // comment.
                private CommentObject commentObject;

                @Override
                public void onResponse(JSONObject response) {
                    int rc = 0;
                    try {
                        rc = response.getInt("rc");
                        if (rc == 0) {
                            showToast("评论成功");
                            String string = SharePrefUtil.getString(NewsDetailTextActivity.this, "user_info", "");
                            UserInfo info = GsonTools.changeGsonToBean(
                                    string,
                                    UserInfo.class);

                            // The local comment uses the stored head picture and nickname, the
                            // submitted text and the current date string.
                            commentObject = new CommentObject(info.getHeadpic(), info.getNickname(), content,
                                    CommonUtil.getStringDate(), 0, "0", null, null);
                            commentView.addCommentSuccess(commentObject);
                            commentView.refreshData();

                            // The response, minus its bean info, is parsed as Credits. The notice
                            // shows only when parsing gives an object.
                            Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                            if (c!= null) {
                                CommonUtil.creditShowInfo(NewsDetailTextActivity.this, c.getCredits(), "");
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
                public void onErrorResponse(VolleyError error) {
                    ToastTool.showToast(getString(R.string.network_fail_info));
                }
            };
            NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWS_COMMENT_ADD_SEC(), json,
                    networkResoponeInterface);
        }

    }

    /**
     * 发表评论没有登录的情况下暂存的评论
     */
    private static CommentObject commentObject;


    /**
     * EventBus delivers ShowFirstTip events to this method on the main thread because of its
     * onEventMainThread name.
     */
    public void onEventMainThread(ShowFirstTip obj) {
        linearLayout.setVisibility(obj.isTip() ? View.VISIBLE : View.GONE);
    }

    // 停止视频并取消网络请求
    @Override
    protected void onStop() {
        // Only video news needs stopping here, and onPause already stops any type.
        if (newsType == 3) {
            // 视频
            newsDetailView.stopVideo();
        }
        // Cancels pending requests tagged with these four addresses before the activity stops.
        NetworkConnect.GetInstance().cancel(URLUtil.getInstance().getDETAIL_NEWS());
        NetworkConnect.GetInstance().cancel(URLUtil.getInstance().getNEWS_COMMENT_ADD());
        NetworkConnect.GetInstance().cancel(URLUtil.getInstance().getNEWSINFO_REPORT());
        NetworkConnect.GetInstance().cancel(URLUtil.getInstance().getNEWS_COMMENT_V4());
        super.onStop();
    }

    @Override
    protected void onPause() {
        newsDetailView.stopVideo();
        super.onPause();
    }

    /**
     * With a flag set on the news page, back opens Main and finishes. With backFlag "finish", it
     * just finishes. On comments it scrolls to news. On video in full screen it leaves full
     * screen. Otherwise it leaves through the news view, then lets the superclass handle the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!CommonUtil.isEmpty(flag)&&viewPager.getCurrentItem()==0){
                Intent intent = new Intent(this, Main.class);
                startActivity(intent);
                finish();
            }else {
                //终端评论：在评论页面识别到当前新闻是以详情的形式显示，点击返回键直接关闭当前页面
                String  backflag = getIntent().getStringExtra("backFlag");
                if("finish".equals(backflag)){
                    finish();
                    return true;
                }else{
                    if (viewPager.getCurrentItem() == 1) {
                        viewPager.setCurrentItem(0, true);
                        return true;
                    } else {
                        if (newsType == 3) {

                            if (isFull == true) {
                                // 全屏时
                                newsDetailView.quitFull();
                                return true;
                            } else {
                                newsDetailView.finishView();
                            }
                        } else {
                            newsDetailView.finishView();
                        }
                    }
                }


            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Picks the parser by newsType. For other types newsData keeps its previous value. Parsed data
     * gets the id, type and raw JSON, then goes to the toolbar and news view, and credits show
     * when logged in.
     */
    public void dealData(JSONObject response, int type) {

        if (newsType == 1) {
            newsData = (NewsTextObject.parise(response));
        } else if (newsType == 3) {
            newsData = (NewsVideoObject.parise(response));
        } else if (newsType == 8) {
            newsData = (NewsLiveObject.parse(response));
        }
        if (newsData != null) {
            newsData.setNewsId(newsId);
            newsData.setNewsType(newsType);
            newsData.setOriginalData(response.toString());
            // Content style "3" forces channel id "100" on the parsed data.
            if (newsData !=null && newsData.getContent_style() != null && newsData.getContent_style().equals("3")) {
                newsData.setChannelid("100");
            }
            toolFragment.setNewsData(newsData);
            newsDetailView.setNewsData(newsData);
            newsDetailView.setNewsDataToWeb(response.toString());
            if (CommonUtil.isLogin()) {
                Logger.d("------积分增加提示--------");
                CommonUtil.creditShowInfo(getApplicationContext(), newsData.getCredits(), null);
            }
        }

        // Runs even when parsing produced nothing, so comments still load.
        commentView.initData();
    }

    /**
     * Reloads only when the change leaves the user logged in. A logout does nothing here.
     */
    @Override
    public void onUserLoginChanged() {
        if (CommonUtil.isLogin()) {
            initData();
        }
    }

    @Override
    public void onUserLoinChanged(String ip) {

    }

    /**
     * Share results go to UMShareAPI first. Result code 1 is treated as a completed login: the
     * toolbar's pending first comment is sent, then any comment parked by CommentView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                // 登录成功，并且添加评论
                if (CommonUtil.isLogin()) {
                    if (NewsToolFragment.isAddCommentForLogin()) {
                        // 添加评论
                        NewsToolFragment.setIsAddCommentForLogin(false);
                        toolFragment.addFirstComment();
                    }
                }
                // 登录成功，提交登录前暂存的评论
                if(CommonUtil.isLogin()){
                    if(CommentView.isAddCommentForLogin()){
                        CommentView.setIsAddCommentForLogin(false);
                        // Falls back to the comment view's own pending comment when no static one
                        // was stored.
                        if(commentObject == null){
                            commentObject = commentView.getCommentObject();
                        }
                        if(commentObject != null){
                            toolFragment.addComment(1,commentObject);
                        }
                    }
                }
                break;
            case 0:
                break;
            default:
                break;
        }
    }

    /**
     * Lets other code park a pending comment in the static field before login.
     */
    public static void setCommentObject(CommentObject c) {
        commentObject = c;
    }

    @Override
    protected void onDestroy() {
        // Video is stopped before super.onDestroy. The viewing period then ends and is reported as
        // millisecond strings with the id and type.
        newsDetailView.stopVideo();

        super.onDestroy();
        endTime = System.currentTimeMillis();
        EventBus.getDefault().unregister(this);
        UserBehaviorObserver.getInstance().waitNewsTime(newsId, newsType + "", startTime + "", endTime + "", this);
        LoginListenManager.unRegisterItemState(this);

    }

    // ///////////////适配器////////////////
    class NewsPageAdapter extends PagerAdapter {

        private NewsDetailView newsDetailView;
        private CommentView commentView;

        public NewsPageAdapter(NewsDetailView news, CommentView comment) {
            newsDetailView = news;
            commentView = comment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {

                // The same view object is returned as the page key, so destroyItem can remove it
                // again.
                container.addView(newsDetailView.getContentView(), 0);

                view = newsDetailView.getContentView();
            } else if (position == 1) {

                container.addView(commentView.getContentView(), 0);
                view = commentView.getContentView();
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view without destroying it, so it can be added back on the next
            // instantiateItem.
            if (position == 0) {
                container.removeView(newsDetailView.getContentView());
            } else if (position == 1) {

                container.removeView(commentView.getContentView());
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Nothing extra is saved, so a recreated activity rebuilds its state from the intent in
        // initView.
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }
}
