package cn.com.renrano.qiluyidian.ui.circle.topic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;

/**
 * Top row of a topic's post list: the topic title as "#title#".
 */
public class TopicHeaderHolder extends RecyclerView.ViewHolder {

    TextView title;

    public TopicHeaderHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_head_title_topic);
    }

    public void fillData(String topStr) {
        title.setText("#" + topStr + "#");
    }
}
