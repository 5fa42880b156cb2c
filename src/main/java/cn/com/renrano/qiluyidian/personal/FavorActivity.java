/*
 * Shows the signed-in user's saved news items as a paged, pull-to-refresh list that has a
 * batch-delete edit mode. initData, or a pull refresh, resets to page 1 and calls
 * requestFavorList, whose callback passes the list JSON to dealDate. dealDate merges that page
 * into arrayList, which the adapter shares, and sets currentPage and isCanload for the next
 * load-more. A non-empty first page is cached in shared preferences and replayed when a page-1
 * request fails. In edit mode the checked items are joined into a comma-separated id string for
 * deleteFavorRequest, which removes them locally once the server answers with rc 0.
 */
package cn.com.renrano.qiluyidian.personal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.FavorAdapter;
import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.FavorObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavorActivity extends BaseDetailActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

	/**
	 * Backing list handed to the adapter in initView; changes to it show on screen only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<FavorObject> arrayList = new ArrayList<>();
	private FavorAdapter adapter;
	private TextView editText, cancelText;
	private TextView deleteBtn,title;
	private LinearLayout favorLayout;
	private RelativeLayout emptyLayout;
	private RecyclerView recyclerView;
	/**
	 * Next page to request; refreshData resets it to 1 and dealDate advances it only when a full
	 * page arrives.
	 */
	private int currentPage = 1;
	/**
	 * Whether another page may exist. It turns false once a page comes back shorter than
	 * PAGE_SIZE, which blocks load-more and decides whether emptying the list by deletion triggers
	 * a reload.
	 */
	private boolean isCanload = true;
	private RelativeLayout deleteLayout;
	public static final int PAGE_SIZE = 15;
	private LoadingControl loadingControl;
	BGARefreshLayout bgarefreshLayout;
	private LoadingDialog loadingDialog;
	/** 标题栏文字的顶部位置 */
	private float hearderMaxHeight;
	/**
	 * 标题父容器底部与标题顶部的距离
	 */
	private float titleMaxScrollHeight;
	/** 下移的最大距离 */
	private float maxScrollHeight;
	/** 已滑动的距离 */
	private int translationY = 0;
	/**
	 * Last vertical scroll delta, read by the attach listener so that entry animations play only
	 * while scrolling toward later items.
	 */
	private int scrollDy = 0;

	@Override
	protected void initData() {
		// The loading overlay stays up until onNext or the cache fallback calls success, or fail
		// is called.
		loadingControl.show();
		if(CommonUtil.isNetworkConnected(this)){
			refreshData();
		}else{
			loadingControl.fail();
		}
	}
	private void loadMoreNews() {
		requestFavorList();
	}

	private void refreshData() {
		// Page 1 makes dealDate clear the list before adding, and makes onNext refresh the cache.
		currentPage = 1;
		requestFavorList();
	}

	/**
	 * 我的收藏接口请求
	 */
	private void requestFavorList() {
		JSONObject newsJsonObject = new JSONObject();
		try {
			newsJsonObject.put("token", MyApplication.getUserToken());
			newsJsonObject.put("pageno", currentPage);
			newsJsonObject.put("pagesize", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpManagerUtil.Builder newsBuilder = new HttpManagerUtil.Builder(this)
				.setUrl("my_news_collect.do")
				.setOnNextListener(new HttpOnNextListener() {
					@Override
					public void onNext(JSONObject response, String url) {
						loadingControl.success();
						Logger.d("--------------我的收藏------------------："+ response.toString());
						String rc=null;
						String des=null;
						try {
							rc = response.getString("rc");
							des= response.getString("des");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// rc is compared as a string; if reading it threw, it stays null and the
						// failure branch runs.
						if("0".equals(rc)){
							String newsListJson = GsonTools.removeServerInfo(response, "newslist");
							// 缓存收藏数据
							if (currentPage == 1 && !CommonUtil.isEmpty(newsListJson)) {
								// Only a non-empty first page overwrites the cache, so an empty
								// first response leaves the earlier cache in place.
								SharePrefUtil.saveString(getApplicationContext(), "person_news_favor", newsListJson);
							}

							dealDate(newsListJson);
						}else{
							bgarefreshLayout.endRefreshing();
							bgarefreshLayout.endLoadingMore();
							// The toast appears only for page 1, so a failed load-more stays
							// silent.
							if (currentPage == 1) {
								Toast.makeText(FavorActivity.this, des, Toast.LENGTH_LONG).show();
							}
						}

					}

					@Override
					public void onError(Exception e, String url) {
						bgarefreshLayout.endRefreshing();
						bgarefreshLayout.endLoadingMore();
						//读取本地缓存的数据
						String strJson = SharePrefUtil.getString(getApplicationContext(), "person_news_favor", "");
						if (currentPage == 1) {
							if (!CommonUtil.isEmpty(strJson)) {
								dealDate(strJson);
								loadingControl.success();
							} else {
								loadingControl.fail();
							}
						}
					}
				});
		newsBuilder.create().excute(HttpManagerUtil.createService(MineService.class).getMyNewsFavor(HttpUtil.getRequestBody(newsJsonObject)));
	}
	/**
	 * 解析数据
	 * @param strJson 收藏列表的JSON
	 */
	private void dealDate(String strJson) {
		// A refresh replaces the list and later pages append to it.
		if(currentPage==1){
			arrayList.clear();
		}
		List<FavorObject> itemList = GsonTools.changeGsonToList(strJson,FavorObject.class);
		arrayList.addAll(itemList);
		if (arrayList.size() == 0) {
			emptyshow();
		} else {
			showfavor();
		}
		// A full page means more may follow: with PAGE_SIZE 15, a page of 15 items moves
		// currentPage from 1 to 2 and keeps load-more on, while a page of 9 leaves currentPage as
		// it is and turns load-more off.
		if (itemList.size()==PAGE_SIZE) {
			currentPage++;
			isCanload=true;
		}else{
			isCanload=false;
		}
		adapter.notifyDataSetChanged();
		bgarefreshLayout.endRefreshing();
		bgarefreshLayout.endLoadingMore();
	}
	@Override
	protected void initView() {
		setContentView(R.layout.activity_favor);
		title = (TextView) findViewById(R.id.title);
		tv_title = (TextView) findViewById(R.id.txt_title);
		// The floating title starts pushed 1000 px down and is pulled into place by the scroll
		// listener below.
		ViewHelper.setTranslationY(title, 1000);
		bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
		bgarefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(this, true));
		bgarefreshLayout.setDelegate(this);
		bgarefreshLayout.isEnableLoadMore(false);

		deleteBtn = (TextView) findViewById(R.id.delete_num);
		findViewById(R.id.favor_delete).setOnClickListener(this);

		findViewById(R.id.btn_back).setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.txt_title);
		editText = (TextView) findViewById(R.id.edit);
		editText.setOnClickListener(this);
		cancelText = (TextView) findViewById(R.id.cancel);
		cancelText.setOnClickListener(this);
		favorLayout = (LinearLayout) findViewById(R.id.favor_layout);
		emptyLayout = (RelativeLayout) findViewById(R.id.favor_empty);
		recyclerView = (RecyclerView) findViewById(R.id.favor_recycle);
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 100);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				scrollDy=dy;
				// translationY adds up every dy, so it holds the net vertical scroll since this
				// listener was set.
				translationY+=dy;
				// Sizes are measured lazily on the first scroll, after layout has given the views
				// real positions. On that first call the first block runs while hearderMaxHeight
				// is still 0, and the second block then replaces maxScrollHeight with half the
				// header top plus the title gap.
				if(titleMaxScrollHeight==0){
					titleMaxScrollHeight= ((View)title.getParent()).getBottom()-title.getTop();
					maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
				}
				if(hearderMaxHeight==0){
					hearderMaxHeight = tv_title.getTop();
					maxScrollHeight = hearderMaxHeight /2+titleMaxScrollHeight;
				}
				// The title slides up as the list scrolls and stops at 0: with maxScrollHeight 100
				// and 30 px scrolled the offset is 70, and from 100 px on it rests at 0.
				ViewHelper.setTranslationY(title,Math.max(0, maxScrollHeight - translationY));
				LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
				// The floating title is hidden while adapter position 0 is still the first visible
				// item.
				if (llm.findFirstVisibleItemPosition() == 0) {
					title.setVisibility(View.INVISIBLE);
				} else {
					title.setVisibility(View.VISIBLE);
				}
			}
		});
		recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

			@Override
			public void onChildViewAttachedToWindow(View view) {
				LinearLayoutManager  llm = (LinearLayoutManager) recyclerView.getLayoutManager();
				int itemType = llm.getItemViewType(view);
				// 向上滑动时新出现的普通条目播放进入动画
				if (scrollDy > 0 && !"flag".equals(view.getTag()) && itemType == 1) {
					setAnimation(view);
				}
				view.setTag("flag");
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
				view.clearAnimation();
				view.setTag("");
			}
		});
		adapter = new FavorAdapter(this);
		recyclerView.setAdapter(adapter);
		adapter.setTop(new FavorObject());
		adapter.setItems(arrayList);
		RelativeLayout contentView = (RelativeLayout) findViewById(R.id.rl_content_layout);
		// Reload runs initData again when the network is back, otherwise it keeps the failure
		// state.
		loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
			@Override
			public void onReload() {
				if(CommonUtil.isNetworkConnected(FavorActivity.this)){
					initData();
				}else{
					loadingControl.fail();
				}
			}
		});
		select_all=(TextView) findViewById(R.id.select_all);
		select_all.setOnClickListener(this);
		loadingDialog = new LoadingDialog(FavorActivity.this);
	}

	@Override
	protected void disposeClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				// The back key is routed here by onKeyDown, so both paths set result 1 before
				// finishing.
				setResult(1);
				finish();
				break;
			case R.id.edit:
				// Edit mode swaps the edit button for cancel and select-all and shows the delete
				// bar; the adapter is redrawn so rows can show their edit state.
				adapter.setIsEdit(true);
				editText.setVisibility(View.GONE);
				select_all.setVisibility(View.VISIBLE);
				cancelText.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				break;
			case R.id.cancel:
				cancelDelete();
				break;
			case R.id.select_all:
				selectAll();
				break;
			case R.id.favor_delete:
				deleteFavor();
				break;
			default:
				break;
		}
	}

	private TextView select_all,tv_title;
	/**
	 *全选操作
	 */
	private void selectAll(){
		// Every loaded item is checked and the count is set straight from the list size instead of
		// being recounted.
		if(arrayList!=null&&arrayList.size()!=0){
			for(int i=0;i<arrayList.size();i++){
				FavorObject obj = arrayList.get(i);
				obj.setIsCheck(true);
			}
			adapter.notifyDataSetChanged();
			select_all.setVisibility(View.GONE);
			selectChange(arrayList.size());
		}
	}
	/**
	 * 退出编辑状态并清除选中
	 */
	private void cancelDelete() {
		adapter.setIsEdit(false);
		editText.setVisibility(View.VISIBLE);
		cancelText.setVisibility(View.GONE);
		select_all.setVisibility(View.GONE);
		deleteLayout.setVisibility(View.GONE);
		// Leaving edit mode empties the count text and clears every check flag, so a later edit
		// session starts with nothing selected.
		deleteBtn.setText("");
		if(arrayList!=null&& arrayList.size()!=0){
			for(int i=0;i< arrayList.size();i++){
				FavorObject object = arrayList.get(i);
				object.setIsCheck(false);
			}
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Returns the checked items in list order, or an empty list when none are checked.
	 */
	private ArrayList<FavorObject> getSelectList(){
		ArrayList<FavorObject> selectList = new ArrayList<>();
		for(int i=0;i< arrayList.size();i++){
			if(arrayList.get(i).isCheck()){
				selectList.add(arrayList.get(i));
			}
		}
		return selectList;
	}
	/**
	 * 删除收藏
	 */
	private void deleteFavor() {
		if (arrayList != null) {
			ArrayList<FavorObject> delList = getSelectList();
			if (delList.size() == 0) {
				CommonUtil.showCustomToast(FavorActivity.this, getString(R.string.select_delete_favor));
			} else {
				/**
				 * 请求删除的字符串
				 */
				StringBuilder favorSB = new StringBuilder();
				// The loop stops one short so no trailing comma is written: for ids a, b and c it
				// appends "a," and "b," and the line after it adds "c". The list is known to be
				// non-empty in this branch.
				int delLength = delList.size() - 1;
				for (int i = 0; i < delLength; i++) {
					FavorObject delObj = delList.get(i);
					favorSB.append(delObj.getNewsid()).append(",");
				}
				favorSB.append(delList.get(delLength).getNewsid());
				loadingDialog.show();
				deleteFavorRequest(favorSB.toString());
			}
		}
	}

	/**
	 * 取消收藏接口请求
	 */
	private void deleteFavorRequest(String favorSBStr) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", MyApplication.getUserToken());
			jsonObject.put("newsids", favorSBStr);
			jsonObject.put("operateid", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpManagerUtil.Builder builder = new HttpManagerUtil.Builder(this);
		builder.setUrl("news_collect.do");
		builder.setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				try {
					int rc = response.getInt("rc");
					if (rc==0) {
						// The selection is read again from the current check flags, and removeAll
						// matches items by equals.
						ArrayList<FavorObject> delList = getSelectList();

						arrayList.removeAll(delList);

						adapter.notifyDataSetChanged();
						// cancelDelete then leaves edit mode and clears any checks still left.
						cancelDelete();
						if (arrayList.size() == 0) {
							// If the list is now empty but more pages may exist, page 1 is
							// reloaded instead of showing the empty view.
							if(isCanload){
								refreshData();
								loadingDialog.dismiss();
							}else{
								emptyshow();
								loadingDialog.dismiss();
							}
						}else{
							loadingDialog.dismiss();
						}
						ToastTool.showToast("删除成功");
					}else{
						loadingDialog.dismiss();
						ToastTool.showToast("删除失败，请重试！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e, String url) {
				loadingDialog.dismiss();
				Toast.makeText(FavorActivity.this,"删除失败，请重试！",Toast.LENGTH_SHORT).show();
			}
		});
		builder.create().excute(HttpManagerUtil.createService(MineService.class).getNewsCollect(HttpUtil.getRequestBody(jsonObject)));
	}

	private void emptyshow() {
		emptyLayout.setVisibility(View.VISIBLE);
		editText.setVisibility(View.GONE);
		cancelText.setVisibility(View.GONE);
	}

	private void showfavor() {
		emptyLayout.setVisibility(View.GONE);
		favorLayout.setVisibility(View.VISIBLE);
		editText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 5:

				// For request code 5, when the returned intent says the item is no longer
				// collected, the entry with the matching newsid is removed; the break stops the
				// index loop right after the list changes.
				if (data != null) {
					String newsId = data.getStringExtra("newsid");
					boolean isCollect = data.getBooleanExtra("isCollect", false);
					if (!isCollect) {
						for (int i = 0; i < arrayList.size(); i++) {
							FavorObject object = arrayList.get(i);
							if (object.getNewsid().equals(newsId)) {
								arrayList.remove(object);
								adapter.notifyDataSetChanged();
								if (arrayList.size() == 0) {
									emptyshow();
								}else{
									showfavor();
								}
								break;
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * 显示选中数量
	 * @param num 选中的条数
	 */
	public void selectChange(int num) {
		// Shows the count in parentheses, for example 3 becomes "(3)".
		String deleteNum = String.format("(%d)", num);
		deleteBtn.setText(deleteNum);
	}
	/**
	 * 重新统计选中数量并显示
	 */
	public void selectChange(){
		// Counts the check flags over the whole list instead of keeping a running total.
		int num =0;
		for(int i=0;i<arrayList.size();i++){
			FavorObject obj = arrayList.get(i);
			if(obj.isCheck()){
				num++;
			}
		}

		String favorCount = String.format("(%d)", num);
		deleteBtn.setText(favorCount);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key goes through the back button's click, so it sets the same result as
				// a tap.
				findViewById(R.id.btn_back).performClick();
				b = true;
				break;
			default:
				b = super.onKeyDown(keyCode, event);
				break;
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i("FavorActivity-------->>onDestroy()");
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// refreshData resets to page 1, and releaseLoadMore undoes any earlier forbidLoadMore.
		refreshData();
		deleteBtn.setText("");
		bgarefreshLayout.releaseLoadMore();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		if(isCanload){
			loadMoreNews();
		}else{
			// With nothing left to load, load-more is forbidden and the footer is ended 300 ms
			// later through a Handler message.
			bgarefreshLayout.forbidLoadMore();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					bgarefreshLayout.endLoadingMore();
				}
			}.sendEmptyMessageDelayed(0, 300);
		}
		return true;
	}


	@Override
	public void onStop() {
		super.onStop();
	}
	private void setAnimation(View view) {
		// Plays the bottom_in2 animation on the newly attached item.
		Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.bottom_in2);
		view.startAnimation(anim);
	}
}
