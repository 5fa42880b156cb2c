/*
 * Feeds a RecyclerView with coupon rows: setItems hands over the list, onCreateViewHolder inflates
 * food_coupon_list_holder for each row, and onBindViewHolder passes the model at each position to
 * FoodCouponListHolder.fillData. The Activity from the constructor goes to every holder, which
 * uses it to load the image and to open the coupon screen. A null list counts as zero rows, so no
 * bind runs before setItems.
 */
package cn.com.renrano.qiluyidian.food.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.food.holder.FoodCouponListHolder;
import cn.com.renrano.qiluyidian.food.model.FoodCouponListModel;

import java.util.List;

public class FoodCouponListAdapter extends RecyclerView.Adapter<FoodCouponListHolder> {
    private Activity context;
    private List<FoodCouponListModel> itemModels;

    public FoodCouponListAdapter(Activity context) {
        this.context = context;
    }

    /**
     * The list is kept by reference and the RecyclerView is not notified, so callers must call
     * notifyDataSetChanged after setting or changing it.
     */
    public void setItems(List<FoodCouponListModel> itemModels) {
        this.itemModels = itemModels;
    }

    @Override
    public FoodCouponListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = getLayoutInflater(parent)
                .inflate(R.layout.food_coupon_list_holder, parent, false);
        return new FoodCouponListHolder(itemView,context);
    }

    @Override
    public void onBindViewHolder(FoodCouponListHolder holder, int position) {
        final FoodCouponListModel model = itemModels.get(position);
        final FoodCouponListHolder _holder = holder;
        _holder.fillData(model);
    }

    @Override
    public int getItemCount() {
        return itemModels == null ? 0 : itemModels.size();
    }

    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }
}
