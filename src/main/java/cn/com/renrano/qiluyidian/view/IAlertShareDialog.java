/*
 * A bottom-anchored share sheet that sends a web link (title, URL, description and launcher
 * thumbnail) to QQ, QZone, WeChat, WeChat Moments or Weibo through the Umeng share SDK, with
 * optional collect and report entries. The Builder writes the dialog's package-level fields before
 * the dialog is shown. show() lets the base class build the views, then applies the hide flags and
 * the collect icon. A platform tap checks that the client app is installed and starts the share.
 * On success, umShareListener may post the user's token and type to the sign-in address and show
 * the credits earned. isAutoDismiss decides whether each action closes the sheet.
 */
package cn.com.renrano.qiluyidian.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import com.android.volley.VolleyError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义弹框
 */
public class IAlertShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Set only by the Builder. Share actions and the QQ install check use it, so a dialog made
     * with the public constructor alone has no Activity here.
     */
    Activity mActivity;
    LinearLayout shareMenuLayout;
    TextView shareCollectTv, shareReportTv;
    // 是否展有分享转积分
    boolean isNeedAddCredits = true;
    boolean isHideMenu = false;
    boolean isHideCollect = false;
    boolean isHideReport = false;
    boolean isCollect = false;
    /**
     * Sent as a string under "type" in the credits request after a successful share.
     */
    int type = 3;
    CollectListener collectListener;
    ReportListener reportListener;
    /**
     * The share fields start empty, and the UMWeb is built from whatever they hold at tap time.
     */
    String share_title = "";
    String share_url = "";
    String share_content = "";
    boolean isAutoDismiss = true;
    UMShareAPI mShareAPI;

    public IAlertShareDialog(@NonNull Context context) {
        super(context);
        // Used only for the QQ/QZone install check; WeChat is checked by package name instead.
        mShareAPI = UMShareAPI.get(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_share_view);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Replaces the default dialog background with an empty drawable, and the padding reset
        // below lets the layout reach the window edges.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Full screen width with wrapped height, so the sheet spans the bottom of the screen.
        getWindow().setLayout(Screens.getScreenSize(getContext())[0], ViewGroup.LayoutParams.WRAP_CONTENT);

        shareMenuLayout = (LinearLayout) findViewById(R.id.shareMenu);
        shareCollectTv = (TextView) findViewById(R.id.btn_share_collect);
        shareReportTv = (TextView) findViewById(R.id.btn_share_report);

        findViewById(R.id.btn_share_qq).setOnClickListener(this);
        findViewById(R.id.btn_share_circle).setOnClickListener(this);
        findViewById(R.id.btn_share_weixin).setOnClickListener(this);
        findViewById(R.id.btn_share_qzone).setOnClickListener(this);
        findViewById(R.id.btn_share_weibo).setOnClickListener(this);
        findViewById(R.id.btn_share_collect).setOnClickListener(this);
        findViewById(R.id.btn_share_report).setOnClickListener(this);
    }

    @Override
    public void show() {
        // The base show() runs onCreate on the first call, so the views exist before the private
        // overload reads them.
        super.show();
        this.show(this);
    }

    /**
     * Runs on every show, so flag changes made before a later show take effect then.
     */
    private void show(IAlertShareDialog dialog) {
        dialog.shareMenuLayout.setVisibility(dialog.isHideMenu ? View.GONE : View.VISIBLE);
        dialog.shareCollectTv.setVisibility(dialog.isHideCollect ? View.GONE : View.VISIBLE);
        dialog.shareReportTv.setVisibility(dialog.isHideReport ? View.GONE : View.VISIBLE);
        if (isCollect) {
            dialog.shareCollectTv.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.mipmap.ic_share_is_favor), null, null);
        } else {
            dialog.shareCollectTv.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.mipmap.ic_share_favor), null, null);
        }
    }

    /**
     * The sheet is dismissed before the install checks, so a missing-app toast appears after it
     * has closed. QQ and QZone are both checked against the QQ client.
     */
    private void performShare(SHARE_MEDIA platform) {
        if (isAutoDismiss) {
            this.dismiss();
        }

        if ((platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) && !CommonUtil.isInstallApplication(getContext(), "com.tencent.mm")) {
            CommonUtil.showCustomToast(getContext(), getContext().getString(R.string.share_no_weixin_compont));
            return;
        }
        if ((platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) && !mShareAPI.isInstall(mActivity, SHARE_MEDIA.QQ)) {
            CommonUtil.showCustomToast(getContext(), getContext().getString(R.string.share_no_qq));
            return;
        }

        // Every platform gets the same launcher-share image as the link thumbnail.
        UMImage shareImage = new UMImage(getContext(), R.mipmap.ic_launcher_share);
        // Description comes from share_content, or from share_title when no content is set.
        UMWeb shareWeb = new UMWeb(this.share_url);
        shareWeb.setTitle(this.share_title);
        shareWeb.setThumb(shareImage);
        shareWeb.setDescription(TextUtils.isEmpty(this.share_content) ? this.share_title : this.share_content);
        if (platform == SHARE_MEDIA.SINA) {
            new ShareAction(mActivity)
                    .setPlatform(platform)//传入平台
                    .setCallback(umShareListener)//设置回调
                    .withMedia(shareWeb)
                    .share();
        } else {
            new ShareAction(mActivity)
                    .setPlatform(platform)//传入平台
                    .setCallback(umShareListener)//设置回调
                    .withMedia(shareWeb)
                    .share();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_qq:
                performShare(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_share_circle:
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.btn_share_weixin:
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_share_qzone:
                performShare(SHARE_MEDIA.QZONE);
                break;
            case R.id.btn_share_weibo:
                performShare(SHARE_MEDIA.SINA);
                break;
            case R.id.btn_share_collect:
                // With no collect listener the tap does nothing and the sheet stays open; the
                // report button below behaves the same.
                if (collectListener != null) {
                    collectListener.onCollect();
                    if (isAutoDismiss) {
                        this.dismiss();
                    }
                }
                break;
            case R.id.btn_share_report:
                if (reportListener != null) {
                    reportListener.onReport();
                    if (isAutoDismiss) {
                        this.dismiss();
                    }
                }
                break;
        }
    }

    public interface CollectListener {
        void onCollect();
    }

    public interface ReportListener {
        void onReport();
    }

    /**
     * Each setter writes straight into the one dialog made in the constructor, and create()
     * returns that same instance, so calling create() twice gives one dialog.
     */
    public static class Builder {
        private IAlertShareDialog dialog;

        public Builder(Activity context) {
            dialog = new IAlertShareDialog(context);
            dialog.mActivity = context;
        }

        /**
         * Unlike setShare, the single-field setters store values unchanged, with no length limit.
         */
        public Builder setShareTitle(String shareTitle) {
            dialog.share_title = shareTitle;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            dialog.share_url = shareUrl;
            return this;
        }

        public Builder setShareContent(String shareContent) {
            dialog.share_content = shareContent;
            return this;
        }

        /**
         * Title and content are cut to their first 30 characters; for example, a 45-character
         * title keeps characters 0 to 29. An empty or null title or content leaves the previous
         * value in place, but the URL is always replaced, even by null.
         */
        public Builder setShare(String shareTitle, String shareUrl, String shareContent) {
            if (!TextUtils.isEmpty(shareTitle)) {
                if (shareTitle.length() > 30) {
                    dialog.share_title = shareTitle.substring(0, 30);
                } else {
                    dialog.share_title = shareTitle;
                }
            }
            if (!TextUtils.isEmpty(shareContent)) {
                if (shareContent.length() > 30) {
                    dialog.share_content = shareContent.substring(0, 30);
                } else {
                    dialog.share_content = shareContent;
                }
            }
            dialog.share_url = shareUrl;
            return this;
        }

        public Builder setIsNeedAddCredits(boolean isNeedAddCredits) {
            dialog.isNeedAddCredits = isNeedAddCredits;
            return this;
        }

        public Builder setIsHideMenu(boolean isHideMenu) {
            dialog.isHideMenu = isHideMenu;
            return this;
        }

        public Builder setIsHideCollect(boolean isHideCollect) {
            dialog.isHideCollect = isHideCollect;
            return this;
        }

        public Builder setIsHideReport(boolean isHideReport) {
            dialog.isHideReport = isHideReport;
            return this;
        }

        public Builder setType(int type) {
            dialog.type = type;
            return this;
        }

        public Builder setCollectListener(CollectListener listener) {
            dialog.collectListener = listener;
            return this;
        }

        public Builder setReportListener(ReportListener listener) {
            dialog.reportListener = listener;
            return this;
        }

        public Builder setIsCollect(boolean isCollect) {
            dialog.isCollect = isCollect;
            return this;
        }

        public Builder setIsAutoDismiss(boolean isAutoDismiss) {
            dialog.isAutoDismiss = isAutoDismiss;
            return this;
        }

        public IAlertShareDialog create() {
            return dialog;
        }
    }

    /**
     * 自定义分享监听
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Logger.i("分享开始");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.i("分享成功 -- " + platform.toString());
            if (isAutoDismiss) {
                dismiss();
            }
            if (isNeedAddCredits) {
                if (!CommonUtil.isLogin()) {
                    CommonUtil.makeText(getContext(), "分享成功!", Toast.LENGTH_LONG);
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        UserInfo userInfo = new UserInfo();
                        // The empty default means a missing preference leaves a blank UserInfo,
                        // whose empty token skips the request.
                        String userInfoStr = SharePrefUtil.getString(getContext(), "user_info", "");
                        if (!CommonUtil.isEmpty(userInfoStr)) {
                            userInfo = GsonTools.changeGsonToBean(userInfoStr, UserInfo.class);
                        }

                        if (!CommonUtil.isEmpty(userInfo.getToken())) {
                            object.put("token", userInfo.getToken());
                            object.put("type", String.valueOf(type));
                            Logger.i("CustomShareBoardView -- type = " + type);
                            NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getUSER_SIGNIN(), object, new NetworkConnect.NetworkResoponeInterface() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        int rc = response.getInt("rc");
                                        switch (rc) {
                                            case 0:
                                                // Credits are parsed from the response after
                                                // GsonTools.removeBeanInfo. A null result falls back
                                                // to the plain success toast.
                                                Credits credits = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                                                if (credits != null) {
                                                    CommonUtil.creditShowInfo(getContext(), credits.getCredits(), "分享成功!");
                                                } else {
                                                    CommonUtil.makeText(getContext(), "分享成功!", Toast.LENGTH_LONG);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network failure still reports success, because the share
                                    // itself has already completed.
                                    CommonUtil.makeText(getContext(), "分享成功!", Toast.LENGTH_LONG);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors and cancellations are only logged; the user sees nothing.
            Logger.i("分享错误");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.i("分享取消");
        }
    };
}
