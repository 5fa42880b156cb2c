/*
 * Shows one tab's paged list of goods in a vertical RecyclerView and opens the goods detail screen
 * for a tapped row. initView must run before initData, which builds the adapter and click handler
 * and then calls loadData; loadData sends a request for the current page only while the list is
 * empty. requestRushListData asks the server for one page of up to ten items, appends the result
 * to goodsList and tells the adapter. The scroll listener asks for the next page when scrolling
 * stops on the last row. goodsList is shared by the page, the adapter and the click handler, so
 * every row position indexes straight into it.
 */
package cn.com.renrano.qiluyidian;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.base.BasePage;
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

public class RushListPage extends BasePage {

    /**
     * Page numbers start at 1. The value grows by one each time a further page arrives, and
     * it is never reset here.
     */
    private int pageNumber = 1;
    /**
     * Updated from the layout manager on every scroll; the idle check compares it with the last
     * adapter index to tell when the end of the list is showing.
     */
    private int lastVisibleItemPosition = -1;
    private RecyclerView rushList;
    public final static int RUSHING = 0;
    public final static int WILL_RUSH = 1;
    private ArrayList<Goods> goodsList;
    /**
     * Set by the constructor and used only for the request status and log lines.
     */
    private int pagerPosition;
    private RecyclerOnItemClickListener onItemClickListener;
    private RushListAdapter adapter;
    private String channelId;
    private MyApplication application;

    private RushListPage(Context ctx) {
        super(ctx);
    }

    public RushListPage(Context ctx, int position) {
        super(ctx);
        pagerPosition = position;
        // The cast requires the application object to be a MyApplication, which supplies the
        // current city channel for each request.
        application = (MyApplication) ctx.getApplicationContext();
    }

    @Override
    protected View initView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.layout_page_rush_list, null);

        Logger.d("RushListPage---------position=" + pagerPosition + " initView()");

        rushList = (RecyclerView) view.findViewById(R.id.recycler_rush_list);

        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rushList.setHasFixedSize(true);
        // 添加分隔线
        rushList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(ctx)
                        .color(Color.parseColor("#E5E5E5"))
                        .build()
        );
        rushList.setLayoutManager(manager);

        rushList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling has stopped with the final row visible, e.g. with 10
                // rows loaded lastVisibleItemPosition must be 9. The adapter must already be set
                // by initData. It asks for pageNumber + 1 without changing pageNumber, which only
                // moves forward once that page succeeds.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition == adapter.getItemCount() - 1) {
                    Logger.i("RushList position:" + pagerPosition + "------will load more");
                    requestRushListData(pageNumber + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        return view;
    }

    @Override
    public void initData() {

        Logger.d("RushListPage---------position=" + pagerPosition + " initData()");

        channelId = application.getCurrentCityChannel().channelid;

        // The adapter and click handler are built only while the list is empty; once rows exist,
        // later calls keep the same adapter and list and go straight on to loadData.
        if (goodsList == null || goodsList.size() == 0) {
            // 只初始化一次
            goodsList = new ArrayList<>();
            adapter = new RushListAdapter();
            rushList.setAdapter(adapter);
            adapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position comes from the bound row, so it indexes goodsList directly; the
                    // product id goes to the detail screen under the "newsid" key.
                    Goods goods = goodsList.get(position);
                    if (goods != null) {
                        String id = goods.productid;
                        Intent intent = new Intent(ctx, GoodsDetailActivity.class);
                        intent.putExtra("newsid", id);
                        ctx.startActivity(intent);
                    }
                }
            });
        }

        loadData();
        Logger.i("loadData()===>>");
    }

    public void clear() {

    }

    @Override
    protected void disposeClick(View v) {
        goodsList.clear();
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        // Sends a request only when nothing is loaded yet and a channel is known, so calling
        // loadData again after a page has arrived sends nothing. It uses pageNumber as it stands,
        // which is 1 on a fresh page.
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

    private void requestRushListData(final int pageNum) {
        // Cleared before sending and set true only once a response with rc "0" has been applied;
        // an error or any other rc leaves it false.
        isLoadSuccess = false;
        Logger.d("RushListPage---------position=" + pagerPosition + " requestRushListData()");
        String status = "";
        // The channel is read again here so each page request uses the city that is current when
        // it is sent.
        channelId = application.getCurrentCityChannel().channelid;
        // Pager position 0 sends status "3", position 1 sends "2", and any other position sends an
        // empty status.
        if (pagerPosition == 0) {
            status = "3";
        }
        if (pagerPosition == 1) {
            status = "2";
        }
        JSONObject requestJson;
        try {
            requestJson = new JSONObject();
            requestJson.put("channelid", channelId);
            requestJson.put("status", status);
            requestJson.put("pageno", String.valueOf(pageNum));
            requestJson.put("pagesize", "10");
            Logger.d("RushListPage---------position=" + pagerPosition + " request Json is " + requestJson.toString());

            NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getLIFE_GOODS_LIST(), requestJson,
                    new NetworkConnect.NetworkResoponeInterface() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.i("RushPurchaseList---------requestRushListData---json " + response.toString());
                            try {
                                // Any rc other than "0" is dropped: nothing is appended and
                                // pageNumber stays put, so the next idle stop at the bottom asks
                                // for the same page again.
                                if (response.getString("rc").equals("0")) {
                                    String json = response.getJSONObject("data").getString("productlist");
                                    List<Goods> goodses = GsonTools.changeGsonToList(json, Goods.class);
                                    // 将新列表添加到原有列表后面
                                    goodsList.addAll(goodses);
                                    // For page 1 the adapter is set again and fully refreshed;
                                    // later pages only announce the appended range.
                                    if (pageNum == 1) {
                                        rushList.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // The inserted range starts at the new count minus the
                                        // rows added, e.g. 10 rows plus 10 more gives a count of
                                        // 20 and an insert of 10 rows at 10.
                                        adapter.notifyItemRangeInserted(adapter.getItemCount() - goodses.size(), goodses.size());
                                    }
                                    isLoadSuccess = true;
                                    // pageNumber moves to the page just applied, so the next
                                    // load-more asks for pageNum + 1.
                                    pageNumber = pageNum;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e("RushPurchaseList---------requestRushListData---error " + error.toString());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class RushListAdapter extends RecyclerView.Adapter<ShopViewHolder> {

        private RecyclerOnItemClickListener onItemClickListener;

        @Override
        public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_life_item, parent, false);
            return new ShopViewHolder(holderView);
        }

        @Override
        public void onBindViewHolder(ShopViewHolder holder, final int position) {
            Goods goods = goodsList.get(position);
            String imgUrl = goods.listimg;
            String time = goods.timestr;

            Glide.with(ctx).load(imgUrl).into(holder.ivImgPurchase);
            holder.tvReminderPurchase.setText(time);

            final int tempPosition = position;

            // A new listener is set on each bind, so a recycled row reports the position of its
            // latest binding.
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
            // Reports 0 while the list does not exist, so the RecyclerView can lay out before
            // initData runs.
            return goodsList != null ? goodsList.size() : 0;
        }

        public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

}
