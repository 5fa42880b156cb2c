/*
 * Feeds a RecyclerView with the user's coupon rows. Each row inflates food_my_coupon_list_holder,
 * and MyFoodCouponListHolder.fillData shows the coupon's image, title, date and coupon text. The
 * Activity from the constructor reaches every holder, where Glide uses it for image loading.
 */
package cn.com.renrano.qiluyidian.food.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.food.holder.MyFoodCouponListHolder;
import cn.com.renrano.qiluyidian.food.model.MyFoodCouponListModel;

import java.util.List;

public class MyFoodCouponListAdapter extends RecyclerView.Adapter<MyFoodCouponListHolder> {
    private Activity ctx;
    private List<MyFoodCouponListModel> itemModels;

    public MyFoodCouponListAdapter(Activity activity) {
        ctx = activity;
    }

    /**
     * The list is stored by reference and no change is signalled, so after calling this the caller
     * must notify the adapter for rows to refresh.
     */
    public void setItems(List<MyFoodCouponListModel> itemModels) {
        this.itemModels = itemModels;
    }

    @Override
    public MyFoodCouponListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent)
                .inflate(R.layout.food_my_coupon_list_holder, parent, false);
        return new MyFoodCouponListHolder(itemView, ctx);
    }

    @Override
    public void onBindViewHolder(MyFoodCouponListHolder holder, int position) {
        final MyFoodCouponListModel model = itemModels.get(position);
        holder.fillData(model);
    }

    @Override
    public int getItemCount() {
        return itemModels == null ? 0 : itemModels.size();
    }

    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }
}
