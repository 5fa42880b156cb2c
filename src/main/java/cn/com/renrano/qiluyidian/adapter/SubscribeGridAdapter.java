/*
 * Fills a grid of subscription accounts. Each cell is inflated once from item_subscribe_search,
 * with its four views cached in a ViewHolder tag. Every bind loads the avatar through Universal
 * Image Loader, sets the name and intro, and picks the checked or unchecked icon from the item's
 * collect flag. Button taps go to the SubscribeListener with the cell's position. The adapter
 * never changes the flag itself, so a new icon appears only after the item's flag changes and the
 * grid is rebound.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 推荐订阅号网格：每格显示订阅号的头像、名称和简介，订阅按钮的点击交给 SubscribeListener。
 */
public class SubscribeGridAdapter extends BaseAdapter {

    /**
     * 订阅按钮点击回调，position 是该订阅号在列表中的下标。
     */
    public interface SubscribeListener {
        void onSubscribe(View view, int position);
    }

    private Context context;
    private List<SubscribeObject> list;
    /**
     * Optional; while null, taps on the subscribe button do nothing.
     */
    private SubscribeListener subscribeListener;

    public SubscribeGridAdapter(Context context, List<SubscribeObject> list) {
        this.context = context;
        // Kept by reference, and a null list shows no cells.
        this.list = list;
    }

    public void setSubscribeListener(SubscribeListener subscribeListener) {
        this.subscribeListener = subscribeListener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subscribe_search, parent, false);
            holder = new ViewHolder();
            holder.subLogo = (ImageView) convertView.findViewById(R.id.iv_item_logo);
            holder.subTitle = (TextView) convertView.findViewById(R.id.tv_item_title);
            holder.subContext = (TextView) convertView.findViewById(R.id.tv_item_content);
            holder.subOrder = (ImageButton) convertView.findViewById(R.id.tv_item_sub);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubscribeObject subObject = list.get(position);
        // The ImageLoader singleton must already be initialised with a configuration, or this call
        // throws.
        ImageLoader.getInstance().displayImage(subObject.getPic(), holder.subLogo);
        holder.subTitle.setText(subObject.getSubTitle());
        holder.subContext.setText(subObject.getContent());
        // Both branches set the icon, so a recycled cell does not keep the previous item's state.
        if (subObject.getIsCollect()) {
            holder.subOrder.setImageResource(R.mipmap.subscribe_checked);
        } else {
            holder.subOrder.setImageResource(R.mipmap.subscribe_uncheck);
        }
        // The listener is set again on every bind, so a recycled cell reports its new position.
        holder.subOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscribeListener != null) {
                    // position is the index this cell was last bound to, matching
                    // getItem(position) for the caller.
                    subscribeListener.onSubscribe(v, position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView subLogo;
        TextView subTitle;
        TextView subContext;
        ImageButton subOrder;
    }
}
