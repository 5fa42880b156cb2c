/*
 * Plays a VR video after checking the network and fetching the video's detail record from the
 * server. initView reads the intent extras, wires the UI and a VideoController, then either asks
 * the user about the network or calls requestVRDetail. A successful response stores the record,
 * takes its video URL and calls initPlayer, which builds a UVMediaPlayer inside the play view. The
 * activity acts as the controller's PlayerControl: it forwards pause, play, seek, gyro and
 * dual-screen calls to the player, and its getters return zero or false while no player exists. A
 * network observer and a Handler pause playback and show a dialog on disconnect or on a CMWAP
 * connection, and orientation changes resize the player area.
 */
package cn.com.renrano.qiluyidian.ui.VRPlay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.ui.CommentsActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Net.NetChangeObserver;
import cn.com.renrano.qiluyidian.utils.Net.NetWorkUtil;
import cn.com.renrano.qiluyidian.utils.Net.NetworkStateReceiver;

import com.utovr.player.UVEventListener;
import com.utovr.player.UVInfoListener;
import com.utovr.player.UVMediaPlayer;
import com.utovr.player.UVMediaType;
import com.utovr.player.UVPlayerCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class VRPlayActivity extends BaseActivity implements UVPlayerCallBack,VideoController.PlayerControl,NetChangeObserver {
	/**
	 * Filled from the intent extras "id", "comments", "url" and "title"; each stays null when its
	 * extra is absent. initPlayer later replaces video_url, title and comment_sum with values from
	 * the server record.
	 */
	String video_id,comment_sum,video_url,title;
	DbFunction dbFunction;
	
	/**
	 * Stays null until initPlayer runs and becomes null again after releasePlayer, so every
	 * forwarding method below checks it first.
	 */
	private UVMediaPlayer mMediaplayer = null;
	private VideoController mCtrl = null;
	private LinearLayout layoutLoading;
	private LoadingControl loadingControl;
	/**
	 * Set when the buffering overlay is shown and cleared when it is hidden, so the overlay is
	 * hidden once per show.
	 */
	private boolean bufferResume = true;
	private boolean needBufferAnim = true;
	private RelativeLayout rlParent = null;
	protected int CurOrientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Zero means the portrait player height has not been computed yet; getSmallPlayHeight fills it
	 * on first use.
	 */
	private int SmallPlayH = 0;
	/**
	 * Records that dual screen was switched off on the way to portrait, so the next landscape
	 * switch can turn it back on.
	 */
	private boolean colseDualScreen = false;
	private RelativeLayout rlPlayView,rlToolbar,topLayout;
	private ImageView imgBack;
	/**
	 * Parsed server record; it stays null until a response with rc 0 parses.
	 */
	News obj=null;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
		setContentView(R.layout.activity_vr_play);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		Intent intent=getIntent();
		if(intent.hasExtra("id")){
			video_id=intent.getExtras().getString("id");
		}
		if(intent.hasExtra("url")){
			video_url=intent.getExtras().getString("url");
		}
		if(intent.hasExtra("comments")){
			comment_sum=intent.getExtras().getString("comments");
		}
		if(intent.hasExtra("title")){
			title=intent.getExtras().getString("title");
		}
		
		DbUtils db = ((MyApplication) getApplication()).getDbUtils();
		dbFunction=new DbFunction(db);
		// initUI must run before changeOrientation. It assigns rlParent, without which
		// changeOrientation does nothing, and it creates the loadingControl used below. mCtrl is
		// also built first because changeOrientation calls it.
		initUI();
		rlPlayView = (RelativeLayout) findViewById(R.id.activity_rlPlayView);
		rlToolbar = (RelativeLayout) findViewById(R.id.activity_rlToolbar);
		mCtrl = new VideoController(rlToolbar, this, true);
		// Applies the layout for the starting orientation, since onConfigurationChanged only
		// reports later changes.
		changeOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		
		// 0: no network; 2 and 3: mobile network, ask before playing
		int network = CommonUtil.isNetworkAvailable(this);
		if(network==0){
			showNetWorkDialog();
			// The player area stays hidden behind the dialog, whose only button closes the screen.
			rlParent.setVisibility(View.GONE);
		}else if(network==2||network == 3){
			// The player area stays hidden until the user confirms in the dialog, whose isInit
			// path shows it and starts the request.
			rlParent.setVisibility(View.GONE);
			showWifiDialog(true);
		}else{
			rlParent.setVisibility(View.VISIBLE);
			loadingControl.show();
			requestVRDetail();
		}
	}
	public void initUI() {
		rlParent=(RelativeLayout) findViewById(R.id.activity_rlParent);
		layoutLoading = (LinearLayout) findViewById(R.id.loading);
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		imgBack=(ImageView) findViewById(R.id.activity_imgBack);
		if(title!=null){
			((TextView)findViewById(R.id.title)).setText(title);
		}
		if(comment_sum!=null){
			((TextView)(findViewById(R.id.tv_comment_num))).setText(comment_sum);
		}
		
		// Opens the comment list for the same video_id that the detail request uses.
		findViewById(R.id.layout_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VRPlayActivity.this, CommentsActivity.class).putExtra("id", video_id));
			}
		});
		findViewById(R.id.activity_imgBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			back();
			}
		});
		// The reload action repeats the whole detail request.
		loadingControl = new LoadingControl(rlParent, new LoadingReloadListener() {
			@Override
			public void onReload() {
				requestVRDetail();
			}
		});
		
		// Registration is paired with the unregistration in onDestroy.
		NetworkStateReceiver.registerNetworkStateReceiver(this);
		NetworkStateReceiver.registerObserver(this);
	}
	
	public void requestVRDetail() {
		// The body carries the user token, the video id and a fixed version "7". A JSONException
		// is only printed, and the request is still sent with whatever fields were set.
		JSONObject object=new JSONObject();
		try {
			object.put("token", MyApplication.getUserToken());
			object.put("newsid", video_id);
			object.put("version", "7");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		URLUtil.getInstance().getDETAIL_NEWS();
		HttpManagerUtil.Builder httpB=new HttpManagerUtil.Builder(this)
		.setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String action) {
					// The loading view is marked successful only for rc 0 or 417. Any other rc,
					// or a JSON parse error, shows the error state so the user can reload.
					int rc;
					try {
						rc = response.getInt("rc");
						if (rc == 0) {
							loadingControl.success();
							String json =response.getString("data");
							// The raw response is stored before parsing, so it is saved even when
							// parsing yields no object.
							dbFunction.saveNewsData(response,video_id,30);
							// A null bean means the data could not be turned into a News object;
							// the screen shows the not-found toast and closes.
							obj = GsonTools.changeGsonToBean(json, News.class);
							if(obj!=null){
								video_url=obj.getVideoUrl();
								initPlayer();
							}else{
								showToast("该视频不存在！");
								finish();
							}
						}else if(rc == 417){
							loadingControl.success();
							showToast("该视频不存在！");
							finish();
						}else{
							loadingControl.fail();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loadingControl.fail();
					}
			}
			@Override
			public void onError(Exception e, String act) {
				// Transport failures also show the fail state, so the reload listener can retry.
				loadingControl.fail();
			}	
		});
		HttpManagerUtil mHttpManagerUtil=httpB.create();
		mHttpManagerUtil.excute(HttpManagerUtil.createService(NewsService.class).getVideoDetail(HttpUtil.getRequestBody(object)));
	}
	
	public void initPlayer(){
		// A null or empty URL, whether from the intent or from the server record, ends the screen
		// before any player is created.
		if (TextUtils.isEmpty(video_url)) {
			showToast("播放路径有误!");
			finish();
			return;
		}
		// Server values replace the intent extras only where they are non-null, so an extra
		// survives a missing server field.
		if(obj!=null){
			if(obj.getTitle()!=null){
				title=obj.getTitle();
			}
			if(obj.getCommentcount()!=null){
				comment_sum=obj.getCommentcount();
			}
		}
		
		if(title!=null){
			((TextView)findViewById(R.id.title)).setText(title);
		}
		if(comment_sum!=null){
			((TextView)(findViewById(R.id.tv_comment_num))).setText(comment_sum);
			}
		// The player renders into rlPlayView. The controls go into rlToolbar and topLayout, which
		// are the same containers VideoController and the layout use.
		mMediaplayer = new UVMediaPlayer(VRPlayActivity.this, rlPlayView);
		mMediaplayer.setToolbar(rlToolbar, topLayout, null);
	}

	private UVEventListener mListener = new UVEventListener() {

		@Override
		public void onStateChanged(int playbackState) {
			Log.i("utovr", "+++++++ playbackState:" + playbackState);
			switch (playbackState) {
				// Case 3 shows the buffering overlay only while the player reports it is playing,
				// and it arms bufferResume so case 4 or onLoadCompleted hides it.
				case 3 :
					if (needBufferAnim
							&& mMediaplayer != null
							&& mMediaplayer.isPlaying()) {
						bufferResume = true;
						Utils.setBufferVisibility(layoutLoading, true);
					}
					break;
				case 4 :
					// Case 4 refreshes the controller info every time; the overlay is hidden only
					// if it was shown.
					mCtrl.setInfo();
					if (bufferResume) {
						bufferResume = false;
						Utils.setBufferVisibility(layoutLoading, false);
					}
					break;
				case 5 :
					// 播放结束后重播并暂停
					if (mMediaplayer != null) {
						// Replaying then pausing leaves the video at its start, paused, and the
						// controller button is switched to its paused look.
						mMediaplayer.replay();
						mMediaplayer.pause();
					}
					mCtrl.updatePauseButton(true);
					break;
			}
		}

		@Override
		public void onError(Exception e, int ErrType) {

		}

		@Override
		public void onVideoSizeChanged(int width, int height) {

		}
	};

	private UVInfoListener mInfoListener = new UVInfoListener() {

		@Override
		public void onBandwidthSample(int elapsedMs, long bytes,
				long bitrateEstimate) {
		}

		@Override
		public void onLoadStarted() {
		}

		@Override
		public void onLoadCompleted() {
			// Hides the overlay the same way as case 4, whichever arrives first, then refreshes
			// the buffered-progress display.
			if (bufferResume) {
				bufferResume = false;
				Utils.setBufferVisibility(layoutLoading, false);
			}
			if (mCtrl != null) {
				mCtrl.updateBufferProgress();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The player follows the activity lifecycle only once it exists; before initPlayer these
		// calls are skipped.
		if (mMediaplayer != null) {
			mMediaplayer.onResume(VRPlayActivity.this);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (mMediaplayer != null) {
			mMediaplayer.onPause();
		}
	}

	@Override
	public void onDestroy() {
		// The player is released before super.onDestroy, and both network registrations from
		// initUI are undone.
		releasePlayer();
		NetworkStateReceiver.unregisterNetworkStateReceiver(this);
		NetworkStateReceiver.unregisterObserver(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back goes through back(), so the player is released before finish; returning true stops
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	private void changeOrientation(boolean landscape) {
		// Landscape makes the window fullscreen and lets rlParent fill the screen. Portrait leaves
		// fullscreen, sets rlParent's height to SmallPlayH and turns dual screen off, remembering
		// that it did so.
		if (rlParent != null) {
			if (landscape) {

				CurOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				rlParent.setLayoutParams(lp);
				// Dual screen is restored only if portrait mode turned it off and a player exists;
				// the flag is cleared either way.
				if (colseDualScreen&& mMediaplayer != null) {
					mCtrl.setDualScreenEnabled(true);
				}
				colseDualScreen = false;
				mCtrl.changeOrientation(true, 0);
			} else {
				CurOrientation = Configuration.ORIENTATION_PORTRAIT;
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				getSmallPlayHeight();
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,SmallPlayH);
				rlParent.setLayoutParams(lp);
				if (mMediaplayer != null
						&& mMediaplayer.isDualScreenEnabled()) {
					mCtrl.setDualScreenEnabled(false);
					colseDualScreen = true;
				}
				mCtrl.changeOrientation(false, 0);
			}
		}
	}

	public void releasePlayer() {
		// The reference is nulled, so a second call does nothing. back() and onDestroy can both
		// reach it.
		if (mMediaplayer != null) {
			mMediaplayer.release();
			mMediaplayer = null;
		}
	}

	// 获取缩小的播放器高度
	private void getSmallPlayHeight() {
		if (SmallPlayH == 0) {
			@SuppressWarnings("deprecation")
			int ScreenW = getWindowManager().getDefaultDisplay().getWidth();
			@SuppressWarnings("deprecation")
			int ScreenH = getWindowManager().getDefaultDisplay().getHeight();

			// The dimensions are swapped when the screen is wider than tall, so the result is the
			// same in either orientation.
			if (ScreenW > ScreenH) {// 横屏
				int temp = ScreenW;
				ScreenW = ScreenH;
				ScreenH = temp;
			}
			// The height keeps the screen's short-to-long ratio across the short side. For a
			// 1080x1920 screen: 1080*1080/1920 = 1166400/1920 = 607 after integer division.
			SmallPlayH = ScreenW * ScreenW / ScreenH;
		}
	}

	/*******************************************
	 * PlayerControl
	 *******************************************/
	@Override
	public void createEnv() {
		// Registers both listeners and picks the source type by a substring of the URL. ".m3u8" is
		// checked first; a URL containing neither gets no source set.
		try {
			mMediaplayer.initPlayer();
			mMediaplayer.setListener(mListener);
			mMediaplayer.setInfoListener(mInfoListener);
			if (video_url.contains(".m3u8")) {
				mMediaplayer.setSource(UVMediaType.UVMEDIA_TYPE_M3U8,
						video_url);
			} else if (video_url.contains(".mp4")) {
				mMediaplayer.setSource(UVMediaType.UVMEDIA_TYPE_MP4,
						video_url);
			}
		} catch (Exception e) {
			// Any exception during setup is only logged, so playback silently does not start.
			Log.e("utovr", e.getMessage(), e);
		}
	}

	/**
	 * The millisecond argument is ignored; the controller reads the position through
	 * getCurrentPosition.
	 */
	@Override
	public void updateProgress(long milli) {
		if (mCtrl != null) {
			mCtrl.updateCurrentPosition();
		}
	}

	/**
	 * These getters return 0 or false without a player, so the controller can poll them before
	 * initPlayer or after release.
	 */
	@Override
	public long getDuration() {
		return (mMediaplayer != null) ? mMediaplayer.getDuration() : 0;
	}

	@Override
	public long getBufferedPosition() {
		return (mMediaplayer != null) ? mMediaplayer.getBufferedPosition() : 0;
	}

	@Override
	public long getCurrentPosition() {
		return (mMediaplayer != null) ? mMediaplayer.getCurrentPosition() : 0;
	}

	@Override
	public void setGyroEnabled(boolean val) {
		if (mMediaplayer != null) {
			mMediaplayer.setGyroEnabled(val);
		}
	}

	@Override
	public boolean isGyroEnabled() {
		return (mMediaplayer != null) ? mMediaplayer.isGyroEnabled() : false;
	}

	@Override
	public boolean isDualScreenEnabled() {
		return (mMediaplayer != null) ? mMediaplayer.isDualScreenEnabled()
				: false;
	}

	/**
	 * The hover flag is ignored; any toolbar touch just cancels the player's pending toolbar
	 * auto-hide.
	 */
	@Override
	public void toolbarTouch(boolean hover) {
		if (mMediaplayer != null) {
			mMediaplayer.cancelHideToolbar();
		}
	}

	/**
	 * Acts only while playing, and updates the button before pausing. A second pause call is
	 * therefore a no-op.
	 */
	@Override
	public void pause() {
		if (mMediaplayer != null && mMediaplayer.isPlaying()) {
			if (mCtrl != null) {
				mCtrl.updatePauseButton(true);
			}
			mMediaplayer.pause();
		}
	}

	@Override
	public void seekTo(long ms) {
		if (mMediaplayer != null) {
			mMediaplayer.seekTo(ms);
		}
	}

	/**
	 * The mirror of pause: it acts only when not playing and switches the button to its playing
	 * look first.
	 */
	@Override
	public void play() {
		if (mMediaplayer != null && !mMediaplayer.isPlaying()) {
			if (mCtrl != null) {
				mCtrl.updatePauseButton(false);
			}
			mMediaplayer.play();

		}
	}

	@Override
	public void setDualScreenEnabled(boolean val) {
		if (mMediaplayer != null) {
			mMediaplayer.setDualScreenEnabled(val);
		}
	}

	@Override
	public void toFullScreen() {
		// Only requests landscape; the layout switch itself happens in changeOrientation when the
		// configuration change arrives.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	private void back() {
		releasePlayer();
		finish();
	}
	@Override
	public void onConnect(NetWorkUtil.NetType type) {
		// Clearing pending messages cancels a queued disconnect message. A reconnect within the
		// 1.5 s delay therefore suppresses the no-network dialog. Only a CMWAP connection posts
		// the mobile-network message.
		netHandler.removeCallbacksAndMessages(null);
		if(type==NetWorkUtil.NetType.CMWAP){
			netHandler.sendEmptyMessageDelayed(NET_STATUS_MSG_3G, 0);
		}
	}
	@Override
	public void onDisConnect() {
		netHandler.removeCallbacksAndMessages(null);
		// The 1500 ms delay lets a brief drop be cancelled by onConnect before the user sees
		// anything.
		netHandler.sendEmptyMessageDelayed(NET_STATUS_MSG_UNCONNECTED, 1500);
	}
	private static final int NET_STATUS_MSG_UNCONNECTED=170;
	private static final int NET_STATUS_MSG_3G=172;
	/**
	 * Both messages act only while the video is playing: it is paused and the matching dialog is
	 * shown. Returning false leaves the message unconsumed.
	 */
	private Handler netHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what){
			case NET_STATUS_MSG_UNCONNECTED:
				if(mMediaplayer != null && mMediaplayer.isPlaying()){				
					pause();
					showNetWorkDialog();
				}
				break;
			case NET_STATUS_MSG_3G:
				if(mMediaplayer != null && mMediaplayer.isPlaying()){
					pause();
					showWifiDialog(false);
				}
				break;
			}
			return false;
		};
	});
	//非WiFi网络提示对话框
	public void showWifiDialog(final boolean isInit){
		// With isInit true, confirming shows the player area and starts the detail request, as in
		// initView. With false it resumes playback paused by netHandler. Cancelling releases the
		// player and closes the screen.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.tips_not_wifi));
		builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(isInit){
					rlParent.setVisibility(View.VISIBLE);
					loadingControl.show();
					requestVRDetail();
				}else{
					play();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				back();
				dialog.dismiss();
			}
		});
		// Not cancelable, so the user must pick one of the two buttons.
		builder.setCancelable(false);
		builder.create().show();
	}
	public void showNetWorkDialog(){
		// Offers only the exit button, so the no-network path always ends the screen.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.tips_not_net));
		builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				back();
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}
}
