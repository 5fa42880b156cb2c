package cn.com.renrano.qiluyidian.ui.Live.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;

/**
 * Bar pinned above a news list while a live broadcast is promoted: its status tag and title. The
 * adapter sets the click on itemView.
 */
public class NewsLiveTopHolder extends RecyclerView.ViewHolder {

    TextView liveStatus;
    TextView liveName;

    public NewsLiveTopHolder(View itemView) {
        super(itemView);
        liveStatus = (TextView) itemView.findViewById(R.id.live_status);
        liveName = (TextView) itemView.findViewById(R.id.live_name);
    }

    /**
     * Status "1" or "4" is on air and gets the red tag; any other status is a replay.
     */
    public void fillData(Live live) {
        if (live == null) {
            return;
        }
        liveName.setText(live.getTitle() == null ? "" : live.getTitle());
        String status = live.getStatus();
        if ("1".equals(status) || "4".equals(status)) {
            liveStatus.setText("直播中");
            liveStatus.setBackgroundResource(R.drawable.news_red_tag);
        } else {
            liveStatus.setText("回顾");
            liveStatus.setBackgroundResource(R.drawable.news_live_tag1);
        }
    }
}
