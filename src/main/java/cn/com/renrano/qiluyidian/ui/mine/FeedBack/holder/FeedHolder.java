/*
 * Binds one message in the feedback thread: its text, the sender's round avatar, and up to a grid
 * of attached images. Grid size and column count come from the screen width read once in the
 * constructor and from the number of images. One image gets a large single cell, two or four get a
 * 2x2 box, and other counts get a 3-column box. Tapping an image opens NewsBigActivity with every
 * image URL of the message and the tapped index.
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
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.ui.InformationPost.adapter.ReplyImageGridAdapter;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.model.FeedBackImgObj;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.model.FeedBackObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.view.MyGridView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 开发者的回复的意见
 */
public class FeedHolder extends RecyclerView.ViewHolder {
    CircleImageView img;
    TextView fb_reply_content;
    Context context;
    MyGridView gridView;
    /**
     * The screen width in pixels, read once so that each bind can compute cell sizes without
     * asking again.
     */
    int width ;

    public FeedHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        fb_reply_content = (TextView) itemView.findViewById(R.id.fb_reply_content);
        img = (CircleImageView) itemView.findViewById(R.id.user_portrait);
        gridView = (MyGridView) itemView.findViewById(R.id.reply_gridview);
        width = Screens.getScreenSize(context)[0];
    }

    public void fillData(final FeedBackObj obj) {
        fb_reply_content.setText(obj.getContent());
        // The placeholder avatar shows until the user image loads, and dontAnimate turns off
        // Glide's transition when it appears.
        Glide.with(context)
                .load(obj.getUserimg())
                .placeholder(R.mipmap.user_mine_default)
                .dontAnimate()
                .into(img);

        int padding = CommonUtil.dip2px(context,3);
        // Cell side = (screen width - two gaps - 130dp) / 3. Example: 1080 px wide at 3 px per dp
        // gives padding 9 and (1080 - 18 - 390) / 3 = 224.
        int _w = (width - padding * 2 - CommonUtil.dip2px(context,130)) / 3;

        int size = obj.getImglist().size() ;
        // With no images the grid is hidden, but the branches below still size it using the
        // 3-column case.
        if (size == 0 ){
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }
        // With the 224 px cell: one image uses a single 457 px column (2*224 + 9), two or four use
        // two columns in the same 457 px box, and three or five or more use three columns in a 690
        // px box (3*224 + 18).
        if(size == 1){
            gridView.setLayoutParams(new LinearLayout.LayoutParams(_w * 2 + padding, _w * 2 +padding));
            gridView.setNumColumns(1);
        }else if (size == 4||size == 2){
            gridView.setLayoutParams(new LinearLayout.LayoutParams(_w * 2 + padding, _w * 2+ + padding));
            gridView.setNumColumns(2);
        }else {
            gridView.setLayoutParams(new LinearLayout.LayoutParams(_w * 3 + padding * 2, _w * 3 + padding * 2));
            gridView.setNumColumns(3);
        }
        // The spacing equals the gap that was added into the box size above, so the cells fill the
        // box exactly.
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
        // A new grid adapter is made on every bind, because the holder may be showing a different
        // message than last time.
        ReplyImageGridAdapter adapter = new ReplyImageGridAdapter(context,obj.getImglist());
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // URLs are collected in list order, the same order the grid uses, so the clicked
                // position indexes the matching URL.
                ArrayList<String> urls = new ArrayList<String>();
                for (FeedBackImgObj o: obj.getImglist()){
                    urls.add(o.getImgurl());
                }
                FeedHolder.this.imageBrower(position, urls);
            }
        });
    }

    /**
     * Opens the full-screen viewer, passing the start position under "index" and all URLs under
     * "list".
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
