/*
 * Shows one live event as a header image sized to the screen and two swipeable tabs: a live feed
 * fragment and a chatroom comment fragment, kept in step with a RadioGroup. On start the activity
 * posts the intent's "newsid" to fetch the header detail, which fills the header image, share
 * title and share URL, caches the response and shows credits. A LoadingControl covers the page
 * until that request answers and calls requestData again on reload. The speak button opens a
 * comment dialog whose submissions go through publishChat and then refresh the chatroom fragment.
 * Login changes, resume and keyboard hiding dismiss or update that dialog; the login listener is
 * registered in initUI and removed in onDestroy.
 */
package cn.com.renrano.qiluyidian.ui.Live;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.NewsLiveChatroomObj;
import cn.com.renrano.qiluyidian.ui.Live.Fragment.CommentFragment;
import cn.com.renrano.qiluyidian.ui.Live.Fragment.LiveFragment;
import cn.com.renrano.qiluyidian.ui.Live.adapter.ViewPagerAdapter;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ViewTurnHelp;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEvent;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEventListener;
import cn.com.renrano.qiluyidian.view.IAlertShareDialog;
import cn.com.renrano.qiluyidian.view.dialog.IPushCommentsDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveImageTextActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener, LoginListenManager.OnLoginChangeListener {

    ViewPager viewPager;

    RadioGroup radioGroup;

    LiveFragment liveFragment;

    CommentFragment commentFragment;

    /**
     * Page order is fixed by the order of adds in initUI: index 0 is the live fragment and index 1
     * is the comment fragment, and onPageSelected, onCheckedChanged and refresh all rely on those
     * indexes.
     */
    List<Fragment> fragments = new ArrayList<>();

    ViewPagerAdapter viewPagerAdapter;

    RelativeLayout rootView;

    LoadingControl loadingControl;

    IPushCommentsDialog iPushCommentsDialog;

    /**
     * 直播id
     */
    String newsId;

    ImageView headImageView;

    /**
     * Start as empty strings so the share dialog gets "" rather than null if it opens before the
     * detail request succeeds.
     */
    String shareTitle = "";
    String shareUrl = "";

    RelativeLayout headView;
    View statusView;

    /**
     * Created in initView only after requestData has been issued; the success callback of that
     * request uses it to cache the response.
     */
    DbFunction dbFunction;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_image_text);
        StatusBarUtil.StatusBarLightMode(this);
        hideSupportActionBar();
        // A missing extra becomes "" so the JSON bodies and the fragments' "live_id" argument
        // carry an empty string instead of null.
        newsId = getIntent().getStringExtra("newsid") == null ? "" : getIntent().getStringExtra("newsid");
        initUI();
        // Without a network the request is skipped and the placeholder switches to its failed
        // state, whose reload handler calls requestData.
        if (CommonUtil.isNetworkConnected(this)) {
            requestData();
        } else {
            loadingControl.fail();
        }
        DbUtils db = MyApplication.getInstance().getDbUtils();
        dbFunction = new DbFunction(db);
    }

    /**
     * 初始化控件
     */
    public void initUI() {
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        headView = (RelativeLayout) findViewById(R.id.rl_head);
        headImageView = (ImageView) findViewById(R.id.head_img);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Header is full screen width at a 16:9 ratio with integer division, e.g. width 1080 gives
        // height 1080 * 9 / 16 = 607.
        headImageView.getLayoutParams().width = Screens.getScreenSize(this)[0];
        headImageView.getLayoutParams().height = Screens.getScreenSize(this)[0] * 9 / 16;
        statusView = findViewById(R.id.view_status_bar);
        // mutate() gives this view its own drawable state, so setting alpha 0 does not change
        // other views that share the same background drawable.
        statusView.getBackground().mutate().setAlpha(0);
        List<String> titles = new ArrayList<>();
        liveFragment = new LiveFragment();
        commentFragment = new CommentFragment();
        // One bundle is shared by both fragments; each reads the same "live_id" key.
        Bundle bundle = new Bundle();
        bundle.putString("live_id", newsId);
        liveFragment.setArguments(bundle);
        commentFragment.setArguments(bundle);
        titles.add("在现场");
        fragments.add(liveFragment);
        findViewById(R.id.radioButton1).setVisibility(View.VISIBLE);
        findViewById(R.id.middle_line).setVisibility(View.VISIBLE);
        titles.add("聊天室");
        fragments.add(commentFragment);
        // titles and fragments are parallel lists, so a title's index must match its fragment's
        // index.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(viewPagerAdapter);
        viewPagerAdapter.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        // Checking the first button fires onCheckedChanged, which moves the pager to page 0.
        radioGroup.check(R.id.radioButton1);
        // 加载状态控制，失败后可重新请求
        loadingControl = new LoadingControl(rootView, new LoadingReloadListener() {
            @Override
            public void onReload() {
                requestData();
            }
        }, false, true);
        // 显示空白占位
        loadingControl.show();
        findViewById(R.id.tv_speak).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.share_img).setOnClickListener(this);
        // 键盘收起时关闭留言框
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (!isOpen) {
                            if (iPushCommentsDialog != null) {
                                iPushCommentsDialog.dismiss();
                            }
                        }
                    }
                }
        );
        // Paired with unRegisterItemState in onDestroy; login changes arrive in
        // onUserLoginChanged.
        LoginListenManager.registerItemState(this);
    }


    /**
     * 发布留言
     */
    private void publishChat(String content) {
        // Body carries token, live_id and content; a JSONException is only printed, so the request
        // is still sent with whatever fields were put.
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("live_id", newsId);
            j.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        String des = null;
                        try {
                            // rc 0 is success, 301 and 404 show their mapped strings, and any
                            // other rc shows nothing.
                            int rc = response.getInt("rc");
                            des = response.getString("des");
                            if (rc == 0) {
                                showToast("提交成功");
                                JSONObject dataJson = response.getJSONObject("data");
                                if (dataJson != null) {
                                    String dataString = dataJson.toString();
                                    NewsLiveChatroomObj obj = GsonTools.changeGsonToBean(dataString, NewsLiveChatroomObj.class);
                                    String credits = obj.getCredits();
                                    // Credits are shown only when non-null, non-empty and not "0",
                                    // e.g. "5" gives the toast "+5分".
                                    if (credits != null && !credits.equals("") && !credits.equals("0")) {
                                        showToast("+" + credits + "分");
                                    }
                                }
                                // The refresh is skipped if the comment fragment has not created
                                // its view yet.
                                if (commentFragment.isCreateView)
                                    commentFragment.onRefresh(true);
                            } else if (rc == 301) {
                                showToast(getString(R.string.wrong_301));
                            } else if (rc == 404) {
                                showToast(getString(R.string.wrong_404));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtil.makeText(getApplicationContext(), des, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        CommonUtil.makeText(getApplicationContext(), getString(R.string.volley_error), Toast.LENGTH_SHORT);
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(NewsService.class).doPushChat(HttpUtil.getRequestBody(j)));

    }

    /**
     * Re-fetches the header detail, then refreshes only the fragment of the page currently shown.
     */
    public void refresh() {
        requestData();
        if (viewPager.getCurrentItem() == 0 && liveFragment != null)
            liveFragment.refresh();
        else if (commentFragment != null)
            commentFragment.refresh();
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // The detail request uses the key "innerid" for the same id that publishChat sends as
        // "live_id".
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("innerid", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        // The placeholder is cleared for any server answer, even one whose rc is
                        // not 0; only onError marks it failed.
                        loadingControl.success();
                        String des = null;
                        try {
                            int rc = response.getInt("rc");
                            des = response.getString("des");
                            Logger.d("-------------------------直播头部" + response.toString());
                            if (rc == 0) {
                                // The full response is stored under newsId with the constant 8
                                // before the fields are read.
                                dbFunction.saveNewsData(response, newsId, 8);
                                // removeBeanInfo's output is parsed as a JSON object; img, title,
                                // share_url and credits are read from it.
                                String data = GsonTools.removeBeanInfo(response);
                                JSONObject j = new JSONObject(data);
                                String shareImg;
                                // isNull is true both for a missing key and a JSON null, so either
                                // case gives an empty image URL and skips loading.
                                if (j.isNull("img")) {
                                    shareImg = "";
                                } else {
                                    shareImg = j.getString("img");
                                }
                                if (!CommonUtil.isEmpty(shareImg)) {
                                    // The suffix is appended to the image URL before loading; the
                                    // placeholder shows meanwhile and the SimpleTarget sets the
                                    // drawable on the header by hand, with the request bound to
                                    // the application context.
                                    String ivl = shareImg + "-newslistbig6";
                                    Glide.with(LiveImageTextActivity.this.getApplicationContext())
                                            .load(ivl)
                                            .placeholder(R.mipmap.qlyd_default_z)
                                            .dontAnimate()
                                            .into(new SimpleTarget<GlideDrawable>() {
                                                @Override
                                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                    headImageView.setImageDrawable(resource);
                                                }
                                            });
                                }
                                // title must be present, since getString throws and lands in the
                                // catch below, while share_url falls back to "".
                                shareTitle = j.getString("title");
                                shareUrl = j.isNull("share_url") ? "" : j.getString("share_url");
                                // With a null fallback, credits are passed on only when the key
                                // exists.
                                String credits = j.optString("credits", null);
                                if (credits != null) {
                                    CommonUtil.creditShowInfo(LiveImageTextActivity.this, credits, null);
                                }
                            } else if (rc == 301) {
                                CommonUtil.makeText(getApplicationContext(), getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                            } else if (rc == 404) {
                                CommonUtil.makeText(getApplicationContext(), getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtil.makeText(getApplicationContext(), des, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        // Marking the placeholder failed exposes its reload action, which calls
                        // requestData again.
                        loadingControl.fail();
                        CommonUtil.makeText(getApplicationContext(), getString(R.string.volley_error), Toast.LENGTH_SHORT);
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(NewsService.class).getImgLiveTopDetail(HttpUtil.getRequestBody(j)));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page and radio selection call each other; the cycle stops because checking an
     * already-checked button or selecting the current page raises no further event.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                radioGroup.check(R.id.radioButton1);
                break;
            case 1:
                radioGroup.check(R.id.radioButton2);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.radioButton1:// 在现场
                viewPager.setCurrentItem(0);
                break;
            case R.id.radioButton2:// 聊天室
                viewPager.setCurrentItem(1);
                // Reached both by tapping the chatroom button and by swiping, since onPageSelected
                // checks radioButton2; the comment list reloads only once its view exists.
                if (commentFragment != null && commentFragment.isCreateView)
                    commentFragment.onRefresh(false);
                break;
        }
    }

    /**
     * 聊天
     */
    public void chat() {
        // turnZoom is undone by turnDeploy in the dismiss listener, so every path that dismisses
        // the dialog restores the root view.
        ViewTurnHelp.turnZoom(rootView);
        iPushCommentsDialog = new IPushCommentsDialog.Builder(LiveImageTextActivity.this)
                .setTempInfoCacheId(newsId)
                .setOndismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ViewTurnHelp.turnDeploy(rootView);
                    }
                })
                .setSubmitListener(new IPushCommentsDialog.SubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        publishChat(content);
                    }
                })
                .create();
        // The dialog is shown before the login screen opens; onResume dismisses it if the user
        // returns still logged out, and onUserLoginChanged calls setInput if login succeeds while
        // it is showing.
        iPushCommentsDialog.show();
        if (!CommonUtil.isLogin()) CommonUtil.login(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_speak:// 发言
                chat();
                break;
            case R.id.share_img: //分享
                // shareTitle is passed as both the title and the third argument; both values stay
                // empty until the detail request succeeds.
                new IAlertShareDialog.Builder(this)
                        .setIsHideMenu(true)
                        .setShare(shareTitle, shareUrl, shareTitle)
                        .create().show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the return from the login screen opened in chat when no login happened.
        if (!CommonUtil.isLogin() && iPushCommentsDialog != null) iPushCommentsDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // finishing activity.
        if (iPushCommentsDialog != null && iPushCommentsDialog.isShowing()) iPushCommentsDialog.dismiss();
        super.onDestroy();
        LoginListenManager.unRegisterItemState(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results so the share library receives the outcome of screens it launched from
        // the share dialog.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserLoginChanged() {
        // A logout closes the dialog; a login while it is showing calls setInput on the open
        // dialog.
        if (!CommonUtil.isLogin() && iPushCommentsDialog != null) {
            iPushCommentsDialog.dismiss();
        } else if (iPushCommentsDialog != null && iPushCommentsDialog.isShowing()) {
            iPushCommentsDialog.setInput();
        }
    }

    @Override
    public void onUserLoinChanged(String ip) {
    }
}
