/*
 * Binds one live-scene update in a list: publish time, title, expandable content, a praise
 * checkbox with its count, a share button, and either an image grid or a video thumbnail depending
 * on the live type. fillData first hides both media layouts and then reveals the one matching the
 * type, so a recycled row does not keep the previous item's media. Praise state comes from
 * DbFunction at bind time. A click updates the view, the NewsLiveScene object and the database,
 * then pushPraise posts it. Image taps open NewsBigActivity through imageBrower, and video taps
 * open MediaPlayActivity. The view's context must be an Activity, and an RxAppCompatActivity for
 * pushPraise.
 */
package cn.com.renrano.qiluyidian.ui.Live.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MediaPlayActivity;
import cn.com.renrano.qiluyidian.NewsBigActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.entities.LiveScreneClike;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.NewsLiveScene;
import cn.com.renrano.qiluyidian.obj.NewsLiveSceneImg;
import cn.com.renrano.qiluyidian.ui.Live.adapter.LiveTvImageGridAdapter;
import cn.com.renrano.qiluyidian.ui.Spring.util.ExpandableTextView;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;
import cn.com.renrano.qiluyidian.view.IAlertShareDialog;
import cn.com.renrano.qiluyidian.view.MyGridView;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveTvHolder extends RecyclerView.ViewHolder {

    Context context;
    ImageView avatar;
    TextView time;
    TextView title;
    ExpandableTextView content;
    ImageView videoImg;
    MyGridView gridView;
    TextView imgCount;
    Button share;
    CheckBox checkBox;
    TextView pariseCount;
    FrameLayout videoLayout;
    FrameLayout imgLayout;

    public LiveTvHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        //头像
        avatar = (ImageView)itemView.findViewById(R.id.circle_big);
        //发表时间
        time = (TextView)itemView.findViewById(R.id.live_screne_publictime);
        //标题
        title = (TextView)itemView.findViewById(R.id.live_screne_tvTitle);
        //内容
        content = (ExpandableTextView)itemView.findViewById(R.id.live_screne_tvContent);
        //视频
        videoImg = (ImageView)itemView.findViewById(R.id.live_screne_big_video_iv);
        //图片列表
        gridView = (MyGridView)itemView.findViewById(R.id.gridview);
        //图片数量统计
        imgCount = (TextView)itemView.findViewById(R.id.live_screne_img_count);
        //分享、点赞
        share = (Button)itemView.findViewById(R.id.live_screne_big_share_ib);
        checkBox= (CheckBox) itemView.findViewById(R.id.live_screne_big_zan_rb);
        pariseCount= (TextView) itemView.findViewById(R.id.live_screne_big_zan_tv);
        videoLayout= (FrameLayout) itemView.findViewById(R.id.live_screne_big_or_video_rl);
        imgLayout= (FrameLayout) itemView.findViewById(R.id.live_screne_img_rl);

    }

    public void fillData(final NewsLiveScene newsLiveScene, final DbFunction dbFunction, int position, SparseBooleanArray mTogglePositions) {
        final NewsLiveScene newsLive=newsLiveScene;
        imgLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);

        // The screen width minus 74dp sizes the video thumbnail below; both values are computed on
        // every bind, even when no video is shown.
        int width= CommonUtil.getWidthPixels((Activity)context);
        int padding= CommonUtil.dip2px(context, (float) 74);
        //时间
        time.setText( CommonUtil.formatDate(newsLiveScene.getPublish_time()));
        //标题
        title.setText(newsLiveScene.getTitle());
        //内容
        content.setText(newsLiveScene.getContent(), mTogglePositions, position);
        if (TextUtils.isEmpty(newsLiveScene.getContent())){
            content.setVisibility(View.GONE);
        }else{
            content.setVisibility(View.VISIBLE);
        }

        // Both the content id and the praise count are parsed with Integer.valueOf, so they must
        // be numeric text; an empty or non-numeric value throws NumberFormatException.
        LiveScreneClike clickLiveClike= dbFunction.isClickLiveClike(Integer.valueOf(newsLiveScene.getContent_id()));
        final int praiseNum= Integer.valueOf(newsLiveScene.getPraisecount());
        String isClike="1";
        // Both branches set the same grey color. This resets a row recycled from a praised item
        // before the yellow is applied again below.
        if (praiseNum==0){
            pariseCount.setText("0");
            pariseCount.setTextColor(context.getResources().getColor(R.color.news_gray_tv));
        }else{
            pariseCount.setText(String.valueOf(praiseNum));
            pariseCount.setTextColor(context.getResources().getColor(R.color.news_gray_tv));
        }
        if (null!=clickLiveClike){
            isClike=clickLiveClike.getCommentType();
        }
        final String isClike1=isClike;
        // A missing database record keeps the default "1" and shows the box unchecked; any other
        // stored type shows it checked with a yellow count.
        if ("1".equals(isClike1)){
            checkBox.setChecked(false);
        }else{
            checkBox.setChecked(true);
            pariseCount.setTextColor(context.getResources().getColor(R.color.yellow));
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClike1 and praiseNum are fixed at bind time, so repeated clicks before a
                // rebind are caught by newsLive.isPraise(). Example: a count of 12 shows 13 in
                // yellow after the first click, and the object and the database record are updated
                // to match.
                if ("2".equals(isClike1)){
                    CommonUtil.showCustomToast(context,"您已经点过赞了！");
                    checkBox.setChecked(true);
                }else{
                    if (newsLive.isPraise()){
                        CommonUtil.showCustomToast(context,"您已经点过赞了！");
                        checkBox.setChecked(true);
                    }else {
                        // A click toggles the box before this listener runs, so it is set back to
                        // checked here.
                        checkBox.setChecked(true);
                        pariseCount.setText(String.valueOf(praiseNum+1));
                        pariseCount.setTextColor(context.getResources().getColor(R.color.yellow));
                        newsLive.setPraisecount(String.valueOf(praiseNum+1));
                        newsLive.setIsPraise(true);
                        // Storing "2" makes the next bind show the box checked and reject further
                        // praise.
                        dbFunction.saveLiveScreneCheckDate(newsLive.getContent_id(), "2");
                        pushPraise(newsLive.getContent_id());
                    }
                }

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the content text as both its first and third argument, with
                // the share URL in between, and the menu hidden.
                IAlertShareDialog dialog = new IAlertShareDialog.Builder((Activity) context)
                        .setIsHideMenu(true).setShare(newsLive.getContent(),  newsLive.getShareurl(), newsLive.getContent())
                        .create();
                dialog.show();
            }
        });
        // Live type "1" shows images and "2" shows video; any other type leaves both layouts
        // hidden from the start of fillData.
        if("1".equals(newsLiveScene.getLive_type())){
            List<NewsLiveSceneImg> img_list=newsLiveScene.getImg_list();
            // A null or empty image list keeps the image layout hidden.
            if (img_list!=null){
                if (img_list.size()==0){
                    imgLayout.setVisibility(View.GONE);
                }else{
                    imgLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    // The count label appears only for more than three images, and the grid uses
                    // one column per image up to three. Example: five images give three columns
                    // and a visible label reading 5 followed by the 张 suffix.
                    imgCount.setVisibility(img_list.size()>3?View.VISIBLE:View.GONE);
                    imgCount.setText(String.valueOf(img_list.size())+ "张");
                    if(img_list.size()==1) {
                        gridView.setNumColumns(1);
                    }else if(img_list.size()==2) {
                        gridView.setNumColumns(2);
                    }else {
                        gridView.setNumColumns(3);
                    }
                    // A new adapter is built on each bind for the current list.
                    LiveTvImageGridAdapter adapter=new LiveTvImageGridAdapter(context,img_list);
                    gridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The URL list is rebuilt from newsLive at click time and opened at
                            // the tapped position.
                            ArrayList<String> urls=new ArrayList<String>();
                            for (NewsLiveSceneImg o:newsLive.getImg_list()){
                                urls.add(o.getUrl());
                            }
                            imageBrower(position,urls);
                        }
                    });
                }
            }else{
                imgLayout.setVisibility(View.GONE);
            }
        }else if("2".equals(newsLiveScene.getLive_type())){
            videoLayout.setVisibility(View.VISIBLE);
            imgLayout.setVisibility(View.GONE);
            //视频
            videoImg.getLayoutParams().width = width - padding;
            videoImg.getLayoutParams().height = (width - padding)*9/16;
            videoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Any exception thrown while starting the load is swallowed, leaving the thumbnail as
            // it was.
            try {
                Glide.with(context).load(newsLiveScene.getVideo_img()).placeholder(R.mipmap.qlyd_default_c).into(videoImg);
            }catch (Exception e){

            }
            videoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video URL goes to MediaPlayActivity in the urlPlay extra.
                    Intent intent = new Intent(context, MediaPlayActivity.class);
                    intent.putExtra("urlPlay", newsLive.getVideo_url());
                    context.startActivity(intent);
                }
            });
        }

    }
    private void pushPraise(String content_id) {
        JSONObject j = new JSONObject();
        try {
            // Only the content id is sent, without a user token. The response and errors are both
            // ignored, so the local praise stays recorded whatever the server answers.
            j.put("content_id", content_id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new HttpManagerUtil.Builder((RxAppCompatActivity)context).setOnNextListener(new HttpOnNextListener() {

            @Override
            public void onNext(JSONObject response, String apiUrl) {
            }

            @Override
            public void onError(Exception e, String apiUrl) {

            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).doPraiseLive(HttpUtil.getRequestBody(j)));

    }
    /**
     * Shows a share board at the bottom of the window, anchored on the given button, focusable and
     * with the soft keyboard resizing the layout. It then sets the board's content from the title
     * and the URL.
     */
    private void shareNews(Button share_ib, String shareUrl, String shareTitle, String shareImg) {
        CustomShareBoardView shareView = new CustomShareBoardView((Activity) context);
        shareView.setFocusable(true);
        shareView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shareView.showAtLocation(share_ib, Gravity.BOTTOM, 0, 0);
        Logger.d("--------子直播分享---------" + shareUrl);
        shareView.setShareContent(shareTitle, shareUrl, shareUrl, "");
    }

    /**
     * Starts NewsBigActivity with the tapped index and the full URL list as extras.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent();
        intent.setClass(context, NewsBigActivity.class);
        if(urls.size() == 1) {
            intent.putExtra("index", position);
        } else {
            intent.putExtra("index", position);
        }
        intent.putStringArrayListExtra("list",urls);
        context.startActivity(intent);
    }
}
