/*
 * Shows a row for a subscribed source: a logo, a title, an update text, a description and a
 * follower line built from a string resource. The constructor finds the views once, and fillData
 * rebinds all five for each item, so a recycled row keeps none of the previous item's values.
 * contentLayout is public, and the getters and setters let outside code reach or replace the
 * views.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.view.XCRoundRectImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SubscribeSingleViewHolder extends RecyclerView.ViewHolder {
    private XCRoundRectImageView subLogo;
    private TextView upateView, subTitle, followText, contentView;
    public RelativeLayout contentLayout;
    private Context context;

    public SubscribeSingleViewHolder(View itemView) {
        super(itemView);
        subLogo = (XCRoundRectImageView) itemView.findViewById(R.id.item_image);
        upateView = (TextView) itemView.findViewById(R.id.update_number);
        subTitle = (TextView) itemView.findViewById(R.id.sub_title);
        followText = (TextView) itemView.findViewById(R.id.sub_follow);
        contentView = (TextView) itemView.findViewById(R.id.sub_content);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.item_id);
        context = itemView.getContext();
    }

    public void fillData(SubscribeObject subObject) {
        // The logo goes through Universal Image Loader, whose singleton must be initialised before
        // this call.
        ImageLoader.getInstance().displayImage(subObject.getPic(), subLogo);
        subTitle.setText(subObject.getSubTitle());
        upateView.setText(subObject.getUpdate());
        contentView.setText(subObject.getContent());
        // The follow_number resource is used as a format pattern, and the value from getFollow
        // fills its placeholder. No count formatting happens here.
        String followString = String.format(context.getString(R.string.follow_number), subObject.getFollow());
        followText.setText(followString);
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

    public TextView getUpateView() {
        return upateView;
    }

    public void setUpateView(TextView upateView) {
        this.upateView = upateView;
    }

    public TextView getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(TextView subTitle) {
        this.subTitle = subTitle;
    }

    public TextView getFollowText() {
        return followText;
    }

    public void setFollowText(TextView followText) {
        this.followText = followText;
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setContentView(TextView contentView) {
        this.contentView = contentView;
    }
}
