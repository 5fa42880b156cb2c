/*
 * Binds one row of the user's own submitted reports: a media flag icon, title text and publish
 * time. A row tap opens the report's detail screen by its source id. The delete icon forwards the
 * row's object to a DelClickListener supplied by the adapter. The listener is read at tap time, so
 * setDelClickListener may be called before or after fillData.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.Holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.MybaoLiaoObj;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.adapter.MyBaoLiaoRecyclerAdapter;

public class MyBaoliaoHolder extends RecyclerView.ViewHolder {
    Context context;
    ImageView iv_flag;
    TextView content,tm;
    LinearLayout layout;
    MyBaoLiaoRecyclerAdapter.DelClickListener delClickListener;
    ImageView delInfo;

    public MyBaoliaoHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        layout = (LinearLayout) itemView.findViewById(R.id.layout);
        content = (TextView) itemView.findViewById(R.id.tv_content);
        tm = (TextView) itemView.findViewById(R.id.tv_tm);
        iv_flag = (ImageView) itemView.findViewById(R.id.iv_flag);
        delInfo = (ImageView) itemView.findViewById(R.id.del);
    }

    public void setDelClickListener(MyBaoLiaoRecyclerAdapter.DelClickListener delClickListener) {
        this.delClickListener = delClickListener;
    }

    /**
     * The last row gets a plain white background, and other rows get a bottom-line drawable as a
     * separator.
     */
    public void fillData(final MybaoLiaoObj obj, boolean isLast) {
        if (isLast) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            layout.setBackgroundResource(R.drawable.rect_bottom_line_padding_bg);
        }
        /**
         * 图片状态：1 有图 2有视频
         */
        if (obj.getHas_img().equals("1")) {
            iv_flag.setImageResource(R.mipmap.fb_list_icon);
            iv_flag.setVisibility(View.VISIBLE);
        } else if (obj.getHas_img().equals("2")) {
            iv_flag.setImageResource(R.mipmap.fb_list_icon_video);
            iv_flag.setVisibility(View.VISIBLE);
        } else {
            iv_flag.setVisibility(View.GONE);
        }
        content.setText(obj.getSource_title());
        tm.setText(obj.getPublish_time());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The source id travels under the extra key "contentid".
                    context.startActivity(new Intent(context, InformationDetailActivity.class).putExtra("contentid",obj.getSource_id()));
            }
        });

        delInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, a delete tap does nothing.
                if (delClickListener != null) {
                    delClickListener.del(obj);
                }
            }
        });

    }

}
