/*
 * Shows the shop's product list in a pull-to-refresh RecyclerView and filters it with three
 * spinners: category, region and sort order. ShopPresenterImpl loads the data and hands it back
 * through the IShopView callback showData(). onCreate builds the views, the spinners and the
 * adapter, then calls shopPresenter.initialized() for the first load. A refresh calls
 * initialized() again, and load-more calls loadMoreData() while the presenter's isCanLoadMore is
 * true. Spinner choices are ignored until the first showData() sets isInitialized, and after that
 * they clear the presenter data and pass the spinner type and the chosen item. Tapping a row opens
 * GoodsDetailActivity for that product with request code 1100.
 */
package cn.com.renrano.qiluyidian.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.ShopAdapter;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.libs.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.ShopItemObject;
import cn.com.renrano.qiluyidian.obj.ShopTypeObject;
import cn.com.renrano.qiluyidian.presenter.impl.ShopPresenterImpl;
import cn.com.renrano.qiluyidian.ui.port.IShopView;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 类描述：商城页面
 */
public class ShopActivity extends Activity implements IShopView, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * 纪录View创建完成后，数据才能被加载.
     */
    private boolean isInitialized = false;

    /**
     * 页面刷新控件
     */
    private BGARefreshLayout bgaRefreshLayout;
    /**
     * 展示数据RecycleView
     */
    public RecyclerView mRecyclerView;
    /**
     * 展示数据 adapter
     */
    private ShopAdapter shopAdapter;
    /**
     * 数据加载器
     */
    private ShopPresenterImpl shopPresenter;
    /**
     * 商品类别刷选控件 spinner
     */
    private Spinner typeSpinner;
    /**
     * 商品地区刷选控件 spinner
     */
    private Spinner citySpinner;

    /**
     * The sort-order spinner, handled as type 2 by SpinnerClickListener.
     */
    private Spinner orderSpinner;

    /**
     * Static, so the empty-state image can be reached without an instance, and onDestroy clears it
     * only if it still points at this activity's own view.
     */
    public static ImageView ivNoGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        ((TextView) findViewById(R.id.txt_title)).setText("壹点商城");

        ivNoGoods = (ImageView) findViewById(R.id.iv_no_goods);

        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        bgaRefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(ShopActivity.this,true));
        bgaRefreshLayout.setDelegate(this);
        // Ends any refresh state before the first load, so the layout starts idle, with the
        // load-more footer enabled.
        bgaRefreshLayout.endRefreshing();
        bgaRefreshLayout.setIsShowLoadingMoreView(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.contentRecycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#E5E5E5")).margin(getResources().getDimensionPixelSize(R.dimen.margin_lv0),
                getResources().getDimensionPixelSize(R.dimen.margin_lv0)).build());
        mRecyclerView.setLayoutManager(layoutManager);
        typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
        citySpinner = (Spinner) findViewById(R.id.citySpinner);
        orderSpinner = (Spinner) findViewById(R.id.sortSpinner);
        // The spinners are set up before the adapter and presenter exist, and their listeners
        // check shopAdapter and isInitialized, so early selection events trigger no reload.
        initSpinner();
        shopAdapter = new ShopAdapter();
        shopAdapter.setItemClickListener(new RecyclerOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The click position is used as an index into the presenter's list, which
                    // assumes it matches the adapter's rows, and any exception, such as an
                    // out-of-range index, is printed and ignored.
                    ArrayList<ShopItemObject> data = shopPresenter.getData();
                    if (data != null) {
                        ShopItemObject clickItem = data.get(position);
                        Intent intent = new Intent(ShopActivity.this, GoodsDetailActivity.class);
                        // The product id is passed under the "newsid" key, which is what the
                        // detail screen receives.
                        intent.putExtra("newsid", clickItem.getProductid());
                        startActivityForResult(intent,1100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRecyclerView.setAdapter(shopAdapter);
        shopPresenter = new ShopPresenterImpl(getApplicationContext(), this);
        // Starts the first load, and the result arrives later through showData().
        shopPresenter.initialized();
    }

    @Override
    protected void onDestroy() {
        if (ivNoGoods == findViewById(R.id.iv_no_goods)) {
            ivNoGoods = null;
        }
        super.onDestroy();
    }


    /**
     * 初始化Spinner
     */
    private void initSpinner() {
        // Each list pairs the entries of an id array resource with a name array resource.
        ArrayList<ShopTypeObject> typeList = ShopTypeObject.getParise(this, R.array.shop_type_id, R.array.shop_type);
        CustomSpinnerAdaper adapter = new CustomSpinnerAdaper(typeList, typeSpinner);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(new SpinnerClickListener(typeList, 0));

        ArrayList<ShopTypeObject> cityList = ShopTypeObject.getParise(this, R.array.shop_location_id, R.array.shop_location);
        CustomSpinnerAdaper cityAdapter = new CustomSpinnerAdaper(cityList, citySpinner);
        citySpinner.setAdapter(cityAdapter);
        citySpinner.setOnItemSelectedListener(new SpinnerClickListener(cityList, 1));
        // Only the region dropdown gets a capped popup height.
        setDropDownHeight(citySpinner, getResources().getDimensionPixelOffset(R.dimen.spinner_max_height));

        ArrayList<ShopTypeObject> orderList = ShopTypeObject.getParise(this, R.array.shop_order_id, R.array.shop_order);
        CustomSpinnerAdaper orderAdapter = new CustomSpinnerAdaper(orderList, orderSpinner);
        orderSpinner.setAdapter(orderAdapter);
        orderSpinner.setOnItemSelectedListener(new SpinnerClickListener(orderList, 2));
    }

    /**
     * 通过反射设置 spinner 下拉框的高度
     */
    public void setDropDownHeight(Spinner mSpinner, int pHeight) {
        try {
            // Reads the platform Spinner's private popup field by reflection, and if the field is
            // missing or not accessible, the error is printed and the default height stays.
            Field field = Spinner.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            ListPopupWindow popUp = (ListPopupWindow) field.get(mSpinner);
            popUp.setHeight(pHeight);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showData(ArrayList<ShopItemObject> list) {
        // The first delivered page turns on the spinner listeners.
        isInitialized = true;
        shopAdapter.setArrayList(list);
        shopAdapter.notifyDataSetChanged();
        // Both branches end the refresh and load-more indicators, and they differ only in whether
        // further load-more is allowed or forbidden.
        if (shopPresenter.isCanLoadMore) {
            bgaRefreshLayout.endRefreshing();
            bgaRefreshLayout.endLoadingMore();
            bgaRefreshLayout.releaseLoadMore();
        } else {
            bgaRefreshLayout.endRefreshing();
            bgaRefreshLayout.endLoadingMore();
            bgaRefreshLayout.forbidLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
            ToastTool.showToast(getString(R.string.network_fail_check));
            // When offline, the indicators are ended after a 300 ms delay instead of at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgaRefreshLayout.endRefreshing();
                    bgaRefreshLayout.endLoadingMore();
                }
            }, 300);
        } else {
            // A pull-to-refresh repeats the initial load through the presenter.
            shopPresenter.initialized();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false when offline and true otherwise, whether a page is requested or load-more
        // is forbidden.
        if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
            ToastTool.showToast(getString(R.string.network_fail_check));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgaRefreshLayout.endLoadingMore();
                    bgaRefreshLayout.releaseLoadMore();
                }
            }, 300);
        } else {
            if (shopPresenter.isCanLoadMore) {
                shopPresenter.loadMoreData();
            } else {
                // With no more pages, load-more is forbidden and the footer is ended 300 ms later
                // through a handler message.
                bgaRefreshLayout.forbidLoadMore();
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        bgaRefreshLayout.endLoadingMore();
                    }
                }.sendEmptyMessageDelayed(0, 300);
            }
            return true;
        }
        return false;
    }

    /**
     * spinner 的下拉条形布局的适配器
     */
    class CustomSpinnerAdaper extends ArrayAdapter<ShopTypeObject> {

        private ArrayList<ShopTypeObject> arrayList;
        private Spinner spinner;

        public CustomSpinnerAdaper(ArrayList<ShopTypeObject> list, Spinner sp) {
            // Uses the application context, with drop_down_item as the closed-spinner row layout,
            // while getDropDownView uses its own layout.
            super(getApplicationContext(), R.layout.drop_down_item, list);
            arrayList = list;
            spinner = sp;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and the currently selected position gets the
            // red background while all others get white.
            View view = View.inflate(getContext(), R.layout.spinner_item_layout, null);
            TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
            ShopTypeObject item = arrayList.get(position);
            label.setText(item.getTypeName());
            if (spinner.getSelectedItemPosition() == position) {
                view.setBackgroundColor(getResources().getColor(R.color.holo_red));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return view;
        }
    }

    /**
     * spinner 的点击事件监听
     */
    class SpinnerClickListener implements AdapterView.OnItemSelectedListener {
        private ArrayList<ShopTypeObject> arrayList;
        private int spinnerType; //0:商品类别  1：商品地区  2：排序

        public SpinnerClickListener(ArrayList<ShopTypeObject> list, int type) {
            this.arrayList = list;
            this.spinnerType = type;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The item is looked up by position in the same list that backs this spinner's
            // adapter.
            ShopTypeObject selectItem = arrayList.get(position);
            if (selectItem != null) {
                if (shopAdapter != null && isInitialized) {
                    Logger.d("position:" + selectItem.getTypeName());
                    // The presenter's data is cleared first, so the new filter or order starts
                    // from an empty list, and spinnerType tells it which criterion changed.
                    shopPresenter.clearData();
                    shopPresenter.orderDataChange(spinnerType,selectItem);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

}
