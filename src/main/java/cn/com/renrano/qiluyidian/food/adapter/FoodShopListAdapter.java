/*
 * Feeds a RecyclerView with shop rows from the list given to setItems. Each row inflates
 * food_shop_list_holder, and FoodShopListHolder.fillData writes the model's two text values into
 * it. A null list counts as zero rows, so no bind runs before setItems.
 */
package cn.com.renrano.qiluyidian.food.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.food.holder.FoodShopListHolder;
import cn.com.renrano.qiluyidian.food.model.FoodShopListModel;

import java.util.List;

public class FoodShopListAdapter extends RecyclerView.Adapter<FoodShopListHolder> {
    private Activity context;
    private List<FoodShopListModel> itemModels;

    public FoodShopListAdapter(Activity context) {
        this.context = context;
    }

    public void setItems(List<FoodShopListModel> itemModels) {
        this.itemModels = itemModels;
    }

    @Override
    public FoodShopListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach set to false gives the row the RecyclerView's layout params
        // but leaves attaching the view to RecyclerView itself.
        final View itemView = getLayoutInflater(parent)
                .inflate(R.layout.food_shop_list_holder, parent, false);
        return new FoodShopListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FoodShopListHolder holder, int position) {
        final FoodShopListModel model = itemModels.get(position);
        final FoodShopListHolder _holder = holder;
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
