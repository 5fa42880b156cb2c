package cn.com.renrano.qiluyidian.ui.video.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.obj.NewsObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import java.util.ArrayList;

/**
 * Row between the video header and the comments: the related news, one line each, and the label
 * over the comments.
 */
public class VideoDetailRounderHolder extends RecyclerView.ViewHolder {

    Activity ctx;
    LinearLayout relatedLayout;
    TextView commentLabel;

    public VideoDetailRounderHolder(Activity ctx, View itemView) {
        super(itemView);
        this.ctx = ctx;
        relatedLayout = (LinearLayout) itemView.findViewById(R.id.related_news_layout);
        commentLabel = (TextView) itemView.findViewById(R.id.comment_count);
    }

    /**
     * Rebuilds the related rows on every bind. A tapped row opens its news through the common
     * detail jump; the news type must be numeric. The comment label shows only when there are
     * comments.
     */
    public void fillData(ArrayList<NewsObject.RelateNews> rounder, ArrayList<CommentObject> itemModels) {
        relatedLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        int size = rounder == null ? 0 : rounder.size();
        for (int i = 0; i < size; i++) {
            final NewsObject.RelateNews obj = rounder.get(i);
            View row = inflater.inflate(R.layout.related_news_item, relatedLayout, false);
            ((TextView) row.findViewById(R.id.related_news_title)).setText(obj.getTitle());
            ((TextView) row.findViewById(R.id.related_news_date)).setText(obj.getTimestr());
            // The last row has no divider.
            row.findViewById(R.id.line4).setVisibility(i == size - 1 ? View.GONE : View.VISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(obj.getNews_type()) || !CommonUtil.isNumeric(obj.getNews_type())) {
                        return;
                    }
                    String detailUrl = CommonUtil.isEmpty(obj.getDetailurl()) ? "" : obj.getDetailurl();
                    CommonUtil.jumpActivityDetail(Integer.parseInt(obj.getNews_type()), obj.getNews_id(),
                            detailUrl, ctx, false, -1);
                }
            });
            relatedLayout.addView(row);
        }
        relatedLayout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        commentLabel.setVisibility(itemModels != null && itemModels.size() > 0 ? View.VISIBLE : View.GONE);
    }
}
