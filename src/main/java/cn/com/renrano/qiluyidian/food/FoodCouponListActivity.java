/*
 * Loads a paged list of coupon items from the server and shows them in a RecyclerView inside a
 * BGARefreshLayout. onCreate wires the title bar, refresh layout, adapter and loading view in that
 * order, then initLoad posts a page-1 request if the network is up. A response whose "rc" is "0"
 * has its "contentlist" JSON parsed into FoodCouponListModel objects. A fresh load replaces the
 * contents of itemModels, and a next-page load appends to it. itemModels is the same list the
 * adapter holds, so changing it and then calling notifyDataSetChanged updates the screen, while
 * pageNum is shared by both request paths.
 */
package cn.com.renrano.qiluyidian.food;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.food.adapter.FoodCouponListAdapter;
import cn.com.renrano.qiluyidian.food.model.FoodCouponListModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodCouponListActivity extends Activity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {

	private Context ctx;
	private RecyclerView recyclerView;
	private FoodCouponListAdapter adapter;
	/**
	 * The adapter is given this exact list in initAdapter, so every load changes it in place
	 * instead of replacing it; isHaveItems reads it to choose between the success and failure
	 * loading views.
	 */
	private List<FoodCouponListModel> itemModels;
	public static final int PAGE_SIZE = 10;
	private static final int PAGE_MAX_SIZE = 200;
	/**
	 * This is a 1-based page index: a fresh load resets it to 1, a next-page load increments it,
	 * and notifyPage undoes that increment on failure.
	 */
	private int pageNum=1;
	/**
	 * Set by diffData to the number of items in the latest response whose id is not already in
	 * itemModels; the refresh-result message shows it.
	 */
	private int diffNum =0;
	public BGARefreshLayout bgarefreshLayout;
	private BGACustomRefreshViewHolder bgHolder;
    private  LoadingControl loadingControl;
	/**
	 * The Handler is created with the activity, so the runnable that onLoaded posts runs on the UI
	 * thread where the layout may be touched.
	 */
	private Handler mHandler = new Handler();
	private TextView topTitle;
	private ImageButton backIBtn;
	private ImageView titleLine;
	private ImageButton shareBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx= this;
		setContentView(R.layout.food_coupon_list);
		initTitle();
		// initBg must run before initAdapter, because initAdapter calls setAdapter on
		// recyclerView, which stays null until initBg looks it up.
		initBg();
		initAdapter();
		initOptView();
		initLoad();
	}
	
	/**
	 * 测试
	 */
	void test(){
		for(int i =0; i< 6; i++){
			FoodCouponListModel m = new FoodCouponListModel();
			m.setImg("http://image.example/1473954348359.jpg");
			itemModels.add(m);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
	}
	
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		return false;
	}
	
	//点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	private void initTitle() {
		//title
		topTitle = ((TextView) findViewById(R.id.txt_title));
		topTitle.setText("饭票");
		//返回按钮
		backIBtn = (ImageButton) findViewById(R.id.btn_back);
		backIBtn.setOnClickListener(this);
		//标题线
		titleLine = (ImageView) findViewById(R.id.line_img);
		//分享
		shareBtn = (ImageButton) findViewById(R.id.btn_right);
	}
	
	
	private void initBg() {
		bgHolder = new BGACustomRefreshViewHolder(ctx, true);
		bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
		bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
		bgarefreshLayout.setRefreshViewHolder(bgHolder);
		bgarefreshLayout.setDelegate(this);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
		// At most 10 spare item views of view type 0 are kept for reuse.
		recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(ctx);
		manager.setOrientation(LinearLayoutManager.VERTICAL );
		recyclerView.setLayoutManager(manager);
		
	}
	
	private void initAdapter(){
		adapter = new FoodCouponListAdapter(this);
		itemModels = new ArrayList<FoodCouponListModel>();
		adapter.setItems(itemModels);
		recyclerView.setAdapter(adapter);
	}
	
	private void initOptView(){
	}


	private void initLoad() {
		getIntent();
		loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {

					@Override
					public void onReload() {
						// Connectivity is checked again on retry, so a reload while offline shows
						// the failure view again without sending a request.
						if (CommonUtil.isNetworkConnected(ctx)) {
							loadNet(true);
						} else {
							loadingControl.fail();
						}
					}
				});
		// The loading view is shown before the network check, so the fail() below or a later
		// response always has a visible state to replace.
		loadingControl.show();
		if (!CommonUtil.isNetworkConnected(FoodCouponListActivity.this)) {
			loadingControl.fail();
		} else {
			loadNet(true);
		}
	}
	
	private void loadNet(boolean isFresh) {
		if (isFresh) {
			requestNewestDataItemer();
		} else {
			requestNextPageDataItemer();
		}
	}

	/**
	 * 请求最新的几条Item，并展示
	 */
	public void requestNewestDataItemer() {
		// A fresh load always restarts at page 1, however many next pages were loaded before it.
		pageNum=1;
		JSONObject j = new JSONObject();
		try {
			j.put("pageno", pageNum);
			j.put("pagesize", PAGE_SIZE);
			j.put("token", MyApplication.getUserToken());
			j.put("version",  "5.3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getPOST_COMMENTLIST(), j, new NetworkConnect.NetworkResoponeInterface() {
			@Override
			public void onResponse(JSONObject response) {
				Logger.d("----------------------:"+ response.toString());
				String rc = null;
				try {
					// If "rc" is missing, rc stays null; TextUtils.equals(null, "0") is false, so
					// the error branch runs.
					rc = response.getString("rc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.equals(rc, "0")) {
					loadingControl.success();
					String json = GsonTools.removeServerInfo(response, "contentlist");
					// An empty string or "[]" for contentlist means no items, so only the refresh
					// animations are ended and the current list is kept.
					if(CommonUtil.isEmpty(json) || json.equals("[]")){
						onLoaded();
					}else {
						adapter.notifyDataSetChanged();
						// diffData has to run before fillItemer, because it compares the response
						// against the old itemModels, which fillItemer then clears. Example: old
						// ids {a,b,c} and response {b,c,d,e} give diffNum 2.
						diffData(json, true);
						if(diffNum > 0){
							bgHolder.setResultInfo("更新了"+ diffNum +"商品");
						}
						fillItemer(true, json);
					}
					
				} else {
					// On an error code, existing items stay on screen (success) and the failure
					// view appears only when the list is empty; "des" holds the message shown as a
					// toast.
					notifyLoadAni();
					onLoaded();
					try {
						String errorText = response.getString("des");
						Toast.makeText(ctx, errorText, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				notifyLoadAni();
				onLoaded();
			}
		});
	}
	
	/**
	 * 得到更新的数据
	 */
	private List<FoodCouponListModel> diffData(String json, boolean isFash){
		// The JSON is parsed into a new list. An empty or failed parse gives diffNum 0 and returns
		// null. With no current items, every parsed item counts as new; a fresh load only counts
		// new items, and any other load also merges duplicates.
		List<FoodCouponListModel> mlist = GsonTools.changeGsonToList(json, FoodCouponListModel.class);
		if(mlist == null || mlist.size() == 0){
			diffNum = 0;
			mlist = null;
		}else if(!isHaveItems()){
			diffNum = mlist.size();
		}else if(isFash){
			diffNum = wipeOffRepeat1(itemModels, mlist);
		}else {
			ArrayList<FoodCouponListModel> noReapt = wipeOffRepeat2(itemModels, mlist);
			diffNum = noReapt.size();
			mlist = noReapt;
		}
		return mlist;
	}
	
	/**
	 * 计算出不重复的
	 */
	public static int wipeOffRepeat1(List<FoodCouponListModel> oldNews, List<FoodCouponListModel> news) {
		// The result starts at news.size() and drops by one for each new item whose id matches
		// some old id. The break makes each new item subtract at most once. Neither list is
		// modified, and each new item's getId() must be non-null because equals is called on it.
		// Example: old [a,b] and new [b,c,a] give 3−2=1.
		int newLength = news.size();
		int oldLength = oldNews.size();
		FoodCouponListModel newsObject;
		FoodCouponListModel oldNewsObject;
		Iterator<FoodCouponListModel> iterator = news.iterator();
		while (iterator.hasNext()) {
			newsObject = iterator.next();
			for (int i = 0; i < oldLength; i++) {
				oldNewsObject = oldNews.get(i);
				if (newsObject.getId().equals(oldNewsObject.getId())) {
					newLength = newLength - 1;
					break;
				}
			}
		}
		return newLength;
	}
	
	public static ArrayList<FoodCouponListModel> wipeOffRepeat2(List<FoodCouponListModel> oldNews, List<FoodCouponListModel> news) {
		// oldLength is read once; the add-then-remove below leaves oldNews the same size, so the
		// index range stays valid.
		int oldLength = oldNews.size();
		FoodCouponListModel newsObject;
		FoodCouponListModel oldNewsObject;
		Iterator<FoodCouponListModel> iterator = news.iterator();
		while (iterator.hasNext()) {
			newsObject = iterator.next();
			for (int i = 0; i < oldLength; i++) {
				oldNewsObject = oldNews.get(i);
				if (newsObject.getId().equals(oldNewsObject.getId())) {
					// replace the old entry in place and drop the duplicate from the new list
					oldNews.add(i, newsObject);
					oldNews.remove(i + 1);
					// Removes the duplicate from news through its iterator, so news must be a list
					// that supports removal.
					iterator.remove();
					break;
				}
			}
		}
		// The new items whose ids were not found are copied into a fresh list. Example: old [a,b]
		// and new [b',c] leave old as [a,b'] and return [c].
		ArrayList<FoodCouponListModel> noRepeat = new ArrayList<FoodCouponListModel>();
		noRepeat.addAll(news);
		return noRepeat;

	}

	/**
	 * 加载下一页
	 */
	public void requestNextPageDataItemer() {
		// The page is incremented before the request is sent; on error, notifyPage steps it back
		// so the same page is requested next time.
		pageNum++;
		JSONObject j = new JSONObject();
		try {
			j.put("pageno", pageNum);
			j.put("pagesize", PAGE_SIZE);
			j.put("token", MyApplication.getUserToken());
			j.put("version",  "4.8");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getPOST_COMMENTLIST(), j, new NetworkConnect.NetworkResoponeInterface() {
			@Override
			public void onResponse(JSONObject response) {
				Logger.d("帖子列表----------------------:"+ response.toString());
				String rc = null;
				try {
					rc = response.getString("rc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.equals(rc, "0")) {
					String json = GsonTools.removeServerInfo(response, "contentlist");
					if(CommonUtil.isEmpty(json)|| json.equals("[]")){
						// An empty page turns off load-more. pageNum is not rolled back here.
						bgarefreshLayout.forbidLoadMore();
					    adapter.notifyDataSetChanged();
						onLoaded();
					}else {
						fillItemer(false, json);// 填充数据到控件
					}
				} else {
					notifyPage();
					onLoaded();
					try {
						String errorText = response.getString("des");
						Toast.makeText(ctx, errorText, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				notifyPage();
				onLoaded();
			}
		});
	}
	
	
	/**
	 * 填充数据
	 */
	private void fillItemer(boolean isFresh, String json) {
		// If parsing yields null, itemModels is left unchanged even for a fresh load, but the
		// adapter is still notified and the animations are still ended.
		List<FoodCouponListModel> objLs = GsonTools.changeGsonToList(json, FoodCouponListModel.class);
		if (objLs != null) {
			if (isFresh) {
				itemModels.clear();// 清空
			}
			itemModels.addAll(objLs);
		}
		adapter.setItems(itemModels);
		adapter.notifyDataSetChanged();
		onLoaded();
	}
	
	private void notifyLoadAni(){
		if(isHaveItems()){
			loadingControl.success();
		}else {
			loadingControl.fail();
		}
	}
	
	private void notifyPage(){
		// Example: a failed request for page 3 goes back to 2; from 1 it would drop to 0 and is
		// clamped back to 1.
		pageNum--;
		if(pageNum < 1){
			pageNum = 1;
		}
	}
	
	private boolean isHaveItems(){
		if(itemModels != null && itemModels.size() > 0){
			return true;
		}else {
			return false;
		}
	}

	private void onLoaded() {
		// After 300 ms, both the refresh and load-more states are ended, whichever request
		// finished, and load-more is released again.
		mHandler.postDelayed( new Runnable() {
            @Override
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        },300);

	}

}
