/*
 * Binds shop items to list rows. Each row is inflated once from view_life_item, and its three
 * views are cached in a ViewHolder stored as the tag. Every bind loads the picture with Glide,
 * sets the product name, and fills the second line from surplus. The list arrives through setList
 * after construction, and until then the adapter reports zero rows. Subclasses change only the
 * second line, by overriding surplus.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.ShopItemObject;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 生活页壹点商城商品列表：图片、商品名和价格。
 */
public class LifeYDmallListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setList is called; getCount treats null as empty, while getItem and getView read
     * the list directly.
     */
    private List<ShopItemObject> list;

    public LifeYDmallListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference; call notifyDataSetChanged afterwards.
     */
    public void setList(List<ShopItemObject> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns the list element itself, because the caller reads it back through
     * getItemAtPosition.
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as the tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_life_item, parent, false);
            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_view_life_item_image);
            holder.tvSurplus = (TextView) convertView.findViewById(R.id.tv_view_life_item_surplus);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.shop_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopItemObject item = list.get(position);
        // The placeholder is shown while loading, so a recycled row does not keep showing the
        // previous item's picture.
        Glide.with(context).load(item.getListimg())
                .placeholder(R.mipmap.life_shop_image_default)
                .into(holder.ivImage);
        holder.tvTitle.setText(item.getProductname());
        holder.tvSurplus.setText(surplus(item));
        return convertView;
    }

    /** The line under the name: the price. */
    protected String surplus(ShopItemObject item) {
        // The price is appended as returned, so a price of 12.5 reads ￥12.5.
        return "￥" + item.getPrice();
    }

    static class ViewHolder {
        ImageView ivImage;
        TextView tvSurplus;
        TextView tvTitle;
    }
}
