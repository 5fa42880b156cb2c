/*
 * Lets the user pick a city channel, either from a list or by device location, and hands the
 * choice back to the caller or restarts the main screen. onCreate shows a loading dialog and fills
 * the list from a cached channel list, or a built-in default. It then asks the server for a fresh
 * list, and location starts only after that request succeeds or fails. Tapping a row, the located
 * city or the next-step button funnels into skipNextActivity. That method writes the choice into
 * the application object and finishes. The "city_channel" preference holds the last picked
 * channel, which the back key reuses.
 */
package cn.com.renrano.qiluyidian.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BottomAnimBaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LocationManager;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.ObservableScrollView;

import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class CityGuideActivity extends BottomAnimBaseActivity implements
		View.OnClickListener {

	private ListView cityList;
	private TextView cityText;
	/**
	 * Set from the "type" extra. When true, the next-step button is hidden and the back key may
	 * leave the screen; when false, back is swallowed.
	 */
	private boolean isMain = false;
	/**
	 * Set from the "IS_MAIN" extra. When true, a selection restarts Main instead of returning a
	 * result to the caller.
	 */
	private boolean isMainJump = false;
	private LocationManager locationManager;
	private ArrayList<Channel> cityChannelList;
	private ChannelAdapter adapter;
	private ObservableScrollView scrollView;
	private View mHeader;
	private int mMinHeaderTranslation;
	/**
	 * Only written when the server returns a list that differs from the cache. setData reloads the
	 * adapter only when this is non-empty.
	 */
	private String channelStr;
	private LoadingDialog loadingDialog;
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_guide);
		Intent intent = getIntent();
		isMain = intent.getBooleanExtra("type", false);
		isMainJump = intent.getBooleanExtra("IS_MAIN", false);
		app = (MyApplication) getApplication();
		cityText = (TextView) findViewById(R.id.city_location);
		cityText.setOnClickListener(this);
		findViewById(R.id.ib_close).setOnClickListener(this);
		cityList = (ListView) findViewById(R.id.city_list);
		mHeader = findViewById(R.id.bg_header);
		// Negative limit for the header offset. If the padding dimension is 48px, the header can
		// move up at most 48px.
		mMinHeaderTranslation = -getResources().getDimensionPixelSize(
				R.dimen.ydh_news_detail_padding);
		scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
		scrollView
				.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(ObservableScrollView scrollView,
							int x, int y, int oldx, int oldy) {
						// Moves the header up with the scroll, clamped at the limit. With a 48px
						// limit, y=30 gives -30 and y=100 gives -48.
						mHeader.setTranslationY(Math.max(-y,
								mMinHeaderTranslation));
					}
				});
		TextView nextText = (TextView) findViewById(R.id.next_step);
		if (isMain) {
			nextText.setVisibility(View.GONE);
		} else {
			nextText.setVisibility(View.VISIBLE);
			nextText.setOnClickListener(this);
		}

		findViewById(R.id.fresh_location).setOnClickListener(this);

		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against a click position beyond the loaded list.
				if (cityChannelList != null
						&& position < cityChannelList.size()) {
					Channel selectChannel = cityChannelList.get(position);
					skipNextActivity(selectChannel);
					// The save runs after skipNextActivity, so it still happens when that method
					// returns early for lack of network.
					String channelStr = GsonTools
							.createGsonString(selectChannel);
					SharePrefUtil.saveString(CityGuideActivity.this,
							"city_channel", channelStr);
				}
			}
		});

		loadingDialog = new LoadingDialog(this);
		// Timeout of 20 seconds. The dismiss listener below tells the user to choose from the list
		// instead.
		loadingDialog.setTimeOut(20000);
		loadingDialog
				.setOnLoadingDismiss(new LoadingDialog.LoadingDialogDismiss() {

					@Override
					public void onDismiss() {
						ToastTool.showToast("定位超时，请从列表中选择！");
					}
				});
		// Shown before loading. It is dismissed by either location callback, which runs only after
		// the server request completes.
		loadingDialog.show();
		adapter = new ChannelAdapter(this, R.layout.city_list_item);
		cityList.setAdapter(adapter);
		initData();
	}

	/**
	 * Fills the adapter at once from the cache so the list is usable before the network answers.
	 * The adapter is empty here, so there is no clear before addAll.
	 */
	private void initData() {

		// 获取本地缓存
		String channelStr = SharePrefUtil.getString(this, "city_channel_list",
				"[{\"channelid\":\"34\",\"channelname\":\"济南\"},"
						+ "{\"channelid\":\"69\",\"channelname\":\"聊城\"},"
						+ "{\"channelid\":\"68\",\"channelname\":\"德州\"},"
						+ "{\"channelid\":\"67\",\"channelname\":\"临沂\"},"
						+ "{\"channelid\":\"66\",\"channelname\":\"莱芜\"},"
						+ "{\"channelid\":\"65\",\"channelname\":\"日照\"},"
						+ "{\"channelid\":\"64\",\"channelname\":\"威海\"},"
						+ "{\"channelid\":\"63\",\"channelname\":\"泰安\"},"
						+ "{\"channelid\":\"62\",\"channelname\":\"济宁\"},"
						+ "{\"channelid\":\"61\",\"channelname\":\"潍坊\"},"
						+ "{\"channelid\":\"60\",\"channelname\":\"烟台\"},"
						+ "{\"channelid\":\"59\",\"channelname\":\"东营\"},"
						+ "{\"channelid\":\"58\",\"channelname\":\"枣庄\"},"
						+ "{\"channelid\":\"57\",\"channelname\":\"菏泽\"},"
						+ "{\"channelid\":\"56\",\"channelname\":\"淄博\"},"
						+ "{\"channelid\":\"35\",\"channelname\":\"青岛\"},"
						+ "{\"channelid\":\"71\",\"channelname\":\"滨州\"}]");
		// Uses the local cached string, not the channelStr field.
		cityChannelList = (ArrayList) GsonTools.changeGsonToList(channelStr, Channel.class);
		adapter.addAll(cityChannelList);
		adapter.notifyDataSetChanged();
		scrollView.smoothScrollTo(0, 0);
		getCityChannelList();
	}

	/**
	 * 从服务器获取城市列表
	 */
	private void getCityChannelList() {

		HttpOnNextListener listener = new HttpOnNextListener() {

			@Override
			public void onNext(JSONObject rs, String tag) {
				// The "channellist" part of the response, as produced by
				// GsonTools.removeServerInfo.
				String str = GsonTools.removeServerInfo(rs, "channellist");

				String saveStr = SharePrefUtil.getString(CityGuideActivity.this,
						"city_channel_list",
						"[{\"channelid\":\"34\",\"channelname\":\"济南\"},"
								+ "{\"channelid\":\"69\",\"channelname\":\"聊城\"},"
								+ "{\"channelid\":\"68\",\"channelname\":\"德州\"},"
								+ "{\"channelid\":\"67\",\"channelname\":\"临沂\"},"
								+ "{\"channelid\":\"66\",\"channelname\":\"莱芜\"},"
								+ "{\"channelid\":\"65\",\"channelname\":\"日照\"},"
								+ "{\"channelid\":\"64\",\"channelname\":\"威海\"},"
								+ "{\"channelid\":\"63\",\"channelname\":\"泰安\"},"
								+ "{\"channelid\":\"62\",\"channelname\":\"济宁\"},"
								+ "{\"channelid\":\"61\",\"channelname\":\"潍坊\"},"
								+ "{\"channelid\":\"60\",\"channelname\":\"烟台\"},"
								+ "{\"channelid\":\"59\",\"channelname\":\"东营\"},"
								+ "{\"channelid\":\"58\",\"channelname\":\"枣庄\"},"
								+ "{\"channelid\":\"57\",\"channelname\":\"菏泽\"},"
								+ "{\"channelid\":\"56\",\"channelname\":\"淄博\"},"
								+ "{\"channelid\":\"35\",\"channelname\":\"青岛\"},"
								+ "{\"channelid\":\"71\",\"channelname\":\"滨州\"}]");
				// Saves and stages the new list only when it is non-empty and not identical to the
				// cached string, so an unchanged list causes no reload.
				if (!CommonUtil.isEmpty(str) && !str.equals(saveStr)) {
					SharePrefUtil.saveString(CityGuideActivity.this,
							"city_channel_list", str);
					// 新列表交给 setData 刷新
					channelStr = str;
				}
				// Called either way. setData only redraws when channelStr was set above, and it
				// always starts location.
				setData(true);
			}

			@Override
			public void onError(Exception e, String tag) {
				// On failure the cached list stays and location still starts.
				setData(false);
			}
		};

		new HttpManagerUtil.Builder(this).setOnNextListener(listener).create()
				.excute(HttpManagerUtil.createService(NewsService.class).getCityList(HttpUtil.getRequestBody(new JSONObject())));

	}

	/**
	 * isChange=true rebuilds the adapter from channelStr, and an empty channelStr skips that. In
	 * both cases a new LocationManager is created and started, which is what enables the refresh
	 * button.
	 */
	private void setData(boolean isChange) {

		if (isChange && !CommonUtil.isEmpty(channelStr)) {
			cityChannelList = (ArrayList) GsonTools.changeGsonToList(channelStr,
					Channel.class);
			adapter.clear();
			adapter.addAll(cityChannelList);
			adapter.notifyDataSetChanged();
			scrollView.smoothScrollTo(0, 0);
		}
		locationManager = new LocationManager(getApplicationContext());
		locationManager.startLocation(iLocationLister);
	}

	/**
	 * Both callbacks dismiss the loading dialog. Only a non-empty city name is written into
	 * cityText, which the located-city click later maps to a channel.
	 */
	LocationManager.ILocationLister iLocationLister = new LocationManager.ILocationLister() {

		@Override
		public void onLocationSuccess(BDLocation location, String city) {
			loadingDialog.dismiss();
			if (!CommonUtil.isEmpty(city)) {
				cityText.setText(city);
				String cityInfo = String.format(
						getString(R.string.alert_location1), city);
				ToastTool.showToast(cityInfo);
			} else {
				ToastTool.showToast("定位失败，请确保网络连接顺畅！");
			}
		}

		@Override
		public void onLocationError(String error) {
			ToastTool.showToast(getResources().getString(
					R.string.location_error));
			loadingDialog.dismiss();

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Looks up the channel matching the displayed city name in the current list, navigates,
		// then stores it as "city_channel".
		case R.id.city_location:
			String city = cityText.getText().toString();
			Channel channel = getChannelByName(city);
			skipNextActivity(channel);
			String channelStr = GsonTools.createGsonString(channel);
			SharePrefUtil.saveString(CityGuideActivity.this, "city_channel",
					channelStr);
			break;
		case R.id.fresh_location:
			// locationManager is null until the server request has finished, so refresh does
			// nothing before then.
			if (locationManager != null) {
				locationManager.reStartLocation();
				loadingDialog.show();
			}
			break;
		// Same lookup as the located-city click, but the choice is not written to "city_channel".
		case R.id.next_step:
			String city2 = cityText.getText().toString();
			Channel channel1 = getChannelByName(city2);
			skipNextActivity(channel1);
			break;
		case R.id.ib_close:
			// Detaches the location listener before closing so no callback reaches the finished
			// activity.
			if (locationManager != null) {
				locationManager.removeListener();
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * In main-jump mode it requires network, then marks the app's city as changed and starts Main.
	 * Otherwise it compares channelid with the app's current channel and returns CITY_LOCATION
	 * with "isChange". When the city changed it also sends "oldChannelId", which is null if no
	 * channel was set before.
	 */
	private void skipNextActivity(Channel channel) {
		if (isMainJump) {
			if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
				ToastTool.showToast(getString(R.string.network_fail_info));
				return;
			}
			app.setCurrentCityChannel(channel);
			// 通知底层应用整体数据发送变化
			app.setIsCityChanged(true);
			Intent intent = new Intent(this, Main.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			Channel oldChannel = app.getCurrentCityChannel();
			if (oldChannel != null
					&& oldChannel.channelid.equals(channel.channelid)) {
				// 城市没变化
				intent.putExtra("isChange", false);
			} else {
				// 更换城市
				app.setCurrentCityChannel(channel);
				// 通知底层应用整体数据发送变化
				app.setIsCityChanged(true);
				intent.putExtra("isChange", true);
				intent.putExtra("oldChannelId",
						oldChannel != null ? oldChannel.channelid : null);
			}
			setResult(ActivityRequestCode.CITY_LOCATION, intent);
		}
		// Stops location updates before finishing. FirstOpen is cleared on every completed
		// selection.
		if (locationManager != null) {
			locationManager.removeListener();
		}
		SharePrefUtil.saveBoolean(this, "FirstOpen", false);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When isMain is false, back is consumed and does nothing. When the dialog is showing,
		// back only closes it. Otherwise the saved "city_channel" is reused, falling back to a
		// channel with id 34, and the screen exits through skipNextActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isMain)
				return true;
			else if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			} else {
				String str = SharePrefUtil.getString(this, "city_channel",
						"{\"channelid\":\"34\",\"channelname\":\"济南\"}");
				Channel channel = GsonTools.changeGsonToBean(str, Channel.class);
				skipNextActivity(channel);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Channel getChannelByName(String city) {
		Logger.i(city);
		Channel channel = CommonUtil.getCityChannelByCityName(cityChannelList,
				city);
		return channel;
	}

	/**
	 * Renders each Channel's channelname into city_text. A new row view is inflated for every
	 * position, and convertView is not reused.
	 */
	class ChannelAdapter extends ArrayAdapter<Channel> {

		private int mResourceId;

		public ChannelAdapter(Context context, int resource) {
			super(context, resource);
			mResourceId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Channel user = getItem(position); // 获取当前项的频道
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(mResourceId, null);
			TextView nameText = (TextView) view.findViewById(R.id.city_text);
			nameText.setText(user.channelname);
			return view;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume to report this screen's session to the analytics library.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
