/*
 * Binds the first subscription search result: a logo loaded through Universal Image Loader, a
 * title, a text body and a subscribe button. The button shows a checked or an unchecked image
 * depending on whether the item is already collected. The holder also looks up a container for
 * changing subscriptions, which fillData does not touch.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.view.XCRoundRectImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchSubscribeFirstViewHolder extends RecyclerView.ViewHolder {

    public XCRoundRectImageView ivIcon;
    public TextView tvTitle;
    public TextView tvContent;
    public ImageButton ibSubscribe;
    public LinearLayout llContent;
    public LinearLayout llChange;
    private Context context;

    public SearchSubscribeFirstViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        ivIcon = (XCRoundRectImageView) itemView.findViewById(R.id.iv_item_logo);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
        tvContent = (TextView) itemView.findViewById(R.id.tv_item_content);
        // The button is found under the same id as the text-labelled view in the other
        // subscription rows.
        ibSubscribe = (ImageButton) itemView.findViewById(R.id.tv_item_sub);

        llChange = (LinearLayout) itemView.findViewById(R.id.ll_change_subscribe_first);

    }

    /**
     * Sets the button image in both branches, so a recycled row never keeps the previous item's
     * subscribed state.
     */
    public void fillData(SubscribeObject subscribeObject) {

        String iconUrl = subscribeObject.getPic();
        ImageLoader.getInstance().displayImage(iconUrl,ivIcon);
        tvTitle.setText(subscribeObject.getSubTitle());
        tvContent.setText(subscribeObject.getContent());
        if (subscribeObject.getIsCollect()) {
            ibSubscribe.setImageResource(R.mipmap.subscribe_checked);
        } else {
            ibSubscribe.setImageResource(R.mipmap.subscribe_uncheck);
        }

    }
}
