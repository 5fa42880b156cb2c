/*
 * Binds a video list row: a title, share and comment counts, and an embedded video player. The
 * constructor sizes the player to a 16:9 box and keeps a DbFunction. fillData sets the title color
 * from read state, prepares the player with URL, title and duration, and loads a thumbnail. goPlay
 * starts playback only if the last setUp reported success.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.VideoChannelObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Screens;

import com.bumptech.glide.Glide;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardShowTitleAfterFullscreen;

public class VideoChannelHolder extends RecyclerView.ViewHolder {
    Context context;
    public TextView video_tittle, video_share, video_comment;
    private JCVideoPlayerStandardShowTitleAfterFullscreen video_player;
    VideoPlayerListenner videoPlayerListenner;
    boolean isUp = false;
    DbFunction dbFunction;
    public VideoChannelHolder(View itemView, DbFunction dbFunction) {
        super(itemView);
        video_tittle = (TextView) itemView.findViewById(R.id.video_channel_tittle);
        video_player = (JCVideoPlayerStandardShowTitleAfterFullscreen) itemView.findViewById(R.id.video_channel_player);
        video_share = (TextView) itemView.findViewById(R.id.video_channel_share_num);
        video_comment = (TextView) itemView.findViewById(R.id.video_channel_comment_num);
        context = itemView.getContext();
        // Width is the screen width minus 16dp, and height is 9/16 of that width. On a 1080px
        // screen where 16dp is 48px, the width is 1032 and the height is 1032*9/16 = 580 after
        // integer division.
        int screenWidth = Screens.getScreenSize(context)[0]-CommonUtil.dip2px(context,16);
        ViewGroup.LayoutParams lp = video_player.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenWidth*9/16;
        video_player.setLayoutParams(lp);
        this.dbFunction = dbFunction;
    }

    /**
     * The context parameter, not the field, is used for Glide.
     */
    public void fillData(VideoChannelObj obj, Context context,int position){
        changeTitleStyle(obj);
        video_tittle.setText(obj.getConenttitle());
        Logger.d("duration == "+obj.getDuration());
         // isUp keeps setUp's result and gates goPlay.
         isUp = video_player.setUp(obj.getVideo_url()
                ,0
                ,obj.getConenttitle()
                 ,obj.getDuration() );
        // The thumbnail URL is conentimg1 with -newslistbig6 appended. An empty or null value
        // leaves the thumbnail unchanged.
        if(!TextUtils.isEmpty(obj.getConentimg1()))
        Glide.with(context).load(obj.getConentimg1() + "-newslistbig6").into(video_player.thumbImageView);
    }



    /**
     * Does nothing when setUp returned false. Otherwise it clicks the start button as a user
     * would.
     */
    public void goPlay(){
        if(isUp)
        // 自动点击播放按键
        video_player.startButton.performClick();
    }

    public void setVideoPlayerListenner(VideoPlayerListenner videoPlayerListenner){
        this.videoPlayerListenner = videoPlayerListenner;
    }

    public void setDuration(String duration){
        video_player.setVideoDuration(duration);
    }

    public interface VideoPlayerListenner{
        public void onVideoPlayingposition();
    }


    /**
     * A clicked item is grayed right away, and otherwise its read state is looked up in the
     * database. A null data leaves the color as it was.
     */
    public void changeTitleStyle(VideoChannelObj data) {
        if (data != null) {
            if (data.isClick()) {
                video_tittle.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
            } else {
                searchNewsFromDb(data);
            }
        }
    }

    private void searchNewsFromDb(VideoChannelObj data) {
        // With no DbFunction the title color is left unchanged. Otherwise a stored id and type
        // mark the item as read (gray), and an unknown one gets lgt_black.
        if (dbFunction != null) {
            boolean isExist = dbFunction.newsIsExist(data.getConentid(), data.getConenttype());
            if (isExist) {
                // 查询该新闻, 已读则改变标题文字颜色
                video_tittle.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
            } else {
                if (video_tittle != null) {
                    video_tittle.setTextColor(context.getResources().getColor(R.color.lgt_black));
                }
            }
        }
    }
}
