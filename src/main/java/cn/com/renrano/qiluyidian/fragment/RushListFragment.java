/*
 * Shows a vertical list of goods for the current city's channel, ten items per page, and appends
 * the next page when the list is scrolled to its last item. onViewCreated sets up the
 * RecyclerView, its scroll listener and the adapter, whose callbacks read the shared goodsList.
 * loadData and the scroll listener are the only triggers shown for requestRushListData. When the
 * reply's rc is "0", page 1 replaces the list and later pages are appended. The inner adapter
 * binds an image and a time text for each item, and a tap opens GoodsDetailActivity with the
 * product id.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.holder.ShopViewHolder;
import cn.com.renrano.qiluyidian.libs.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.Goods;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RushListFragment extends Fragment{
	public static final int RUSHING = 0;
	public static final int WILL_RUSH = 1;

	private MyApplication application;

	// 生活抢购分类参数
	private String channelId = "";

	// 生活抢购分类页码
	private int pageNumber = 1;
	/**
	 * Only appears in log messages and is never assigned here, so it stays 0.
	 */
	private int pagerPosition;
	private ArrayList<Goods> goodsList;
	private RushListAdapter adapter;

	private RecyclerView rushList;
	private RecyclerOnItemClickListener onItemClickListener;
	/**
	 * Kept current by onScrolled and compared in onScrollStateChanged to find when the bottom is
	 * reached.
	 */
	private int lastVisibleItemPosition = -1;
	
	// 请求成功返回数据状态标志(成功：true。失败：false)
	private boolean isLoadSuccess = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
	) {
		return inflater.inflate(R.layout.layout_page_rush_list, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		
		// The application object supplies the current city channel for every request.
		application = (MyApplication) getActivity().getApplicationContext();
		// This initial value is replaced at the start of each request by the current city's
		// channel id.
		channelId = "34";
		
		// recyclerview设置
		rushList = (RecyclerView) view.findViewById(R.id.recycler_rush_list);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		rushList.setHasFixedSize(true);
		rushList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).build());
		rushList.setLayoutManager(manager);
		rushList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				
				// Loads the next page when scrolling stops with the last item visible. For
				// example, with 10 items and position 9 visible, page 2 is requested. The page
				// number is raised before the request, and nothing checks for a request already in
				// flight.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& (lastVisibleItemPosition) == adapter.getItemCount() - 1) {
					pageNumber = pageNumber + 1;
					Logger.i("RushList position:" + pagerPosition + "------will load more");
					requestRushListData(pageNumber);
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
			}
		});
		
		// 列表数据为空时，初始化列表和适配器
		if (this.goodsList == null || this.goodsList.size() == 0) {
			this.goodsList = new ArrayList<Goods>();
			this.adapter = new RushListAdapter();
			rushList.setAdapter(adapter);
			
			adapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					Goods goods = goodsList.get(position);
					if (goods != null) {
						String id = goods.productid;
						Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
						intent.putExtra("newsid", id);
						getActivity().startActivity(intent);
					}
				}
			});
		}
	}
	
	public void loadData() {
		if (goodsList == null) {
			this.goodsList = new ArrayList<Goods>();
		}
		
		// A request is made only while the list is empty, and either branch asks for page 1.
		if (this.goodsList.size() == 0) {
			if (this.channelId != null) {
				this.pageNumber = 1;
				this.requestRushListData(pageNumber);
			} else {
				Logger.i("channelId == " + channelId);
				this.pageNumber = 1;
				this.requestRushListData(pageNumber);
			}
		}
	}
	
	// 加载下一页
	private void loadMore() {
		// Raises the page number and requests it, only when channelId is not null.
		if (this.channelId != null) {
			this.pageNumber = this.pageNumber + 1;
			this.requestRushListData(this.pageNumber);
		}
	}
	
	// 网络请求抢购列表方法
	private void requestRushListData(final int pageNum) {
		// Reset here and set true only when a page is parsed successfully.
		isLoadSuccess = false;
		Logger.d("RushListPage---------position=" + pagerPosition + " requestRushListData()");

		// 抢购状态
		String status = "3";
		// The channel is read again on each request, so later pages follow whichever city is
		// current at that moment.
		this.channelId = application.getCurrentCityChannel().channelid;

		// 封装要请求的参数
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("channelid", channelId);
			requestJson.put("status", status);
			requestJson.put("pageno", String.valueOf(pageNum));
			requestJson.put("pagesize", "10");

			Logger.d("RushListPage---------position=" + pagerPosition + " request Json is " + requestJson.toString());

			NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getLIFE_GOODS_LIST(),
					requestJson,
					new NetworkConnect.NetworkResoponeInterface() {
						@Override
						public void onResponse(JSONObject response) {
							Logger.i("RushPurchaseList---------requestRushListData---json " + response.toString());

							try {
								String rc = response.getString("rc");
								// Any other rc is ignored, and the list stays unchanged.
								if (rc.equals("0")) {
									JSONObject rushList = response.getJSONObject("data");
									String json = rushList.getString("productlist");
									List<Goods> goods = GsonTools.changeGsonToList(json, Goods.class);

									// Page 1 replaces the list contents and re-attaches the
									// adapter. Later pages are inserted after the old end. For
									// example, with 10 held and 10 returned, the insert starts at
									// 10 with a count of 10.
									if (pageNum == 1) {
										goodsList.clear();
										goodsList.addAll(goods);

										RushListFragment.this.rushList.setAdapter(adapter);

										adapter.notifyDataSetChanged();
									} else {
										int insertStart = goodsList.size();
										goodsList.addAll(goods);
										adapter.notifyItemRangeInserted(insertStart, goods.size());
									}
									isLoadSuccess = true;
								}
								
							} catch (JSONException e) {
								// A parse failure leaves the list as it was; pageNumber has
								// already advanced.
								e.printStackTrace();
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// Errors are only logged. The page number stays advanced, so the next
							// bottom scroll asks for the page after it.
							Logger.e("RushPurchaseList---------requestRushListData---error " + error.toString());
						}
					});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the outer goodsList directly, so the list must be changed on the same thread before
	 * each notify call.
	 */
	class RushListAdapter extends RecyclerView.Adapter<ShopViewHolder> {
		private RecyclerOnItemClickListener onItemClickListener;
		
		@Override
		public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View holderView = inflater.inflate(R.layout.view_life_item, parent, false);
			ShopViewHolder viewHolder = new ShopViewHolder(holderView);
			return viewHolder;
		}
		
		
		@Override
		public void onBindViewHolder(ShopViewHolder holder, int position) {
			Goods goods = goodsList.get(position);
			String imgUrl = goods.listimg;
			
			String time = goods.timestr;
			
			// Glide shows the default shop image until listimg has loaded.
			Glide.with(getActivity())
					.load(imgUrl)
					.placeholder(R.mipmap.life_shop_image_default)
					.into(holder.ivImgPurchase);
			
			holder.tvReminderPurchase.setText(time);
			
			// The position is captured at bind time and handed to the listener, which uses it to
			// index goodsList.
			final int tempPosition = position;
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, tempPosition);
					}
				}
			});
		}
		
		@Override
		public int getItemCount() {
			// Returns 0 before goodsList exists, so the adapter can be attached before any data
			// arrives.
			return goodsList != null ? goodsList.size() : 0;
		}
		
		public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
		}
	}
}
