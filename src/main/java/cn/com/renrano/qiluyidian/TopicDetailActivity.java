/*
 * Shows one discussion topic: a header with the topic's details, then its comments in pages of ten
 * in a RecyclerView whose adapter puts the header row above the comment rows. Loading is chained.
 * requestTopicHead parses the header, then posts HEAD_RESPONSE to the handler, which requests
 * comment page 1. The first page's ITEM_RESPONSE pushes the header into the adapter and replaces
 * the list, and later pages arrive as ITEM_LOAD_MORE and are appended. The chain shares
 * pageNumber, isCanLoad, commentList, headDetail and headerDataLoaded. Long-pressing a comment
 * opens a popup that copies its text, and adding a comment goes through login first when needed.
 */
package cn.com.renrano.qiluyidian;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;
import cn.com.renrano.qiluyidian.holder.TopicCommentBigImageViewHolder;
import cn.com.renrano.qiluyidian.holder.TopicCommentMoreImageViewHolder;
import cn.com.renrano.qiluyidian.holder.TopicCommentNoImageViewHolder;
import cn.com.renrano.qiluyidian.holder.TopicDetailHeaderViewHolder;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecycleOnItemLongClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.obj.TopicComment;
import cn.com.renrano.qiluyidian.obj.TopicDetail;
import cn.com.renrano.qiluyidian.obj.TopicDetailImage;
import cn.com.renrano.qiluyidian.photos.PhotoPreviewActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles both the view clicks (back, share, add comment) and the refresh layout's
 * pull-to-refresh and load-more callbacks.
 */
public class TopicDetailActivity extends RxAppCompatActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Handler message codes: HEAD_RESPONSE starts the comment request, ITEM_RESPONSE replaces the
     * list with page 1, and ITEM_LOAD_MORE appends a later page.
     */
    private static final int HEAD_RESPONSE = 100;
    private static final int ITEM_LOAD_MORE = 102;
    private static final int ITEM_RESPONSE = 101;
    /**
     * Request code for ReplyTopicActivity, used both from the add-comment click and after a login
     * returns in onActivityResult.
     */
    public static final int POST_COMMENT = 2;
    private MyApplication application;
    private ImageButton ibBack;
    private TextView tvTitle;
    private ImageView ivShare;
    private LinearLayout contentLayout;
    BGARefreshLayout bgarefreshLayout;
    private LoadingControl loadingControl;    //加载状态控制器
    private RecyclerView recycleTopicDetails;
    private DbFunction dbFunction;
    private TopicDetailAdapter topicDetailAdapter;

    /**
     * Sent with every topic and comment request; read once in onCreate and read again in
     * onActivityResult after a login.
     */
    private String token = "";
    /**
     * Taken from the intent extra and used as the request's topicid, as the database key in
     * saveDetailToDb and as the extra passed to the reply screen.
     */
    private String topicId = "";
    private TextView tvComment;
    /**
     * The 1-based comment page most recently requested. Load-more increments it before the
     * request, and a failed load-more rolls it back.
     */
    private int pageNumber = 1;

    /**
     * Comments currently shown. Page 1 replaces it and later pages are appended. Adapter positions
     * minus one index it, because the header row comes first.
     */
    private List<TopicComment> commentList;
    private int lastVisibleItemPosition = -1;
    /**
     * Null until a header response succeeds; shareTopicDetail does nothing while it is null.
     */
    private TopicDetail headDetail;
    /**
     * Cleared by each requestTopicHead and set by loadHeaderData, so the header is pushed to the
     * adapter once per header request, together with the first comment page.
     */
    private boolean headerDataLoaded = false;
    /**
     * True when the last page held exactly ten comments, the requested page size, so another page
     * may exist.
     */
    private boolean isCanLoad = true;
    /**
     * When non-empty, the back button opens Main before this screen finishes.
     */
    private String flag;
    private TextView tvClip;
    private TextView tvCancle;
    /**
     * A single popup reused for every long-press; it is built once in initPopView.
     */
    private PopupWindow popupWindow;
    /**
     * The popup's content view, measured once so its size can be used to centre the popup over a
     * row.
     */
    View view;
    private TopicComment itemComment;
    private ClipboardManager clipboardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        // The clipboard service is fetched once and used by the popup's copy action.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        topicId = intent.getStringExtra("topicId");
        application= (MyApplication) getApplicationContext();
        View headView = findViewById(R.id.layout_top_topic_details);
        ibBack= (ImageButton) headView.findViewById(R.id.btn_back);
        tvTitle= (TextView) headView.findViewById(R.id.txt_title);
        ivShare = (ImageView) findViewById(R.id.iv_share_topic_details);
        tvTitle.setText(getString(R.string.topic_details));
        contentLayout = (LinearLayout) findViewById(R.id.rl_content_layout);
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        BGACustomRefreshViewHolder refreshViewHolder = new BGACustomRefreshViewHolder(application, true);
        bgarefreshLayout.setRefreshViewHolder(refreshViewHolder);  //刷新头部视图加载
        bgarefreshLayout.setDelegate(this);  //设置监听回调
        // Reload restarts the whole chain from the header, because comments are requested only
        // after the header succeeds.
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                requestTopicHead();
            }
        });
        loadingControl.show();  //显示加载中数据
        recycleTopicDetails= (RecyclerView) findViewById(R.id.recycle_topic_details);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleTopicDetails.setLayoutManager(manager);
        recycleTopicDetails.setHasFixedSize(true);
        // -2 is the header's view type from getItemViewType, so the pool keeps at most one spare
        // header holder.
        recycleTopicDetails.getRecycledViewPool().setMaxRecycledViews(-2, 1);
        // Keeps up to 20 off-screen item views attached before they go back to the pool.
        recycleTopicDetails.setItemViewCacheSize(20);
        recycleTopicDetails.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#E5E5E5")).build());
        token = MyApplication.getUserToken();
        // Must run before the long-click listener can fire, since the listener reads popupWindow
        // and view.
        initPopView();
        topicDetailAdapter = new TopicDetailAdapter();
        // The position is an adapter position; minus one turns it into a commentList index, e.g.
        // the row at position 3 maps to index 2, the same offset requestCommentPraise uses.
        topicDetailAdapter.onItemLongClick(new RecycleOnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View v, int position) {
                if (commentList!=null){
                    // Stores the pressed comment in the topicComment field, which the copy action
                    // reads.
                    topicComment = commentList.get(position - 1);
                    // Closes a popup that is already open before it is shown again.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    int popupWidth = view.getMeasuredWidth();
                    int popupHeight = view.getMeasuredHeight();
                    // location stays {0,0}, so the x offset is v.getWidth()/2 - popupWidth/2 and
                    // the y offset is -popupHeight. Example: a 1080-wide row and a 300×120 popup
                    // give x 390 and y -120, which centres the popup horizontally and raises it by
                    // its own height from the drop-down anchor.
                    int[] location = new int[2];
                    popupWindow.showAsDropDown(v, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
                }

            }
        });
        recycleTopicDetails.setAdapter(topicDetailAdapter);
        View bottomView = findViewById(R.id.layout_bottom_topic_details);
        tvComment = (TextView) bottomView.findViewById(R.id.add_comment);
        tvComment.setOnClickListener(this);
        // Starts the load chain; comments are requested only from HEAD_RESPONSE.
        requestTopicHead();
        ivShare.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        // Stores an empty JSON object under topicId with the same type code 7 that
        // shareTopicDetail passes.
        saveDetailToDb();

    }

    private void initPopView() {
        view = LayoutInflater.from(this).inflate(R.layout.pop_view, null);
        // Measuring with 0, 0 (UNSPECIFIED in both directions) gives the view's natural size
        // before the popup is shown, which the long-click offset needs.
        view.measure(0, 0);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background drawable set, the popup can be dismissed by touching outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
            tvClip = (TextView) view.findViewById(R.id.tv_clip);
            tvClip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // topicComment is null until the first long-press, and in that case copying
                    // does nothing.
                    if (topicComment!=null){
                        // Only the comment's content goes on the clipboard, under the label
                        // "clip".
                        ClipData clipData = ClipData.newPlainText("clip",topicComment.content);
                        clipboardManager.setPrimaryClip(clipData);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }

                }
            });
            tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

    }

    /**
     * 保存文章详情
     */
    private void saveDetailToDb() {
        DbUtils dbUtils = application.getDbUtils();
        // The DbFunction created here is kept in the field.
        dbFunction=new DbFunction(dbUtils);
        dbFunction.saveNewsData(new JSONObject(),topicId, 7);
    }

    /**
     * 请求热议详情
     */
    private void requestTopicHead() {
        // Clearing this makes the next ITEM_RESPONSE push the freshly parsed header, e.g. after a
        // comment is posted.
        headerDataLoaded = false;
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("token", token);
            requestJson.put("topicid", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.i("Topic Detail response --------- " + response.toString());
                // rc stays null when the key is missing, which falls through to the generic
                // failure.
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // rc "0" means success: the data string is parsed into a TopicDetail.
                if (rc != null && rc.equals("0")) {
                    String json = null;
                    try {
                        json = response.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    headDetail = GsonTools.changeGsonToBean(json, TopicDetail.class);
                    Logger.i("TopicDetail-------------" + headDetail.topic_title);
                    // Overwrites the parsed id with the id this screen was opened with, which
                    // sharing and praise then use.
                    headDetail.topic_id = topicId;
                    // The header is not shown yet; it reaches the adapter when the first comment
                    // page arrives.
                    handler.obtainMessage(HEAD_RESPONSE).sendToTarget();
                } else if (rc != null && rc.equals("417")) {
                    int result = Integer.valueOf(rc);
                    loadingControl.fail(result,0);
                } else {
                    loadingControl.fail();  //显示数据失败
                }
            }

            @Override
            public void onError(Exception e, String url) {
                Logger.i("Topic Detail response error --------- " + e.toString());
                // Network errors show the failure state, where reload calls requestTopicHead
                // again.
                loadingControl.fail(); //显示数据失败
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getTopicDetail(HttpUtil.getRequestBody(requestJson)));
    }

    /**
     * 请求热议评论列表
     */
    private void requestCommentList(final int pageNum) {
        // A first-page request creates the list only if none exists yet; loadListData replaces it
        // when the response arrives.
        if (pageNum == 1 && commentList == null) {
            commentList= new ArrayList<TopicComment>();
        }
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("token", token);
            requestJson.put("topicid", topicId);
            // Page number and size are sent as strings; the size of 10 matches the full-page check
            // in loadListData.
            requestJson.put("pageno", String.valueOf(pageNum));
            requestJson.put("pagesize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.i("requestCommentList Response json --------- " + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success hides the loading state and forwards the raw topiccommentlist JSON array
                // string to the handler.
                if (rc != null && rc.equals("0")) {
                    loadingControl.success();
                    String jsonStr = null;
                    try {
                        jsonStr = response.getJSONObject("data").getString(
                                "topiccommentlist");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger.i("requestCommentList topiccommentlist json=" + jsonStr);
                    // Page 1 goes to ITEM_RESPONSE (replace) and any later page to ITEM_LOAD_MORE
                    // (append).
                    if (pageNum == 1) {
                        handler.obtainMessage(ITEM_RESPONSE, jsonStr).sendToTarget();
                    } else {
                        handler.obtainMessage(ITEM_LOAD_MORE, jsonStr).sendToTarget();
                    }
                } else if (pageNum > 1 && pageNumber == pageNum) {
                    pageNumber--;
                }
                // Both end calls run on every response, so whichever indicator was running stops.
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
            }

            @Override
            public void onError(Exception e, String url) {
                Logger.i("requestCommentList Response error --------- " + e.toString());
                if (pageNum > 1 && pageNumber == pageNum) {
                    pageNumber--;
                }
                // The same stop and rollback run on network errors.
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getTopicCommentList(HttpUtil.getRequestBody(requestJson)));
    }

    private LinearLayoutManager manager;



    /**
     * Created on the main thread, so messages are handled there. The switch runs after the normal
     * dispatch.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {

                case HEAD_RESPONSE:
                    // Resetting to 1 makes a header reload restart paging from the first page.
                    pageNumber = 1;
                    requestCommentList(pageNumber);
                    break;

                case ITEM_RESPONSE:
                    if (!headerDataLoaded) {  //话题详情数据未加载时，随列表一并加载
                        loadHeaderData();
                    }
                    Logger.i("TopicDetail ------- ITEM_RESPONSE ---- pageNumber="+pageNumber);
                    String jsonStr = (String) msg.obj;
                    // The first page always replaces the list.
                    loadListData(jsonStr,1);
                    break;

                case ITEM_LOAD_MORE:
                    Logger.i("TopicDetail ------- ITEM_LOAD_MORE ---- pageNumber="+pageNumber);
                    String json = (String) msg.obj;
                    // pageNumber is above 1 after a load-more, so loadListData appends.
                    loadListData(json,pageNumber);
                    break;

            }
        }
    };

    /**
     * 设置热议详情头部数据
     */
    private void loadHeaderData() {
        Logger.i("TopicDetailActivity---------loadHeaderData");
        // The adapter shows the header row from this TopicDetail.
        topicDetailAdapter.setHeader(headDetail);
        headerDataLoaded = true;
    }

    /**
     * Fills the adapter from a JSON array string. pageNum 1 replaces the list and any higher value
     * appends.
     */
    private void loadListData(String jsonStr,int pageNum) {
        Logger.i("TopicDetailActivity---------loadListData pageNum="+pageNum);
        // A null or empty array only refreshes the adapter, leaving commentList and isCanLoad as
        // they were.
        if (jsonStr==null||jsonStr.equals("[]")){
            topicDetailAdapter.notifyDataSetChanged();
            return;
        }
        List<TopicComment> list = GsonTools.changeGsonToList(jsonStr, TopicComment.class);
        // A full page of exactly ten means more may follow. For example, a page of 7 sets false,
        // and load-more is then forbidden.
        if (list.size() == 10) {
            isCanLoad = true;
        } else {
            isCanLoad = false;
        }
        if (pageNum > 1) {  //上拉加载更多记录，直接提示数据发生改变即可
            // Appends to the same list instance the adapter already holds.
            commentList.addAll(list);
            topicDetailAdapter.setItems(commentList);
            topicDetailAdapter.notifyDataSetChanged();
        } else {  //下拉刷新，用新数据替换列表
            // A new list is built from the parsed page, so earlier pages are dropped.
            commentList = new ArrayList<TopicComment>(list);
            topicDetailAdapter.setItems(commentList);
            topicDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:  //返回键
                // With a non-empty flag, Main is started first; the activity finishes in both
                // cases.
                if (!CommonUtil.isEmpty(flag)){
                    Intent intent = new Intent(this,Main.class);
                    startActivity(intent);
                    finish();
                }
                finish();
                break;
            case R.id.iv_share_topic_details:  //分享图标
                // Sharing is offered only when a network connection exists.
                if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
                    ToastTool.showToast(getString(R.string.network_fail_info));
                    return;
                }
                shareTopicDetail();

                break;

            case R.id.add_comment:  //跳转到评论输入界面
                if (!CommonUtil.isLogin()){  //如果没登录
                    // onActivityResult picks this login up and then opens the reply screen.
                    CommonUtil.login(this,ActivityRequestCode.LOGIN_IN);
                    return;
                }
                Intent intent = new Intent(this,ReplyTopicActivity.class);
                intent.putExtra("topicId",topicId);
                // A RESULT_OK from the reply screen makes onActivityResult reload the header and
                // comments.
                startActivityForResult(intent,POST_COMMENT);
                break;

        }
    }

    /**
     * 话题分享
     */
    private void shareTopicDetail() {
        // Nothing happens until the header has loaded.
        if (headDetail != null) {
            CustomShareBoardView cpw = new CustomShareBoardView(this);
            cpw.setFocusable(true);
            cpw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            cpw.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);

            // Shares the first topic image's URL, or an empty string when the topic has no images.
            String shareImg="";
            if (headDetail.topicimagelist!=null&&headDetail.topicimagelist.size()>0){
                TopicDetailImage obj = headDetail.topicimagelist.get(0);
                shareImg=obj.imgurl;
            }
            // With a share_url, the four-string overload gets the title and the URL twice; without
            // one, the id, type 7, title and image are passed.
            if (headDetail.share_url != null) {
                cpw.setShareContent(headDetail.topic_title,headDetail.share_url,headDetail.share_url,"");
            } else {
                cpw.setShareContent(headDetail.topic_id, 7, headDetail.topic_title, shareImg);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("TopicDetail --------- onActivityResult resultCode=" + resultCode);
        // Every result is forwarded to the share library so it can finish its own callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Checks login state rather than resultCode: once logged in, the token is refreshed and
        // the reply screen opens.
        if (requestCode == ActivityRequestCode.LOGIN_IN && CommonUtil.isLogin()) {  //登录后，跳转到评论编辑
            token=MyApplication.getUserToken();
            Intent intent = new Intent(this,ReplyTopicActivity.class);
            intent.putExtra("topicId",topicId);
            startActivityForResult(intent,POST_COMMENT);
        }
        // Any RESULT_OK, whatever the request code, reloads the header and then comment page 1.
        if (resultCode == RESULT_OK){ //更新话题详情数据
            requestTopicHead();
        }

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh reloads comment page 1 only. headerDataLoaded is still true, so the
        // header in the adapter is kept.
        pageNumber=1;
        requestCommentList(pageNumber);
        Logger.i("DetailsTopic------will load more");
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // When more may exist, the page counter is advanced and requested. Otherwise load-more is
        // forbidden and its indicator is closed after 300 ms through a one-off handler.
        if (isCanLoad){
            pageNumber++;
            requestCommentList(pageNumber);
        }else{
            bgarefreshLayout.forbidLoadMore();
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    bgarefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0,300);
        }
        return true;
    }


    /**
     * Header type TopicDetail, item type TopicComment. The top and footer holders return null, so
     * only header and comment rows are built here.
     */
    public class TopicDetailAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Live, TopicDetail, TopicComment, CommonFooterData> {
        /**
         * Set through onItemLongClick; each comment row's long-press calls it with the row's
         * adapter position.
         */
        RecycleOnItemLongClickListener recycleOnItemLongClickListener=null;

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            View headView = getLayoutInflater(parent).inflate(R.layout.layout_header_topic_detail, parent, false);
            TopicDetailHeaderViewHolder headerViewHolder = new TopicDetailHeaderViewHolder(headView);
            return headerViewHolder;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getLayoutInflater(parent);

            RecyclerView.ViewHolder holder;
            // viewType comes from getItemViewType: 1 for one image, 2 for several, anything else
            // for text only.
            if (viewType==1){ //只有一张图
                View itemView = inflater.inflate(R.layout.layout_item_topic_comment_big_img, parent, false);
                holder = new TopicCommentBigImageViewHolder(itemView);
            }else if (viewType==2){ //两张以上
                View itemView = inflater.inflate(R.layout.layout_item_topic_comment_more_img, parent, false);
                holder = new TopicCommentMoreImageViewHolder(itemView);
            }else{ //没有图只有字
                View itemView = inflater.inflate(R.layout.layout_item_topic_comment_no_img, parent, false);
                holder = new TopicCommentNoImageViewHolder(itemView);
            }
            return holder;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            TopicDetailHeaderViewHolder parent = ((TopicDetailHeaderViewHolder) holder);
            TopicDetail topicDetail = getHeader();
            // topicimagelist may be null when the header binds; the log then shows 0.
            Logger.i("TopicDetail bindHeader ---------------"+(topicDetail.topicimagelist == null ? 0 : topicDetail.topicimagelist.size()));
            // The header holder is kept out of recycling, so its bound content stays with it.
            parent.setIsRecyclable(false);
            parent.fillData(topicDetail);
        }

        @Override
        protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder parent, final int position) {
            // getItem takes the adapter position; the mapping to the list is in
            // HeaderRecyclerViewAdapter.
            TopicComment topicComment = getItem(position);

            // Only the single-image row gets a click handler here; it opens PhotoPreviewActivity
            // at index 0 with all of the comment's image paths.
            if (parent instanceof TopicCommentBigImageViewHolder){
                Logger.i("TopicDetail ----------- onBindItem --------- TopicCommentBigImageViewHolder");
                TopicCommentBigImageViewHolder holder = (TopicCommentBigImageViewHolder) parent;
                holder.fillData(topicComment);
                final ArrayList<PhotoModel> photoModels = topicComment.getAllImagePathList();
                holder.ivImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TopicDetailActivity.this,PhotoPreviewActivity.class);
                        Bundle bundle= new Bundle();
                        bundle.putParcelableArrayList("photos",photoModels);
                        bundle.putInt("position",0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }else if (parent instanceof TopicCommentMoreImageViewHolder){
                Logger.i("TopicDetail ----------- onBindItem --------- TopicCommentMoreImageViewHolder");
                TopicCommentMoreImageViewHolder holder = (TopicCommentMoreImageViewHolder) parent;
                holder.fillData(topicComment);
            }else{
                Logger.i("TopicDetail ----------- onBindItem --------- TopicCommentNoImageViewHolder");
                TopicCommentNoImageViewHolder holder = (TopicCommentNoImageViewHolder) parent;
                holder.fillData(topicComment);
            }
            // The listener captures the bound position and passes it on as an adapter position;
            // returning true consumes the long-press.
            parent.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    recycleOnItemLongClickListener.OnItemLongClick(v,position);
                    return true;
                }
            });
        }

        @Override
        protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemViewType(int position) {
            // The byte is widened to int on return: -2 for the header, matching
            // setMaxRecycledViews(-2, 1), and -3 for the footer.
            byte viewType;

            if (isHeaderPosition(position)) {  //头部
                viewType = -2;
            } else if (isFooterPosition(position)) {  //底部
                viewType = -3;
            } else {
                TopicComment comment = getItem(position);
                List<TopicDetailImage> imageList = comment.imglist;
                // The image count picks the layout: e.g. an imglist of 3 gives 2, and a null or
                // empty list gives 0.
                if (imageList!=null&&imageList.size()==1){
                    viewType=1;  //只有一张图
                }else if (imageList!=null&&imageList.size()>1){
                    viewType=2;  //两张以上图
                }else{
                    viewType=0;  //没有图
                }

            }
            return viewType;
        }

        private LayoutInflater getLayoutInflater(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext());
        }
        /**
         * Despite its name, this registers the listener and does not fire it.
         */
        public void onItemLongClick(RecycleOnItemLongClickListener recycleOnItemLongClickListener){
            this.recycleOnItemLongClickListener=recycleOnItemLongClickListener;
        }

    }


    /**
     * Downloads each header image on a background thread, decodes it and sums the pixel heights.
     * The total is only logged; nothing is returned or stored.
     */
    public void getListViewHeight(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                int heightSum=0;
                List<TopicDetailImage> imageList = headDetail.topicimagelist;
                for (TopicDetailImage image : imageList) {
                    InputStream is = null;
                    try {
                        URL url = new URL(image.imgurl);
                        is = url.openStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    int imageHeight= bitmap.getHeight();
                    heightSum+=imageHeight;

                }
                Logger.e("TopicDetail --------- getImageHeight ------"+heightSum);
            }
        }.start();

    }

    /**
     * The comment last long-pressed; written by the long-click listener and read by the copy
     * action.
     */
    TopicComment topicComment;


    /**
     * Sends the topic id; on rc "0" it reloads the header, which then reloads comment page 1.
     * Errors are ignored.
     */
    private void requestTopicPraise(TopicDetail topicDetail) {
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("topicid", topicDetail.topic_id);
            new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
                @Override
                public void onError(Exception e, String url) {}

                @Override
                public void onNext(JSONObject response, String url) {
                    try {
                        if (response.getString("rc").equals("0")) {
                            Logger.i("TopicDetailActivity --------- requestTopicPraise()");
                            requestTopicHead();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).create().excute(HttpManagerUtil.createService(NewsService.class).doTopicPraise(HttpUtil.getRequestBody(requestJson)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 评论点赞
     */
    public void requestCommentPraise(final int itemPosition) {
        // itemPosition is an adapter position; minus one skips the header row to index
        // commentList.
        final TopicComment itemComment=commentList.get(itemPosition - 1);
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("topiccomentid", itemComment.comment_id);
            new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
                @Override
                public void onError(Exception e, String url) {}

                @Override
                public void onNext(JSONObject response, String url) {
                    try {
                        if (response.getString("rc").equals("0")) {
                            // On success the count string is increased locally, e.g. "12" becomes
                            // "13", and only that row is redrawn instead of reloading from the
                            // server.
                            int praiseCount = Integer.parseInt(itemComment.praisecount);
                            praiseCount++;
                            itemComment.praisecount=String.valueOf(praiseCount);
                            topicDetailAdapter.setItems(commentList);
                            Logger.i("TopicDetail --------------- requestCommentPraise() -------- praiscount="+ praiseCount+" "+itemComment.praisecount);
                            topicDetailAdapter.notifyItemChanged(itemPosition);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).create().excute(HttpManagerUtil.createService(NewsService.class).doTopicCommentPraise(HttpUtil.getRequestBody(requestJson)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_topic_list, menu);
        // Returning false keeps the inflated menu from being shown.
        return false;
    }
    //=========================友盟页面统计相关函数==================
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking; each resume call is paired with the pause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through the back button's click, so the flag handling applies, and
            // the event still reaches the default handling.
            ibBack.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }
}
