/*
 * Lets the logged-in user edit their profile: nickname, avatar, sex, birthday, region, password,
 * and the WEIXIN, QQ and SINA account bindings. initData shows the cached "user_info" JSON, then
 * fetches user_info.do to fill the views and switches. initData reads userText and loading, which
 * initView creates, so it has to run after initView. Each edit posts its own request. The
 * nickname, sex, birthday and region edits send a token, a contenttype code and the content to
 * usermodifycommoninfo.do, encoded by desEncodeBody and sent with a timestamp. A new avatar takes
 * this path: crop callback, compressImage on a worker thread, handler, uploadImageToQiniu,
 * handler, editUserInfo. The three binding flags and thirdtype are shared by every switch callback
 * and network callback.
 */
package cn.com.renrano.qiluyidian.personal;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.MineEdit;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.personal.BigImage.ImagePagerActivity;
import cn.com.renrano.qiluyidian.photos.PhotoSelectorActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.FileUtils;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.image.ImageUtil;
import cn.com.renrano.qiluyidian.utils.image.QinuUtil;
import cn.com.renrano.qiluyidian.utils.image.WCSUtil;
import cn.com.renrano.qiluyidian.utils.photocrop.PhotoCropCallBack;
import cn.com.renrano.qiluyidian.utils.photocrop.SysPhotoCropper;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.ObservableScrollView;
import cn.com.renrano.qiluyidian.view.UISwitchButton;
import cn.com.renrano.qiluyidian.view.datepicker.DatePicker;
import cn.com.renrano.qiluyidian.view.datepicker.basic.ConvertUtils;
import cn.com.renrano.qiluyidian.view.singlepicker.OptionPicker;
import cn.com.renrano.qiluyidian.view.singlepicker.object.City;
import cn.com.renrano.qiluyidian.view.singlepicker.object.Province;
import cn.com.renrano.qiluyidian.view.wheel.JudgeDate;
import cn.com.renrano.qiluyidian.view.wheel.WheelMain;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the checked-change listener for the three binding switches only; the two sex check boxes
 * get their own anonymous listeners in initView.
 */
public class MineEditActivity extends BaseDetailActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Receives the outcome of doOauthVerify started in loginByThrid. Success does not bind
	 * anything yet; it only asks for the platform profile, and umInfoListener performs the server
	 * bind.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// loginByThrid showed the dialog before starting OAuth, so it is closed once the SDK
			// answers.
			if(loading.isShowing()) {
				loading.dismiss();
			}
			// Chains to umInfoListener, which reads the platform user id and posts it to
			// userbindthird.do.
			mShareAPI.getPlatformInfo(MineEditActivity.this, platform, umInfoListener);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// thirdtype is 1 for the WEIXIN switch, 2 for QQ and 3 for SINA, as set in
			// onCheckedChanged. The flag is cleared before setChecked(false), so the switch
			// listener sees a false flag and asks no unbind confirmation.
			switch (thirdtype) {
				case 1:
					wxChecked = false;
					weixinTB.setChecked(false);
					break;
				case 2:
					qqChecked = false;
					qqTB.setChecked(false);
					break;
				case 3:
					wbCheckek = false;
					weiboTB.setChecked(false);
					break;
			}

			// Toast text reports an authorization error.
			Toast.makeText(getApplicationContext(), "授权错误", Toast.LENGTH_SHORT).show();
			if(loading.isShowing()) {
				loading.dismiss();
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			switch (thirdtype) {
				case 1:
					wxChecked = false;
					weixinTB.setChecked(false);
					break;
				case 2:
					qqChecked = false;
					qqTB.setChecked(false);
					break;
				case 3:
					wbCheckek = false;
					weiboTB.setChecked(false);
					break;
			}
			// Toast text reports that binding was cancelled; the switch is turned back off as on
			// error.
			Toast.makeText(getApplicationContext(), "取消绑定", Toast.LENGTH_SHORT).show();
			if(loading.isShowing()) {
				loading.dismiss();
			}
		}
	};
	/**
	 * The same activity typed as RxAppCompatActivity for HttpManagerUtil.Builder. It is assigned
	 * at the top of initData, before any request is built.
	 */
	protected RxAppCompatActivity act;
	/**
	 * Handler message codes. PIC_COMPRESS_SUCCESS is sent first, by compressImage;
	 * PIC_UPLOAD_SUCCESS follows, from the upload listener.
	 */
	private static final int PIC_UPLOAD_SUCCESS = 6;
	private static final int PIC_COMPRESS_SUCCESS = 3;

	/**
	 * Created in initView. It is shown before a request and dismissed in each response or error
	 * callback.
	 */
	private LoadingDialog loading;


	private static final int GETCROPIMAGE = 170;

	/**
	 * Holds whichever chooser dialog is open, so the dialog's own button listeners can cancel it.
	 */
	private Dialog dialog_choose_img_way;
	private ObservableScrollView scrollView;

	/**
	 * Negative lower bound for the title's vertical translation, set in initView from a dimension.
	 */
	private int mMinHeaderTranslation;
	private RelativeLayout moveTitle;
	private UISwitchButton weiboTB;
	private UISwitchButton weixinTB;
	private UISwitchButton qqTB;
	private TextView age;
	private TextView area;
	private TextView sex;
	private TextView tel;
	private CheckBox sex_man;
	private CheckBox sex_woman;

	UMShareAPI mShareAPI;
	private String picBase64 = "";

	private SysPhotoCropper sysPhotoCropper;
	private CircleImageView userLogo;
	private TextView userText;

	/**
	 * Mirror the server binding state of each switch. Every programmatic setChecked is preceded by
	 * setting the matching flag, so onCheckedChanged can tell a user tap (flag differs from the
	 * new state) from a code-driven change (flag already equal).
	 */
	private boolean wxChecked = false;
	private boolean wbCheckek = false;
	private boolean qqChecked = false;
	/**
	 * Platform of the switch last touched: 1 WEIXIN, 2 QQ, 3 SINA. Later async callbacks read it
	 * to decide which switch to reset, and unBindThird sends it to the server.
	 */
	private int thirdtype = 0;
	private String provinceName;
	private String cityName;
	private String cityTxt;
	/**
	 * File path of the cropped avatar, written by the crop callback and read by the compressImage
	 * thread.
	 */
	private String path = "";
	/**
	 * Birthday string from the server, or the last value editUserAge saved. Its dot-separated
	 * form, for example "1990.5.12", is converted by showChooseAgeDialog.
	 */
	private String intAge;
	private RelativeLayout rlLogo;
	private UserInfo userInfo;

	/**
	 * Holds the local file path returned by ImageUtil.transformImageToSave until the upload
	 * succeeds, then the remote URL.
	 */
	private String headImgUrl;
	private QinuUtil qinu;
	private WheelMain wheelMain;
	/**
	 * Suppresses one sex edit. The first time either sex box becomes checked, usually when init()
	 * applies the server value, no request is posted; later checks call editUserSex.
	 */
	private boolean init = true;
	private Uri uri;


	@Override
	protected void initData() {
		act = this;
		// An empty default means nothing is cached. A blank UserInfo is still created so later
		// setNickname and setHeadpic calls have an object to update.
		String userStr = SharePrefUtil.getString(MineEditActivity.this, "user_info", "");
		if (userStr.equals("")) {
			userInfo = new UserInfo();
		} else {
			userInfo = GsonTools.changeGsonToBean(userStr, UserInfo.class);
			if (userInfo != null) {
				userText.setText(userInfo.getNickname());
				int d = getResources().getDimensionPixelOffset(R.dimen.mine_icon_height);
				Glide.with(this).load(userInfo.getHeadpic())
						.placeholder(R.mipmap.live_user_head)
						.error(R.mipmap.live_user_head)
						.into(new SimpleTarget<GlideDrawable>() {
							@Override
							public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
								userLogo.setImageDrawable(resource);
							}
						});
			}
		}

		// Offline, only the cached nickname and avatar are shown; the switches, sex and birthday
		// stay at their initial states.
		if (CommonUtil.isNetworkConnected(getApplicationContext())) {
			init();
		} else {
			ToastTool.showToast(getString(R.string.network_fail_check));
		}
		mShareAPI = UMShareAPI.get(this);
	}

	/**
	 * Loads the full profile from user_info.do. On rc 0 it fills the phone, nickname, sex, avatar,
	 * birthday and the three binding switches.
	 */
	private void init() {
		if(!loading.isShowing()){
			loading.show();
		}
		// A JSONException from put only prints a stack trace; the request is still sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", MyApplication.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(act).setUrl("user_info.do").setOnNextListener(new HttpOnNextListener() {

			@Override
			public void onNext(JSONObject response, String url) {
				loading.dismiss();
				try {
					int rc = response.getInt("rc");
					if (rc == 0) {
						// removeBeanInfo extracts the payload string that is mapped onto MineEdit.
						String object = GsonTools.removeBeanInfo(response);

						MineEdit mineEdit = GsonTools.changeGsonToBean(object, MineEdit.class);
						String tel = mineEdit.getMobile();
						String edtTel = "";
						if (!CommonUtil.isEmpty(tel)) {
							// Masks the middle of the phone number, keeping the first three
							// characters and everything from index 7. For "13812345678" it shows
							// "138****5678". An empty or null number leaves the field blank.
							edtTel = tel.substring(0, 3) + "****" + tel.substring(7, tel.length());
						}
						String nickname = mineEdit.getNickname();
						String logo = mineEdit.getHead_img();
						String sexS = mineEdit.getSex();
						String ageS = mineEdit.getAge();
						String address = mineEdit.getAddress();
						String weiboflag = mineEdit.getWeiboflag();
						String weixinflagv = mineEdit.getWeixinflag();
						String qqflag = mineEdit.getQqflag();
						MineEditActivity.this.tel.setText(edtTel);
						userText.setText(nickname);
						// Any value other than "男" (male), including null, checks the female box.
						// This first check is the one the init flag swallows, so no sex edit is
						// posted.
						if ("男".equals(sexS)) {
							sex_man.setChecked(true);
						} else {
							sex_woman.setChecked(true);
						}
						int d = getResources().getDimensionPixelOffset(R.dimen.mine_icon_size);
						// The avatar URL is passed through formatUrlCustom with the icon size d
						// for both dimensions.
						String url2 = CommonUtil.formatUrlCustom(logo, d, d);
						// Glide is not started for an activity that is already finishing, since
						// the response can arrive after the user has left.
						if (!isFinishing()) {
							Glide.with(MineEditActivity.this).load(url2).placeholder(R.mipmap.live_user_head)
									.error(R.mipmap.live_user_head)
									.into(new SimpleTarget<GlideDrawable>() {
										@Override
										public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
											userLogo.setImageDrawable(resource);
										}
									});
						}

						// Saved so the birthday picker can start on the stored date.
						intAge = ageS;
						// "1" means bound and "2" means unbound; any other value leaves the switch
						// as initView set it. The flag is set before setChecked(true), so
						// onCheckedChanged sees it already true and does not start a new bind.
						if (weiboflag.equals("1")) {
							wbCheckek = true;
							weiboTB.setChecked(true);
						} else if (weiboflag.equals("2")) {
							wbCheckek = false;
							weiboTB.setChecked(false);
						}
						if (weixinflagv.equals("1")) {
							wxChecked = true;
							weixinTB.setChecked(true);
						} else if (weixinflagv.equals("2")) {
							wxChecked = false;
							weixinTB.setChecked(false);
						}
						if (qqflag.equals("1")) {
							qqChecked = true;
							qqTB.setChecked(true);
						} else if (qqflag.equals("2")) {
							qqChecked = false;
							qqTB.setChecked(false);
						}

					} else if (rc == 400) {
						Toast.makeText(MineEditActivity.this, getString(R.string.wrong_token), Toast.LENGTH_SHORT).show();
					} else if (rc == 404) {
						Toast.makeText(MineEditActivity.this, getString(R.string.wrong_404), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loading.dismiss();
				}
			}

			@Override
			public void onError(Exception e, String url) {
				loading.dismiss();
				Toast.makeText(MineEditActivity.this, "读取个人资料失败，请重试!", Toast.LENGTH_SHORT).show();
			}
		}).create().excute(HttpManagerUtil.createService(MineService.class).getUserInfo(HttpUtil.getRequestBody(jsonObject)));
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mine_edit);


		loading = new LoadingDialog(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		TextView textView = ((TextView) findViewById(R.id.txt_title));
		textView.setText(getString(R.string.mine_center));
		userLogo = (CircleImageView) findViewById(R.id.logo_img);
		rlLogo = (RelativeLayout) findViewById(R.id.rl_logo);
		rlLogo.setOnClickListener(this);
		userText = (TextView) findViewById(R.id.user_name);
		userText.clearFocus();
		userLogo.setOnClickListener(this);
		weiboTB = (UISwitchButton) findViewById(R.id.toggle_btn_weibo);
		weiboTB.setOnCheckedChangeListener(this);
		weiboTB.setChecked(false);
		weixinTB = (UISwitchButton) findViewById(R.id.toggle_btn_weixin);
		weixinTB.setOnCheckedChangeListener(this);
		weixinTB.setChecked(false);
		qqTB = (UISwitchButton) findViewById(R.id.toggle_btn_qq);
		qqTB.setOnCheckedChangeListener(this);
		qqTB.setChecked(false);
		age = (TextView) findViewById(R.id.age);
		area = (TextView) findViewById(R.id.area);

		tel = (TextView) findViewById(R.id.tel);
		sex_man = (CheckBox) findViewById(R.id.sex_man);
		// Keeps the two sex boxes mutually exclusive. Only a transition to checked acts, so
		// unchecking the other box inside this callback does not recurse into another edit.
		sex_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sex_woman.setChecked(false);
					if (!init) {
						editUserSex("男");
					}
					init = false;
				}
			}
		});
		sex_woman = (CheckBox) findViewById(R.id.sex_woman);
		sex_woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sex_man.setChecked(false);
					if (!init) {
						editUserSex("女");
					}
					init = false;
				}
			}
		});
		findViewById(R.id.ll_modify_password).setOnClickListener(this);
		// Receives the cropped image. setImageURI(null) comes first because ImageView ignores a
		// call with the same Uri it already shows, and the crop output may reuse one Uri.
		sysPhotoCropper = new SysPhotoCropper(this, new PhotoCropCallBack() {
			@Override
			public void onPhotoCropped(Uri uri) {
				userLogo.setImageURI(null);
				userLogo.setImageURI(uri);
				path = uri.getPath();
				str_choosed_img = path;
				// Starts the compress, upload and save chain described in the overview.
				compressImage();
			}

			@Override
			public void onFailed(String message) {
				Toast.makeText(MineEditActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
		// The nickname is edited in place. Pressing the IME Done action validates and submits it;
		// other actions return false and fall through to default handling.
		userText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submit();
					handled = true;
				}
				return handled;
			}
		});

		// Example: if the dimension is 120 px, scrolling by y=50 moves the title to -50, and any y
		// of 120 or more pins it at -120.
		mMinHeaderTranslation = -getResources().getDimensionPixelSize(R.dimen.min_header_tranlation);
		moveTitle = (RelativeLayout) findViewById(R.id.move_title);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
		scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				moveTitle.setTranslationY(Math.max(-y, mMinHeaderTranslation));
			}
		});
	}

	/**
	 * Opens the full-screen pager on one image. ImagePagerActivity receives the URL list, the
	 * start index and a "from" tag.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("from","MineEdit");
		startActivity(intent);
	}

	@Override
	public void disposeClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				// Result code 1 is set before finishing, on both the back button and the hardware
				// back key.
				setResult(1);
				finish();
				break;
			case R.id.rl_logo:
				if (CommonUtil.isNetworkConnected(getApplicationContext())) {
					showChooseImageDialog();
				} else {
					ToastTool.showToast(getString(R.string.network_fail_check));
				}

				break;
			case R.id.logo_img:
				// The preview uses the cached headpic. After an avatar change it shows the new
				// image only once editUserInfo has saved the server's head_img into the cache.
				String userStr = SharePrefUtil.getString(MineEditActivity.this, "user_info", "");
				if (userStr.equals("")) {
					userInfo = new UserInfo();
				} else {
					userInfo = GsonTools.changeGsonToBean(userStr, UserInfo.class);
					if (userInfo != null) {
						ArrayList<String> urls = new ArrayList<>();
						urls.add(userInfo.getHeadpic());
						imageBrower(0, urls);
					}
				}
				break;
			//编辑昵称
			case R.id.ll_nickname:
				if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
					ToastTool.showToast(getString(R.string.network_fail_check));
				}
				break;
			//编辑生日
			case R.id.ll_age:
				if (CommonUtil.isNetworkConnected(getApplicationContext())) {
					showChooseAgeDialog();
				} else {
					ToastTool.showToast(getString(R.string.network_fail_check));
				}
				break;
			//地址
			case R.id.ll_area:
				if (CommonUtil.isNetworkConnected(getApplicationContext())) {
					showChooseAreaDialog();
				} else {
					ToastTool.showToast(getString(R.string.network_fail_check));
				}
				break;
			case R.id.ll_modify_password:
				if (CommonUtil.isNetworkConnected(getApplicationContext())) {
					Intent intent1 = new Intent();
					intent1.setClass(this, ModifyPasswordActivity.class);
					// onActivityResult branches on resultCode, so it is the password screen's
					// result code 10004 that triggers the success toast, not this request code.
					startActivityForResult(intent1, 10004);
				} else {
					ToastTool.showToast(getString(R.string.network_fail_check));
				}
				break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				findViewById(R.id.btn_back).performClick();
				break;
			default:
				break;

		}
		return super.dispatchKeyEvent(event);

	}

	// 提交修改后的头像地址至服务器
	private void editUserInfo(String url) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", MyApplication.getUserToken());
			obj.put("head_img", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(act).setUrl("usermodifyheadimg.do").setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				loading.dismiss();
				try {
					int rc = response.getInt("rc");
					if (rc == 0) {
						JSONObject object = response.getJSONObject("data");
						// The cached user_info is updated with the server's head_img, not the URL
						// that was sent, so the preview and the next launch use the stored value.
						userInfo.setHeadpic(object.getString("head_img"));
						SharePrefUtil.saveString(MineEditActivity.this, "user_info", GsonTools.createGsonString(userInfo));
						// The credits bean is parsed from the response payload. The credit toast
						// appears only if parsing yields an object.
						Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response),Credits.class);
						if (c!=null) {
							CommonUtil.creditShowInfo(getApplicationContext(),c.getCredits(), "修改成功");
						}
					} else if (rc == 400) {
						Toast.makeText(MineEditActivity.this, getString(R.string.wrong_400), Toast.LENGTH_SHORT).show();
					} else if (rc == 404) {
						Toast.makeText(MineEditActivity.this, getString(R.string.wrong_token), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loading.dismiss();
				}
			}

			@Override
			public void onError(Exception e, String url) {
				loading.dismiss();
				Toast.makeText(MineEditActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).create().excute(HttpManagerUtil.createService(MineService.class).getModfiHeadimg(HttpUtil.getRequestBody(obj)));
	}

	// 修改用户性别信息
	private void editUserSex(String usex) {
		if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
			ToastTool.showToast(getString(R.string.network_fail_check));
		}
		// The loading dialog is shown even when the connectivity check above fails, and the
		// request is still built and sent.
		if(!loading.isShowing()) {
			loading.show();
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", MyApplication.getUserToken());
			obj.put("contenttype", "2");
			if ("男".equals(usex)) {
				obj.put("content", "1");
			} else {
				obj.put("content", "2");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Shared wrapper of the usermodifycommoninfo.do edits: the inner JSON is serialized,
		// encoded with desEncodeBody, and sent under "body" next to the timestamp as a string.
		final String body = obj.toString();
		final int time = CommonUtil.getTimestamp();

		JSONObject json = new JSONObject();
		try {
			json.put("timestamp", String.valueOf(time));
			json.put("body", CommonUtil.desEncodeBody(body));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpManagerUtil.Builder(act).setUrl("usermodifycommoninfo.do").setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				loading.dismiss();
				try {
					int rc = response.getInt("rc");
					if (rc == 0) {
						ToastTool.showToast("修改成功");
						Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response),Credits.class);
						if (c!=null) {
							CommonUtil.creditShowInfo(getApplicationContext(),c.getCredits(), getString(R.string.user_sex_edit_success));
						}
					} else if (rc == 400) {
						Toast.makeText(MineEditActivity.this.getApplicationContext(), getString(R.string.wrong_400), Toast.LENGTH_SHORT).show();
					} else if (rc == 404) {
						Toast.makeText(MineEditActivity.this.getApplicationContext(), getString(R.string.wrong_token), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loading.dismiss();
				}
			}

			@Override
			public void onError(Exception e, String url) {
				loading.dismiss();
				Toast.makeText(MineEditActivity.this.getApplicationContext(), "性别修改失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).create().excute(HttpManagerUtil.createService(MineService.class).getModfiyUserInfo(HttpUtil.getRequestBody(json)));
	}

	// 修改用户生日信息
	private void editUserAge(final String uage) {
		if(!loading.isShowing()) {
			loading.show();
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", MyApplication.getUserToken());
			obj.put("contenttype", "3");
			obj.put("content", uage);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String body = obj.toString();
		final int time = CommonUtil.getTimestamp();
		JSONObject json = new JSONObject();
		try {
			json.put("timestamp", String.valueOf(time));
			json.put("body", CommonUtil.desEncodeBody(body));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpManagerUtil.Builder(act).setUrl("usermodifycommoninfo.do").setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				loading.dismiss();
				try {
					int rc = response.getInt("rc");
					if (rc == 0) {
						ToastTool.showToast("修改成功");
						intAge = uage;
						Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response),Credits.class);
						if (c!=null) {
							CommonUtil.creditShowInfo(getApplicationContext(),c.getCredits(), getString(R.string.user_age_edit_success));
						}
					} else if (rc == 400) {
						Toast.makeText(MineEditActivity.this.getApplicationContext(), getString(R.string.wrong_400), Toast.LENGTH_SHORT).show();
					} else if (rc == 404) {
						Toast.makeText(MineEditActivity.this.getApplicationContext(), getString(R.string.wrong_token), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loading.dismiss();

				}
			}

			@Override
			public void onError(Exception e, String url) {
				loading.dismiss();
				Toast.makeText(MineEditActivity.this.getApplicationContext(), "生日修改失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).create().excute(HttpManagerUtil.createService(MineService.class).getModfiyUserInfo(HttpUtil.getRequestBody(json)));
	}

	// 修改用户地址信息
	private void editUserArea(final String uarea) {
		if(!loading.isShowing()) {
			loading.show();
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", MyApplication.getUserToken());
			obj.put("contenttype", "4");
			obj.put("content", uarea);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String body = obj.toString();
		final int time = CommonUtil.getTimestamp();
		JSONObject json = new JSONObject();
		try {
			json.put("timestamp", String.valueOf(time));
			json.put("body", CommonUtil.desEncodeBody(body));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpManagerUtil.Builder(act).setUrl("usermodifycommoninfo.do").setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				loading.dismiss();
				try {
					int rc = response.getInt("rc");
					if (rc == 0) {
						ToastTool.showToast(getString(R.string.user_area_edit_success));
						Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response),Credits.class);
						if (c!=null) {
							CommonUtil.creditShowInfo(getApplicationContext(),c.getCredits(), getString(R.string.user_area_edit_success));
						}
					} else if (rc == 400) {
						Toast.makeText(MineEditActivity.this.getApplicationContext(), getString(R.string.wrong_400), Toast.LENGTH_SHORT).show();
					} else if (rc == 404) {
						Toast.makeText(MineEditActivity.this.getApplicationContext(), getString(R.string.wrong_token), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loading.dismiss();
				}
			}

			@Override
			public void onError(Exception e, String url) {
				loading.dismiss();
				Toast.makeText(MineEditActivity.this.getApplicationContext(), "地区修改失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).create().excute(HttpManagerUtil.createService(MineService.class).getModfiyUserInfo(HttpUtil.getRequestBody(json)));
	}


	/**
	 * Chooser for a new avatar source. Camera and gallery both go through SysPhotoCropper, whose
	 * result comes back via onActivityResult to onPhotoCropped. Tapping the surrounding view or
	 * cancel only closes the dialog.
	 */
	private void showChooseImageDialog() {

		dialog_choose_img_way = new Dialog(this, R.style.choose_dialog_style);
		dialog_choose_img_way.setContentView(R.layout.dialog_choose_photo);
		dialog_choose_img_way.setCanceledOnTouchOutside(true);
		dialog_choose_img_way.findViewById(R.id.other_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_choose_img_way.cancel();
			}
		});

		dialog_choose_img_way.findViewById(R.id.choose_by_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_choose_img_way.cancel();
				sysPhotoCropper.cropForCamera();
			}
		});

		dialog_choose_img_way.findViewById(R.id.choose_by_local).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_choose_img_way.cancel();
				sysPhotoCropper.cropForGallery();
			}
		});
		dialog_choose_img_way.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_choose_img_way.cancel();
			}
		});
		dialog_choose_img_way.show();
	}

	private void showChooseSexDialog() {
		dialog_choose_img_way = new Dialog(this, R.style.choose_dialog_style);
		dialog_choose_img_way.setContentView(R.layout.dialog_choose_sex);
		dialog_choose_img_way.setCanceledOnTouchOutside(true);
		dialog_choose_img_way.findViewById(R.id.other_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_choose_img_way.cancel();
			}
		});

		dialog_choose_img_way.findViewById(R.id.choose_by_man).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_choose_img_way.cancel();
				editUserSex("男");
			}
		});

		dialog_choose_img_way.findViewById(R.id.choose_by_wman).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_choose_img_way.cancel();
				editUserSex("女");
			}
		});
		dialog_choose_img_way.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_choose_img_way.cancel();
			}
		});
		dialog_choose_img_way.show();
	}


	/**
	 * Date wheel limited to 1900-01-01 through today. The preset comes from intAge: "1990.5.12"
	 * becomes "1990-5-12" and is split into 1990, 5 and 12. An empty value falls back to
	 * 1980-01-01. A value JudgeDate rejects as yyyy-MM-dd leaves the picker at its default.
	 */
	private void showChooseAgeDialog() {
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to match the picker's 1-based months.
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		final DatePicker picker = new DatePicker(this);
		picker.setCycleDisable(false);
		picker.setCanceledOnTouchOutside(true);
		picker.setTopPadding(ConvertUtils.toPx(this, 20));
		picker.setRangeStart(1900, 1, 1);
		picker.setRangeEnd(currentYear, currentMonth, currentDay);
		String ymd = intAge;
		if (CommonUtil.isEmpty(ymd)) {
			ymd = "1980-01-01";
		} else {
			ymd = ymd.replace(".", "-");
		}
		if (JudgeDate.isDate(ymd, "yyyy-MM-dd")) {
			String[] s = ymd.split("-");
			int year = Integer.valueOf(s[0]);
			int month = Integer.valueOf(s[1]);
			int day = Integer.valueOf(s[2]);
			Logger.i(year + "-" + month + "-" + day);
			picker.setSelectedItem(year, month, day);
		}

		picker.setTopLineVisible(false);
		picker.setTopPadding(16);
		picker.setPressedTextColor(getResources().getColor(R.color.yellow));
		picker.setDividerConfig(null);
		picker.setTopHeight(44);
		picker.setCancelTextSize(16);
		picker.setSubmitTextSize(16);
		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				// The picked parts are joined with dots, the same form intAge holds and
				// showChooseAgeDialog converts back.
				editUserAge(year + "." + month + "." + day);
			}
		});
		// While any wheel turns, the title shows the date being formed, combining the moved
		// wheel's value with the current selection of the other two.
		picker.setOnWheelListener(new DatePicker.OnWheelListener() {
			@Override
			public void onYearWheeled(int index, String year) {
				picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
			}

			@Override
			public void onMonthWheeled(int index, String month) {
				picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
			}

			@Override
			public void onDayWheeled(int index, String day) {
				picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);

			}

		});
		picker.show();
	}


	/**
	 * Two-stage region picker backed by assets/city.json. Each stage reuses one OptionPicker, and
	 * isCity tells which wheel is active. A failed read or parse only prints the stack trace and
	 * leaves the list empty.
	 */
	private void showChooseAreaDialog() {
		ArrayList<Province> data = new ArrayList<>();

		try {
			String json = ConvertUtils.toString(getAssets().open("city.json"));
			data.addAll(GsonTools.changeGsonToList(json, Province.class));
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<String> provinceList = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			provinceList.add(data.get(i).getAreaName());
		}
		final OptionPicker picker = new OptionPicker(this, provinceList);
		picker.isCity = false;
		picker.setCanceledOnTouchOutside(true);
		picker.setDividerVisible(false);
		// provinceCode is an index into the province list (default 14) and cityCode an index into
		// that province's cities (default 0). Both are saved in SharePrefUtil when picked, so the
		// next opening presets them.
		picker.setSelectedIndex(SharePrefUtil.getInt(this, "provinceCode", 14));
		picker.setCycleDisable(true);
		picker.setTextSize(18);


		List<String> cityList = new ArrayList<>();
		provinceName = data.get(SharePrefUtil.getInt(this, "provinceCode", 14)).getAreaName();
		// The cancel text shows the province currently in use.
		picker.setCancelText(provinceName);
		for (int i = 0; i < data.get(SharePrefUtil.getInt(this, "provinceCode", 14)).getCities().size(); i++) {
			cityList.add(data.get(SharePrefUtil.getInt(this, "provinceCode", 14)).getCities().get(i).getAreaName());
		}
		picker.setItemsCity(cityList);
		picker.setSelectedCityIndex(SharePrefUtil.getInt(this, "cityCode", 0));

		picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(int index, String item) {
				// Province stage: saves the index, loads that province's cities and swaps to the
				// city wheel. Nothing is sent to the server until a city is picked.
				if (!picker.isCity) {//当前是省
					SharePrefUtil.saveInt(MineEditActivity.this, "provinceCode", index);
					provinceName = data.get(index).getAreaName();
					picker.setCancelText(provinceName);
					List<String> cityList = new ArrayList<String>();
					for (int i = 0; i < data.get(index).getCities().size(); i++) {
						cityList.add(data.get(index).getCities().get(i).getAreaName());
					}
					picker.setItemsCity(cityList);
					picker.wheelView.setVisibility(View.GONE);
					picker.wheelViewCity.setVisibility(View.VISIBLE);
					picker.isCity = true;
				} else {//当前是市
					SharePrefUtil.saveInt(MineEditActivity.this, "cityCode", index);
					// The province index is read back from preferences. It is the one just saved
					// if the province stage ran, or the stored one if the picker opened straight
					// into the city stage.
					cityName = data.get(SharePrefUtil.getInt(MineEditActivity.this, "provinceCode", 14)).getCities().get(index).getAreaName();
					editUserArea(provinceName + " " + cityName);
				}
			}

			@Override
			public void Left() {
				// Going back from the city stage restores the province list and reselects the
				// stored province index. In the province stage this does nothing.
				if (picker.isCity) {//点击了市得前一步返回省
					picker.isCity = false;
					picker.setItems(provinceList);
					picker.wheelView.setVisibility(View.VISIBLE);
					picker.wheelViewCity.setVisibility(View.GONE);
					picker.setSelectedIndex(SharePrefUtil.getInt(MineEditActivity.this, "provinceCode", 14));
				}
			}

		});
		picker.show();

		// After show, the picker is switched straight to the city wheel of the stored province, so
		// a user keeping the province picks only a city.
		picker.wheelView.setVisibility(View.GONE);
		picker.wheelViewCity.setVisibility(View.VISIBLE);
		picker.isCity = true;

	}


	private void enterChoosePhoto() {
		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		intent.putExtra("key_max", 1);
		Bundle b = new Bundle();
		b.putParcelableArrayList("selected", new ArrayList<Parcelable>());
		intent.putExtras(b);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 1001);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 10003) {
			userText.setText(name);
			userInfo.setNickname(name);
			// The cache is rewritten so the new nickname survives a restart.
			SharePrefUtil.saveString(MineEditActivity.this,"user_info",GsonTools.createGsonString(userInfo));
		} else if (resultCode == 10004) {
			Toast.makeText(getApplicationContext(), getString(R.string.user_psw_edit_success), Toast.LENGTH_SHORT).show();
		} else {
			sysPhotoCropper.handlerOnActivtyResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.toggle_btn_weibo:
				thirdtype = 3;
				if (isChecked) {
					// When the flag is already true, the change came from code after a confirmed
					// bind, so nothing is started.
					if (!wbCheckek) {
						bindWeiBo();
					}
				} else {
					if (CommonUtil.isNetworkConnected(getApplicationContext())) {
						if (wbCheckek) {
							// The last argument false is passed through to showAlertDialog
							// unchanged.
							CommonUtil.showAlertDialog(this, "确定解除绑定微博？", new IAlertDialogListener() {
								@Override
								public void onCancel() {
									wbCheckek = true;
									weiboTB.setChecked(true);
								}

								@Override
								public void onSubmit() {
									unBindThird();
								}
							},false);
						}
					} else {
						wbCheckek = true;
						weiboTB.setChecked(true);
						ToastTool.showToast(getString(R.string.network_fail_check));
					}
				}
				break;
			case R.id.toggle_btn_weixin:
				thirdtype = 1;
				if (isChecked) {
					if (!wxChecked) {
						bindWeiXin();
					}
				} else {
					if (CommonUtil.isNetworkConnected(getApplicationContext())) {
						if (wxChecked) {
							CommonUtil.showAlertDialog(MineEditActivity.this, "确定解除绑定微信？", new IAlertDialogListener() {
								@Override
								public void onCancel() {
									wxChecked = true;
									weixinTB.setChecked(true);
								}

								@Override
								public void onSubmit() {
									unBindThird();
								}
							},false);
						}
					} else {
						wxChecked = true;
						weixinTB.setChecked(true);
						ToastTool.showToast(getString(R.string.network_fail_check));
					}
				}
				break;
			case R.id.toggle_btn_qq:
				thirdtype = 2;
				if (isChecked) {
					if (!qqChecked) {
						bindQQ();
					}
				} else {
					if (CommonUtil.isNetworkConnected(getApplicationContext())) {
						if (qqChecked) {
							CommonUtil.showAlertDialog(this, "确定解除绑定QQ？", new IAlertDialogListener() {
								@Override
								public void onCancel() {
									qqChecked = true;
									qqTB.setChecked(true);
								}

								@Override
								public void onSubmit() {
									unBindThird();
								}
							},false);
						}
					} else {
						qqChecked = true;
						qqTB.setChecked(true);
						ToastTool.showToast(getString(R.string.network_fail_check));
					}
				}
				break;
		}
	}


	/**
	 * SINA binding starts OAuth directly, with no client-installed check.
	 */
	private void bindWeiBo() {
		loginByThrid(SHARE_MEDIA.SINA);
	}

	private void bindWeiXin() {
		try {
			// Without the client installed, OAuth is not attempted; the switch selected by
			// thirdtype, which is 1 here, is turned back off.
			if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
				loginByThrid(SHARE_MEDIA.WEIXIN);
			} else {
				switch (thirdtype) {
					case 1:
						wxChecked = false;
						weixinTB.setChecked(false);
						break;
					case 2:
						qqChecked = false;
						qqTB.setChecked(false);
						break;
					case 3:
						wbCheckek = false;
						weiboTB.setChecked(false);
						break;
				}

				Toast.makeText(this, "你还没有安装微信客户端", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (java.lang.Error ex) {

		}
	}

	/**
	 * Same installed-client check as bindWeiXin, for SHARE_MEDIA.QQ; thirdtype is 2 on this path.
	 */
	private void bindQQ() {
		try {
			if (mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
				loginByThrid(SHARE_MEDIA.QQ);
			} else {
				switch (thirdtype) {
					case 1:
						wxChecked = false;
						weixinTB.setChecked(false);
						break;
					case 2:
						qqChecked = false;
						qqTB.setChecked(false);
						break;
					case 3:
						wbCheckek = false;
						weiboTB.setChecked(false);
						break;
				}
				Toast.makeText(this, "你还没有安装QQ客户端", Toast.LENGTH_SHORT).show();
			}
		} catch (java.lang.Error ex) {

		}
	}

	/**
	 * 第三方登录 微信 微博 qq
	 *
	 * @param platform
	 */
	private void loginByThrid(SHARE_MEDIA platform) {
		if (CommonUtil.isNetworkConnected(getApplicationContext())) {
			if(loading != null) {
				loading.show();
			}
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
			if (platform == SHARE_MEDIA.WEIXIN) {
				weixinTB.setChecked(false);
				wxChecked = false;
				if(loading.isShowing()) {
					loading.dismiss();
				}
			} else if (platform == SHARE_MEDIA.SINA) {
				wbCheckek = false;
				weiboTB.setChecked(false);
			} else if (platform == SHARE_MEDIA.QQ) {
				qqChecked = false;
				qqTB.setChecked(false);
			}
		} else {
			switch (thirdtype) {
				case 1:
					wxChecked = false;
					weixinTB.setChecked(false);
					break;
				case 2:
					qqChecked = false;
					qqTB.setChecked(false);
					break;
				case 3:
					wbCheckek = false;
					weiboTB.setChecked(false);
					break;
			}
			ToastTool.showToast(getString(R.string.network_fail_check));
		}
	}

	/**
	 * Second SDK callback, reached from umAuthListener.onComplete. It maps the platform to a
	 * server type and user id: QQ is "2" with openid, SINA is "3" with id, WEIXIN is "1" with
	 * openid. It then posts them, encoded, to userbindthird.do.
	 */
	private UMAuthListener umInfoListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
		                       Map<String, String> info) {
			if (info != null) {
				String uid = "";
				String type = "1";
				if (platform == SHARE_MEDIA.QQ) {
					type = "2";
					uid = info.get("openid").toString();
				} else if (platform == SHARE_MEDIA.SINA) {
					type = "3";
					uid = info.get("id").toString();
				} else if (platform == SHARE_MEDIA.WEIXIN) {
					type = "1";
					uid = info.get("openid").toString();
				}
				// 向后台发送信息
				loading.show();
				JSONObject object = new JSONObject();
				try {
					object.put("token", MyApplication.getUserToken());
					object.put("thirdnum", uid);
					object.put("thirdtype", type);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				String body = object.toString();
				JSONObject data = new JSONObject();
				try {
					// Here the timestamp is put as a number, while the other encoded requests put
					// it as a String.
					data.put("timestamp", CommonUtil.getTimestamp());
					data.put("body", CommonUtil.desEncodeBody(body));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				new HttpManagerUtil.Builder(act).setUrl("userbindthird.do").setOnNextListener(new HttpOnNextListener() {
					@Override
					public void onNext(JSONObject response, String url) {
						Logger.i("" + response);
						if(loading.isShowing()) {
							loading.dismiss();
						}
						try {
							int stateType = response.getInt("rc");
							if (stateType == 0) {
								// On rc 0 the flag is set before the switch is turned on, so
								// onCheckedChanged sees it already true and starts no second bind.
								switch (thirdtype) {
									case 1:
										wxChecked = true;
										weixinTB.setChecked(true);
										break;
									case 2:
										qqChecked = true;
										qqTB.setChecked(true);
										break;
									case 3:
										wbCheckek = true;
										weiboTB.setChecked(true);
										break;
								}
								// Credits from the response drive a centered credit toast
								// announcing the finished binding.
								Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response),Credits.class);
								if (c!=null) {
									CommonUtil.creditShowInfoCenter(getApplicationContext(),c.getCredits(), getString(R.string.binding_finish));
								}
							} else if (stateType == 400) {
								// A rejected bind leaves the flag false and the switch off, the
								// same state loginByThrid left it in.
								switch (thirdtype) {
									case 1:
										wxChecked = false;
										weixinTB.setChecked(false);
										break;
									case 2:
										qqChecked = false;
										qqTB.setChecked(false);
										break;
									case 3:
										wbCheckek = false;
										weiboTB.setChecked(false);
										break;
								}
								CommonUtil.showCustomToast(getApplicationContext(), getResources().getString(R.string.wrong_400));
							} else if (stateType == 404) {
								switch (thirdtype) {
									case 1:
										wxChecked = false;
										weixinTB.setChecked(false);
										break;
									case 2:
										qqChecked = false;
										qqTB.setChecked(false);
										break;
									case 3:
										wbCheckek = false;
										weiboTB.setChecked(false);
										break;
								}
								CommonUtil.showCustomToast(getApplicationContext(), getResources().getString(R.string.wrong_token));
							}
						} catch (JSONException e) {
							// An unreadable response is treated like a failed bind.
							switch (thirdtype) {
								case 1:
									wxChecked = false;
									weixinTB.setChecked(false);
									break;
								case 2:
									qqChecked = false;
									qqTB.setChecked(false);
									break;
								case 3:
									wbCheckek = false;
									weiboTB.setChecked(false);
									break;
							}
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Exception e, String url) {
						switch (thirdtype) {
							case 1:
								wxChecked = false;
								weixinTB.setChecked(false);
								break;
							case 2:
								qqChecked = false;
								qqTB.setChecked(false);
								break;
							case 3:
								wbCheckek = false;
								weiboTB.setChecked(false);
								break;
						}
						loading.dismiss();
						CommonUtil.showCustomToast(getApplicationContext(), getString(R.string.volley_error));
					}
				}).create().excute(HttpManagerUtil.createService(MineService.class).getUserBindThird(HttpUtil.getRequestBody(data)));
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {

		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};

	/**
	 * Sends thirdtype as a number with the token, encoded like the other edits, to
	 * userunbindthird.do. Only rc 0 turns the switch off. Every failure path, including errors and
	 * unreadable responses, sets the flag back to true and re-checks the switch, so it still shows
	 * bound.
	 */
	private void unBindThird() {
		loading.show();
		JSONObject object = new JSONObject();
		try {
			object.put("token", MyApplication.getUserToken());
			object.put("thirdtype", thirdtype);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String body = object.toString();
		int timestamp = CommonUtil.getTimestamp();
		try {
			body = CommonUtil.desEncodeBody(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject data = new JSONObject();
		try {
			data.put("timestamp", String.valueOf(timestamp));
			data.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpManagerUtil.Builder(act).setUrl("userunbindthird.do").setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				if(loading.isShowing()) {
					loading.dismiss();
				}
				try {
					int stateType = response.getInt("rc");
					if (stateType == 0) {
						// The flag is cleared before setChecked(false), so the switch listener
						// finds no bound state and asks no second confirmation.
						switch (thirdtype) {
							case 1:
								wxChecked = false;
								weixinTB.setChecked(false);
								break;
							case 2:
								qqChecked = false;
								qqTB.setChecked(false);
								break;
							case 3:
								wbCheckek = false;
								weiboTB.setChecked(false);
								break;
						}
						CommonUtil.showCustomToast(getApplicationContext(), getResources().getString(R.string.unbinding_finish));
					} else if (stateType == 400) {
						switch (thirdtype) {
							case 1:
								wxChecked = true;
								weixinTB.setChecked(true);
								break;
							case 2:
								qqChecked = true;
								qqTB.setChecked(true);
								break;
							case 3:
								wbCheckek = true;
								weiboTB.setChecked(true);
								break;
						}
						CommonUtil.showCustomToast(getApplicationContext(), getResources().getString(R.string.wrong_400));
					} else if (stateType == 404) {
						switch (thirdtype) {
							case 1:
								wxChecked = true;
								weixinTB.setChecked(true);

								break;
							case 2:
								qqChecked = true;
								qqTB.setChecked(true);
								break;
							case 3:
								wbCheckek = true;
								weiboTB.setChecked(true);
								break;
						}
						CommonUtil.showCustomToast(getApplicationContext(), getResources().getString(R.string.wrong_token));
					}
				} catch (JSONException e) {
					switch (thirdtype) {
						case 1:
							wxChecked = true;
							weixinTB.setChecked(true);
							break;
						case 2:
							qqChecked = true;
							qqTB.setChecked(true);
							break;
						case 3:
							wbCheckek = true;
							weiboTB.setChecked(true);
							break;
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e, String url) {
				switch (thirdtype) {
					case 1:
						wxChecked = true;
						weixinTB.setChecked(true);
						break;
					case 2:
						qqChecked = true;
						qqTB.setChecked(true);
						break;
					case 3:
						wbCheckek = true;
						weiboTB.setChecked(true);
						break;
				}
				loading.dismiss();
				CommonUtil.showCustomToast(getApplicationContext(), getString(R.string.volley_error));
			}
		}).create().excute(HttpManagerUtil.createService(MineService.class).getUserUnBindThird(HttpUtil.getRequestBody(data)));

		if(!loading.isShowing()) {
			loading.show();
		}
	}


	/**
	 * First step of a nickname change. rc 0 means the name is free and goes on to uploadNickName,
	 * while rc 1 reports the name as taken. The loading dialog shown by submit stays up across
	 * both requests and is closed by whichever response ends the chain.
	 */
	private void checkNickName(final String nickname) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", MyApplication.getUserToken());
			obj.put("nickname", nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpManagerUtil.Builder(act).setUrl("isHadNickName.do").setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				try {
					int rc = response.getInt("rc");
					if (rc == 0) {
						uploadNickName(nickname);
					} else if (rc == 1) {
						loading.dismiss();
						Toast.makeText(MineEditActivity.this, "昵称已经存在", Toast.LENGTH_SHORT).show();
					} else if (rc == 400) {
						loading.dismiss();
						Toast.makeText(MineEditActivity.this, getString(R.string.wrong_400), Toast.LENGTH_SHORT).show();
					} else if (rc == 404) {
						loading.dismiss();
						Toast.makeText(MineEditActivity.this, getString(R.string.wrong_token), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loading.dismiss();
				}
			}

			@Override
			public void onError(Exception e, String url) {
				loading.dismiss();
				Toast.makeText(MineEditActivity.this, "昵称修改失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).create().excute(HttpManagerUtil.createService(MineService.class).getNackName(HttpUtil.getRequestBody(obj)));


	}

	/**
	 * Validates the typed nickname before any request. Empty text shakes the field, and one
	 * character, for example "A", is rejected with a toast, while "AB" passes. Offline, only a
	 * toast is shown.
	 */
	private void submit() {
		String text = userText.getText().toString();
		if (CommonUtil.isEmpty(text)) {
			CommonUtil.startShakeAnim(this, userText);
		} else if (text.length() < 2) {
			Toast.makeText(this, "昵称长度不得小于2", Toast.LENGTH_SHORT).show();
		} else if (CommonUtil.isNetworkConnected(getApplicationContext())) {
			loading.show();
			checkNickName(text);
		} else {
			ToastTool.showToast(getString(R.string.network_fail_check));
		}
	}

	/**
	 * contenttype "1" marks a nickname edit. On rc 0 the focus is cleared, and the static name and
	 * the cached user_info are updated so other screens and restarts see the new nickname.
	 */
	private void uploadNickName(final String nickname) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", MyApplication.getUserToken());
			obj.put("contenttype", "1");
			obj.put("content", nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String body = obj.toString();
		final int time = CommonUtil.getTimestamp();
		JSONObject json = new JSONObject();
		try {
			json.put("timestamp", String.valueOf(time));
			json.put("body", CommonUtil.desEncodeBody(body));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(act).setUrl("usermodifycommoninfo.do").setOnNextListener(new HttpOnNextListener() {

			@Override
			public void onNext(JSONObject response, String url) {
				loading.dismiss();
				try {
					int rc = response.getInt("rc");
					if (rc == 0) {
						ToastTool.showToast(getString(R.string.user_name_edit_success));
						userText.clearFocus();
						name = nickname;
						userInfo.setNickname(name);
						SharePrefUtil.saveString(MineEditActivity.this, "user_info", GsonTools.createGsonString(userInfo));
						Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
						if (c != null) {
							CommonUtil.creditShowInfo(getApplicationContext(), c.getCredits(), getString(R.string.user_name_edit_success));
						}
					} else if (rc == 400) {
						Toast.makeText(MineEditActivity.this, getString(R.string.wrong_400), Toast.LENGTH_SHORT).show();
					} else if (rc == 404) {
						Toast.makeText(MineEditActivity.this, getString(R.string.wrong_token), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loading.dismiss();
				}
			}

			@Override
			public void onError(Exception e, String url) {
				loading.dismiss();
				Toast.makeText(MineEditActivity.this, "昵称修改失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).create().excute(HttpManagerUtil.createService(MineService.class).getModfiyUserInfo(HttpUtil.getRequestBody(json)));

	}

	/**
	 * Set to the cropped image path in onPhotoCropped.
	 */
	private String str_choosed_img = "";//存储选择到的图片
	/**
	 * Static, so its value is shared by every instance of this activity. uploadNickName writes it,
	 * and onActivityResult reads it when a result carries code 10003.
	 */
	public static String name;


	/**
	 * Runs the compression off the main thread and hands control back through handler. An empty
	 * path or file name still sends PIC_COMPRESS_SUCCESS with headImgUrl unchanged. A null result
	 * from transformImageToSave ends the thread without a message, and a thrown exception is only
	 * printed.
	 */
	public void compressImage() {
		new Thread() {
			public void run() {
				try {
					if (!CommonUtil.isEmpty(path)) {
						String fileName = FileUtils.getFileName(path);
						if (!CommonUtil.isEmpty(fileName)) {
							headImgUrl = ImageUtil.transformImageToSave(path, ctx);
							if (headImgUrl == null) {
								return;
							}
						}
					}
					Message msg = handler.obtainMessage();
					msg.what = PIC_COMPRESS_SUCCESS;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}


	/**
	 * Uploads the compressed file through wcs. Only rc "0" continues the chain; any other rc just
	 * ends it, and an empty headImgUrl means no upload is started.
	 */
	public void uploadImageToQiniu() {
		if (CommonUtil.isEmpty(headImgUrl)) {
		} else {
			String[] paths = new String[]{headImgUrl};
			wcs.setUploadImgListener(new WCSUtil.WCSUploadImgListener() {

				@Override
				public void upLoadResult(String rc, String[] result) {

					if ("0".equals(rc)) {
						String url = "";
						// With one path, one result is expected. If several come back, the last
						// one wins for both headImgUrl and the URL sent on.
						for (int i = 0; i < result.length; i++) {
							Logger.e("upLoadResult --" + rc + ":  " + result[i]);
							headImgUrl = "https://cdn.example/" + result[i];
							url = "https://cdn.example/" + result[i];
						}

						Message msg = handler.obtainMessage();
						msg.what = PIC_UPLOAD_SUCCESS;
						msg.obj = url;
						handler.sendMessage(msg);
					}
				}

			});
			wcs.uploadImg(paths);
		}

	}


	/**
	 * Handler created at field initialization, so its messages run on the thread that builds the
	 * activity. It turns the worker and upload completions into main-thread steps. The saved
	 * avatar request is skipped if the activity is finishing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == PIC_UPLOAD_SUCCESS) {
				String url = (String) msg.obj;
				if (!isFinishing()) {
					editUserInfo(url);
				}
			} else if (msg.what == PIC_COMPRESS_SUCCESS) {
				uploadImageToQiniu();
			}
		}
	};

	/**
	 * Built at field initialization with this activity as argument; uploadImageToQiniu sets its
	 * listener before each upload.
	 */
	private WCSUtil wcs = new WCSUtil(this);
}
