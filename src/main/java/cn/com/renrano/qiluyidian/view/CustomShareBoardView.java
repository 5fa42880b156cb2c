/*
 * A full-screen popup offering share targets through the Umeng share SDK: WeChat, WeChat Moments,
 * QQ, Qzone and Weibo. The caller sets content with a setShareContent overload, may call setType,
 * then shows the popup. A tap on a target checks that the matching app is installed, builds a web
 * link with title, bundled thumbnail and description, and starts a ShareAction with
 * umShareListener. When a share succeeds outside ActivitesDetailActivity, the user token and type
 * are posted to the sign-in endpoint and any credits returned are shown.
 */
package cn.com.renrano.qiluyidian.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.UserBehaviorObserver;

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
 * 类描述：自定义下部分享界面
 */
public class CustomShareBoardView extends PopupWindow implements View.OnClickListener{

	private Activity mActivity;
    private Context context;

    /**
     * Sent as the "type" field of the request made after a successful share; setType replaces it.
     */
    private int type = 3;
    private String share_title = "";//分享的标题
    private String share_url = "";//分享的url
    private String share_content = "";
    private String newType;
    /**
     * newId and newType stay null unless set by the five-argument setShareContent, and both must
     * be set for a share to be reported.
     */
    private String newId;

	UMShareAPI mShareAPI;
	//友盟分享回调监听
	public UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}
		@Override
		public void onResult(SHARE_MEDIA share_media) {

			Logger.d("分享成功 -- "+share_media.toString());
			Logger.d("-----------------"+mActivity.getLocalClassName()+"---------------"+ActivitesDetailActivity.class.toString());
			// Class.toString() yields "class " plus the full name. The match therefore only holds
			// for activities directly in the cn.com.renrano.qiluyidian package.
			if(!("class cn.com.renrano.qiluyidian."+mActivity.getLocalClassName()).equals(ActivitesDetailActivity.class.toString())){
				JSONObject param = new JSONObject();
				try {
					// Starts from an empty UserInfo, so there is still an object to read a token
					// from when nothing is cached.
					UserInfo userInfo = new UserInfo();
					String str = SharePrefUtil.getString(mActivity,"user_info","");
					if(!CommonUtil.isEmpty(str)){
						userInfo = GsonTools.changeGsonToBean(str,UserInfo.class);
					}
					// The request is made only when a token is present.
					if(!CommonUtil.isEmpty(userInfo.getToken())){
						param.put("token",userInfo.getToken());
						param.put("type",String.valueOf(type));
						Logger.d("CustomShareBoardView -- type = "+type);
						NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getUSER_SIGNIN(), param, new NetworkConnect.NetworkResoponeInterface() {

							@Override
							public void onResponse(JSONObject response) {

								try {
									int rc = response.getInt("rc");
									if(rc == 0){
										// The response is passed through removeBeanInfo before
										// being parsed as Credits, and credits are shown only for
										// a non-null result.
										Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
										if(c != null){
											CommonUtil.creditShowInfo(mActivity.getApplicationContext(),c.getCredits(),null);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {

		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {

		}
	};
    
    public CustomShareBoardView(Activity activity) {
		super(activity);
		this.mActivity = activity;
        this.context = activity;
		// The UMShareAPI instance is used to check whether QQ is installed.
		mShareAPI = UMShareAPI.get(activity);
		initView(activity);
	}

	private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.share_view_board, null);
        view.findViewById(R.id.qq_share).setOnClickListener(this);
        view.findViewById(R.id.qzone_share).setOnClickListener(this);
        view.findViewById(R.id.weixin_share).setOnClickListener(this);
        view.findViewById(R.id.friend_share).setOnClickListener(this);
        view.findViewById(R.id.sina_share).setOnClickListener(this);
        view.findViewById(R.id.other_view).setOnClickListener(this);

		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The popup fills the screen, and a tap on other_view dismisses it.
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popupwindow_bg));
		this.setTouchable(true);
	}
	/**
	 * 函数名：setType
	 */
	public void setType(int type){
		this.type = type;
	}
    @Override
    public void onClick(View v) {

        // Only the QQ, WeChat and Weibo buttons set a tag. Moments and Qzone leave it empty, so
        // those shares are not reported.
        String tType = "";
        switch(v.getId()){
            case R.id.friend_share:
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq_share:
                tType = "QQ";
                performShare(SHARE_MEDIA.QQ);
                break;
            case R.id.qzone_share:
                performShare(SHARE_MEDIA.QZONE);
                break;
            case R.id.weixin_share:
                tType = "WX";
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.sina_share:
                tType = "WB";
                performShare(SHARE_MEDIA.SINA);
                break;
            case R.id.other_view:
                tType = "";
                dismiss();
                break;
        }

        // The report runs after performShare returns, even when the share stopped early because
        // the app is not installed.
        if(newId != null && newType != null && !tType.equals("")){
            UserBehaviorObserver.getInstance().shareNewsNum(newId,newType,tType,context);
        }
    }

    @Override
	public void dismiss() {
		// The activity window is only restored while the activity is alive and the popup is
		// showing. That avoids touching a dead window.
		if(mActivity != null && !mActivity.isFinishing() && isShowing()){
			closePopupWindow();
		}
		// The popup itself is always dismissed, whether or not the window alpha was restored.
		super.dismiss();
	}

	private void closePopupWindow(){
		if (isShowing() && mActivity != null && !mActivity.isFinishing()){
			WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
			lp.alpha = 1f;
			mActivity.getWindow().setAttributes(lp);
		}
	}

	private void performShare(SHARE_MEDIA platform) {

		// WeChat is detected by its package name. QQ and Qzone both need the QQ app, checked
		// through the SDK.
		if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE){
			if (!CommonUtil.isInstallApplication(context, "com.tencent.mm")) {
				CommonUtil.showCustomToast(context, context.getString(R.string.share_no_weixin_compont));
				return;
			}
		} else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE){
			if (!mShareAPI.isInstall(mActivity, SHARE_MEDIA.QQ)) {
				CommonUtil.showCustomToast(context, context.getString(R.string.share_no_qq));
				return;
			}
		}

        // The thumbnail is always the bundled launcher-share image.
        UMImage image = new UMImage(mActivity, R.mipmap.ic_launcher_share);//资源文件
        UMWeb web = new UMWeb(share_url);
        web.setTitle(share_title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(share_content);//描述
        if(platform == SHARE_MEDIA.SINA){
            // Only Weibo gets a source note appended to the description; the share call is
            // otherwise the same in both branches.
            web.setDescription(share_content + " (分享自 @示例资讯)");
            new ShareAction(mActivity).setPlatform(platform)
                .setCallback(umShareListener).withMedia(web).share();
        }else{
            new ShareAction(mActivity).setPlatform(platform)
                .setCallback(umShareListener).withMedia(web).share();
        }

	}
    
    public void setShareContent(String newsId,int newsType,String shareTitle, String shareImgUrl) {
        // Builds the link from the news id and type, then delegates to the five-argument overload.
        String mURL = CommonUtil.getShareUrl(newsId,newsType);
        Logger.e("GetShareUrl ------------------------------- " + mURL);
        this.setShareContent(newsId,newsType,mURL, shareTitle, shareImgUrl);
    }

    public void setShareContent(String newsId,int newsType,String shareUrl, String shareTitle, String shareImgUrl) {
        if(newsId != null) this.newId = newsId;
        else this.newId = null;
        // The title is cut to its first 20 characters, while the description keeps the full title.
        // shareTitle must be non-null.
        if(shareTitle.length() > 20) {
            this.share_title = shareTitle.substring(0,20);
        }else{
            this.share_title = shareTitle;
        }
        // A negative news type leaves newType null, which turns off share reporting.
        if(newsType >= 0)this.newType = String.valueOf(newsType);
        else this.newType = null;
        this.share_url = shareUrl;
        this.share_content = shareTitle;
    }

    public void setShareContent(String shareTopTitle,String shareUrl, String shareTitle, String shareImgUrl) {
        // Leaves newId and newType unchanged, and uses the top title as both the title and the
        // description.
        this.share_title = shareTopTitle;
        this.share_url = shareUrl;
        this.share_content = shareTopTitle;
    }
    
}
