/*
 * Shows a paged ranking list of spring-viewing users, loaded from the enjoySpringRanklist
 * endpoint, with pull-to-refresh and load-more driven by a BGARefreshLayout. loadData posts token,
 * pageno and pagesize. Page 1 replaces usrInfos, and initData moves its first entry into the
 * adapter header, while later pages are appended. pageNum, hasMore and usrInfos are shared paging
 * state: refresh resets them, load-more advances pageNum, and a failed load-more rolls it back.
 * LoadingControl covers the first load and offers a retry.
 */
package cn.com.renrano.qiluyidian.ui.Spring;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.ui.Spring.adapter.SpringSortAdapter;
import cn.com.renrano.qiluyidian.ui.Spring.model.EnjoyUsrInfo;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.BAG.BGANormalRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnjoySpringSort extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
	SpringSortAdapter adapter;
	RecyclerView recyclerView;
	BGANormalRefreshViewHolder bgHolder;
	BGARefreshLayout bgarefreshLayout;
	LinearLayout contentView;
	private LoadingControl loadingControl;
	/**
	 * Backing list for the adapter; it is replaced on page 1 and appended to afterwards, so
	 * initData hands it to the adapter again through setItems after every load.
	 */
	List<EnjoyUsrInfo> usrInfos = new ArrayList<>();
	private OnItemClickListener onItemClickListener = new OnItemClickListener();
	private int PAGE_SIZE = 10;
	/**
	 * One-based page number sent as pageno; load-more advances it before the request is sent, not
	 * after the response arrives.
	 */
	private int pageNum = 1;
	/**
	 * Delay in milliseconds before onLoaded ends the refresh and load-more indicators.
	 */
	private int onDelayTime = 500;
	/**
	 * Cleared when a page comes back empty; after that, load-more only calls forbidLoad until a
	 * pull-to-refresh sets it true again.
	 */
	private boolean hasMore = true;
	String share_url = "";
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setBack();
		setTitle(R.string.enjoy_spring_sort);
		setRight(R.drawable.btn_share_selector);
		if(getIntent().hasExtra("share_url")){
			share_url = getIntent().getExtras().getString("share_url");
		}
		initUI();
	}

	@Override
	protected void doRightButtonEvent() {
		super.doRightButtonEvent();
		shareNews(EnjoySpringSort.this.getString(R.string.spring_share_title), getShareUrl(share_url),getShareUrl(share_url), 4);
	}

	public void initUI() {
		bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
		//recyclerView
		recyclerView = (RecyclerView) findViewById(R.id.springs_sort);
		// Keeps up to 10 recycled views of view type 0.
		recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		adapter = new SpringSortAdapter(usrInfos, this);
		recyclerView.setAdapter(adapter);
		//添加监听
		adapter.setOnItemClickListener(onItemClickListener);
		//bgHolder
		bgHolder = new BGANormalRefreshViewHolder(this, true);
		bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
		
		bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
		bgarefreshLayout.setRefreshViewHolder(bgHolder);
		bgarefreshLayout.setDelegate(this);

		// onReload requests again only when a network is present and otherwise shows the failure
		// state again.
		loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
			@Override
			public void onReload() {
				if (CommonUtil.isNetworkConnected(EnjoySpringSort.this)) {
					loadData();
				} else {
					loadingControl.fail();
				}
			}
		}, false);
		// The loading state is shown before the first request, and with no network it fails at
		// once instead of sending the request.
		loadingControl.show();
		if (!CommonUtil.isNetworkConnected(this)) {
			loadingControl.fail();
		} else{
			loadData();
		}
	}
	
	/**
	 * 附加数据
	 * 
	 * @param isRefresh
	 */
	public void initData(boolean isRefresh) {
			// Only on page 1 is the first record taken out of the list and shown as the header, so
			// 10 records become a header plus 9 rows; later pages are appended to the shortened
			// list and keep all their rows.
			if (isRefresh && !usrInfos.isEmpty()) {
				adapter.setHeader(usrInfos.get(0));
				usrInfos.remove(0);
			}
			adapter.setItems(usrInfos);
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * 请求网络
	 */
	public void loadData() {
		JSONObject j = new JSONObject();
		try {
			j.put("token", MyApplication.getUserToken());
			j.put("pageno", pageNum);
			j.put("pagesize", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork("https://api.news-portal.example:8443/app/enjoySpringRanklist.do", j, new NetworkConnect.NetworkResoponeInterface() {

			@Override
			public void onResponse(JSONObject response) {
				// 数据完成后，调用onLoaded方法
				Logger.d("泉水排行榜列表----------------------:" + response.toString());
				loadingControl.success();
				// A missing rc leaves rc null, which fails the equals check and takes the error
				// branch.
				String rc = null;
				try {
					rc = response.getString("rc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.equals(rc, "0")) {
					String json = GsonTools.removeServerInfo(response, "records");
					// An empty or "[]" records value marks the end of the data: hasMore is cleared
					// and load-more is blocked.
					if (CommonUtil.isEmpty(json) || json.equals("[]")) {
						hasMore = false;
						bgarefreshLayout.endRefreshing();
						forbidLoad();
					} else {
						if(pageNum == 1){
							usrInfos = GsonTools.changeGsonToList(json, EnjoyUsrInfo.class);
						}else{
							usrInfos.addAll(GsonTools.changeGsonToList(json, EnjoyUsrInfo.class));
						}
						onLoaded();
						// 附加数据
						initData((pageNum != 1) ? false : true);
					}
				} else {
					// Undoes the increment made before a load-more: a failed request for page 3
					// puts pageNum back to 2, so the next load-more asks for 3 again, and page 1
					// is never decremented.
					if(pageNum > 1){//分页不修改当前页
					pageNum--;
					}
					onLoaded();
					try {
						String errorText = response.getString("des");
						CommonUtil.showCustomToast(EnjoySpringSort.this, errorText);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				// Data already on screen stays visible; with nothing loaded yet, the failure view
				// is shown instead.
				if(usrInfos.size() > 0){
					loadingControl.success();
				} else {
					loadingControl.fail();
				}
				if(pageNum > 1){//分页不修改当前页
				pageNum--;
				}
				onLoaded();
			}

		});
	}
	
	/**
	 * 加载完成
	 */
	private void onLoaded() {
		// The indicators end after onDelayTime on a Handler for the calling thread, and
		// releaseLoadMore lets the next load-more trigger again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				bgarefreshLayout.endRefreshing();
				bgarefreshLayout.endLoadingMore();
				bgarefreshLayout.releaseLoadMore();
			}
		}, onDelayTime);

	}
	
	/**
	 * 禁止加载
	 */
	public void forbidLoad() {
		// Blocks further load-more, then ends the current load-more indicator 300 ms later.
		bgarefreshLayout.forbidLoadMore();
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				bgarefreshLayout.endLoadingMore();
			}
		}.sendEmptyMessageDelayed(0, 300);
	}
	
	@Override
	public int setContentView() {
		return R.layout.activity_spring_enjoy_sort;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// A refresh re-enables paging that an empty page had blocked and starts again from page 1.
		hasMore = true;
		bgarefreshLayout.releaseLoadMore();
		if (CommonUtil.isNetworkConnected(this)) {
			pageNum = 1;// 下拉刷新页码复1
			loadData();
		} else {
			onLoaded();
			CommonUtil.showCustomToast(this,getString(R.string.network_fail_info));
		}
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returns true in every branch; with no network, the indicators are ended and a toast is
		// shown, and pageNum stays unchanged.
		if (CommonUtil.isNetworkConnected(this)) {
			if (hasMore) {
				pageNum++;
				loadData();
			} else {
				forbidLoad();
			}
		} else {
			onLoaded();
			CommonUtil.showCustomToast(this, getString(R.string.network_fail_info));
		}
		return true;
	
	}
	/**
	 * 点击监听
	 * 
	 * 
	 */
	public class OnItemClickListener implements RecyclerOnItemClickListener {
		@Override
		public void onItemClick(View view, int postion) {
		}
	}
}
