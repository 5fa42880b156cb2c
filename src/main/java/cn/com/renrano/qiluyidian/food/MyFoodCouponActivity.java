/*
 * Shows the "我的饭票" screen: a title bar with its right button hidden, and a ListView whose inner
 * adapter reads shopModelLs directly. onCreate must call initUI before initData, because initData
 * attaches the adapter to listview. initData creates the list before the adapter is attached, adds
 * two sample entries, and then notifies the adapter.
 */
package cn.com.renrano.qiluyidian.food;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.food.model.FoodShopListModel;

import java.util.ArrayList;

public class MyFoodCouponActivity extends Activity implements View.OnClickListener {

    private TextView topTitle;
    private ImageButton backIBtn;
    private ImageButton shareBtn;
    private ImageView titleLine;

    private ListView listview;
    private ArrayList<FoodShopListModel> shopModelLs;
    private ShopAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_my_coupon);
        initTitle();
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTitle() {
        topTitle = (TextView) findViewById(R.id.txt_title);
        topTitle.setText("我的饭票");
        backIBtn = (ImageButton) findViewById(R.id.btn_back);
        backIBtn.setOnClickListener(this);
        titleLine = (ImageView) findViewById(R.id.line_img);
        shareBtn = (ImageButton) findViewById(R.id.btn_right);
        shareBtn.setVisibility(View.GONE);
    }

    private void initUI(){
        listview = (ListView) findViewById(R.id.my_couppon_list);
    }

    private void initData() {
        shopModelLs = new ArrayList<FoodShopListModel>();
        adapter = new ShopAdapter();
        listview.setAdapter(adapter);
        for(int i = 0;i<2;i++){
            FoodShopListModel model = new FoodShopListModel();
            model.setAddTxt1("示例南门100米路北");
            model.setAddTitle1("示例店");
            shopModelLs.add(model);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Reads the enclosing activity's shopModelLs on every call, so edits to that list appear after
     * notifyDataSetChanged.
     */
    class ShopAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ShopAdapter() {
            inflater = LayoutInflater.from(MyFoodCouponActivity.this);
        }

        @Override
        public int getCount() {
            return shopModelLs.size();
        }

        @Override
        public Object getItem(int i) {
            return shopModelLs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply its position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = inflater.inflate(R.layout.food_my_coupon_holder, null);
                holder.add1 = (TextView) view.findViewById(R.id.add_txt10);
                holder.add2 = (TextView) view.findViewById(R.id.add_txt11);
                holder.line = (ImageView) view.findViewById(R.id.tel_img1);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            FoodShopListModel model = shopModelLs.get(i);
            // A null entry leaves the row's texts as the recycled view had them.
            if (model != null) {
                holder.add1.setText(model.getAddTitle1());
                holder.add2.setText(model.getAddTxt1());
            }
            return view;
        }

        class Holder {
            TextView add1;
            TextView add2;
            ImageView line;
        }
    }

}
