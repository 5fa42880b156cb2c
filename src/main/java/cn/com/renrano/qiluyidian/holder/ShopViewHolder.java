/*
 * Binds a shop entry from the news feed as a banner row: an image loaded with a fixed URL suffix,
 * a title and the source text in the reminder view. Each bind sets the height of the image and its
 * line view to a third of the screen width minus 32dp. The width comes from the holder's context,
 * which fillData casts to an Activity.
 */
package cn.com.renrano.qiluyidian.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BaseNewsItemHolder;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;

public class ShopViewHolder extends BaseNewsItemHolder {
    public ImageView ivImgPurchase;
    public TextView tvReminderPurchase;
    private final MyTextView title;
    private final ImageView line;

    public ShopViewHolder(View itemView) {
        super(itemView);
        ivImgPurchase = (ImageView)itemView.findViewById(R.id.iv_view_life_item_image);
        tvReminderPurchase = (TextView)itemView.findViewById(R.id.tv_view_life_item_surplus);
        title = (MyTextView) itemView.findViewById(R.id.shop_title);
        line=(ImageView)itemView.findViewById(R.id.life_line);
    }

    String urlParam = "-ioslistactivities";
    @Override
    public void fillData(News data) {

        // The inherited context must be an Activity, or this cast throws ClassCastException on
        // every bind.
        Activity mActivity=(Activity) context;
        int h=CommonUtil.getWidthPixels(mActivity);
        int padding = CommonUtil.dip2px(context, 32);
        // For example, a 1080 px wide screen with 96 px of padding gives (1080 - 96) / 3 = 328 px
        // for both the image and the line.
        ivImgPurchase.getLayoutParams().height = (h-padding) / 3;
        line.getLayoutParams().height=(h-padding) / 3;

        tvReminderPurchase.setText(data.getSource());
        String url = data.getConentimg1()+"-newslistcyc5";
        String titleStr = data.getConenttitle();
        // An empty title still clears the view with an empty string, so a recycled row does not
        // show the previous title.
        if(!CommonUtil.isEmpty(titleStr)) {
            title.setText(titleStr.trim());
        } else {
            title.setText("");
        }
        // Uses its own suffix, not the one used for three-image rows, and the same default
        // placeholder.
        Glide.with(context).load(url).placeholder(R.mipmap.qlyd_default_c).into(ivImgPurchase);

    }

    private boolean isRecom=false;

    public void setIsRecom(boolean isRecom){
        this.isRecom=isRecom;
    }
}
