/*
 * Shows the header of a subscription source page. It loads the logo with a rounding transform,
 * fills a formatted subscriber count and sets the description. The views are found once in the
 * constructor, and fillData can run again with new data on the same holder.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.SubscribeHeaderObject;
import cn.com.renrano.qiluyidian.utils.GlideRoundTransform;

import com.bumptech.glide.Glide;

public class SubscribeHeadHolder extends RecyclerView.ViewHolder {

    private Context context;
    private ImageView subLogo;
    private TextView subNumber;
    private TextView subDescribe;

    public SubscribeHeadHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        subLogo = (ImageView) itemView.findViewById(R.id.subscribe_logo);
        subNumber = (TextView) itemView.findViewById(R.id.subscribe_number);
        subDescribe = (TextView) itemView.findViewById(R.id.subscribe_describe);

    }

    public void fillData(SubscribeHeaderObject obj) {
        // A new GlideRoundTransform is built from the holder's context on each load.
        Glide.with(context).load(obj.getLogoUrl())
                .transform(new GlideRoundTransform(context))
                .into(subLogo);
        // The subscribe_number resource is used as a format pattern. The object's preformatted
        // count is passed as its argument, so this code does no number formatting of its own.
        String num = String.format(context.getString(R.string.subscribe_number), obj.getOrderNumberFormat());
        subNumber.setText(num);
        subDescribe.setText(obj.getDescribe());

    }

    public ImageView getSubLogo() {
        return subLogo;
    }

    /**
     * The setters only change which view fillData writes to later. They do not alter the layout.
     */
    public void setSubLogo(ImageView subLogo) {
        this.subLogo = subLogo;
    }

    public TextView getSubNumber() {
        return subNumber;
    }

    public void setSubNumber(TextView subNumber) {
        this.subNumber = subNumber;
    }

    public TextView getSubDescribe() {
        return subDescribe;
    }

    public void setSubDescribe(TextView subDescribe) {
        this.subDescribe = subDescribe;
    }
}
