/*
 * Drives the bottom toolbar of a news detail screen: back, write comment, open comment list, share
 * and favourite. onCreateView reads the fragment arguments to pick the toolbar look and the back
 * behaviour, and the host later hands over the article through setNewsData; every action except
 * back does nothing until that article is set. Taps arrive in disposeClick, which handles back
 * first, then stops the other actions when there is no network, then routes to login, the comment
 * dialog, the comment listener, sharing or the favourite request. addComment stores the comment
 * level and reply target that submitComment later reads to pick the endpoint and payload; on
 * success the counter text is raised and the host is told through CommentListener. Favourite
 * changes are broadcast through NewsViewObserver before the request and broadcast back if it
 * fails.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.base.BaseFragment;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.NewsImageObject;
import cn.com.renrano.qiluyidian.obj.NewsObject;
import cn.com.renrano.qiluyidian.obj.NewsTextObject;
import cn.com.renrano.qiluyidian.obj.NewsVideoObject;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.NewsViewObserver;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.wheel.PushCommentAlertDialog;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsToolFragment extends BaseFragment {
    /**
     * Static, so one value is shared by every instance of this fragment; it is set to true just
     * before login is launched from the write-comment button.
     */
    private static boolean isAddCommentForLogin;
    private TextView commentText;
    CustomShareBoardView shareView;
    private ImageButton favorBtn;
    private LoadingDialog loading;
    private IBackClickListener backClickListener;
    private CommentListener commentListener;
    /**
     * Comment being replied to; set by addComment and read in submitComment and its response
     * callback, so it must stay the same until the request finishes.
     */
    public CommentObject chatCommentObject;
    private NewsObject newsData;
    private View view_light;
    private View toolView;
    /**
     * Taken from the "flag" argument; when non-empty, back may return to Main, and the favourite
     * button checks the stored TOKEN instead of CommonUtil.isLogin().
     */
    private String flag;
    public interface CommentListener {
        void onCommentListener();

        void addCommentSuccess(CommentObject commentObject);
    }
    public interface IBackClickListener {
        void backClickListener();
    }

    public static final int COMMENT_FIRST = 0;
    public static final int COMMENT_SECOND = 1;
    private DbFunction dbFunction;

    /**
     * Value of the "newstype" argument; 2 selects the dark toolbar background and the
     * comment_edit2 icon.
     */
    private int type;

    /**
     * Taken from the "push" argument; when non-empty, back always opens Main and finishes the
     * current activity.
     */
    private String push;

    /**
     * Displayed count as text, taken from the article and raised after each successful comment.
     * Once getNTC abbreviates it (for example "1千"), isNumeric fails, so later increments leave it
     * unchanged.
     */
    private String commentNumber = "0";
    private LinearLayout toolLayout;
    /**
     * Either COMMENT_FIRST or COMMENT_SECOND; it selects both the endpoint and whether comment_id
     * is sent.
     */
    public int commentType = COMMENT_FIRST;// 判断是一级评论还是二级评论
    private MyApplication app;
    /**
     * When flag is set, a back tap goes to Main only while this is true; a back tap that finds it
     * false resets it to true, so the next back tap does go to Main.
     */
    private boolean isCanBackMain = true;


    public boolean isCanBackMain() {
        return isCanBackMain;
    }

    public void setIsCanBackMain(boolean isCanBackMain) {
        this.isCanBackMain = isCanBackMain;
    }
    /**
     * Night mode shows the view_light overlay with bottom_tool_bg, while day mode hides it and
     * uses bottom_tool_bg_dark. Both views exist only after onCreateView, so calling this earlier
     * fails.
     */
    public void changeStyle(boolean isNight){
        if(isNight){
            view_light.setVisibility(View.VISIBLE);
            toolLayout.setBackgroundResource(R.drawable.bottom_tool_bg);
        }else {
            view_light.setVisibility(View.GONE);
            toolLayout.setBackgroundResource(R.drawable.bottom_tool_bg_dark);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the activity or application lookup throws, the exception is dropped and dbFunction
        // stays null; this is the only place it is assigned.
        try{
            Activity mActivity = getActivity();
            app = (MyApplication) mActivity.getApplication();
            DbUtils db = app.getDbUtils();
            dbFunction = new DbFunction(db);
        }catch (Exception e){

        }
        Bundle bundle = getArguments();
        type = bundle.getInt("newstype");
        flag = bundle.getString("flag");
        push = bundle.getString("push");
        // "type" sets the initial overlay: 1 shows view_light and 2 hides it, and any other value
        // leaves the layout default.
        int type1 = bundle.getInt("type");
        Logger.d("--------F-----------" + flag);
        View view = inflater.inflate(R.layout.layout_comment_bottom_light, null);
        view_light = view.findViewById(R.id.view_light);
        switch (type1){
            case 1:
                view_light.setVisibility(View.VISIBLE);
                break;
            case 2:
                view_light.setVisibility(View.GONE);
                break;
        }

        commentText = (TextView) view.findViewById(R.id.comment_num_text);
        // The counter starts hidden and is only shown by setNewsData or a successful comment when
        // the count is not "0".
        commentText.setVisibility(View.GONE);
        favorBtn = (ImageButton) view.findViewById(R.id.collect_img);
        // Every button is routed to this fragment, whose disposeClick handles the tap, so each id
        // must also appear in disposeClick's switch.
        favorBtn.setOnClickListener(this);
        toolView = view;
        view.findViewById(R.id.write_comment_layout).setOnClickListener(this);
        view.findViewById(R.id.comment_num_layout).setOnClickListener(this);
        view.findViewById(R.id.share_img).setOnClickListener(this);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        view.findViewById(R.id.back_ll).setOnClickListener(this);
        toolLayout = (LinearLayout) view.findViewById(R.id.news_command);
        // The two branches differ only in the toolbar background and the write-comment icon; the
        // other buttons get the same selectors either way.
        if(type==2){
            toolLayout.setBackgroundResource(R.drawable.bottom_tool_bg_dark);
            view.findViewById(R.id.back_btn)
                    .setBackgroundResource(R.drawable.back_selector);
            view.findViewById(R.id.share_img)
                    .setBackgroundResource(R.drawable.share_selector);
            view.findViewById(R.id.write_comment_img)
                    .setBackgroundResource(R.mipmap.comment_edit2);
            view.findViewById(R.id.comment_num_img)
                    .setBackgroundResource(R.drawable.comment_seletor);
            favorBtn.setImageResource(R.drawable.collection_seletor);
        }else {
            view.findViewById(R.id.back_btn)
                    .setBackgroundResource(R.drawable.back_selector);
            view.findViewById(R.id.share_img)
                    .setBackgroundResource(R.drawable.share_selector);
            view.findViewById(R.id.write_comment_img)
                    .setBackgroundResource(R.drawable.comment_seletor);
            view.findViewById(R.id.comment_num_img)
                    .setBackgroundResource(R.drawable.comment_seletor);
            favorBtn.setImageResource(R.drawable.collection_seletor);
        }
        loading = new LoadingDialog(getActivity());
        return view;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return null;
    }

    /**
     * The article is always stored, but the favourite icon and counter are only refreshed when
     * both views exist. Calling this before onCreateView leaves them at their initial state even
     * though newsData is set.
     */
    public void setNewsData(NewsObject data) {
        newsData = data;
        if (data != null && favorBtn != null && commentText != null) {
            setFavorBg(data.getIsCollect());
            try {
                commentNumber = newsData.getCommentcount();
                String c = newsData.getCommentcount();
                Logger.d("-------------评论数："+newsData.getCommentcount());
                // A null, empty or "0" count hides the counter, while any other string, including
                // an abbreviated one, is shown as given.
                if ("0".equals(c) || CommonUtil.isEmpty(c)) {
                    Logger.d("--------------------0000");
                    commentText.setVisibility(View.GONE);
                } else {
                    commentText.setVisibility(View.VISIBLE);

                    commentText.setText(String.valueOf(c));
                }
            } catch (Error e) {
                e.printStackTrace();
            }
        } else if (commentText != null) {
            commentText.setVisibility(View.GONE);
        }
    }

    // 设置新闻收藏背景
    private void setFavorBg(boolean isCollect) {
        if (isCollect) {
            favorBtn.setImageResource(R.mipmap.collection_s_red);
        } else {
            if(type==2){
                favorBtn.setImageResource(R.mipmap.collection_s_gray);
            }else {
                favorBtn.setImageResource(R.mipmap.collection_s_gray);
            }

        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void initData(Bundle savedInstanceState){

    }

    @Override
    protected void disposeClick(View view) {
        // Back is handled before the network check, so it still works offline.
        if (view.getId() == R.id.back_btn || view.getId() == R.id.back_ll) {
            // Order matters: the flag rule may return early to Main; otherwise control falls
            // through to the push rule and finally to the host's back listener.
            if (!CommonUtil.isEmpty(flag)) {
                if (isCanBackMain()) {
                    Intent intent = new Intent(getActivity(), Main.class);
                    startActivity(intent);
                    getActivity().finish();
                    return;
                }else {
                    setIsCanBackMain(true);
                }
            }
            if (!CommonUtil.isEmpty(push)){
                Intent intent = new Intent(getActivity(), Main.class);
                startActivity(intent);
                getActivity().finish();
            }else {
                if (backClickListener != null) {
                    backClickListener.backClickListener();
                }
            }
            return;
        } else if (CommonUtil.isNetworkAvailable(ctx) == 0) {
            ToastTool.showToast(getString(R.string.network_fail_info));
            return;
        }
        switch (view.getId()) {
        case R.id.share_img:
            shareNews();
            break;
        case R.id.write_comment_layout:
            // When logged out, the static flag is raised before login starts and no dialog opens;
            // the comment dialog only appears through a later call.
            if(!CommonUtil.isLogin()){
                setIsAddCommentForLogin(true);
                CommonUtil.login(getActivity());
            }else {
                addComment(COMMENT_FIRST, null);
            }
            break;
        case R.id.comment_num_layout:
            showComment();
            break;
        case R.id.collect_img:
            // Without a flag, login state comes from CommonUtil.isLogin(); with a flag, an empty
            // stored TOKEN counts as logged out.
            if (CommonUtil.isEmpty(flag)) {
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(getActivity());
                } else {
                    favorNews();
                }
            } else {
                Logger.d("----------F-----------------" + SharePrefUtil.getString(ctx, "TOKEN", ""));
                if (CommonUtil.isEmpty(SharePrefUtil.getString(ctx, "TOKEN", ""))) {
                    CommonUtil.login(getActivity());
                } else {
                    favorNews();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 一级评论
     */
    public void addFirstComment() {
        addComment(COMMENT_FIRST, null);
    }

    /**
     * 添加评论
     */
    public void addComment(int type, CommentObject chatComment) {
        this.commentType = type;
        this.chatCommentObject = chatComment;
        if (null != newsData) {
            // The dialog's positive button calls submitComment, which reads the commentType and
            // chatCommentObject stored just above.
            final PushCommentAlertDialog commentDialog = new PushCommentAlertDialog(
                    getActivity());
            commentDialog
                    .builder()
                    .setEditStateListener()
                    .setTempInfoCacheId(newsData.getNewsId())
                    .setEditText(
                            (chatCommentObject != null && chatCommentObject
                                    .getUsername() != null && !chatCommentObject
                                    .getUsername().equals("")) ? "回复："
                                    + chatCommentObject.getUsername() : "",
                            (chatCommentObject != null && chatCommentObject
                                    .getUsername() != null && !chatCommentObject
                                    .getUsername().equals("")) ? "2" : "1")
                    .setPositiveButton("发送", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String content = commentDialog.getResult();
                            // The trimmed text is only checked for emptiness; the untrimmed
                            // content is what gets submitted.
                            if (!CommonUtil.isEmpty(content.trim())) {
                                submitComment(content);
                            } else {
                                showToast("评论内容不可为空");
                            }
                        }
                    }).setNagitiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            commentDialog.setInput();
        }
    }

    /**
     * 提交评论
     * 
     * @param content 评论的内容
     */
    private void submitComment(final String content) {
        // Content reaching here from the dialog is already non-empty after trimming, so this
        // branch only matters for direct callers.
        if (content.isEmpty()) {
            showToast(getString(R.string.comment_not_empty));
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("newsid", newsData.getNewsId());
                json.put("token", SharePrefUtil.getString(ctx, "TOKEN", ""));
                json.put("content", content);
                // Only a second-level comment with a reply target carries comment_id. A
                // second-level call with a null target posts to the second-level endpoint without
                // it.
                if (commentType == COMMENT_SECOND
                        && chatCommentObject != null) {
                    String commentId = chatCommentObject.getCommentid();
                    json.put("comment_id", commentId);
                    // 评论id 为-9999时只在本地更新评论列表，不提交到服务器
                    if (chatCommentObject.getCommentid()!=null&&chatCommentObject.getCommentid().equals("-9999")) {
                        if (commentListener != null) {
                            String string = SharePrefUtil.getString(getActivity(), "user_info", "");
                            // The author's picture and name come from the user_info JSON stored in
                            // preferences, not from the server response.
                            UserInfo info = GsonTools.changeGsonToBean(string, UserInfo.class);
                            CommentObject commentObject = new CommentObject(info.getHeadpic(),info.getNickname(),content,CommonUtil.getStringDate(),0,"0",chatCommentObject.getUsername(),chatCommentObject.getContent());
                            commentObject.setCommentid("-9999");
                            commentListener.addCommentSuccess(commentObject);
                        }
                        return;
                    }
                }
                // The loading dialog stays up until the response or error callback dismisses it;
                // the local-only path returns before it is shown.
                loading.show();
                String url = URLUtil.getInstance().getNEWS_COMMENT_ADD();
                if (commentType == COMMENT_SECOND) {
                    url = URLUtil.getInstance().getNEWS_COMMENT_ADD_SEC();
                }
                NetworkConnect.GetInstance().postNetwork(url, json,
                        new NetworkConnect.NetworkResoponeInterface() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Logger.d("添加评论-----：" + response.toString());
                                loading.dismiss();
                                try {
                                    // Only rc 0 counts as success; any other code shows an error
                                    // toast and leaves the counter and the host untouched.
                                    int rc = response.getInt("rc");
                                    if (rc == 0) {
                                        // 提交成功
                                        String string = SharePrefUtil.getString(getActivity(), "user_info", "");
                                        UserInfo userInfo = GsonTools.changeGsonToBean(string, UserInfo.class);
                                        String datePulishStr = CommonUtil.getStringDate();
                                        CommentObject commentObject;
                                        if (commentType == COMMENT_SECOND) {
                                            // A reply records the target's username and content so
                                            // the host can show what was answered; a first-level
                                            // comment passes null for both.
                                            commentObject = new CommentObject(userInfo.getHeadpic(), userInfo.getNickname(), content, datePulishStr, 0, "0", chatCommentObject.getUsername(), chatCommentObject.getContent());
                                        } else {
                                            commentObject = new CommentObject(userInfo.getHeadpic(), userInfo.getNickname(), content, datePulishStr, 0, "0", null, null);
                                        }

                                        showToast("评论成功");
                                        // Credits are parsed from the response after
                                        // removeBeanInfo; when parsing gives null, no credit
                                        // message is shown.
                                        Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                                        if (c != null) {
                                            CommonUtil.creditShowInfo(getActivity(), c.getCredits(), "");
                                        }
                                        // Worked case: count "12" becomes "13", and "999" becomes
                                        // getNTC(1000), which is "1千". A non-numeric count is kept
                                        // unchanged but is still shown unless it is "0".
                                        boolean is = isNumeric(commentNumber);
                                        if (is) {
                                            int co = Integer.parseInt(commentNumber);
                                            commentNumber = getNTC(co + 1);
                                        }
                                        if ("0".equals(commentNumber)) {
                                            commentText.setVisibility(View.GONE);
                                        } else {
                                            commentText.setVisibility(View.VISIBLE);
                                            commentText.setText(commentNumber);
                                        }

                                        // 通知评论已添加
                                        if (commentListener != null) {
                                            commentObject.setCommentid("-9999");
                                            commentListener.addCommentSuccess(commentObject);
                                        }
                                    } else {
                                        showToast(getString(R.string.favor_error));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showToast(getString(R.string.volley_error));
                                loading.dismiss();
                            }
                        }, getActivity());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 跳转到评论列表页面
    private void showComment() {
        // Only notifies the host; opening the comment list is left to the CommentListener.
        if (newsData != null) {
            if (commentListener != null) {
                commentListener.onCommentListener();
            }
        }
    }

    // 收藏新闻
    private void favorNews() {
        if (newsData != null) {
            // The observer gets 2 when the article is currently collected and 1 otherwise, before
            // the server answers. The error callback sends the opposite value to undo it.
            NewsViewObserver.getInstance().notifyNewsFavorState(
                    newsData.getIsCollect() ? 2 : 1);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", MyApplication.getUserToken());
                jsonObject.put("newsids", newsData.getNewsId());
                // operateid uses the same rule as the observer value: "2" removes the favourite
                // and "1" adds it.
                jsonObject.put("operateid", newsData.getIsCollect() ? "2" : "1");
                NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEW_COLLECT(),
                        jsonObject, new NetworkConnect.NetworkResoponeInterface() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    int rc = response.getInt("rc");
                                    if (rc == 0) {
                                        String info = "";
                                        // The icon is set from the negated old state before the
                                        // flag changes, because the flag is flipped only below.
                                        setFavorBg(!newsData.getIsCollect());
                                        // 收藏或者取消收藏
                                        if (newsData.getIsCollect()) {
                                            // The string is only loaded while the fragment is
                                            // attached, since getString needs a context; when
                                            // detached, an empty message is passed to showToast.
                                            if(isAdded()){
                                                info = getString(R.string.favor_cancel_success);
                                            }
                                            // The stored value mirrors the operateid just sent, so
                                            // the next tap sends the opposite operation.
                                            newsData.setIscollect("2");
                                        } else {
                                            if(isAdded()){
                                                info = getString(R.string.favor_success);
                                            }
                                            newsData.setIscollect("1");
                                        }
                                        showToast(info);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                NewsViewObserver.getInstance().notifyNewsFavorState(
                                        newsData.getIsCollect() ? 1 : 2);
                                if (isAdded()) {
                                    showToast(getString(R.string.volley_error));
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 分享新闻
    private void shareNews() {
        if (newsData != null) {
            // The share board is kept in shareView so onDestroy can dismiss it; it is anchored to
            // the bottom of the toolbar view.
            shareView = new CustomShareBoardView(getActivity());
            shareView.setFocusable(true);
            shareView
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            shareView.showAtLocation(this.toolView, Gravity.BOTTOM, 0, 0);
            String shareImg = "";
            // The share image depends on the article subtype: the head image for text and video,
            // the first list entry's URL for image articles, and an empty string otherwise.
            if (newsData instanceof NewsTextObject) {
                NewsTextObject textObject = (NewsTextObject) newsData;
                shareImg = textObject.getHeadimg();
            } else if (newsData instanceof NewsVideoObject) {
                NewsVideoObject textObject = (NewsVideoObject) newsData;
                shareImg = textObject.getHeadimg();
            } else if (newsData instanceof NewsImageObject) {
                NewsImageObject imageObject = (NewsImageObject) newsData;
                if (imageObject != null && imageObject.getImglist() != null
                        && imageObject.getImglist().size() > 0) {
                    shareImg = imageObject.getImglist().get(0).getUrl();
                }
            }
            // With a share URL, the board gets the title and that URL twice with no image; without
            // one, it gets the id, news type, title and chosen image instead.
            if (newsData.getShare_url() != null) {
                shareView.setShareContent(newsData.getTitle(), newsData.getShare_url(), newsData.getShare_url(), "");
            } else {
                shareView.setShareContent(newsData.getNewsId(),
                        newsData.getNewsType(), newsData.getTitle(), shareImg);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The callback is removed by the favourite URL, so a pending favourite response is dropped
        // when the fragment goes away; the comment request is not removed here.
        NetworkConnect.GetInstance().removeCallBack(
                URLUtil.getInstance().getNEW_COLLECT());
        super.onDestroy();
        if (shareView != null) {
            shareView.dismiss();
            shareView = null;
        }
    }

    public void setBackClickListener(IBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Needs newsData and dbFunction to be set, and the news id must parse as an integer. When no
     * record exists for this id, it saves one and raises the displayed counter by one through the
     * same getNTC formatting used after a comment; when a record already exists, nothing changes.
     */
    public void thumUp() {
        boolean isCheck = dbFunction.newsCheckIsExist(Integer.valueOf(newsData.getNewsId()));
        if (!isCheck) {
            dbFunction.saveNewsCheckData(newsData.getNewsId());
            boolean is = isNumeric(commentNumber);
            if (is) {
                int co = Integer.parseInt(commentNumber);
                commentNumber = getNTC(co + 1);
                if ("0".equals(commentNumber)) {
                    commentText.setVisibility(View.GONE);
                } else {
                    commentText.setVisibility(View.VISIBLE);
                    commentText.setText(commentNumber);
                }

            } else {
                if ("0".equals(commentNumber)) {
                    commentText.setVisibility(View.GONE);
                } else {
                    commentText.setVisibility(View.VISIBLE);
                    commentText.setText(commentNumber);
                }
            }
        }
    }

    /**
     * Character.isDigit also accepts non-ASCII Unicode digits, while a sign or a space makes this
     * return false. A null or empty str also returns false.
     */
    public static boolean isNumeric(String str){
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++){
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }

    /**
     * Formats a count: below 1000 as plain digits, below 10000 as thousands, below 100000 as
     * ten-thousands, and anything larger as the cap "9万". Integer division truncates, so 1999
     * gives "1千", 25000 gives "2万" and 150000 gives "9万"; negative values are returned as plain
     * digits.
     */
    public static String getNTC(int c){
        String s = "";
        if (c < 1000) {
            s = String.valueOf(c);
        } else {
            int c1 = c / 1000;
            if (c1 < 10) {
                s = c1 + "千";
            } else {
                int c2 = c / 10000;
                if (c2 < 10) {
                    s = c2 + "万";
                }else {
                    s = "9万";
                }
            }
        }
        return s;
    }

    public static boolean isAddCommentForLogin() {
        return isAddCommentForLogin;
    }

    /**
     * Written through the class name because the flag is static and shared across instances.
     */
    public static void setIsAddCommentForLogin(boolean isAddCommentForLogin) {
        NewsToolFragment.isAddCommentForLogin = isAddCommentForLogin;
    }
}
