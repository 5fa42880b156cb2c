/*
 * Runs the settings screen: it shows the stored night-mode flag, the app version, the cache size
 * and a logout row that is visible only while a session token exists, and it routes every button
 * click through disposeClick. The version check posts the current version name to the update
 * endpoint, and when the server reports a newer one, showDialogUpdate offers a download.
 * downLoadFile then runs on a worker thread, reports progress in notification id 1, and opens the
 * installer only if the archive's package name and signatures match the installed app. Logout
 * fires a server request without waiting for it, then clears the token and stored user data
 * locally. initData writes to views that initView looks up, so initView has to run first.
 */
package cn.com.renrano.qiluyidian.personal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.HeartBeatControl;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.TextSizeActivity;
import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.libs.switchbutton.SwitchButton;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.obj.AppObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DataClearManager;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.UISwitchButton;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseDetailActivity  implements LoginListenManager.OnLoginChangeListener{
	/**
	 * Holds this activity so that anonymous listeners, where `this` is the listener, can pass it
	 * to HttpManagerUtil.Builder.
	 */
	protected RxAppCompatActivity act;
	/**
	 * Fallback root that getSDPath uses when external storage is not mounted.
	 */
	String mDataRootPath = Environment.getRootDirectory()+"/qiluwanbao/";
	private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath();
	private TextView versionText;
	private TextView cacheText;
	private RelativeLayout logoutLayout;
	private MyApplication app;
	/**
	 * Both notification fields are assigned only when the user taps update in the dialog, and the
	 * download thread then reads them.
	 */
	public NotificationManager downloadNM;
	public Notification downloadNotification;
	private File file;
	private UISwitchButton newsPushBtn;
	private SwitchButton nightBtn;
	@Override
	protected void initData() {
		boolean isNight = SharePrefUtil.getBoolean(this, "night_mode", false);
		nightBtn.setChecked(isNight);

		String version = CommonUtil.getVersion(this);
		versionText.setText(version);

		TextView versiontext=(TextView) findViewById(R.id.version_info);
		versiontext.setText(getString(R.string.version_info));
		String cache = DataClearManager.getTotalCacheSize(this, 5);
		cacheText.setText(cache);

		if (CommonUtil.isEmpty(MyApplication.getUserToken()))
		{
			logoutLayout.setVisibility(View.GONE);
		}else {
			logoutLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initView() {
		act = this;
		setContentView(R.layout.setting_layout);
		((TextView) findViewById(R.id.txt_title)).setText("系统设置");
		nightBtn = (SwitchButton) findViewById(R.id.night_mode_btn);
		// The switch is disabled, so it only displays the stored flag; the listener still saves
		// the value when initData calls setChecked.
		nightBtn.setEnabled(false);
		nightBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharePrefUtil.saveBoolean(SettingActivity.this, "night_mode", isChecked);
			}
		});

		versionText = (TextView) findViewById(R.id.version_text);
		cacheText = (TextView) findViewById(R.id.cache_size);

		findViewById(R.id.login_out_btn).setOnClickListener(this);
		findViewById(R.id.clear_cache_btn).setOnClickListener(this);
		findViewById(R.id.version_update).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.text_size).setOnClickListener(this);
		findViewById(R.id.push_rlll).setOnClickListener(this);

		logoutLayout = (RelativeLayout)findViewById(R.id.logout_layout);
	}

	@Override
	protected void disposeClick(View view) {
		switch (view.getId()){
			case R.id.btn_back:
				Intent intent = new Intent();
				intent.putExtra("isLogin", CommonUtil.isLogin());
				// Result code 7 with the isLogin extra tells the caller whether a session is still
				// active.
				setResult(7,intent);
				finish();
				break;
			case R.id.clear_cache_btn:
				String cache = cacheText.getText().toString().trim();
				// Checks the displayed size text, so an empty cache shows a toast instead of the
				// confirmation dialog.
				if (cache.equals("0KB")||cache.equals("0K")) {
					ToastTool.showToast(getString(R.string.cache_null));
				}else {
					String cahceInfo = getString(R.string.clear_cahe_alert);
					CommonUtil.showAlertDialog(this, cahceInfo, new IAlertDialogListener() {

						@Override
						public void onSubmit() {
							DataClearManager.clearAllCache(SettingActivity.this);
							// Setting the label to "0KB" makes a second tap hit the empty-cache
							// branch without measuring again.
							cacheText.setText("0KB");
							ToastTool.showToast(getString(R.string.cache_clearout));
						}

						@Override
						public void onCancel() {

						}
					});
				}
				break;
			case R.id.text_size:
				Intent intent1 = new Intent(this,TextSizeActivity.class);
				startActivity(intent1);
				break;
			case R.id.push_rlll:
				startActivity(new Intent(this,PushSettingActivity.class));
				break;
			case R.id.version_update:
				if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
					ToastTool.showToast(getString(R.string.network_fail_info));
					return;
				}
				update();

				break;
			case R.id.login_out_btn:
				// The application object is fetched lazily because HeartBeatControl needs it
				// during logout.
				if (null == app) {
					app = (MyApplication) getApplication();
				}
				if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
					ToastTool.showToast(getString(R.string.network_fail_info));
					return;
				}
				CommonUtil.showAlertDialog(this, this.getString(R.string.login_out_alert), new IAlertDialogListener() {

					@Override
					public void onSubmit() {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("token", MyApplication.getUserToken());
							jsonObject.put("client_id", CommonUtil.getClientId(getApplication()));

							// The logout request is asynchronous and its callbacks are empty, so
							// the local logout below runs whatever the server answers.
							new HttpManagerUtil.Builder(act)
									.setUrl("user_logout.do")
									.setOnNextListener(new HttpOnNextListener() {
										@Override
										public void onNext(JSONObject response, String info) {

										}

										@Override
										public void onError(Exception e, String info) {
										}
									})
									.create()
									.excute(HttpManagerUtil.createService(MineService.class)
											.getUserLogout(HttpUtil.getRequestBody(jsonObject)));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Clears the session in memory and in preferences; a login type of -1
						// marks that no login method is stored.
						MyApplication.setUserToken("");
						SharePrefUtil.saveString(SettingActivity.this, "TOKEN", "");
						SharePrefUtil.saveString(SettingActivity.this,"user_info", "");
						SharePrefUtil.saveInt(SettingActivity.this,"user_login_type", -1);
						SharePrefUtil.saveString(SettingActivity.this, "user_login_info", "");
						// Unlike the back button, this sets result 7 with no isLogin extra.
						setResult(7);
						logoutLayout.setVisibility(View.GONE);
						// After the local data is cleared, stops the heartbeat, empties
						// subscriptions and notifies login listeners.
						HeartBeatControl.createHeartBeat(getApplicationContext(), app).stopHeartBeat();
						ToastTool.showToast(getString(R.string.login_out_success));
						UserSubscribeManager.clear();
						LoginListenManager.changeItemState();
					}

					@Override
					public void onCancel() {

					}
				});
				break;
		}

	}

	public void update(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("version", CommonUtil.getVersionName(this));
			jsonObject.put("clientype", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(act)
				.setUrl("appupdate.do")
				.setOnNextListener(new HttpOnNextListener() {
					@Override
					public void onNext(JSONObject response, String info) {
						try {
							Logger.d("客户端升级————————————"+response.toString());
							int rc = response.getInt("rc");
							// Only rc 0 is acted on; any other code, and any error callback, ends
							// with no feedback to the user.
							if (rc == 0) {
								// Strips wrapper fields from the response before mapping the rest
								// onto AppObj.
								AppObj appObj = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response),AppObj.class);
								String downurl = appObj.getDownurl();
								String updatecontent = appObj.getUpdatecontent();
								String version = appObj.getVersion();
								String _v = CommonUtil.getVersionName(SettingActivity.this);
								// Versions are compared part by part as numbers.
								if (CommonUtil.compareVersion(version, _v) > 0) {
									showDialogUpdate(downurl, version, updatecontent);
								} else {
									ToastTool.showToast("当前已是最新版本！");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Exception e, String info) {

					}
				})
				.create()
				.excute(HttpManagerUtil.createService(MineService.class)
						.getAppUpdate(HttpUtil.getRequestBody(jsonObject)));
	}

	protected void showDialogUpdate(final String downpath, final String versions, String updateContents ) {
		AlertDialog.Builder builder  = new AlertDialog.Builder(this);
		View view 	= LayoutInflater.from(this).inflate(R.layout.app_update_dialog, null);
		builder.setView(view);
		TextView version = (TextView) view.findViewById(R.id.version_tv);
		version.setText(versions);
		TextView updateContent = (TextView) view.findViewById(R.id.update_content);
		updateContent.setText(updateContents);
		Button update = (Button) view.findViewById(R.id.update1);
		Button cancle = (Button) view.findViewById(R.id.cancle0);
		final CheckBox check = (CheckBox) view.findViewById(R.id.update_checkbox);
		final AlertDialog dialog = builder.create();
		dialog.show();
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				downloadNM = (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				//创建Notification对象
				downloadNotification = new Notification(R.mipmap.ic_launcher,"下载…", System.currentTimeMillis());
				downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
				//创建远程View对象
				downloadNotification.contentView =new RemoteViews(getPackageName(),R.layout.app_update_notification);
				downloadNotification.contentView.setProgressBar(R.id.progressBar,100,0,false);
				downloadNotification.contentView.setTextViewText(R.id.down_rate,"0%");
				//发送Notification，id为1
				downloadNM.notify(1, downloadNotification);
				Logger.d("---------升级地址----------"+downpath);
				// The download needs network I/O, which Android does not allow on the main thread,
				// so it runs on a new thread.
				new Thread(){
					@Override
					public void run() {
						downLoadFile(downpath);

					}
				}.start();
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (check.isChecked()) {
					// With the checkbox ticked, cancelling stores the offered version under
					// "cancel_version".
					SharePrefUtil.saveString(SettingActivity.this,"cancel_version",versions);
				}
			}
		});

	}

	protected File downLoadFile(String httpUrl) {
		int downloadCount = 0;
		int updateCount = 1;
		int down_step = 1;
		// getSDPath ends in "qiluyidian" with no trailing separator, so the file becomes e.g.
		// /storage/emulated/0/qiluyidianql1d.apk.
		file = new File(getSDPath()+"ql1d.apk");
		// Set to false once the download completes, which ends the read loop.
		isDownload = true;
		URL url;
		try {
			url = new URL(httpUrl);
			try {
				HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
				int contentLength = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				// Each read fills up to 1 MB of this buffer and writes only the numRead bytes it
				// returned.
				byte[] buf = new byte[1024 * 1024];
				conn.connect();
				if (conn.getResponseCode() >= 400) {
					ToastTool.showToast("连接超时");
				} else {

					while (isDownload && is != null) {
						int numRead = is.read(buf);
						if (numRead <= 0) {
							break;
						} else {
							fos.write(buf, 0, numRead);
							downloadCount+=numRead;
							// Percentage = downloadCount*10/(contentLength/10); e.g. 500,000 of
							// 2,000,000 bytes gives 5,000,000/200,000 = 25. The guard
							// contentLength>=10 avoids dividing by zero.
							Logger.d("-----downloadCount------"+downloadCount+"------contentLength------"+contentLength+"------"+(contentLength>=10?downloadCount*10/(contentLength/10):-1)+"%");
							// Completion needs an exact byte match, so if the server sends no
							// length (getContentLength returns -1) this branch never runs.
							if(downloadCount==contentLength){
								//下载完成
								downloadNotification.contentView.setProgressBar(R.id.progressBar,100,100,false);
								downloadNotification.contentView.setTextViewText(R.id.down_rate,"100%");
								//清除remoteview中的组件
								downloadNotification.contentView.removeAllViews(R.id.notification_layout);
								Intent intent = new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(new File(getSDPath()+"ql1d.apk")), "application/vnd.android.package-archive");
								PendingIntent pendingIntent= PendingIntent.getActivity(this, 0, intent, 0);
								downloadNM.notify(1, downloadNotification);
								isDownload = false;
								//下载完毕，弹出安装界面
								if (hasOwnSignature(file)) {
									openFile(file);
								} else {
									file.delete();
									downloadNM.cancel(1);
								}
							}else if(contentLength>=10&&downloadCount*10/(contentLength/10)-down_step>=updateCount){
								updateCount += down_step;
								Logger.d("----------2001下载进度---------"+updateCount);
								// Max and progress are both divided by 10, matching the scale used
								// for the percentage.
								downloadNotification.contentView.setProgressBar(R.id.progressBar,contentLength/10,downloadCount/10,false);
								downloadNotification.contentView.setTextViewText(R.id.down_rate,downloadCount*10/(contentLength/10)+"%");
								//通过通知管理器来发送通知
								downloadNM.notify(1, downloadNotification);

							}
						}
					}
				}
				conn.disconnect();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				downloadNM.cancel(1);
				file.delete();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastTool.showToast(getString(R.string.network_fail_info));
					}
				});
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();

		}
		return file;
	}

	private boolean hasOwnSignature(File apk) {
		try {
			PackageManager pm = getPackageManager();
			// Reads the signatures of both the downloaded archive and the installed package.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// A missing archive, for example an unparsable file, or missing signature data counts
			// as a mismatch.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			// Arrays.equals compares the signatures element by element in order, so both the
			// package name and every signature must match.
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void openFile(File file) {
		Intent intent = new Intent();
		// NEW_TASK lets the installer start in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
		downloadNM.cancel(1);
	}
	/**
	 * Download loop flag; downLoadFile sets it to true on entry and to false when the download
	 * completes.
	 */
	private boolean isDownload =true;
	public String getSDPath() {  
		String sdDir = null;
		// Chooses external storage when it is mounted, otherwise the fallback root.
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在  
		if (sdCardExist) {
			sdDir = mSdRootPath;
		} else {
			sdDir = mDataRootPath;
		}
		return sdDir + File.separator + "qiluyidian";
	}

	//监听返回按钮
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back is routed through the back button's click so that both paths set the same result.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			findViewById(R.id.btn_back).performClick();
		}
		// Returns true for every key, so this activity consumes all key-down events.
		return true;
	} 

	/**
	 * Messages with what 2001 carry a percentage in arg1; 100 clears the notification layout, and
	 * any other value updates the bar and label before re-posting id 1.
	 */
	private Handler  handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg){
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 2001:
					int i=msg.arg1;
					if(i!=100){
						//修改进度条，参数i就是完成进度
						downloadNotification.contentView.setProgressBar(R.id.progressBar,100,i,false);
						downloadNotification.contentView.setTextViewText(R.id.down_rate,i+"%");
					}else{
						//清除remoteview中的组件
						downloadNotification.contentView.removeAllViews(R.id.notification_layout);
						Intent intent=getIntent();
						PendingIntent pendingIntent= PendingIntent.getActivity(SettingActivity.this, 0, intent, 0);

					}
					//通过通知管理器来发送通知
					downloadNM.notify(1, downloadNotification);
					break;
			}
		}
	};

	@Override
	public void onUserLoginChanged() {
		// Shows the logout row only while a user is logged in.
		if (CommonUtil.isLogin())
		{
			logoutLayout.setVisibility(View.VISIBLE);
		}else {
			logoutLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUserLoinChanged(String value) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks login on every resume so the logout row matches a login or logout that
		// happened while this screen was in the background.
		if (CommonUtil.isLogin())
		{
			logoutLayout.setVisibility(View.VISIBLE);
		}else {
			logoutLayout.setVisibility(View.GONE);
		}
	}
}
