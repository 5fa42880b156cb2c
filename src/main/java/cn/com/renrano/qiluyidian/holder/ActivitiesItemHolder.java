/*
 * Binds one activity entry by loading its list image, sized to the screen, into imageView with
 * Glide and a placeholder. Getters expose the image view and the item layout to the caller.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.ActivityObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.bumptech.glide.Glide;

public class ActivitiesItemHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;

    private LinearLayout itemLayout;

    private Context mContext;
    /**
     * Suffix appended to the list image URL before the width is formatted into it.
     */
    private String imageUrlParams = "-ioslistactivities";

    public ActivitiesItemHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        imageView = (ImageView) itemView.findViewById(R.id.activities_img);
    }

    public void fillData(ActivityObject act) {
        // Index 1 of the array from getScreen is passed to formatUrlWidth as the target width.
        int width = CommonUtil.getScreen(mContext)[1];
        String imgUrl = CommonUtil.formatUrlWidth(act.getList_img() + imageUrlParams, width);
        Logger.i(imgUrl);
        // The placeholder shows until the load finishes; a rebind starts a new load into the same
        // ImageView.
        Glide.with(mContext).load(imgUrl).placeholder(R.mipmap.life_shop_image_default).into(imageView);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public LinearLayout getItemLayout() {
        return itemLayout;
    }

    public void setItemLayout(LinearLayout itemLayout) {
        this.itemLayout = itemLayout;
    }
}
