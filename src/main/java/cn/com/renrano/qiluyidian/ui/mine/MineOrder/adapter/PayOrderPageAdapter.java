/*
 * Supplies order cards to a ViewPager, one page per OrderObject in the list given to the
 * constructor. destroyItem detaches pages and puts them in a LinkedList cache. instantiateItem
 * takes the first cached view before it inflates a new one, so views are reused as the pager
 * scrolls. Each page is refilled from the list every time it is instantiated. A tap on the card
 * hands that page's OrderObject to the listener, if one is set.
 */
package cn.com.renrano.qiluyidian.ui.mine.MineOrder.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.view.AutoScrollViewPager.ListUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedList;

public class PayOrderPageAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<OrderObject> list = new ArrayList<>();
    /**
     * Holds pages detached by destroyItem until they are reused. Each one keeps its ViewHolder as
     * its tag, so reuse skips the findViewById lookups.
     */
    private LinkedList<View> mViewCache = null;

    public interface OnOrderPageClickListener {
        void onClick(OrderObject object);
    }

    private OnOrderPageClickListener listener;

    public void setListener(OnOrderPageClickListener listener) {
        this.listener = listener;
    }

    public PayOrderPageAdapter(ArrayList<OrderObject> list, Context context) {
        this.list = list;
        this.context = context;
        mViewCache = new LinkedList<View>();
    }


    @Override
    public int getCount() {
        return ListUtils.getSize(list);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View convertView = null;
        final ViewHolder holder;
        if (mViewCache.size() == 0) {
            convertView = View.inflate(context, R.layout.item_order, null);
            holder = new ViewHolder();
            holder.container = (CardView) convertView.findViewById(R.id.container);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.imageView);
            holder.tvName = (TextView) convertView.findViewById(R.id.order_goods_name);
            holder.tvOrderNum = (TextView) convertView.findViewById(R.id.order_num);
            holder.tvNum = (TextView) convertView.findViewById(R.id.order_goods_num);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.order_goods_price);
            // The image is the screen width less 90dp, and its height is a third of that. For
            // example, on a 1080px screen where 90dp converts to 270px, it is 810px wide and 270px
            // high. These sizes are set only on inflate, because cached views keep their layout
            // params.
            int width = Screens.getScreenSize(context)[0] - CommonUtil.dip2px(context, 90);
            holder.ivPic.getLayoutParams().width = width;
            holder.ivPic.getLayoutParams().height = width / 3;
            convertView.setTag(holder);
        } else {
            convertView = mViewCache.removeFirst();
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tvName.setText(list.get(position).getProductname());
        holder.tvOrderNum.setText(list.get(position).getOrderid());
        holder.tvNum.setText(Html.fromHtml(context.getString(R.string.order_num, String.valueOf(list.get(position).getNum()))));
        holder.tvPrice.setText(Html.fromHtml(context.getString(R.string.order_price, list.get(position).getPrice())));
        // A new listener is set on every bind and captures this position. A recycled view
        // therefore reports the order it shows now.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(list.get(position));
                }
            }
        });
        Glide.with(context).load(list.get(position).getPic()).into(holder.ivPic);
        // The view must have no parent here, which destroyItem ensures by removing it before
        // caching it.
        container.addView(convertView);   // 这一步是把页面添加到ViewPage中显示
        return convertView;
    }

    /**
     * 当页面滑动到看不见的时候进行"回收"
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removal must come before caching. addView throws if the view still has a parent, so
        // a cached view that was still attached could not be added again by instantiateItem.
        container.removeView((View) object);
        mViewCache.add((View) object);        // 添加到缓存布局 LinkedList<View> ;
    }


    public final class ViewHolder {
        public CardView container;
        public ImageView ivPic;
        public TextView tvName;
        public TextView tvNum;
        public TextView tvOrderNum;
        public TextView tvPrice;
    }
}
