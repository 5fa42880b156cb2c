/*
 * Binds one order to a card in the order gallery. The constructor looks up the card's views once
 * and sizes the image from the screen width, less the gallery helper's page padding and left-card
 * width. fillData then writes the product name, order id, quantity, total price and picture, and
 * routes a click on the card to the given listener. Callers build the holder for an inflated item
 * view and call fillData each time it shows an order.
 */
package cn.com.renrano.qiluyidian.ui.mine.MineOrder.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.adapter.RecyclerViewCardGalleryAdapter;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.view.RecyclerViewGallery.CardAdapterHelper;

import com.bumptech.glide.Glide;

public class OrderCardHolder extends RecyclerView.ViewHolder{
    Context context;
    public CardView container;
    public ImageView ivPic;
    public TextView tvName;
    public TextView tvOrderNum;
    public TextView tvPrice;
    public TextView tvNum;
    RecyclerViewCardGalleryAdapter.OnOrderPageClickListener listener;

    public OrderCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        container = (CardView) itemView.findViewById(R.id.container);
        ivPic = (ImageView) itemView.findViewById(R.id.imageView);
        tvName = (TextView) itemView.findViewById(R.id.order_goods_name);
        tvOrderNum = (TextView) itemView.findViewById(R.id.order_num);
        tvNum = (TextView) itemView.findViewById(R.id.order_goods_num);
        tvPrice = (TextView) itemView.findViewById(R.id.order_goods_price);
        // Width left for a card: the first entry of Screens.getScreenSize, minus twice the
        // converted page padding plus left-card width, minus one more converted left-card width.
        // For example, 1080 minus 2×60 minus 30 gives 930.
        int screenWidth = Screens.getScreenSize(context)[0] -
                CommonUtil.dip2px(context,CardAdapterHelper.getmPagePadding()+CardAdapterHelper.getmShowLeftCardWidth())*2
                - CommonUtil.dip2px(context,CardAdapterHelper.getmShowLeftCardWidth());
        ViewGroup.LayoutParams layoutParams = ivPic.getLayoutParams();
        // The image height is a third of that width, so 930 gives 310 pixels; integer division
        // drops any remainder.
        layoutParams.height =(screenWidth/3);
    }

    public void fillData(final OrderObject obj, final RecyclerViewCardGalleryAdapter.OnOrderPageClickListener listener) {
        tvName.setText(obj.getProductname());
        tvOrderNum.setText(obj.getOrderid());
        tvNum.setText(Html.fromHtml(context.getString(R.string.order_num,String.valueOf(obj.getNum()))));
        // The total is the product of quantity and unit price from CommonUtil.mul, printed through
        // String.valueOf of the Float.
        Float price = CommonUtil.mul(obj.getNum(),obj.getPrice());
        tvPrice.setText(Html.fromHtml(context.getString(R.string.order_price,String.valueOf(price))));
        // The click handler is attached only when a listener is passed, and it hands back the same
        // OrderObject bound here.
        if(listener!=null){
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(obj);
                }
            });
        }
        Glide.with(context).load(obj.getPic()).into(ivPic);
    }
}
