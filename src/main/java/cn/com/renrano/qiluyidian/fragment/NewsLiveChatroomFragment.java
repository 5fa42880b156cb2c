/*
 * Shows a paged list of live chat messages fetched from the server and lets the user copy a
 * message to the clipboard. The first page is requested as soon as the fragment is created.
 * Pull-to-refresh, a broadcast with ACTION_NAME and the load-more gesture all go through getData,
 * which posts PAGE_NO and PAGE_SIZE and appends the parsed page to list. PAGE_NO is the shared
 * cursor: refresh sets it to 1, and it moves on only after a non-empty page arrives. A long press
 * on a row stores that row's message and opens a small popup whose copy button reads it back.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.NewsLiveChatroomAdapter;
import cn.com.renrano.qiluyidian.adapter.prepared.AlphaInAnimationAdapter;
import cn.com.renrano.qiluyidian.adapter.prepared.AnimationAdapter;
import cn.com.renrano.qiluyidian.obj.NewsLiveChatroomObj;
import cn.com.renrano.qiluyidian.ui.NewsLiveActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.HttpUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsLiveChatroomFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

	View view;
	BGARefreshLayout bgarefreshLayout;
	ListView listView;
	NewsLiveChatroomAdapter newsLiveChatroomAdapter;
	List<NewsLiveChatroomObj> list = new ArrayList<>();
	RelativeLayout rlCommentNull;
	/**
	 * PAGE_NO is the next page to request, starting at 1. Each non-empty page moves it on by one:
	 * 10 rows on page 1 leave it at 2, and an empty page 3 leaves it at 3 and forbids further
	 * load-more.
	 */
	int PAGE_SIZE = 10;
	int PAGE_NO = 1;
	private PopupWindow popupWindow;
	private TextView tvClip;
	private TextView tvCancle;
	/**
	 * Message picked by the latest long press; the copy button reads it, so it must be set before
	 * the popup can be shown.
	 */
	private NewsLiveChatroomObj newsLiveChatroomObj;
	private ClipboardManager clipboardManager;
	/**
	 * Any broadcast with this action reloads the chat from page 1.
	 */
	public static final String ACTION_NAME = "com.action.speak";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request goes out before onCreateView runs, but its callback uses the adapter and
		// refresh layout created there, so it relies on the response arriving after the view is
		// built.
		getData();
		// The receiver field is initialized with the instance, so it already exists here; it stays
		// registered on the activity until onDestroy.
		registerBoradcastReceiver();
		clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_news_live_chatroom,null);

		bgarefreshLayout = (BGARefreshLayout) v.findViewById(R.id.bga_recycler_refresh);
		// Pull and load-more events reach this fragment through the two delegate methods near the
		// end.
		bgarefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(getActivity(), true));
		bgarefreshLayout.setDelegate(this);

		newsLiveChatroomAdapter = new NewsLiveChatroomAdapter(getActivity());
		listView = (ListView) v.findViewById(R.id.listview);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.intelligence_bottom, null);//添加底部控件
		listView.addFooterView(view);
		// The chat adapter is wrapped so rows fade in; the list view holds the wrapper, not the
		// chat adapter itself.
		setAlphaAdapter();

		rlCommentNull = (RelativeLayout) v.findViewById(R.id.chatroom_empty_layout);
		rlCommentNull.setVisibility(View.GONE);
		initPopView();
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
				// The footer row added above sits after the data rows, so a long press on it makes
				// list.get throw; the catch swallows that and no popup appears.
				try {
					newsLiveChatroomObj = list.get(position);
					if(popupWindow.isShowing()){
						popupWindow.dismiss();
					}
					// 弹窗尺寸取自已测量的弹窗布局
					int popupWidth = NewsLiveChatroomFragment.this.view.getMeasuredWidth();
					int popupHeight = NewsLiveChatroomFragment.this.view.getMeasuredHeight();
					// location stays {0, 0}, so the offsets depend only on the row and popup
					// sizes: a 720 px row and a 200 px popup give x = 360 - 100 = 260, centring
					// the popup, and y = -popupHeight moves it up so it ends at the row's bottom
					// edge.
					int[] location = new int[2];
					popupWindow.showAsDropDown(view, location[0] + view.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
				}catch (Exception e){
					e.printStackTrace();
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

		return v;
	}

	private void setAlphaAdapter() {
		AnimationAdapter animAdapter = new AlphaInAnimationAdapter(newsLiveChatroomAdapter);
		animAdapter.setAbsListView(listView);
		listView.setAdapter(animAdapter);
	}

	/**
	 * 初始化PopView
	 */
	private void initPopView() {
		// The inflated popup layout is kept in the view field because the long-press handler reads
		// its measured size.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_view, null);
		// Measuring with unspecified specs gives the layout its natural size before it is ever
		// shown, so the long-press handler can read getMeasuredWidth and getMeasuredHeight.
		view.measure(0, 0);
		// The last argument makes the popup focusable, so it takes key input such as back while it
		// is open.
		popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets the popup close on touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		tvClip = (TextView) view.findViewById(R.id.tv_clip);
		tvClip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies, as plain text, the message stored by the last long press, then closes
				// the popup.
				ClipData clipData = ClipData.newPlainText("clip", newsLiveChatroomObj.getContent());
				clipboardManager.setPrimaryClip(clipData);
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
		tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
	}

	/*
	加载最新数据
	 */
	private void refresh() {
		if (!CommonUtil.isNetworkConnected(getActivity())) {//无网
			// Without a network the request is skipped and PAGE_NO is left unchanged; the spinners
			// are stopped after 300 ms through a Handler on the calling thread's looper.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					bgarefreshLayout.endRefreshing();
					bgarefreshLayout.endLoadingMore();
				}
			};
			handler.sendEmptyMessageDelayed(0, 300);
			ToastTool.showToast(getString(R.string.network_fail_check));
		} else {
			// Resetting to 1 makes getData's callback clear the list before it adds the new first
			// page.
			PAGE_NO = 1;
			getData();
		}
	}

	/*
	加载更多数据
	 */
	private void loadMore() {
		if (!CommonUtil.isNetworkConnected(getActivity())) {//无网
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					bgarefreshLayout.releaseLoadMore();
					bgarefreshLayout.endLoadingMore();
				}
			};
			handler.sendEmptyMessageDelayed(0, 300);
			ToastTool.showToast(getString(R.string.network_fail_check));
		} else {
			// Requests page PAGE_NO as it stands, which the last non-empty response already
			// advanced.
			getData();
		}
	}

	/**
	 * Sends one page request to the chat room URL; all result handling, including page counting
	 * and the empty view, happens in the callback.
	 */
	private void getData() {
		JSONObject params = new JSONObject();
		try {
			params.put("pageno", PAGE_NO);
			params.put("pagesize", PAGE_SIZE);
			// live_id is read from a static field on NewsLiveActivity at request time.
			params.put("live_id", NewsLiveActivity.newsId);
			params.put("token", MyApplication.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtil.newInstance().postJsonObject(URLUtil.getInstance().getLIVE_CHAT_ROOM(), params, new HttpUtil.HttpConnectListener() {
			@Override
			public void onSuccessResponse(JSONObject jsonObject) {
				Logger.d("------------------------------------聊天室："+jsonObject.toString());
				String des = null;
				int rc;
				try {
					rc = jsonObject.getInt("rc");
					des = jsonObject.getString("des");
					if(list == null){
						list = new ArrayList<>();
					}else if(PAGE_NO == 1){
						list.clear();
						newsLiveChatroomAdapter.setList(list);
						newsLiveChatroomAdapter.notifyDataSetChanged();
					}
					// Only rc 0 carries data. 301 and 404 show fixed messages, other codes show
					// the server's des text, and every branch stops both spinners.
					if (rc == 0) {
						String s = GsonTools.removeServerInfo(jsonObject, "contentlist");
						List<NewsLiveChatroomObj> chatroomList = GsonTools.changeGsonToList(s, NewsLiveChatroomObj.class);
						if (chatroomList.size() > 0) {
							list.addAll(chatroomList);
							newsLiveChatroomAdapter.setList(list);
							newsLiveChatroomAdapter.notifyDataSetChanged();
							bgarefreshLayout.endRefreshing();
							bgarefreshLayout.endLoadingMore();
							bgarefreshLayout.releaseLoadMore();
							// Advancing only here means a failed or empty load leaves PAGE_NO on
							// the page that still needs fetching.
							PAGE_NO++;
						} else {
							bgarefreshLayout.endRefreshing();
							bgarefreshLayout.endLoadingMore();
							// An empty page ends paging: load-more stays forbidden until a later
							// non-empty or error response calls releaseLoadMore.
							bgarefreshLayout.forbidLoadMore();
						}
						// The empty placeholder is updated only on rc 0, so an error code keeps
						// its previous visibility.
						if(list.size() == 0) {
							rlCommentNull.setVisibility(View.VISIBLE);
						}else {
							rlCommentNull.setVisibility(View.GONE);
						}
						//非0
					} else if (rc == 301) {
						CommonUtil.makeText(getActivity(), getString(R.string.wrong_301), Toast.LENGTH_SHORT);
						bgarefreshLayout.endRefreshing();
						bgarefreshLayout.endLoadingMore();
						bgarefreshLayout.releaseLoadMore();
					} else if (rc == 404) {
						CommonUtil.makeText(getActivity(), getString(R.string.wrong_404), Toast.LENGTH_SHORT);
						bgarefreshLayout.endRefreshing();
						bgarefreshLayout.endLoadingMore();
						bgarefreshLayout.releaseLoadMore();
					} else {
						CommonUtil.makeText(getActivity(), des, Toast.LENGTH_SHORT);
						bgarefreshLayout.endRefreshing();
						bgarefreshLayout.endLoadingMore();
						bgarefreshLayout.releaseLoadMore();
					}
				} catch (JSONException e) {
					// If rc or des was missing, des is still null when the toast below runs.
					e.printStackTrace();
					CommonUtil.makeText(getActivity(), des, Toast.LENGTH_SHORT);
					bgarefreshLayout.endRefreshing();
					bgarefreshLayout.endLoadingMore();
					bgarefreshLayout.releaseLoadMore();
				}
			}

			@Override
			public void onSuccessResponse(String result) {

			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Wrapped in try because getString throws if the fragment is no longer attached
				// when the network error is delivered.
				try {
					CommonUtil.makeText(getActivity(), getString(R.string.volley_error), Toast.LENGTH_SHORT);
					bgarefreshLayout.endRefreshing();
					bgarefreshLayout.endLoadingMore();
					bgarefreshLayout.releaseLoadMore();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		refresh();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The spinner this starts is stopped later by getData's callback or by the offline
		// Handler.
		loadMore();
		return true;
	}


	/**
	 * 注册一个动态广播用来接收聊天室发言
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		getActivity().registerReceiver(broadcastReceiver, myIntentFilter);
	}

	/**
	 * 动态广播接收者
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTION_NAME)){
				refresh();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreate and needs getActivity to be
		// non-null at this point.
		getActivity().unregisterReceiver(broadcastReceiver);
	}
}
