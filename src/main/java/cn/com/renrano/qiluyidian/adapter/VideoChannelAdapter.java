/*
 * Binds a list of video channel items to RecyclerView rows. Each row's title, share and comment
 * taps are wired to the detail screen, a share dialog or the comments screen, and every bind also
 * requests the stream duration over HTTP. A title tap records the row position and holder, which
 * both notifyP methods need before they can update that item's collect state or like and dislike
 * counts. setPlayPos marks one position whose holder starts playback when bound. getShareUrl is a
 * standalone static helper that builds a share address from an id and a numeric type string.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.entities.NewsBeautyCheckEntity;
import cn.com.renrano.qiluyidian.fragment.NewsToolFragment;
import cn.com.renrano.qiluyidian.holder.VideoChannelHolder;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.obj.VideoChannelObj;
import cn.com.renrano.qiluyidian.obj.VideoInfoObj;
import cn.com.renrano.qiluyidian.ui.CommentsActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.IAlertShareDialog;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChannelAdapter extends RecyclerView.Adapter{

    /**
     * setList replaces this by reference without copying, so getItemCount and binding read
     * whatever list was passed last.
     */
    private List<VideoChannelObj> list = new ArrayList<>();
    private Context context;
    /**
     * mHolder and mP hold the holder and position of the last title tap. mP starts at 0 and
     * mHolder at null, so notifyP does nothing until a title has been tapped.
     */
    private VideoChannelHolder mHolder;
    private LayoutInflater inflater;
    private int mP;
    /**
     * -1 means no row should start playing; any other value is compared with each position as it
     * is bound.
     */
    private int playPos = -1;
    private DbFunction dbFunction;

    public VideoChannelAdapter(Context context,DbFunction dbFunction) {
        this.context = context;
        this.dbFunction=dbFunction;
        this.inflater = LayoutInflater.from(context);
    }

    public void setList(List<VideoChannelObj> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Passing -1 clears the target without a refresh, so rows are not rebound. Any other value
     * redraws every row so that the matching one calls goPlay.
     */
    public void setPlayPos(int playPos){
        this.playPos = playPos;
        if(playPos != -1){
            this.notifyDataSetChanged();
        }
    }

    private void fillData() {

    }

    /**
     * Each holder receives this on bind, so a listener set later only reaches rows bound after
     * that.
     */
    private VideoChannelHolder.VideoPlayerListenner videoPlayerListenner;

    public void setVideoPlayerListenner(VideoChannelHolder.VideoPlayerListenner videoPlayerListenner) {
        this.videoPlayerListenner = videoPlayerListenner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_video_channel_layout,null);
        VideoChannelHolder viewHolder = new VideoChannelHolder(view,dbFunction);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final VideoChannelObj obj = list.get(position);
        VideoChannelHolder videoHolder = (VideoChannelHolder) holder;
        videoHolder.video_tittle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is marked as clicked and the whole list is redrawn before the detail
                // screen opens. currentItem 0 selects the first page there. The position and
                // holder are kept for notifyP().
                obj.setClick(true);
                notifyDataSetChanged();
                mP = position;
                mHolder = videoHolder;
                goToDetail(obj,0);
            }
        });
        videoHolder.video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs a connection; when offline, only a toast is shown.
                if(CommonUtil.isNetworkConnected(context)){
                    shareNews(obj);
                }else {
                    ToastTool.showToast(context.getString(R.string.network_fail_info));
                }

            }
        });
        videoHolder.video_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment taps pass currentItem 1, while title taps pass 0.
                goToComment(obj,1);
            }
        });
        videoHolder.fillData(obj, context,position);
        videoHolder.setVideoPlayerListenner(videoPlayerListenner);
        // Checked after fillData and after the listener is set, so the holder is fully populated
        // before playback starts.
        if(playPos != -1 && playPos == position){
            videoHolder.goPlay();
        }

        // getUrl must give at least two parts. params[0] becomes the client's base URL, and
        // params[1] with ?avinfo appended is the request path. The context must be an
        // RxAppCompatActivity or the cast throws.
        String[] params = obj.getUrl();
        new HttpManagerUtil.Builder((RxAppCompatActivity) context).baseUrl(params[0]).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    String json = response.getString("streams");
                    Logger.d("v json == " + json);
                    json = json.replaceAll("null","0"); //防止有null的duration
                    List<VideoInfoObj> mlist = GsonTools.changeGsonToList(json, VideoInfoObj.class);
                    if(mlist.size() > 0){
                        String duration = mlist.get(0).getDuration();
                        Logger.d("json duration = "+duration);
                        if(!duration.equals("")){
                            // Keeps the integer part only, so 12.34 becomes 12 and 12 stays 12. An
                            // empty duration leaves the item's earlier value in place.
                            int dot = duration.indexOf(".");
                            obj.setDuration(dot >= 0 ? duration.substring(0,dot) : duration);
                        }
                        // The holder may be recycled for another row while the request runs. The
                        // view is updated only if it still shows this position, but obj keeps the
                        // new duration either way.
                        if (videoHolder.getAdapterPosition() == position) videoHolder.setDuration(obj.getDuration());
                    }
                } catch (JSONException e) {
                    // On a parse failure or an HTTP error, the row still shows the duration the
                    // item already had.
                    e.printStackTrace();
                    if (videoHolder.getAdapterPosition() == position) videoHolder.setDuration(obj.getDuration());
                }
            }

            @Override
            public void onError(Exception e, String url) {
                if (videoHolder.getAdapterPosition() == position) videoHolder.setDuration(obj.getDuration());
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getVideoInfo(params[1]+"?avinfo"));
        Logger.d(obj.getConenttitle()+" duration = "+obj.getDuration());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * 跳转到评论
     */
    void goToComment(VideoChannelObj obj,int currentItem) {
        // newstype 3 and backFlag finish are fixed values. detailUrl is attached only when it is
        // non-empty.
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("id", String.valueOf(obj.getConentid()));
        intent.putExtra("newstype", 3);
        intent.putExtra("currentItem", currentItem);
        intent.putExtra("backFlag", "finish");
        if (!CommonUtil.isEmpty(obj.getDetailurl())){
            intent.putExtra("detailUrl", obj.getDetailurl());
        }
        context.startActivity(intent);
    }
    void goToDetail(VideoChannelObj obj,int currentItem) {
        // detailUrl and videoUrl are optional extras, each attached only when non-empty.
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("newsid", String.valueOf(obj.getConentid()));
        intent.putExtra("newstype", 3);
        intent.putExtra("currentItem",currentItem);
        if (!CommonUtil.isEmpty(obj.getDetailurl())){
            intent.putExtra("detailUrl", obj.getDetailurl());
        }
        if (!CommonUtil.isEmpty(obj.getVideo_url())){
            intent.putExtra("videoUrl",obj.getVideo_url());
        }
        context.startActivity(intent);
    }
    private void shareNews(VideoChannelObj obj) {

        // The context must be a Main activity or the cast throws. The item title is passed twice,
        // together with the item's share URL.
        IAlertShareDialog.Builder builder = new IAlertShareDialog.Builder((Main) context);
        builder.setShare(obj.getConenttitle(), obj.getShare_url(), obj.getConenttitle()).setIsHideMenu(true).create().show();
    }

    /**
     * Returns an empty string when both newsId and type are null or empty, and for any type other
     * than 0, 1, 2, 3, 4, 5, 7 or 8. For example, type 3 with id 42 gives the base address
     * followed by /news/video/source/app/id/42.html. Type 0 instead appends the id after ?i=.
     */
    public static String getShareUrl(String newsId, String type) {
        String url = "http://www.portal.example";
        StringBuffer sbf = new StringBuffer();
        if (("").equals(newsId) || newsId == null){
            if (("").equals(type) || type == null){
                return sbf.toString();
            }
        }
        if ("1".equals(type)){
            sbf.append(url).append("/news");
            sbf.append("/show/source/app");
            sbf.append("/id/").append(newsId).append(".html");
        }else if ("2".equals(type)){
            sbf.append(url).append("/news");
            sbf.append("/images/source/app");
            sbf.append("/id/").append(newsId).append(".html");
        }else if ("3".equals(type)){
            sbf.append(url).append("/news");
            sbf.append("/video/source/app");
            sbf.append("/id/").append(newsId).append(".html");
        }else if ("4".equals(type)){
            sbf.append(url).append("/news");
            sbf.append("/subject/source/app");
            sbf.append("/id/").append(newsId).append(".html");
        }else if ("8".equals(type)){
            sbf.append(url).append("/Speeding/Index/source/app");
            sbf.append("/id/").append(newsId).append(".html");
        }else if ("0".equals(type)){
            sbf.append(url).append("/invitation/index.html?i=");
            sbf.append(newsId);
        }else if ("7".equals(type)){
            sbf.append(url).append("/hotissue");
            sbf.append("/hotissuenews");
            sbf.append("/topic_id/").append(newsId).append(".html");
        }else if ("5".equals(type)){
            sbf.append(url).append("/Good");
            sbf.append("/Index");
            sbf.append("/id/").append(newsId);
        }
        return sbf.toString();
    }

    /**
     * 刷新收藏状态
     */
    public void notifyP(int state) {
        // Guards against a stale mP after setList has shortened the list. The state is stored as
        // its decimal text, so 1 becomes "1".
        if (mP < 0 || mP >= list.size())
            return;
        if (mHolder != null) {
            VideoChannelObj obj = list.get(mP);
            obj.setIscollect(state + "");
            notifyItemChanged(mP);
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新赞和踩的状态
     */
    public void notifyP() {
        // Reads the stored record for the last tapped item. Type 1 adds one to praisecount. Type 2
        // adds one to trample_sum only when that value is numeric, so 7 becomes 8 and non-numeric
        // text is left alone. With no record, the row is only redrawn.
        if (mP < 0 || mP >= list.size())
            return;
        if (mHolder != null) {
            VideoChannelObj item = list.get(mP);
            //点击赞或踩之后，改变所对应的Item状态
            NewsBeautyCheckEntity existEntity = dbFunction.newsBeautyCheckIsExist(item.getConentid());
            if (existEntity != null){
                if ("1".equals(existEntity.getCommentType())){
                    int c = item.getPraisecount();
                    item.setPraisecount(++c);
                } else if ("2".equals(existEntity.getCommentType())){
                    String c = item.getTrample_sum();
                    boolean isNumber = NewsToolFragment.isNumeric(c);
                    if(isNumber){
                        int trampleCount = Integer.parseInt(c);
                        item.setTrample_sum((trampleCount+1)+"");
                    }
                }
            }
            notifyItemChanged(mP);
            notifyDataSetChanged();
        }
    }
}
