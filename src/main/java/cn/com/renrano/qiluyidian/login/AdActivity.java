/*
 * Shows a web page named in the launching intent inside a bridge-enabled WebView, with a title, an
 * optional share board and back navigation. When the page calls "choosePhoto" over the JS bridge,
 * a one-photo picker opens. The returned photo paths are resolved and base64-encoded on a
 * background thread into a JSON list, which goes back to the main thread through handler and is
 * uploaded via NewsService.uploadImage. The first URL the server returns reaches the page's
 * loadPhoto function through mHandler. The loading dialog is shown when picker results arrive and
 * dismissed on the failure paths and when the upload answers.
 */
package cn.com.renrano.qiluyidian.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BottomAnimBaseActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeHandler;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;
import cn.com.renrano.qiluyidian.libs.jsbridge.CallBackFunction;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.obj.UploadImgObj;
import cn.com.renrano.qiluyidian.photos.PhotoSelectorActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.FileUtils;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ThirdLoginUtil;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdActivity extends BottomAnimBaseActivity {
	private BridgeWebView webView;
	private TextView texTitle;
	private String contentUrl, contentTitle,isShare,date;
	private LinearLayout contentLayout;
	/**
	 * Set from the "backtomain" extra; when true, both the back button and the system back key
	 * start Main before finishing.
	 */
	boolean isBackToMain = false;
	/**
	 * Holds the last picker result and is handed back to the picker as "selected" so that choice
	 * is preselected; it is cleared and refilled on each result.
	 */
	private List<PhotoModel> selectedPhotoList = new ArrayList<>();
	private LoadingDialog loading;
	/**
	 * Marks messages from the encoding thread; handleMessage reacts only to this what value.
	 */
	private int LoadImage = 333333;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ad);
		super.onCreate(savedInstanceState);
		contentLayout = (LinearLayout) findViewById(R.id.rl_content_layout);

		findViewById(R.id.share_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareNews();
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isBackToMain) {
					startActivity(new Intent(AdActivity.this, Main.class));
				}
				finish();
			}
		});

		texTitle = (TextView) findViewById(R.id.txt_title);
		Intent intent = getIntent();
		if (intent.hasExtra("backtomain")) {
			isBackToMain = intent.getBooleanExtra("backtomain", false);
		}
		contentUrl = intent.getStringExtra("url");
		isShare =  intent.getStringExtra("isShare");
		// Only the exact string "true" hides the share button; null or any other value leaves it
		// visible.
		if (isShare!=null&&isShare.equals("true")) {
			findViewById(R.id.share_btn).setVisibility(View.GONE);
		}
		Logger.d("-----增加第三方服务-------"+contentUrl);
		contentTitle = intent.getStringExtra("title");
		texTitle.setText(contentTitle);

		webView = (BridgeWebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		//默认设置
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setHorizontalScrollbarOverlay(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		WebSettings webSettings = webView.getSettings();
		// Appends "/qiluyidian" to the WebView's default user agent, so the loaded pages see the
		// suffix in their requests.
		String ua = webSettings.getUserAgentString();
		ua=ua+"/qiluyidian";
		webView.getSettings().setUserAgentString(ua);
		// When the requested URL equals this fixed third-party login address, the URL returned by
		// ThirdLoginUtil.login() is loaded instead.
		if(contentUrl.equals("http://ds.partner.example/thirdLogin/1234")){
			ThirdLoginUtil tu = new ThirdLoginUtil(AdActivity.this);
			contentUrl = tu.login();
		}
		webView.loadUrl(contentUrl);

		// A payload that fails to parse is only printed; the picker opens whatever the page sends.
		webView.registerHandler("choosePhoto", new BridgeHandler() {
			@Override
			public void handler(String s, CallBackFunction callBackFunction) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(s);
					jsonObject.getString("type");
					jsonObject.getString("num");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				enterChoosePhoto();
			}
		});

		 // Created last, but it is used only later, by onActivityResult and the upload callbacks.
		 loading = new LoadingDialog(AdActivity.this);
	}

	/** 进入选择图片页面 */
	private void enterChoosePhoto() {
		// The current selection is copied into a new list, and that copy goes into the bundle.
		List<PhotoModel> choosedList = new ArrayList<PhotoModel>();
		if (selectedPhotoList.size() > 0) {
			choosedList.addAll(selectedPhotoList);
		}
		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		 // key_max of 1 limits the picker to a single photo.
		 intent.putExtra("key_max", 1);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("selected",
				(ArrayList<? extends Parcelable>) choosedList);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Request code 22222 is the only code onActivityResult handles.
		startActivityForResult(intent, 22222);
	}

	@Override
	protected void onPause() {
		// The WebView is paused before super.onPause, and onResume resumes it before
		// super.onResume.
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		if (webView != null) {
			webView.onResume();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (isBackToMain) {
			startActivity(new Intent(this, Main.class));
		}
		finish();
	}

	private void shareNews() {
		CustomShareBoardView shareView = new CustomShareBoardView(AdActivity.this);
		shareView.setFocusable(true);
		shareView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		shareView.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
		// An empty title is replaced by the app name and kept in contentTitle for later shares.
		if (CommonUtil.isEmpty(contentTitle)) {
			contentTitle = getString(R.string.app_name);
		}
		shareView.setShareContent(null, 
				-1, contentUrl, contentTitle, "");
	}
	
	
	
	
	/**
	 * return photo
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent, as on cancel, does nothing and never shows the loading dialog.
		switch (requestCode) {
		case 22222:
			if (data != null) {
				loading.show();
				List<PhotoModel> photoModelList = data.getExtras()
						.getParcelableArrayList("photos");
				selectedPhotoList.clear();
				selectedPhotoList.addAll(photoModelList);
				boolean isCanUpload = true;
				ArrayList<PhotoModel> picList = new ArrayList<PhotoModel>();
				for (PhotoModel item : selectedPhotoList) {
					// Entries whose path is "default" are skipped and never uploaded.
					if (item.getOriginalPath()
							.equals("default")) {
						continue;
					}
					// If any path resolves to null or "", the loop stops and nothing is uploaded.
					// For example, with two photos where the second fails, the first is not sent
					// either, and the storage toast appears.
					String path = FileUtils.returnImagePath(item.getOriginalPath(),
							this);
					 if (path==null||path.equals("")) {
						 isCanUpload = false;
						 loading.dismiss();
						break;
					 }
					// The resolved path is written into the same object held in selectedPhotoList,
					// so the next picker call receives resolved paths.
					item.setOriginalPath(path);
					picList.add(item);
				}
				if (isCanUpload==true) {
					formatBasePic(picList);
				}else {
					loading.dismiss();
					Toast.makeText(AdActivity.this, "手机存储空间不足", Toast.LENGTH_LONG).show();
				}
				
			}
			break;
		}
	}
	
	
	/**
	 * Encoding runs on a new thread, and its result reaches the UI thread only as a message to
	 * handler.
	 */
	private void formatBasePic(final ArrayList<PhotoModel> picList) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONArray list = new JSONArray();
					int length = picList.size();
					for (int i = 0; i < length; i++) {
						JSONObject object = new JSONObject();
						String filePath = picList.get(i).getOriginalPath();
						String fileName = FileUtils.getFileName(filePath);
						// Files without a name are skipped, so the array can be shorter than
						// picList or even empty; an empty array is still posted.
						if (CommonUtil.isEmpty(fileName)) {
							continue;
						}
						String fileBase64 = FileUtils.returnImageByte(
								filePath,getApplicationContext());
						try {
							// Each entry has the shape {"imgbase64": data, "imgname": name}.
							object.put("imgbase64", fileBase64);
							object.put("imgname", fileName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						list.put(object);
					}
					Message message = Message.obtain();
					message.what = LoadImage;
					message.obj = list;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	
	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there and may
	 * call upLoad directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == LoadImage) {
				JSONArray list = (JSONArray) msg.obj;
				Logger.i(list.toString());
				// A result that arrives after the activity began finishing is dropped without
				// uploading.
				if (!isFinishing()) {
					upLoad(list);
				}
			}
			
		}
	};
	
	
	
	
	
	
	/**
	 * Sends {"imglist": list} as the request body; both callbacks dismiss the loading dialog
	 * first.
	 */
	public void upLoad(final JSONArray list) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imglist", list);
		} catch (JSONException e1) {
			e1.printStackTrace();
			loading.dismiss();
		}
		new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String requestMethod) {
				loading.dismiss();
				try {
					int rc = response.getInt("rc");
					// An rc of 0 means success; any other rc shows the server's "des" text.
					if (rc == 0) {
						// The "imglist" part of the response is turned into UploadImgObj entries,
						// and only the first entry's URL is used.
						String imglist = GsonTools.removeServerInfo(response, "imglist");
						 List<UploadImgObj> uploadImgObjs = GsonTools.changeGsonToList(imglist,UploadImgObj.class);
						 if (uploadImgObjs!=null&&uploadImgObjs.size()>0) {
							final String url = uploadImgObjs.get(0).getUrl();
							
							// The URL goes through mHandler so the page call happens on the thread
							// that owns mHandler.
							Message m=mHandler.obtainMessage();
						     m.obj=url;
						     mHandler.sendMessage(m);
						
						}
						
					} else {
						Toast.makeText(AdActivity.this,
								response.getString("des"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e, String requestMethod) {
				loading.dismiss();
				Toast.makeText(AdActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
			}
		}).create().excute(HttpManagerUtil
				.createService(NewsService.class)
				.uploadImage(HttpUtil.getRequestBody(jsonObject)));
	}
	
	
	
	
	/**
	 * dispatchMessage runs super first, then passes msg.obj to the page, whatever the message's
	 * what value is.
	 */
	Handler mHandler=new Handler(){
    	@Override
    	public void dispatchMessage(Message msg) {
    		super.dispatchMessage(msg);
    		// For example, the url a"b becomes "a\"b" in the script, which makes the call
    		// javascript:loadPhoto("a\"b").
    		final String url = (String) msg.obj;
    		// quote the url as a JS string literal so it cannot break out of the call
    		webView.loadUrl("javascript:loadPhoto("+JSONObject.quote(url)+")");
    		
    	}
    };
    
}
