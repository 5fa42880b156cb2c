/*
 * Binds one message in the feedback thread: its text and its attached image grid, with no avatar.
 * The layout rules match FeedHolder. Cell side is (screen width - two 3dp gaps - 130dp) / 3, and
 * the column count and square box size depend on whether there are 1, 2 or 4, or other numbers of
 * images. Tapping an image opens NewsBigActivity with all of the message's URLs and the tapped
 * position.
 */
package cn.com.renrano.qiluyidian.ui.mine.FeedBack.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.NewsBigActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.InformationPost.adapter.ReplyImageGridAdapter;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.model.FeedBackImgObj;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.model.FeedBackObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.view.MyGridView;

import java.util.ArrayList;

/**
 * 评论回复item的holder
 */
public class ReplyHolder extends RecyclerView.ViewHolder{

    Context context;
    TextView fb_reply_content ;

    MyGridView gridView;
    /**
     * The screen width in pixels, captured at construction and reused by every bind.
     */
    int width ;
    public ReplyHolder(View itemView) {
        super(itemView);
        context = itemView.getContext() ;
        fb_reply_content = (TextView) itemView.findViewById(R.id.fb_reply_content);
        gridView = (MyGridView) itemView.findViewById(R.id.reply_gridview);
        width = Screens.getScreenSize(context)[0];
    }

    public void fillData(final FeedBackObj obj ) {
        fb_reply_content.setText(obj.getContent());
        int padding = CommonUtil.dip2px(context,3);
        // Example: 720 px wide at 2 px per dp gives padding 6 and (720 - 12 - 260) / 3 = 149 px
        // per cell.
        int _w = (width - padding * 2 - CommonUtil.dip2px(context,130)) / 3;

        int size = obj.getImglist().size() ;
        // Unlike FeedHolder, an empty list only hides the grid and leaves its previous size and
        // columns unchanged.
        if (size == 0 ){
            gridView.setVisibility(View.GONE);
        }else {
            gridView.setVisibility(View.VISIBLE);
            // With the 149 px cell: one image takes a 304 px box (2*149 + 6) in one column, two or
            // four share that 304 px box in two columns, and any other count gets three columns in
            // a 459 px box (3*149 + 12).
            if (size == 1) {
                gridView.setLayoutParams(new LinearLayout.LayoutParams(_w * 2 + padding, _w * 2 +padding));
                gridView.setNumColumns(1);
            } else if (size == 4 || size == 2) {
                gridView.setLayoutParams(new LinearLayout.LayoutParams(_w * 2 + padding, _w * 2 + padding));
                gridView.setNumColumns(2);
            } else {
                gridView.setLayoutParams(new LinearLayout.LayoutParams(_w * 3 + padding * 2, _w * 3 + padding * 2));
                gridView.setNumColumns(3);
            }
        }
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
        // A fresh adapter is made per bind so that a recycled holder never shows the images of the
        // message it showed before.
        ReplyImageGridAdapter adapter = new ReplyImageGridAdapter(context,obj.getImglist());
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // URLs are gathered at tap time in list order, so the grid position selects the
                // matching URL in the viewer.
                ArrayList<String> urls = new ArrayList<String>();
                for (FeedBackImgObj o: obj.getImglist()){
                    urls.add(o.getImgurl());
                }
                ReplyHolder.this.imageBrower(position, urls);
            }
        });

    }
    /**
     * Starts NewsBigActivity with the tapped position under "index" and the URL list under "list".
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent();
        intent.setClass(context, NewsBigActivity.class);
        if (urls2.size() == 1) {
            intent.putExtra("index", position);
        } else {
            intent.putExtra("index", position);
        }
        intent.putStringArrayListExtra("list", urls2);
        context.startActivity(intent);
    }


}
