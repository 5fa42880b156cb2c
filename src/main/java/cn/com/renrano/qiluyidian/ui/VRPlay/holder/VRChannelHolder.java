/*
 * A RecyclerView item holder that binds one of three row models (VideoChannelObj, News or
 * SearchNewsObj) into a card with a title, a 16:9 image, source, view-count and comment-count
 * labels and tag badges, and opens VRPlayActivity when the card is tapped. The News and
 * VideoChannelObj paths set the visibility of every label they use on each bind, so a recycled
 * view keeps nothing from its previous row. The title colour marks read state: gray when the
 * model's click flag is set or when the DbFunction passed to the first constructor reports the
 * item as stored, black otherwise. A tap also turns the title gray straight away.
 */
package cn.com.renrano.qiluyidian.ui.VRPlay.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SearchNewsObj;
import cn.com.renrano.qiluyidian.obj.VideoChannelObj;
import cn.com.renrano.qiluyidian.ui.VRPlay.VRPlayActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;

/**
 * VR/video channel Holder
 *
 */
public class VRChannelHolder extends RecyclerView.ViewHolder {

    /**
     * The clickable row. Each bind replaces its listener, so a tap always acts on the model bound
     * last.
     */
    LinearLayout layout_1;
    MyTextView title;
    ImageView imageView;
    ImageView imageViewLine;
    TextView tagSub;
    TextView tag;
    TextView source;
    TextView scan;
    TextView comment;
    LinearLayout infoLayout;
    /**
     * Stays null when the single-argument constructor is used; both searchNewsFromDb overloads
     * then skip the lookup and leave the title colour as it was.
     */
    DbFunction dbFunction;
    Context context;

    /**
     * Sizes both images to the screen width minus 32dp and gives them a 16:9 height. Example: with
     * a 1080px screen and 3x density, dip2px gives 96, so the width is 984 and the height is
     * 984*9/16 = 553 after integer division.
     */
    public VRChannelHolder(View itemView, DbFunction dbFunction) {
        super(itemView);
        context = itemView.getContext();
        layout_1 = (LinearLayout) itemView.findViewById(R.id.layout_1);
        title = (MyTextView) itemView.findViewById(R.id.vr_channel_tittle);
        imageView = (ImageView) itemView.findViewById(R.id.vr_channel_img);
        imageViewLine = (ImageView) itemView.findViewById(R.id.vr_channel_img_line);
        tagSub = (TextView) itemView.findViewById(R.id.tv_tag_subscribe_news_vr);
        tag = (TextView) itemView.findViewById(R.id.vr_channel_tag);
        source = (TextView) itemView.findViewById(R.id.vr_channel_source);
        scan = (TextView) itemView.findViewById(R.id.vr_channel_scan);
        comment = (TextView) itemView.findViewById(R.id.vr_channel_comment);
        infoLayout = (LinearLayout) itemView.findViewById(R.id.layout_info);
        int[] screen = Screens.getScreenSize(context);
        int imageWidth = screen[0] - CommonUtil.dip2px(context, 32);
        imageView.getLayoutParams().width = imageWidth;
        imageView.getLayoutParams().height = imageWidth * 9 / 16;
        imageViewLine.getLayoutParams().width = imageWidth;
        imageViewLine.getLayoutParams().height = imageWidth * 9 / 16;
        this.dbFunction = dbFunction;
    }

    /**
     * Same lookups and sizing as the other constructor, but no DbFunction is kept, so read-state
     * lookups never run for this holder.
     */
    public VRChannelHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        layout_1 = (LinearLayout) itemView.findViewById(R.id.layout_1);
        title = (MyTextView) itemView.findViewById(R.id.vr_channel_tittle);
        imageView = (ImageView) itemView.findViewById(R.id.vr_channel_img);
        imageViewLine = (ImageView) itemView.findViewById(R.id.vr_channel_img_line);
        tagSub = (TextView) itemView.findViewById(R.id.tv_tag_subscribe_news_vr);
        tag = (TextView) itemView.findViewById(R.id.vr_channel_tag);
        source = (TextView) itemView.findViewById(R.id.vr_channel_source);
        scan = (TextView) itemView.findViewById(R.id.vr_channel_scan);
        comment = (TextView) itemView.findViewById(R.id.vr_channel_comment);
        infoLayout = (LinearLayout) itemView.findViewById(R.id.layout_info);
        int[] screen = Screens.getScreenSize(context);
        int imageWidth = screen[0] - CommonUtil.dip2px(context, 32);
        imageView.getLayoutParams().width = imageWidth;
        imageView.getLayoutParams().height = imageWidth * 9 / 16;
        imageViewLine.getLayoutParams().width = imageWidth;
        imageViewLine.getLayoutParams().height = imageWidth * 9 / 16;
    }

    /**
     * fill data into views
     *
     * @param obj
     * @param isVRChannel
     */
    public void fillData(final VideoChannelObj obj, boolean isVRChannel) {
        if (obj != null) {
            // Looks up the item by content id with the fixed type string "30" (see the int
            // overload below).
            searchNewsFromDb(obj.getConentid());
        }
        title.setText(obj.getConenttitle());

        if (isVRChannel) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
        }
        // Appends the "-newslistbig6" suffix to the image address before Glide loads it; the
        // placeholder shows until the load finishes.
        String url = obj.getConentimg1() + "-newslistbig6";
        Glide.with(context).load(url).placeholder(R.mipmap.qlyd_default_c).into(imageView);
        if (!TextUtils.isEmpty(obj.getSource())) {
            source.setVisibility(View.VISIBLE);
            source.setText(obj.getSource());
        } else {
            source.setVisibility(View.GONE);
        }
        // The view count is hidden when it is empty or exactly "0". For example, "12" is shown
        // through the news_looks format string, while "0" hides the label.
        if (!TextUtils.isEmpty(obj.getViewcount())) {
            scan.setVisibility(View.VISIBLE);
            if ("0".equals(obj.getViewcount())) {
                scan.setVisibility(View.GONE);
            } else {
                scan.setText(context.getString(R.string.news_looks, obj.getViewcount()));
            }
        } else {
            scan.setVisibility(View.GONE);
        }
        // The comment count follows the same rule as the view count, using the news_comments
        // format string.
        if (!TextUtils.isEmpty(obj.getCommentcount())) {
            comment.setVisibility(View.VISIBLE);
            if ("0".equals(obj.getCommentcount())) {
                comment.setVisibility(View.GONE);
            } else {
                comment.setText(context.getString(R.string.news_comments, obj.getCommentcount()));
            }
        } else {
            comment.setVisibility(View.GONE);
        }
        //layout_1 listener
        layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the model as clicked and grays the title before starting playback. The
                // intent carries the id (as a string), title, video URL and comment count.
                obj.setClick(true);
                title.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
                context.startActivity(new Intent(context, VRPlayActivity.class).putExtra("id", String.valueOf(obj.getConentid()))
                        .putExtra("title", obj.getConenttitle()).putExtra("url", obj.getVideo_url()).putExtra("comments", obj.getCommentcount()));
            }
        });
    }

    /**
     * fill data into views
     *
     * @param obj
     * @param isVRChannel
     */
    public void fillData(News obj, boolean isVRChannel) {
        // Delegates to setData, which also decides the subscribe tag from the channel type.
        setData(obj, isVRChannel);
    }

    /**
     * fill data into views,
     * for change "我的订阅"标条目 订阅标签
     * @param data
     * @param isVRChannel
     */
    public void fillData(News data, boolean isVRChannel, boolean isShowSubTag) {
        // setData runs first and sets the subscribe tag itself. This method then overrides it:
        // when isShowSubTag is false the tag is always hidden, and when it is true the same "3"
        // rule applies, so the result matches setData.
        setData(data, isVRChannel);
        if(!isShowSubTag){
            tagSub.setVisibility(View.GONE);
        }else {
            if(!TextUtils.isEmpty(data.getChannel_type()) && "3".equals(data.getChannel_type())){
                tagSub.setVisibility(View.VISIBLE);
            }else {
                tagSub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a News row. changeTitleStyle runs before the text is set, so the colour is settled
     * from the click flag or the database first.
     */
    public void setData(final News obj, boolean isVRChannel) {
        changeTitleStyle(obj);
        // An empty title clears the text from the previous bind.
        if (!TextUtils.isEmpty(obj.getConenttitle())) {
            title.setText(obj.getConenttitle());
        } else {
            title.setText("");
        }

        if (isVRChannel) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
        }
        // The subscribe tag shows only when the channel type is exactly "3"; an empty or null type
        // hides it.
        if(!TextUtils.isEmpty(obj.getChannel_type()) && "3".equals(obj.getChannel_type())){
            tagSub.setVisibility(View.VISIBLE);
        }else {
            tagSub.setVisibility(View.GONE);
        }
        String url = obj.getConentimg1() + "-newslistbig6";
        Glide.with(context).load(url).placeholder(R.mipmap.qlyd_default_c).into(imageView);
        if (!TextUtils.isEmpty(obj.getSource())) {
            source.setVisibility(View.VISIBLE);
            source.setText(obj.getSource());
        } else {
            source.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(obj.getViewcount())) {
            scan.setVisibility(View.VISIBLE);
            if ("0".equals(obj.getViewcount())) {
                scan.setVisibility(View.GONE);
            } else {
                scan.setText(context.getString(R.string.news_looks, obj.getViewcount()));
            }
        } else {
            scan.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(obj.getCommentcount())) {
            comment.setVisibility(View.VISIBLE);
            if ("0".equals(obj.getCommentcount())) {
                comment.setVisibility(View.GONE);
            } else {
                comment.setText(context.getString(R.string.news_comments, obj.getCommentcount()));
            }
        } else {
            comment.setVisibility(View.GONE);
        }
        //layout_1 listener
        layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the model's click flag so a later bind of the same object takes the gray
                // branch in changeTitleStyle without a database query.
                obj.setIsClick(true);
                title.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
                context.startActivity(new Intent(context, VRPlayActivity.class).putExtra("id", String.valueOf(obj.getConentid()))
                        .putExtra("title", obj.getConenttitle()).putExtra("url", obj.getVideoUrl()).putExtra("comments", obj.getCommentcount()));
            }
        });
    }

    /**
     * Binds a search result. A null keyword is not equal to "", so it goes to the setTextKeyword
     * branch.
     */
    public void fillData(final SearchNewsObj obj, boolean isVRChannel, String keyword) {
        if ("".equals(keyword)) {
            title.setText(obj.getNewstitle());
        } else {
            title.setTextKeyword(obj.getNewstitle(), keyword, context.getResources().getColor(R.color.live_red));
        }
        if (isVRChannel) {
            // The cast requires the parent of layout_1 to be a FrameLayout, otherwise a
            // ClassCastException is thrown. The bottom margin is 5dp for the VR channel and 0.5dp
            // otherwise, and it is written straight into the existing params object.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_1.getLayoutParams();
            params.setMargins(0, 0, 0, CommonUtil.dip2px(context, 5));
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_1.getLayoutParams();
            params.setMargins(0, 0, 0, CommonUtil.dip2px(context, 0.5f));
        }
        // Unlike the other binds, the image address is loaded without the size suffix.
        Glide.with(context).load(obj.getConentimg1()).placeholder(R.mipmap.qlyd_default_c).into(imageView);
        // The source label shows the time string here, and its visibility is not changed by this
        // method.
        source.setText(obj.getTimestr());
        //layout_1 listener
        layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the news id and title go into the intent; no video URL or comment count is
                // passed.
                obj.setIsClick(true);
                title.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
                context.startActivity(new Intent(context, VRPlayActivity.class).putExtra("id", String.valueOf(obj.getNewsid()))
                        .putExtra("title", obj.getNewstitle()));
            }
        });
    }

    /**
     * A set click flag takes precedence and makes the title gray. Otherwise the database lookup
     * decides the colour. A null model leaves the colour unchanged.
     */
    public void changeTitleStyle(News data) {
        if (data != null) {
            if (data.isClick()) {
                title.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
            } else {
                searchNewsFromDb(data);
            }
        }
    }


    /**
     * 查询数据库，查询是否点击浏览过
     * */
    private void searchNewsFromDb(News data) {
        // Matches on both content id and content type, so the same id stored under another type
        // counts as unread and makes the title black.
        if (dbFunction != null) {
            boolean isExist = dbFunction.newsIsExist(data.getConentid(), data.getConenttype());
            if (isExist) {
                title.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
            } else {
                if (title != null){
                    title.setTextColor(context.getResources().getColor(R.color.list_item_title_black1));
                }
            }
        }
    }
    /**
     * 查询数据库，查询是否点击浏览过
     * */
    private void searchNewsFromDb(int id) {
        // Same lookup as the News overload, but the type is always the string "30".
        if (dbFunction != null) {
            boolean isExist = dbFunction.newsIsExist(id, String.valueOf(30));
            if (isExist) {
                title.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
            } else {
                if (title != null){
                    title.setTextColor(context.getResources().getColor(R.color.list_item_title_black1));
                }
            }
        }
    }
}
