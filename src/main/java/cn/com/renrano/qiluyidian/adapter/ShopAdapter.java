/*
 * Binds shop items to RecyclerView rows inflated from view_life_item. The holder looks up the
 * image, title and second-line views once. Each bind loads the picture with Glide, sets the title
 * and the text from surplus, and installs a click handler that reports the position to the
 * listener given through setItemClickListener. The list and the listener are both set after
 * construction, and subclasses change only the second line.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.ShopItemObject;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 壹点商城商品列表：图片、商品名和价格。点击位置即列表下标。
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopItemHolder> {

    /**
     * Null until setArrayList is called, and getItemCount then reports zero rows.
     */
    private ArrayList<ShopItemObject> arrayList;
    private RecyclerOnItemClickListener itemClickListener;

    /**
     * The list is kept by reference; call notifyDataSetChanged afterwards.
     */
    public void setArrayList(ArrayList<ShopItemObject> arrayList) {
        this.arrayList = arrayList;
    }

    public void setItemClickListener(RecyclerOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ShopItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context and not attached here, because RecyclerView adds the
        // row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_life_item, parent, false);
        return new ShopItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopItemHolder holder, int position) {
        ShopItemObject item = arrayList.get(position);
        Glide.with(holder.itemView.getContext()).load(item.getListimg())
                .placeholder(R.mipmap.life_shop_image_default)
                .into(holder.ivImage);
        holder.tvTitle.setText(item.getProductname());
        holder.tvSurplus.setText(surplus(item));
        // The handler is replaced on every bind, so a recycled row reports the position of the
        // item now shown in it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * The line under the name: the price.
     */
    protected String surplus(ShopItemObject item) {
        // The price is appended as returned, so a price of 12.5 reads ￥12.5.
        return "￥" + item.getPrice();
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    public static class ShopItemHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvSurplus;
        TextView tvTitle;

        ShopItemHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_view_life_item_image);
            tvSurplus = (TextView) itemView.findViewById(R.id.tv_view_life_item_surplus);
            tvTitle = (TextView) itemView.findViewById(R.id.shop_title);
        }
    }
}
