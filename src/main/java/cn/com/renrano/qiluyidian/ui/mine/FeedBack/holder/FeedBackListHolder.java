/*
 * Binds one row of the feedback list: the text, the publish time, an image marker, and a
 * background that either draws a bottom divider or, for the last row, plain white. A tap on the
 * row opens FeedBackChat for that entry. Views are looked up once in the constructor and refilled
 * on each fillData call.
 */
package cn.com.renrano.qiluyidian.ui.mine.FeedBack.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.FeedBackChat;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.model.FeedBackObj;

public class FeedBackListHolder extends RecyclerView.ViewHolder {
    TextView content, tm;
    ImageView iv_flag;
    LinearLayout layout;
    Context context;
    public FeedBackListHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        layout = (LinearLayout) itemView.findViewById(R.id.layout);
        content = (TextView) itemView.findViewById(R.id.feedback_content);
        tm = (TextView) itemView.findViewById(R.id.feedback_tm);
        iv_flag = (ImageView) itemView.findViewById(R.id.iv_flag);
    }

    public void fillData(final FeedBackObj obj,boolean isLast){
        if (isLast){//如果是最后一条数据，背景色为白色
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }else {//非最后一条数据为分割线。
            layout.setBackgroundResource(R.drawable.rect_bottom_line_padding_bg);
        }

        // When img_flag is "1", the marker keeps its space but stays hidden (INVISIBLE) and the
        // text gets the fb_list_icon drawable on its left. Otherwise the marker takes no space
        // (GONE) and the text has no icon.
        if (obj.getImg_flag().equals("1")){
            iv_flag.setVisibility(View.INVISIBLE);
        }else {
            iv_flag.setVisibility(View.GONE);
        }
        content.setCompoundDrawablesWithIntrinsicBounds(obj.getImg_flag().equals("1")?context.getResources().getDrawable(R.mipmap.fb_list_icon):null,null,null,null);
        content.setText(obj.getContent());
        tm.setText(obj.getPublish_time());

        // The listener is replaced on each bind so that a recycled row opens the entry it shows
        // now.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's content id is passed under the key "feed_id".
                context.startActivity(new Intent(context,FeedBackChat.class).putExtra("feed_id",obj.getContent_id()));
            }
        });
    }

}
