/*
 * View holder for a subscription header row. fillData loads the logo from the object's pic with
 * Glide and fills in the title and description text. The subscribe button's look comes from
 * getIsCollect: a white outlined "subscribed" state or a yellow outlined "subscribe" state.
 */
package cn.com.renrano.qiluyidian.ui.News.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;

import com.bumptech.glide.Glide;

public class SubscribeHeaderBlackHolder extends RecyclerView.ViewHolder {

    Context context;
    ImageView imageView;
    TextView name;
    TextView content;
    Button button;

    public SubscribeHeaderBlackHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        imageView = (ImageView) itemView.findViewById(R.id.subscribe_logo);
        name = (TextView) itemView.findViewById(R.id.subscribe_number);
        content = (TextView) itemView.findViewById(R.id.subscribe_describe);
        button = (Button) itemView.findViewById(R.id.subscribe_btn);
    }


    public void fillData(SubscribeObject subscribeObject) {
        Glide.with(context).load(subscribeObject.getPic()).into(imageView);
        name.setText(subscribeObject.getSubTitle());
        content.setText(subscribeObject.getContent());



        // Both branches set the background, text colour and label. A recycled holder therefore
        // never keeps the previous item's button state. A true getIsCollect shows the item as
        // already subscribed.
        if (subscribeObject.getIsCollect()) {
            button.setBackgroundResource(R.drawable.white_stroke_line_bg);
            button.setTextColor(context.getResources().getColor(R.color.white));
            button.setText("已订阅");

        } else {
            button.setBackgroundResource(R.drawable.yellow_stroke_line_bg);
            button.setTextColor(context.getResources().getColor(R.color.yellow));
            button.setText("订阅");
        }
    }
}
