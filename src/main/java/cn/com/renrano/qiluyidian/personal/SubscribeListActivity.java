/*
 * Two-pane screen with a list of subscription channels on the left and a SubDetailFragment for the
 * selected channel in the right frame. initView builds the list, title, back button and a
 * LoadingControl. initData uses those fields, so it must run after initView. initData renders the
 * cached list from "subscribe_channel_list", or marks loading as failed when there is none. It
 * then posts the token to fetch the list and re-renders only when the reply text differs from the
 * cache. Each render rebuilds the adapter and shows the first channel's fragment. lastIndex drives
 * both the row highlight and whether a tap replaces the fragment.
 */
package cn.com.renrano.qiluyidian.personal;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.SubscribeListObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeListActivity extends BaseDetailActivity {
	private ListView channelListView;
	private SubListAdapter adapter;
	private LoadingControl loadingControl;
	private LinearLayout linearLayout;
	private ArrayList<SubscribeListObject> arrayList;
	/**
	 * Last tapped position, written by the item click listener.
	 */
	private int currentIndex = 0;
	/**
	 * -1 means no fragment has been shown yet. showFragement records its position here after each
	 * replace.
	 */
	private int lastIndex = -1;

	@Override
	protected void initData() {
		final String str = SharePrefUtil.getString(getApplicationContext(), "subscribe_channel_list", "");
		if (!CommonUtil.isEmpty(str)) {
			try {
				JSONObject object = new JSONObject(str);
				if (object != null) {
					dealDate(object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {// 无缓存时显示加载失败
			// With no cache, the failure state stays up until a reply renders the list; reloading
			// calls initData again.
			loadingControl.fail();
		}

		JSONObject object = new JSONObject();
		try {
			object.put("token", MyApplication.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSUBSCRIBE_TYPE(), object,
				new NetworkConnect.NetworkResoponeInterface() {

					@Override
					public void onResponse(JSONObject response) {
						// Same text comparison as the cache read; here the list is rendered before
						// the new text is saved.
						if (!response.toString().equals(str)) {
							dealDate(response);
							SharePrefUtil.saveString(getApplicationContext(), "subscribe_channel_list",
									response.toString());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}

				});
	}

	/**
	 * Creates a new adapter every time. A non-empty list shows position 0, which resets lastIndex
	 * to 0. success() runs even when the list is empty.
	 */
	private void dealDate(JSONObject response) {
		arrayList = SubscribeListObject.parseList(response);
		adapter = new SubListAdapter(this, arrayList);
		channelListView.setAdapter(adapter);
		if (arrayList.size() != 0) {
			showFragement(0);
		}
		loadingControl.success();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_subscibe_list);
		channelListView = (ListView) findViewById(R.id.listView);
		channelListView.setDividerHeight(0);
		channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row is recoloured at once. The fragment is replaced only when one is
				// already shown and the position differs: showing 0, a tap on 2 replaces it, while
				// a tap on 0 changes nothing. While lastIndex is -1, taps only recolour.
				currentIndex = position;
				TextView name = (TextView) view.findViewById(R.id.item_name);
				name.setTextColor(Color.RED);
				name.setBackgroundColor(getResources().getColor(R.color.white));
				if (lastIndex != -1 && lastIndex != currentIndex) {
					showFragement(currentIndex);
				}
			}
		});

		TextView text = (TextView) findViewById(R.id.txt_title);
		text.setText(R.string.find_subscribe);
		findViewById(R.id.btn_back).setOnClickListener(this);

		linearLayout = (LinearLayout) findViewById(R.id.rl_content_layout);
		// Reload runs initData again, which re-reads the cache and re-sends the request.
		loadingControl = new LoadingControl(linearLayout, new LoadingReloadListener() {
			@Override
			public void onReload() {
				initData();
			}
		});
		loadingControl.show();
	}

	private void showFragement(int position) {
		// Skips the fragment transaction once the activity is finishing.
		if (!this.isFinishing()) {
			channelListView.setItemChecked(position, true);// 选中当前列表项
			SubscribeListObject object = arrayList.get(position);
			// A new fragment is created for every selection, keyed by the channel id of that row.
			SubDetailFragment df = SubDetailFragment.newInstance(object.getChannelid());
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

			// 替换当前的Fragment
			fragmentTransaction.replace(R.id.right_frame, df);

			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);// 界面切换效果
			fragmentTransaction.commit();
			// 标记显示的Fragment位置
			lastIndex = position;
		}
	}

	@Override
	protected void disposeClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// The title-bar back button returns result 13, while the hardware back key returns 1.
			setResult(13);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Sets result 1 and finishes, then still passes the key event on to super.
			setResult(1);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Inner class so getView can read the outer lastIndex. getItem returns null and getItemId
	 * returns 0, so callers can only rely on position.
	 */
	public class SubListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<SubscribeListObject> arrayList;

		public SubListAdapter(Context context, ArrayList<SubscribeListObject> arrayList) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call; convertView is not reused.
			View view = inflater.inflate(R.layout.item_sub_text, null, false);
			SubscribeListObject object = arrayList.get(position);
			TextView name = (TextView) view.findViewById(R.id.item_name);
			name.setText(object.getChannelname());
			// The row at lastIndex is drawn red on white; all others are black on news_item_bac.
			if (lastIndex == position) {
				name.setTextColor(Color.RED);
				name.setBackgroundColor(Color.WHITE);
			} else {
				name.setTextColor(Color.BLACK);
				name.setBackgroundColor(getResources().getColor(R.color.news_item_bac));
			}
			return view;
		}

	}

	@Override
	public void onStop() {
		// Removes the callback keyed by the channel-list URL when the activity stops.
		NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getSUBSCRIBE_TYPE());
		super.onStop();
	}
}
