/*
 * Shows a channel name in tv_pull_current_channel and hides the delete icon beside it in every
 * row.
 */
package cn.com.renrano.qiluyidian.ui.Subscribe.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.SubscribeListObject;

public class SubscribeChannelHolder extends RecyclerView.ViewHolder {

    TextView name;
    Context context;
    ImageView imageView;
    public SubscribeChannelHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        name = (TextView) itemView.findViewById(R.id.tv_pull_current_channel);
        imageView = (ImageView) itemView.findViewById(R.id.iv_pull_current_delete);
        imageView.setVisibility(View.GONE);
    }

    public void fillData(SubscribeListObject object){

        // Text size and text length use different cut-offs: a name of four or more characters is
        // drawn at size 13, and a shorter one at 16.
        if (object.getChannelname().length() > 3) {
            name.setTextSize(13);
        } else {
            name.setTextSize(16);
        }

        name.setText(getChannelName(object.getChannelname()));

    }

    public String getChannelName(String channelName){
        // Names longer than four characters are cut to their first three. For example, a
        // five-character name shows three characters, while a four-character name is kept whole
        // but drawn at the smaller size.
        if(channelName.length() > 4){
            return channelName.substring(0,3);
        }else{
            return channelName;
        }
    }

}
