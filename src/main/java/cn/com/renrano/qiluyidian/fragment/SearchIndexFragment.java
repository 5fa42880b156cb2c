/*
 * Shows the search landing screen: a header of recent search terms, a row with a button that
 * fetches another page of suggested subscriptions, and the list of those subscriptions. The host
 * fills the list through updateRecyclerData and readHeaderDataToList, which set the shared
 * recentlyList and subscribeList that the inner SearchIndexAdapter reads when binding rows. Data
 * indexes become adapter positions by adding one for the button row and one more when a header is
 * present. Clicking a subscription opens its detail screen, and subscribe-state and paging results
 * come back to the host through SearchIndexCallBack.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SearchActivity;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.holder.SearchIndexHeaderViewHolder;
import cn.com.renrano.qiluyidian.holder.SearchSubScribeItemViewHolder;
import cn.com.renrano.qiluyidian.holder.SearchSubscribeFirstViewHolder;
import cn.com.renrano.qiluyidian.libs.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.SearchIndexHeaderData;
import cn.com.renrano.qiluyidian.obj.SearchRecord;
import cn.com.renrano.qiluyidian.obj.SearchSuggestSubscribe;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment has non-default constructors, which this lint suppression allows. When the system
 * recreates it with the no-arg constructor, callBack stays null and the adapter is built later in
 * onViewCreated.
 */
@SuppressLint("ValidFragment")
public class SearchIndexFragment extends Fragment {

	/**
	 * Set in onAttach, so it is null before the fragment is attached.
	 */
	private Context context;
	private RecyclerView recyclerSearchIndex;
	/**
	 * Backs the subscription rows, and getItemCount sizes the list from it. updateRecyclerData and
	 * requestSuggestSubscribe replace the reference rather than copying into it.
	 */
	private List<SubscribeObject> subscribeList;
	private SearchIndexAdapter recyclerAdapter;
	/**
	 * Recent search terms for the header. Whether it is empty also decides the +1 or +2 offset
	 * between data indexes and adapter positions.
	 */
	private List<String> recentlyList;
	private LinearLayoutManager manager;
	/**
	 * Kept current on every scroll from the layout manager.
	 */
	private int lastVisibleItemPosition;
	/**
	 * Receives item and header changes. It is only set by the callback constructor, so the header
	 * clear handler checks it for null.
	 */
	private SearchIndexCallBack callBack;
	/**
	 * Increased before each suggest request, so the first press of the change button asks for page
	 * 2.
	 */
	private int pageNumber = 1;
	private MyApplication application;
	private Activity activity;

	public SearchIndexFragment(){
		// setArguments is overridden below to do nothing, so this call has no effect.
		this.setArguments(null);
	}
	
	public SearchIndexFragment(Activity activity) {
		super();
		this.activity = activity;
	}

	public SearchIndexFragment(SearchIndexCallBack callBack){
		// The adapter is created early here so the host can push data before onViewCreated runs,
		// and onViewCreated reuses it.
		recyclerAdapter = new SearchIndexAdapter();
		this.callBack = callBack;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.w("Search Index ----------- onAttach with " + activity.getPackageName());
		// Each attach resets both lists to empty, which drops any data held from an earlier
		// attach.
		subscribeList = new ArrayList<SubscribeObject>();
		recentlyList = new ArrayList<String>();
		context = activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerSearchIndex = (RecyclerView) view.findViewById(R.id.recycler_search_index);
		recyclerSearchIndex.setHasFixedSize(true);
		manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerSearchIndex.setLayoutManager(manager);
		// Draws a light grey divider between rows, inset on both sides by margin_lv1.
		recyclerSearchIndex.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
				.color(Color.parseColor("#E5E5E5"))
				.margin(context.getResources().getDimensionPixelSize(R.dimen.margin_lv1),
						context.getResources().getDimensionPixelSize(R.dimen.margin_lv1))
				.build());
		application = (MyApplication) getActivity().getApplicationContext();
		// Needed because only the callback constructor creates the adapter.
		if(recyclerAdapter == null){
			recyclerAdapter = new SearchIndexAdapter();
		}
		recyclerSearchIndex.setAdapter(recyclerAdapter);
		recyclerAdapter.setOnItemClickListener(new RecyclerOnItemClickListener(){

			@Override
			public void onItemClick(View view, int position) {
				Logger.i("position == " + position);
				Intent intent = new Intent(context, SubscribeDetailActivity.class);
				String subId = "";
				// Turns the adapter position back into a data index: with no recent terms the
				// first item sits at position 1, so position 4 maps to index 3. With 1 to 9 terms
				// the header moves it down by one, so position 4 maps to index 2. In any other
				// case subId stays empty.
				if(recentlyList.size() == 0){
					subId = subscribeList.get(position - 1).getSubId();
				}else if(recentlyList.size() <= 9 && recentlyList.size() > 0) {
					subId = subscribeList.get(position - 2).getSubId();
				}
				intent.putExtra("subId", subId);
				intent.putExtra("source", "search");
				context.startActivity(intent);
			}

		});

		recyclerSearchIndex.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItemPosition = manager.findLastVisibleItemPosition();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_index, container, false);
		return view;
	}
	
	public void readHeaderDataToList(){
		// An empty string means nothing is stored. In that case recentlyList is still cleared, but
		// the header already set on the adapter is left as it is.
		String searchRecordJson = SharePrefUtil.getString(getActivity(), "recently_data", "");
		recentlyList = new ArrayList<String>();
		if(!searchRecordJson.equals("")){
			List<SearchRecord> recordList =	GsonTools.changeGsonToList(searchRecordJson, SearchRecord.class);
			for(SearchRecord searchRecord: recordList){
				recentlyList.add(searchRecord.record);
			}
			// The adapter is set again and fully refreshed so the new header row and its shifted
			// positions take effect.
			recyclerAdapter.setHeader(new SearchIndexHeaderData(recentlyList));
			recyclerSearchIndex.setAdapter(recyclerAdapter);
			recyclerAdapter.notifyDataSetChanged();
		}
		Logger.i("SearchIndex Read Header Data----------json=" + searchRecordJson);
	}

	/**
	 * Asks for confirmation only when cancelling an existing subscription, using the
	 * cancel_subscribe text with the title filled in. Subscribing goes straight to the request.
	 */
	private void changeSubscribeState(final SubscribeObject subscribe, final int position){
		boolean isCollect = subscribe.getIsCollect();
		if(isCollect){
			final String req = String.format(getString(R.string.cancel_subscribe), subscribe.getSubTitle());
			CommonUtil.showAlertDialog(getActivity(), req, new IAlertDialogListener() {
				@Override
				public void onCancel() {
					
				}
				
				@Override
				public void onSubmit() {
					reqChangeData(subscribe, position);
				}
			});
		}else{
			reqChangeData(subscribe, position);
		}
	}

	private void reqChangeData(final SubscribeObject subscribe,
			final int position) {
		boolean isCollect = subscribe.getIsCollect();
		JSONObject requestJson;
		try {
			requestJson = new JSONObject();
			requestJson.put("token", MyApplication.getUserToken());
			// op is "2" to cancel a current subscription and "1" to subscribe, based on the state
			// before the change.
			if(isCollect){
				requestJson.put("op", "2");//订阅状态改为取消
			}else{
				requestJson.put("op", "1");//订阅状态改为订阅
			}
			Logger.i("changeSubscribeState ------- position=" + position);
			requestJson.put("ownerid", subscribe.getSubId());
			requestChangeSubscribeType(requestJson, position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestChangeSubscribeType(JSONObject requestJson, final int position) {
		Logger.i("SearchIndex -------------- requestChangeSubscribeType() position=" + position);
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSUBSCRIBE_ORDER(),
				requestJson, new NetworkConnect.NetworkResoponeInterface() {
			@Override
			public void onResponse(JSONObject response) {
				Logger.i("Search Subscribe Response --------- " + response.toString());
				try {
					String rc = response.getString("rc");
					if(rc.equals("0")){
						// position here is a data index into subscribeList, not an adapter
						// position. The flag is flipped locally only after the server answers rc
						// "0".
						SubscribeObject subscribeObject = subscribeList.get(position);
						if(subscribeObject.getIsCollect()){
							subscribeObject.setIscollect("0");
						}else{
							subscribeObject.setIscollect("1");
						}
						// The host is told the data index, and updateItemData later converts it
						// through findRightItemPosition.
						callBack.onItemDataChanged(position);
						UserSubscribeManager.changeSubscribeState();
					}
					if(rc.equals("1")){
					
					}
					// Runs for every parsed response, whatever rc is. The response is then read as
					// a Credits bean, and points are shown only when it parses to a non-null
					// object.
					recyclerAdapter.notifyDataSetChanged();
					Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
					if (c != null) {
						CommonUtil.creditShowInfo(getActivity(), c.getCredits(), null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.i("Search Subscribe Error --------- " + error.toString());
			}
		});
	}

	private void requestSuggestSubscribe(final int pageNumber){
		JSONObject requestJson;
		try {
			requestJson = new JSONObject();
			requestJson.put("token", MyApplication.getUserToken());
			// Pages are 10 items each. pageno is the page requested by the change button.
			requestJson.put("pageno", String.valueOf(pageNumber));
			requestJson.put("pagesize", "10");
			NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSEARCH_SUGGEST(),
					requestJson, new NetworkConnect.NetworkResoponeInterface() {
				@Override
				public void onResponse(JSONObject response) {
					Logger.i("Search Suggest response -------------- " + response.toString());
					try {
						String rc = response.getString("rc");
						if (rc.equals("0")) {
							String dataJson = response.getString("data");
							// An empty JSON array means there is nothing to show, so the list is
							// left unchanged and no toast appears.
							if(!dataJson.equals("[]")){
								SearchSuggestSubscribe suggestSubscribe = GsonTools.changeGsonToBean(dataJson,
										SearchSuggestSubscribe.class);
								// Page 1 replaces the list and asks the host for a full refresh,
								// identified by -1, without calling setItems here.
								if(pageNumber == 1){
									subscribeList = new ArrayList<SubscribeObject>();
									subscribeList.addAll(suggestSubscribe.subChannelList);
									callBack.onItemDataChanged(-1);
								}else{
									if(suggestSubscribe.subChannelList.size() > 0){
										// A later page replaces the shown suggestions rather than
										// appending to them. An empty page keeps the current ones
										// and shows a no-more-data toast.
										SearchIndexFragment.this.subscribeList = suggestSubscribe.subChannelList;
										recyclerAdapter.setItems(SearchIndexFragment.this.subscribeList);
										recyclerAdapter.notifyDataSetChanged();
									}else{
										CommonUtil.showCustomToast(context, "没有数据了");
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.i("Search Suggest Error -------------- " + error.toString());
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void updateRecyclerData(List<SubscribeObject> subscribeList,
			List<String> localCacheList) {
		Logger.i("updateRecyclerData()--------------"
				+ "Subscribe List size=" + subscribeList.size() + " cacheList size=" + localCacheList.size());
		// The header exists only when there are cached terms. Clearing it shifts every item up by
		// one position, which findRightItemPosition and the click handler follow through
		// recentlyList.
		if(localCacheList.size() > 0){
			recentlyList = localCacheList;
			recyclerAdapter.setHeader(new SearchIndexHeaderData(recentlyList));
		}else{
			recyclerAdapter.setHeader(null);
		}
		
		this.subscribeList = subscribeList;
		recyclerAdapter.setItems(subscribeList);
		// The adapter is set again and fully refreshed so the header change and the new list are
		// both applied.
		recyclerSearchIndex.setAdapter(recyclerAdapter);
		recyclerAdapter.notifyDataSetChanged();
	}

	/**
	 * Called after the recent terms are cleared. It drops the header so items move back to the +1
	 * offset.
	 */
	public void updateHeadData(){
		recentlyList = new ArrayList<String>();
		recyclerAdapter.setHeader(null);
		recyclerAdapter.notifyDataSetChanged();
	}
	
	public void updateItemData(int position){
		Logger.i("SearchIndex -------------- updateItemData() position=" + position);
		// -1 asks for a full refresh. Any other value is a data index converted to its row, so
		// index 3 becomes row 5 with a header and row 4 without.
		if(position == -1){
			recyclerAdapter.notifyDataSetChanged();
		}else{
			int rightItemPosition = recyclerAdapter.findRightItemPosition(position);
			Logger.i("SearchIndex -------------- updateItemData() rightItemPosition=" + rightItemPosition);
			recyclerAdapter.notifyItemChanged(rightItemPosition);
		}
	}

	@Override
	public void setArguments(Bundle bundle) {}
	
	/**
	 * Row layout: an optional header at 0, then the change-button row (type 5), then one type-6
	 * row per subscription. It has no top or footer views of its own.
	 */
	class SearchIndexAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Live,
			SearchIndexHeaderData, SubscribeObject, CommonFooterData> {

		private RecyclerOnItemClickListener onItemClickListener;

		@Override
		protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
			View headView = getLayoutInflater(parent).inflate(R.layout.layout_header_search_index,
					parent, false);
			SearchIndexHeaderViewHolder headerViewHolder = new SearchIndexHeaderViewHolder(headView);
			return headerViewHolder;
		}

		@Override
		protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
			return null;
		}

		@Override
		protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = getLayoutInflater(parent);
			RecyclerView.ViewHolder holder = null;
			// Handles only the two item types returned by getItemViewType below. Any other type
			// leaves holder null.
			if(viewType == 6){
				View itemView = inflater.inflate(R.layout.item_subscribe_search, parent, false);
				holder = new SearchSubScribeItemViewHolder(itemView);
			}else if(viewType == 5){
				View itemView = inflater.inflate(R.layout.layout_item_subscribe_first, parent, false);
				holder = new SearchSubscribeFirstViewHolder(itemView);
			}
			return holder;
		}

		@Override
		protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
			return null;
		}

		@Override
		protected void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder,
				int position) {
			final SearchIndexHeaderViewHolder holder = (SearchIndexHeaderViewHolder) viewHolder;
			// The header is filled only when recent terms exist. Its data is rebuilt from
			// recentlyList at bind time rather than taken from setHeader.
			if(recentlyList != null && recentlyList.size() > 0){
				SearchIndexHeaderData headerData = new SearchIndexHeaderData(recentlyList);
				holder.fillData(headerData);
				holder.tvClear.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Logger.i("Search Header Clear ----------- clicked!");
						holder.clearData();
						// Clearing first empties the holder and then lets the host drop stored
						// terms, which can lead to updateHeadData.
						if (callBack != null) {
							callBack.onHeadDataChanged();
						}
					}
				});
				
				holder.gvRecently.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						 // Assumes the host activity is SearchActivity. Choosing a term sets it as
						 // the search tag and switches to the results view.
						 SearchActivity searchActivity = (SearchActivity) getActivity();
						 String searchTag = recentlyList.get(position);
				         if(!TextUtils.isEmpty(searchTag)){
				        	 	searchActivity.setSearchTag(searchTag);
				        	 	searchActivity.showSearchResultFragment2();
				         }
					}
				});
				
			}
		}

		@Override
		protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {}

		@Override
		protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder,
				final int position) {
			if(viewHolder instanceof SearchSubscribeFirstViewHolder){
				SearchSubscribeFirstViewHolder firstHolder = (SearchSubscribeFirstViewHolder) viewHolder;
				firstHolder.llChange.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Logger.i("Search Index ------------ llChange had clicked");
	                    // The next page is requested only when a network is present. Otherwise
	                    // pageNumber stays the same and a failure toast is shown.
	                    if (!CommonUtil.isNetworkConnected(getActivity())) {
	                        ToastTool.showToast(getString(R.string.network_fail_info));
	                    } else {
	                        pageNumber++;
	                        requestSuggestSubscribe(pageNumber);
	                    }
					}
				});
			}else if(viewHolder instanceof SearchSubScribeItemViewHolder){
				// Rows below position 1 are not bound as items. The item is read at position minus
				// one, and the same position is passed on to the click listener.
				if(position >= 1){
					final SubscribeObject itemData = getItem(position - 1);
					final SearchSubScribeItemViewHolder holder = (SearchSubScribeItemViewHolder) viewHolder;
					holder.fillData(itemData);
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onItemClickListener != null) {
								onItemClickListener.onItemClick(v, position);
							}
						}
					});
				}
			}
		}

		@Override
		protected void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position) {}

		@Override
		public int getItemViewType(int position) {
			byte viewType;
			// -3 and -2 mark footer and header. The button row is type 5 at position 0 without a
			// header, or at 1 with one. Every later row is type 6.
			if (super.isFooterPosition(position)) {//footer
                viewType = -3;
            } else if (position == 0 && hasHeader()) {//header
                viewType = -2;
            } else if (position == 0 && !hasHeader()) {//first topItem
                viewType = 5;
            } else if (position == 1 && hasHeader()) {//first topItem
                viewType = 5;
            } else if (position == 1 && !hasHeader()) {//item
            		viewType = 6;
            } else {
                viewType = 6;
            }
			return viewType;
		}

		@Override
		public int getItemCount() {
			// One row per subscription, plus one each for the header and footer when present, plus
			// one for the button row. For example, 10 subscriptions with a header and no footer
			// give 12 rows.
			int size = subscribeList.size();
	        if (hasHeader()) {
	            size = size + 1;
	        }
	        if (hasFooter()) {
	            size = size + 1;
	        }
	        size = size + 1;
	        return size;
		}
		
		private LayoutInflater getLayoutInflater(ViewGroup parent) {
			return LayoutInflater.from(parent.getContext());
		}
		
		/**
		 * Converts a data index to an adapter position by adding 2 when recent terms exist and 1
		 * otherwise, so index 0 lands at position 2 or 1.
		 */
		private int findRightItemPosition(int position){
			int rightPosition;
			Logger.i("SearchIndex ------------ findRightItemPosition position=" + position);
			if(recentlyList != null && recentlyList.size() > 0){
				rightPosition = position  + 2;
			}else{
				rightPosition = position + 1;
			}
			Logger.i("SearchIndex ------------ findRightItemPosition rightPosition=" + rightPosition);
			return rightPosition;
		}

		public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
		}
	}

	/**
	 * The host implements this. onItemDataChanged gets a data index, or -1 when the whole list
	 * changed.
	 */
	public interface SearchIndexCallBack{
		void onHeadDataChanged();
		void onItemDataChanged(int position);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported to analytics as a pair, under a fixed page name.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
