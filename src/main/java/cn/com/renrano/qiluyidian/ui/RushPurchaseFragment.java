/*
 * Shows a pull-to-refresh list of products whose status type comes from the fragment arguments.
 * Refresh and load-more gestures from the BGA layout call initialized and loadMoreData. Both post
 * a JSON page request through the application's shared Volley queue. The response handler appends
 * items to arrayList, advances the page counter or stops paging, and then showData passes the list
 * to the adapter and ends the indicators. Tapping an item opens the goods detail screen for that
 * product's id. All of this state is shared between callbacks that run on the main thread.
 */
package cn.com.renrano.qiluyidian.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.RushPurchaseAdapter;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.libs.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.ShopItemObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RushPurchaseFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Bundle key that newInstance writes the type under and onCreate reads it back from.
     */
    private String ARG_PARAM1 = "type";
    private int PAGE_SIZE = 10;
    /**
     * Next page to request, starting at 1. It rises by one after each non-empty page and is reset
     * by initialized.
     */
    private int PAGET_N0 = 1;
    private ArrayList<ShopItemObject> arrayList;
    private RushPurchaseAdapter rushAdapter;
    private ImageView ivNoGoods;
    /**
     * Becomes false once a page comes back empty, and while false, load-more gestures are refused.
     */
    private boolean isCanLoadMore = true;
    private int type = 0;
    private RecyclerView recyclerView;
    private BGARefreshLayout bgarefreshLayout;

    public RushPurchaseFragment() {

    }

    /**
     * Builds a separate fragment with the type in its arguments and leaves the instance it is
     * called on unchanged.
     */
    public RushPurchaseFragment newInstance(int type) {
        RushPurchaseFragment rushPurchaseFragment = new RushPurchaseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        rushPurchaseFragment.setArguments(args);
        return rushPurchaseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing key gives type 0, which is sent to the server as the status field.
        type = bundle.getInt(ARG_PARAM1, 0);
        // The first request starts here. Its response uses ivNoGoods and the refresh layout, which
        // are assigned in onCreateView.
        initialized();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rush_purchase_news, null);
        bgarefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(getActivity(), true));
        // This fragment receives the layout's refresh and load-more callbacks.
        bgarefreshLayout.setDelegate(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_news);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity()).color(Color.parseColor("#E5E5E5"))
                        .margin(getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.margin_lv0),
                        getActivity().getResources().getDimensionPixelSize(R.dimen.margin_lv0)).build());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        rushAdapter = new RushPurchaseAdapter(getActivity());
        // Looks the position up in arrayList, so adapter positions must match that list's order.
        // Any exception, such as a position out of range, is printed and the tap is ignored.
        rushAdapter.setItemClickListener(new RecyclerOnItemClickListener() {

            @Override
            public void onItemClick(View itemView, int position)
            {
                try {
                    ArrayList<ShopItemObject> tempList = getArrayList();
                    if (tempList != null) {
                        ShopItemObject itemObject = tempList.get(position);
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        intent.putExtra("newsid", itemObject.getProductid());
                        startActivityForResult(intent, 1101);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView.setAdapter(rushAdapter);

        ivNoGoods = (ImageView) view.findViewById(R.id.iv_no_goods);//没有商品时的图片
        return view;
    }

    private void initialized() {
        // When offline, a toast is shown and both indicators are ended after 300 ms. The page
        // number, the flag and the list keep their old values.
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            ToastTool.showToast(getString(R.string.network_fail_check));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                }
            }, 300);
            return;
        }

        PAGET_N0 = 1;
        isCanLoadMore = true;
        // A fresh list replaces the old one, so refreshed results are not appended to earlier
        // items. The adapter keeps showing the old list until showData runs.
        arrayList = new ArrayList<ShopItemObject>();
        getRushPurchaseList(type, PAGET_N0, PAGE_SIZE);
    }

    /**
     * Unlike initialized, this keeps the page number and the list, so the next page is appended.
     * When offline, it ends the load-more indicator and calls releaseLoadMore after 300 ms.
     */
    private void loadMoreData() {
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            ToastTool.showToast(getString(R.string.network_fail_check));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgarefreshLayout.endLoadingMore();
                    bgarefreshLayout.releaseLoadMore();
                }
            }, 300);
            return;
        } else {
            getRushPurchaseList(type, PAGET_N0, PAGE_SIZE);
        }
    }

    /**
     * Builds a POST body with channelid, status, pageno and pagesize. channelid is read from JSON
     * saved in preferences under city_channel, or set to an empty string when nothing is stored.
     * If that JSON cannot be parsed or has no int channelid, the JSONException leaves the body
     * without any fields.
     */
    private void getRushPurchaseList(int type, int pageno, int pagesize) {
        JSONObject object = new JSONObject();
        try {
            String cityChannelJson = SharePrefUtil.getString(getActivity(), "city_channel", "");
            if (!CommonUtil.isEmpty(cityChannelJson)) {
                JSONObject jsonObject = new JSONObject(cityChannelJson);
                Logger.i("抢购地市" + jsonObject.toString());
                int cityId = jsonObject.getInt("channelid");
                object.put("channelid", cityId);
            } else {
                object.put("channelid", "");
            }
            object.put("status", type);
            object.put("pageno", pageno);
            object.put("pagesize", pagesize);
            Logger.i(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                URLUtil.getInstance().getLIMITTIME_PRODUCT_LIST(),
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code = response.getInt("rc");
                            // An rc of 0 means success, and the items are read from the
                            // productlist field.
                            if (code == 0) {//0 成功
                                ArrayList<ShopItemObject> arrs = (ArrayList<ShopItemObject>) GsonTools.changeGsonToList(
                                        GsonTools.removeServerInfo(response, "productlist"), ShopItemObject.class);
                                // For example, ten items on page 1 raise PAGET_N0 to 2 and are
                                // appended. An empty page instead sets isCanLoadMore to false, so
                                // showData forbids further load-more.
                                if (arrs.size() > 0) {
                                    PAGET_N0++;
                                } else if (arrs.size() == 0) {
                                    isCanLoadMore = false;
                                }
                                arrayList.addAll(arrs);
                                // The empty-state image follows the whole accumulated list, not
                                // just this page.
                                if (arrayList.size() > 0) {
                                    ivNoGoods.setVisibility(View.GONE);
                                } else {
                                    ivNoGoods.setVisibility(View.VISIBLE);
                                }
                                showData();
                            } else if (code == 301) {
                                CommonUtil.makeText(getActivity(), getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                            } else if (code == 404) {
                                CommonUtil.makeText(getActivity(), getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                            }
                            if (code != 0) {
                                bgarefreshLayout.endRefreshing();
                                bgarefreshLayout.endLoadingMore();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse errors both arrive here. The page number and the list stay
                // unchanged, so a retry requests the same page.
                ToastTool.showToast(getString(R.string.network_fail_check));
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
            }
        }
        ) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
                Response<JSONObject> response = null;
                try {
                    String jsonString = new String(networkResponse.data, "UTF-8");
                    response = Response.success(new JSONObject(jsonString),
                            HttpHeaderParser.parseCacheHeaders(networkResponse));
                } catch (UnsupportedEncodingException e) {
                    response = Response.error(new ParseError(e));
                } catch (Exception je) {
                    response = Response.error(new ParseError(je));
                }
                return response;
            }
        };
        MyApplication.getQueue().add(jsonObjectRequest);
    }

    /**
     * 刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh restarts from page 1 with an empty list.
        initialized();
    }

    /**
     * 加载数据
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // When no pages remain, load-more is forbidden and the indicator is ended 300 ms later
        // through a Handler message.
        if (isCanLoadMore) {
            loadMoreData();
        } else {
            bgarefreshLayout.forbidLoadMore();
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    bgarefreshLayout.endLoadingMore();
                }
            };
            handler.sendEmptyMessageDelayed(0, 300);
        }
        return true;
    }

    /**
     * With more pages left, the adapter gets the list and load-more is released. Otherwise the
     * adapter also gets the list, the indicators end and load-more is forbidden.
     */
    private void showData() {
        if (isCanLoadMore) {
            // Both branches hand the same list to the adapter and differ only in whether load-more
            // is released or forbidden afterwards.
            rushAdapter.setArrayList(arrayList);
            rushAdapter.notifyDataSetChanged();
            bgarefreshLayout.endLoadingMore();
            bgarefreshLayout.endRefreshing();
            bgarefreshLayout.releaseLoadMore();
        } else {
            rushAdapter.setArrayList(arrayList);
            rushAdapter.notifyDataSetChanged();
            bgarefreshLayout.endRefreshing();
            bgarefreshLayout.endLoadingMore();
            bgarefreshLayout.forbidLoadMore();
        }
    }

    /**
     * Returns the current list field, which initialized replaces on each refresh, so the click
     * handler reads whichever list is current.
     */
    private ArrayList<ShopItemObject> getArrayList() {
        return arrayList;
    }
}
