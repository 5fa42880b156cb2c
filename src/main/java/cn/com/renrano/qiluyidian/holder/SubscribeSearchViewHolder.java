/*
 * Shows a row for a subscription source in search results: a logo, a title, a description and a
 * subscribe button whose image shows whether the source is already collected. The views are looked
 * up once in the constructor, and fillData rebinds them for each result. contentLayout is public,
 * and the getters and setters let outside code reach or swap the individual views.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.view.XCRoundRectImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SubscribeSearchViewHolder extends RecyclerView.ViewHolder{
    private XCRoundRectImageView subLogo;
    private TextView subTitle,subContext;
    private ImageButton orderView;
    public RelativeLayout contentLayout;
    private Context context;

    public SubscribeSearchViewHolder(View itemView) {
        super(itemView);
        subLogo = (XCRoundRectImageView) itemView.findViewById(R.id.iv_item_logo);
        subTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
        subContext = (TextView) itemView.findViewById(R.id.tv_item_content);
        orderView = (ImageButton) itemView.findViewById(R.id.tv_item_sub);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content_layout);
        context = itemView.getContext();
    }

    public void fillData(SubscribeObject subObject) {
        // Universal Image Loader's singleton must be initialised before this call, as that library
        // requires.
        ImageLoader.getInstance().displayImage(subObject.getPic(), subLogo);
        subTitle.setText(subObject.getSubTitle());
        subContext.setText(subObject.getContent());
        // The button image is set on both branches, so a recycled row never keeps the previous
        // result's subscribed state.
        if (subObject.getIsCollect()) {
            orderView.setImageResource(R.mipmap.subscribe_checked);
        } else {
            orderView.setImageResource(R.mipmap.subscribe_uncheck);
        }
    }

    public XCRoundRectImageView getSubLogo() {
        return subLogo;
    }

    /**
     * Replacing a view here only changes which view fillData writes to later. The inflated layout
     * stays the same.
     */
    public void setSubLogo(XCRoundRectImageView subLogo) {
        this.subLogo = subLogo;
    }

    public TextView getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(TextView subTitle) {
        this.subTitle = subTitle;
    }

    public TextView getSubContext() {
        return subContext;
    }

    public void setSubContext(TextView subContext) {
        this.subContext = subContext;
    }

    public ImageButton getOrderView() {
        return orderView;
    }

    public void setOrderView(ImageButton orderView) {
        this.orderView = orderView;
    }
}
