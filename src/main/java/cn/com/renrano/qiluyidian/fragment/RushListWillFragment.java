/*
 * Shows one page-by-page list of goods fetched from the goods-list endpoint with status "2" and
 * ten items per page, and opens GoodsDetailActivity for a tapped item. onViewCreated sets up the
 * RecyclerView, scroll listener and adapter. The first page is requested only when loadData is
 * called. Later pages are requested when scrolling stops on the last row. goodsList is shared by
 * the network callback, which fills it, and RushListAdapter, which renders it. pageNumber and
 * lastVisibleItemPosition carry the paging state between the scroll listener and
 * requestRushListData.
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

/**
 * 邦购 - 即将开抢
 * A simple {@link Fragment} subclass.
 */
public class RushListWillFragment extends Fragment {

    public static final int RUSHING = 0;
    public static final int WILL_RUSH = 1;

    /**
     * Next page to request; starts at 1 and is incremented before each load-more request.
     */
    private int pageNumber = 1;
    /**
     * Updated by onScrolled and read when scrolling stops; -1 until the first scroll event.
     */
    private int lastVisibleItemPosition = -1;
    /**
     * Reset at the start of each request and set to true only after a response with rc "0" has
     * been merged into goodsList.
     */
    private boolean isLoadSuccess = false;

    private RushListAdapter adapter;
    private ArrayList<Goods> goodsList;
    private RecyclerOnItemClickListener onItemClickListener;
    private RecyclerView rushList;
    private String channelId;
    private MyApplication application;

    /**
     * Appears only in log messages here.
     */
    private int pagerPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_page_rush_will_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The city channel is read once per view creation, so requests use the channel current at
        // that moment.
        application = (MyApplication) getActivity().getApplicationContext();
        channelId = application.getCurrentCityChannel().channelid;
        rushList = (RecyclerView) view.findViewById(R.id.recycler_rush_will_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rushList.setHasFixedSize(true);
        rushList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).build());
        rushList.setLayoutManager(manager);

        // 监听滑动到底部
        rushList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load more only once scrolling has settled on the final row: with 10 items
                // loaded, lastVisibleItemPosition 9 gives 9 + 1 == 10, so page 2 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    pageNumber++;
                    Logger.i("RushList position:" + pagerPosition + "------will load more");
                    requestRushListData(pageNumber);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Cached here because onScrollStateChanged receives no position of its own.
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        // 获取商品列表
        if (goodsList == null || goodsList.size() == 0) {
            goodsList = new ArrayList<>();
            adapter = new RushListAdapter();
            rushList.setAdapter(adapter);

            adapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position comes from bind time, so it indexes the same goodsList the
                    // adapter renders.
                    Goods goods = goodsList.get(position);
                    if (goods != null) {
                        String id = goods.productid;
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        // The product id travels under the extra key "newsid", which
                        // GoodsDetailActivity reads.
                        intent.putExtra("newsid", id);
                        getActivity().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 第一次滑动到此页面刷新数据
     */
    public void loadData() {
        // Does nothing unless the list is empty and onViewCreated has already set channelId, so
        // repeated calls never refetch loaded data.
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        if (goodsList.size() == 0 && channelId != null) {
            requestRushListData(pageNumber);
        }
    }

    private void loadMore() {
        if (channelId != null) {
            pageNumber++;
            requestRushListData(pageNumber);
        }
    }

    /**
     * The parameter shadows the field. The response callback uses this captured value to decide
     * whether to replace or append.
     */
    private void requestRushListData(final int pageNumber) {
        isLoadSuccess = false;
        Logger.d("RushListPage---------position=" + pagerPosition + " requestRushListData()");
        String status = "2";
        try {
            final JSONObject requestJson = new JSONObject();
            requestJson.put("channelid", channelId);
            requestJson.put("status", status);
            // Page number and page size are sent as strings, not JSON numbers.
            requestJson.put("pageno", String.valueOf(pageNumber));
            requestJson.put("pagesize", "10");
            Logger.d("RushListPage---------position=" + pagerPosition + " request Json is " + requestJson.toString());
            NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getLIFE_GOODS_LIST(), requestJson, new NetworkConnect.NetworkResoponeInterface() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.i("RushPurchaseList---------requestRushListData---json " + response.toString());
                    try {
                        // Any rc other than "0" leaves goodsList and the adapter untouched.
                        if (response.getString("rc").equals("0")) {
                            String json = response.getJSONObject("data").getString("productlist");
                            List<Goods> goodses = GsonTools.changeGsonToList(json, Goods.class);
                            // 第一页
                            if (pageNumber == 1) {
                                goodsList.clear();
                                goodsList.addAll(goodses);
                                // Page 1 replaces the whole list and re-attaches the adapter, so a
                                // refresh starts from the top with a full redraw.
                                rushList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Later pages append. With 10 items held and 10 received, this
                                // notifies an insertion of 10 rows starting at position 10.
                                int insertStart = goodsList.size();
                                goodsList.addAll(goodses);
                                adapter.notifyItemRangeInserted(insertStart, goodses.size());
                            }
                            isLoadSuccess = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures are only logged; pageNumber stays at the value already
                    // incremented.
                    Logger.e("RushPurchaseList---------requestRushListData---error " + error.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 商品列表适配器
     */
    class RushListAdapter extends RecyclerView.Adapter<ShopViewHolder> {
        /**
         * Set through setOnItemClickListener and consulted on each row click; a null listener
         * makes taps do nothing.
         */
        private RecyclerOnItemClickListener onItemClickListener;

        @Override
        public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_life_item, parent, false);
            ShopViewHolder holder = new ShopViewHolder(holderView);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ShopViewHolder holder, final int position) {

            // 取对象数据
            final Goods goods = goodsList.get(position);
            String imgUrl = goods.listimg;
            String time = goods.timestr;

            // Glide shows the default shop image until the remote image loads.
            Glide.with(getActivity()).load(imgUrl).placeholder(R.mipmap.life_shop_image_default).into(holder.ivImgPurchase);
            holder.tvReminderPurchase.setText(time);

            // 设置点击监听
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
            // Zero when goodsList has not been created yet.
            return goodsList != null ? goodsList.size() : 0;
        }

        /**
         * 单机事件监听回调接口
         *
         * @param onItemClickListener 单机事件回调接口
         */
        public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }
}
