/*
 * Binds one live-channel row in a news list: a 16:9 cover image sized from the screen width, the
 * title, a live status badge with a joined or online count, a subscription tag, the source label
 * and the comment count. Both constructors look up the same views and size the cover. fillData
 * then sets every view from a News item. It first calls changeTitleStyle1, which greys the title
 * when the item is flagged as clicked or, given a DbFunction, when the database records it. The
 * title view, context and dbFunction are inherited from BaseAshItemHolder.
 */
package cn.com.renrano.qiluyidian.ui.Live.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.BaseAshItemHolder;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.FileUtils;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;

public class LiveChannelHolder extends BaseAshItemHolder {

    LinearLayout container_layout;

    ImageView live_Img;

    TextView live_Status;

    TextView tvTagSub;

    TextView live_join;

    TextView live_source;

    TextView live_comments;


    /**
     * Passes a null DbFunction. For rows built this way the database click lookup is skipped, so
     * the title is grey only when the item itself is flagged as clicked.
     */
    public LiveChannelHolder(View itemView) {
        super(itemView, null);
        container_layout = (LinearLayout) itemView
                .findViewById(R.id.container_layout);
        live_Img = (ImageView) itemView.findViewById(R.id.live_img);
        live_Status = (TextView) itemView.findViewById(R.id.live_status);
        mTitle = (MyTextView) itemView.findViewById(R.id.live_name);
        tvTagSub = (TextView) itemView.findViewById(R.id.tv_tag_subscribe_news_live);
        live_join = (TextView) itemView.findViewById(R.id.live_join_num);
        live_source = (TextView) itemView.findViewById(R.id.live_source);
        live_comments = (TextView) itemView.findViewById(R.id.live_comments);

        // The cover spans the screen width minus 32dp and has a 16:9 height; on a 1080px screen at
        // density 3 that is 1080 - 96 = 984 wide and 984*9/16 = 553 high after integer division.
        int screenWidth = Screens.getScreenSize(itemView.getContext())[0];
        int width = screenWidth - CommonUtil.dip2px(itemView.getContext(), 32);
        live_Img.getLayoutParams().width = width;
        live_Img.getLayoutParams().height = width*9/16;

    }

    /**
     * With a non-null DbFunction, items not flagged as clicked are also checked against the
     * database, so rows opened before get a grey title.
     */
    public LiveChannelHolder(View itemView, DbFunction dbFunction) {
        super(itemView, dbFunction);
        container_layout = (LinearLayout) itemView
                .findViewById(R.id.container_layout);
        live_Img = (ImageView) itemView.findViewById(R.id.live_img);
        live_Status = (TextView) itemView.findViewById(R.id.live_status);
        mTitle = (MyTextView) itemView.findViewById(R.id.live_name);
        tvTagSub = (TextView) itemView.findViewById(R.id.tv_tag_subscribe_news_live);
        live_join = (TextView) itemView.findViewById(R.id.live_join_num);
        live_source = (TextView) itemView.findViewById(R.id.live_source);
        live_comments = (TextView) itemView.findViewById(R.id.live_comments);

        int screenWidth = Screens.getScreenSize(itemView.getContext())[0];
        int width = screenWidth - CommonUtil.dip2px(itemView.getContext(), 32);
        live_Img.getLayoutParams().width = width;
        live_Img.getLayoutParams().height = width*9/16;
    }

    @Override
    public void fillData(News obj) {
        // Both branches append the same suffix to the image URL; GIF sources load without asBitmap
        // so they can animate, while other images are forced to a static bitmap.
        if(FileUtils.isGif(obj.getConentimg1())){
            Glide.with(context)
                    .load(obj.getConentimg1()+"-newslistbig6")
                    .placeholder(R.mipmap.default_long)
                    .centerCrop()
                    .into(live_Img);
        }else {
            Glide.with(context)
                    .load(obj.getConentimg1()+"-newslistbig6")
                    .asBitmap()
                    .placeholder(R.mipmap.default_long)
                    .centerCrop()
                    .into(live_Img);
        }
        // The title color is set before the text on every bind, so a recycled row does not keep
        // the grey of a previous item.
        changeTitleStyle1(obj);
        mTitle.setText(obj.getConenttitle());


        // Every branch shows the same badge text; the status only picks the count suffix and the
        // badge background. A status of "1" or "4" gives the online suffix with the red tag, while
        // any other value or an empty status gives the participated suffix with the default tag.
        // An empty join count hides the count.
        if (!CommonUtil.isEmpty(obj.getStatus())){
            if (!obj.getStatus().equals("1") && !obj.getStatus().equals("4")) {
                live_Status.setText("视频直播");
                if(!TextUtils.isEmpty(obj.getJoincount())){
                    live_join.setText(obj.getJoincount()+"人参与");
                    live_join.setVisibility(View.VISIBLE);
                }else{
                    live_join.setVisibility(View.GONE);
                }

                live_Status.setBackgroundResource(R.drawable.news_live_tag1);
            } else {
                live_Status.setText("视频直播");
                if(!TextUtils.isEmpty(obj.getJoincount())){
                    live_join.setText(obj.getJoincount()+"人在线");
                    live_join.setVisibility(View.VISIBLE);
                }else{
                    live_join.setVisibility(View.GONE);
                }

                live_Status.setBackgroundResource(R.drawable.news_red_tag);
            }
        }else{
            live_Status.setText("视频直播");
            if(!TextUtils.isEmpty(obj.getJoincount())){
                live_join.setText(obj.getJoincount()+"人参与");
                live_join.setVisibility(View.VISIBLE);
            }else{
                live_join.setVisibility(View.GONE);
            }
            live_Status.setBackgroundResource(R.drawable.news_live_tag1);
        }

        // The subscription tag shows only when the channel type is exactly "3"; an empty or any
        // other value hides it.
        if (TextUtils.isEmpty(obj.getChannel_type())||!"3".equals(obj.getChannel_type())){
            tvTagSub.setVisibility(View.GONE);
        }else{
            tvTagSub.setVisibility(View.VISIBLE);
        }

        // This runs after the status block and overrides its join visibility. Type "8" hides both
        // status and count. Any other non-empty type shows the status, and the count only when it
        // is not empty. An empty type leaves the earlier choice.
        if(!CommonUtil.isEmpty(obj.getConenttype())){
            if (obj.getConenttype().equals("8")){
                live_Status.setVisibility(View.GONE);
                live_join.setVisibility(View.GONE);
            }else{
                live_Status.setVisibility(View.VISIBLE);
                live_join.setVisibility(TextUtils.isEmpty(obj.getJoincount())?View.GONE:View.VISIBLE);
            }

        }

        // When the source is empty the default label is shown.
        if(!CommonUtil.isEmpty(obj.getSource())){
            live_source.setText(obj.getSource().equals("")?"齐鲁壹点":obj.getSource());
        }else{
            live_source.setText("齐鲁壹点");
        }

        // The comment count is hidden when it is empty or the literal "0"; otherwise it fills the
        // comment_count format string.
        if(!CommonUtil.isEmpty(obj.getCommentcount()) && !obj.getCommentcount().equals("0")){
            live_comments.setText(context.getString(R.string.comment_count,obj.getCommentcount()));
            live_comments.setVisibility(View.VISIBLE);
        }else{
            live_comments.setVisibility(View.GONE);
        }
    }
    /**
     * 文章点击后标题变灰
     * @param data
     */
    public void changeTitleStyle1(final News data) {
        // A null item leaves the title color as it was from the previous binding.
        if(data != null) {
            if(data.isClick()) {
                mTitle.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
            } else {
                searchNewsFromDb1(data);
            }
        }
    }
    /**
     * 从本地数据库查找文章是否被点击过了
     * @param data
     */
    private void searchNewsFromDb1(News data) {
        if(dbFunction != null) {
            // Looks the item up by its content id under the fixed type key "8"; a stored record
            // means it was opened before.
            boolean isExist = dbFunction.newsIsExist(data.getConentid(), String.valueOf(8));
            if(isExist) {
                mTitle.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
            } else {
                if(mTitle != null) {
                    mTitle.setTextColor(context.getResources().getColor(R.color.list_item_title_black1));
                }
            }
        } else if(mTitle != null) {
            mTitle.setTextColor(context.getResources().getColor(R.color.list_item_title_black1));
        }
    }
}
