/*
 * Shows the user's invite code and invitee count and lets them share an invite link. A logged-out
 * user is first sent to login; on return, initData runs if login succeeded and the screen closes
 * otherwise. initData shows cached values, then either keeps the cache when offline or asks the
 * server, whose rc 0 reply updates the views, refreshes the cache and sets the share link. Sharing
 * needs that link, so it works only after a successful server reply.
 */
package cn.com.renrano.qiluyidian;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.InviteObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BottomAnimBaseActivity implements View.OnClickListener {
    private TextView inviteBtn;
    private Button shareBtn;
    private TextView inviteCode;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    /**
     * Invitee count passed on to InviteFriendsActivity; it comes from the cache when offline or
     * from the server reply.
     */
    private String num;

    /**
     * Request code for both the login screen and InviteFriendsActivity, so returning from either
     * lands in case 1 of onActivityResult.
     */
    private int INVITECODE = 1;//邀请码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        shareTitle = getResources().getString(R.string.my_invite_code);
        shareContent = getResources().getString(R.string.invite_share_content);
        ininView();
    }

    private void ininView() {
        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setText(shareTitle);
        inviteBtn = (TextView) findViewById(R.id.invite_btn);
        // Stays disabled until initData has cached or server data to show.
        inviteBtn.setEnabled(false);
        inviteBtn.setOnClickListener(this);
        shareBtn = (Button) findViewById(R.id.invite_share_btn);
        shareBtn.setOnClickListener(this);
        inviteCode = (TextView) findViewById(R.id.inviteNum_tv);
        if (!CommonUtil.isLogin()) {
            CommonUtil.login(InviteActivity.this, INVITECODE);
        } else {
            initData();
        }
    }

    public void initData() {
        // 缓存数据
        inviteCode.setText(SharePrefUtil.getString(this, "personalCode", ""));
        // The cached code set just above stays visible while a request runs; offline, the cache is
        // the only source.
        if (!CommonUtil.isNetworkConnected(this)) {
            // 无网络时显示缓存
            inviteBtn.setEnabled(true);
            // Offline, shareUrl stays null, so the share button shows the error toast instead of
            // the board.
            inviteCode.setText(SharePrefUtil.getString(this, "personalCode", null));
            // The count gets a suffix; for example, a cached "3" reads as 3人受邀, and "0" is used
            // when nothing is cached.
            inviteBtn.setText(SharePrefUtil.getString(this, "inviteNum", "0") + "人受邀");
            num = SharePrefUtil.getString(this, "inviteNum", "0");
        }else{
            requestData();
        }
        // Result code 7 is set each time data is initialised and is what the caller receives when
        // this screen finishes.
        setResult(7);
    }

    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        String token = MyApplication.getUserToken();
        try {
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this)
                .setUrl("user_personal_code.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        Logger.d("邀请好友数据：" + response.toString());
                        try {
                            int rc = response.getInt("rc");
                            // Only rc 0 enables the button and sets shareUrl. Until then the share
                            // board is not opened.
                            if (rc == 0) {
                                inviteBtn.setEnabled(true);
                                // The contentlist string is parsed by Gson into an InviteObj
                                // holding the code, count and share link.
                                String contentlist = response.getString("contentlist");
                                InviteObj inviteObj = GsonTools.changeGsonToBean(contentlist, InviteObj.class);
                                inviteCode.setText(inviteObj.getPersonalCode());//邀请码
                                SharePrefUtil.saveString(InviteActivity.this, "personalCode", inviteObj.getPersonalCode());
                                num = inviteObj.getInviteNum();
                                inviteBtn.setText(inviteObj.getInviteNum() + "人受邀");//受邀人数
                                SharePrefUtil.saveString(InviteActivity.this, "inviteNum", inviteObj.getInviteNum());
                                shareUrl = inviteObj.getShareUrl();
                            } else if (rc == 404) {
                                CommonUtil.showCustomToast(InviteActivity.this, getResources().getString(R.string.wrong_404));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        //在此处理请求过程中的异常
                        CommonUtil.showCustomToast(InviteActivity.this, getResources().getString(R.string.volley_error));
                    }
                }).create().excute(HttpManagerUtil.createService(MineService.class).getInviteFriend(HttpUtil.getRequestBody(jsonObject)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回
                finish();
                break;
            case R.id.invite_btn://邀请好友
                Intent intent = new Intent(this, InviteFriendsActivity.class);
                intent.putExtra("num", num);
                // Uses the same request code as login, so coming back re-runs initData while
                // logged in and refreshes the count.
                startActivityForResult(intent, INVITECODE);
                break;
            case R.id.invite_share_btn:
                shareNews();
                break;
        }
    }

    private void shareNews() {
        // shareUrl is set only by an rc 0 server reply.
        if (shareUrl == null) {
            CommonUtil.showCustomToast(InviteActivity.this, getResources().getString(R.string.volley_error));
            return;
        }
        CustomShareBoardView shareView = new CustomShareBoardView(this);
        shareView.setFocusable(true);
        shareView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shareView.showAtLocation(shareBtn, Gravity.BOTTOM, 0, 0);
        shareView.setShareContent(shareTitle, shareUrl, shareContent, null);
    }

    //分享回调
    public UMShareListener umShareListener = new UMShareListener() {
        // All four callbacks are empty, so share outcomes are not acted on here.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 1 matches INVITECODE; both the login screen and InviteFriendsActivity return here.
        switch (requestCode) {
            case 1:
                if (CommonUtil.isLogin()) {
                    initData();//登录成功
                }else {
                    finish();
                }
                break;
            default:
                break;
        }
        // Every result, whatever its request code, is also forwarded to the share SDK's result
        // handler.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
