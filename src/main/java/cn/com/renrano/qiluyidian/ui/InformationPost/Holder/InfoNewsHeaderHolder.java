/*
 * Shows a header of rolling top-news pages in a RecyclerView row and opens the matching screen
 * when a page is tapped. fillData copies the incoming items into topNewsList and builds the
 * RollViewPager only on its first call, handing it the titles and image URLs; later calls only
 * switch visibility. The pager reports taps through onPagerClick, which records the click with
 * countClickNum and picks an activity from the item's contenttype. Live items with status "1" or
 * "4" go through confirmLiveStatus, whose server response chooses between the live and playback
 * screens. Both network calls cast the context to RxAppCompatActivity, so the row must live in
 * such an activity.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.Holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.adapter.TopPagerAdapter;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.model.InfoPostHeaderData;
import cn.com.renrano.qiluyidian.ui.InformationPost.model.InfoPostTopNews;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.PagerUtils;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.RollViewPager;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoNewsHeaderHolder extends RecyclerView.ViewHolder implements RollViewPager.OnPagerClickCallback {
    public LinearLayout pagerContainer;
    public LinearLayout dotContainer;
    public RelativeLayout rlMain;
    private LinearLayout topNewsTitleLayout;
    private Context context;
    /**
     * Supplied by the caller and handed to PagerUtils.initDot and to the RollViewPager, so both
     * work on the same dot views.
     */
    public ArrayList<View> dotList;
    public ArrayList<View> pageList;
    public RollViewPager viewPager;
    public TopPagerAdapter pagerAdapter;
    private TextView tvPager;
    /**
     * Passed unchanged to the RollViewPager when it is built.
     */
    private String imageUrlParams = "";

    /**
     * Items shown by the pager; onPagerClick indexes it by page position.
     */
    private List<InfoPostTopNews> topNewsList;

    /**
     * Sets only imageUrlParams; context and all views stay null, so fillData needs a holder built
     * with the four-argument constructor.
     */
    public InfoNewsHeaderHolder(View itemView, String imageUrlParams) {
        super(itemView);
        this.imageUrlParams = imageUrlParams;
    }

    public InfoNewsHeaderHolder(View itemView, ArrayList<View> dotList, ArrayList<View> pageList,
                                String imageUrlParams) {
        super(itemView);
        this.dotList = dotList;
        this.pageList = pageList;
        context = itemView.getContext();
        rlMain = (RelativeLayout) itemView.findViewById(R.id.rl_top_news_main);
        pagerContainer = (LinearLayout) itemView.findViewById(R.id.top_news_viewpager);
        dotContainer = (LinearLayout) itemView.findViewById(R.id.dots_ll);
        tvPager=(TextView) itemView.findViewById(R.id.top_news_title);
        this.imageUrlParams = imageUrlParams;
        topNewsTitleLayout = (LinearLayout) itemView.findViewById(R.id.top_news_title_layout);

    }

    public void fillData(InfoPostHeaderData data) {
        List<InfoPostTopNews> items = data.getTopNewsList();
        Logger.d("----------------头部新闻------------------" + items.toString());
        ArrayList<String> titleList = new ArrayList<>();
        ArrayList<String> urlList = new ArrayList<>();
        // Created on first use so containsAll below always has a list to check.
        if (topNewsList == null) topNewsList=new ArrayList<>();
        // The list is replaced only before the pager is built and when it does not already hold
        // every incoming item. Otherwise topNewsList is kept and titleList and urlList stay empty.
        if (viewPager == null && !topNewsList.containsAll(items)) {
            topNewsList=new ArrayList<>();
            for (InfoPostTopNews topNews : items
                    ) {
                topNewsList.add(topNews);
                titleList.add(topNews.getContenttitle());
                urlList.add(topNews.getContentimg());
            }
        }


        // The rolling pager is built only once per holder
        if (viewPager == null) {
            // The dot count is the size of topNewsList when the pager is first built.
            PagerUtils.initDot(context, topNewsList.size(), dotList, dotContainer);
            viewPager = new RollViewPager(context, dotList, R.drawable.dot_white,
                    R.drawable.dot_gray, this, imageUrlParams);
            viewPager.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            // The context is cast to Activity only to read the screen width.
            Activity mActivity = (Activity) context;
            int h = CommonUtil.getWidthPixels(mActivity);
            // Height is five eighths of the screen width in integer pixels; a 1080 px wide screen
            // gives 1080 * 5 / 8 = 675 px.
            pagerContainer.getLayoutParams().height = (h * 5) / 8;
            // Clears earlier children so the container holds only this pager.
            pagerContainer.removeAllViews();
            pagerContainer.addView(viewPager);

            // On the first call these are the lists filled above, one title and one image URL per
            // item in topNewsList order.
            viewPager.setTitle(tvPager, titleList);
            viewPager.setUriList(urlList);
            viewPager.setUpData();
            viewPager.startRoll();
        }
        // An empty list hides the pager, dots, title and their containers; rlMain is set only in
        // the visible branch.
        if (topNewsList.size() <= 0) {
            viewPager.setVisibility(View.GONE);
            pagerContainer.setVisibility(View.GONE);
            dotContainer.setVisibility(View.GONE);
            tvPager.setVisibility(View.GONE);
            topNewsTitleLayout.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            rlMain.setVisibility(View.VISIBLE);
            pagerContainer.setVisibility(View.VISIBLE);
            dotContainer.setVisibility(View.VISIBLE);
            tvPager.setVisibility(View.VISIBLE);
            topNewsTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position indexes topNewsList, and contenttype goes through Integer.parseInt, so a
     * non-numeric type throws NumberFormatException. Types 1 and 3 also pass newstype and
     * detailUrl, 6 passes source_id instead of contentid, 8 passes newstype, 12 opens AdActivity
     * with the raw detailurl and title, and 11 or any unlisted type leaves intent null so nothing
     * starts.
     */
    @Override
    public void onPagerClick(int position) {
        InfoPostTopNews topNews = topNewsList.get(position);
        int viewType = Integer.parseInt(topNews.getContenttype());
        Intent intent = null;
        // Defaults to an empty string when the item's detailurl is empty, and is sent only for
        // types 1 and 3.
        String detailUrl = "";
        if (!CommonUtil.isEmpty(topNews.getDetailurl())) {
            detailUrl = topNews.getDetailurl();
        }
        // The click is counted before the switch, so a tap is counted even when the live branch
        // returns early for lack of network.
        countClickNum(String.valueOf(topNews.getContentid()));
        switch (viewType) {
            case 1:
                intent = new Intent(context, NewsNormalDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getContentid()));
                intent.putExtra("newstype", viewType);
                intent.putExtra("detailUrl", detailUrl);
                break;
            case 2:
                intent = new Intent(context, NewsImageDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getContentid()));
                break;
            case 3:
                intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getContentid()));
                intent.putExtra("newstype", viewType);
                intent.putExtra("detailUrl", detailUrl);
                break;
            case 4:
                intent = new Intent(context, SubjectActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getContentid()));
                break;
            case 5:
                intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getContentid()));
                break;
            case 6:
                intent = new Intent(context, ActivitesDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getSource_id()));
                break;
            case 7:
                intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getContentid()));
                break;
            case 8:
                intent = new Intent(context, LiveImageTextActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getContentid()));
                intent.putExtra("newstype", viewType);
                break;
            case 9:
                intent = new Intent(context, NewsImageDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getContentid()));
                break;
            case 10:
                // Status "1" or "4": ask the server for the current live status first
                if(topNews.getStatus().equals("1")||topNews.getStatus().equals("4")){
                    // With no network a toast is shown and the method returns; with network intent
                    // stays null here, because confirmLiveStatus starts the activity from its
                    // response callback.
                    if (!CommonUtil.isNetworkConnected(context)) {
                        ToastTool.showToast("网络异常，请检查网络");
                        return;
                    }
                    confirmLiveStatus(String.valueOf(topNews.getContentid()), String.valueOf(topNews.getContentid()));
                }else {
                    // Any other status opens playback directly; live_id carries the raw contentid
                    // value while contentid carries its string form.
                    intent = new Intent(context, LiveBackPlayActivity.class);
                    intent.putExtra("live_id", topNews.getContentid());
                    intent.putExtra("contentid", String.valueOf(topNews.getContentid()));
                }
                break;
            case 12:
                intent = new Intent(context, AdActivity.class);
                intent.putExtra("url", topNews.getDetailurl());
                intent.putExtra("title", topNews.getContenttitle());
                intent.putExtra("backtomain", false);
                break;

            default:
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Posts token, live_id and contactid to getLiveInfo; onPagerClick passes the same content id
     * for both parameters. On rc "0" the response becomes a Live, and status "1" or "4" opens
     * LivePlayActivity, any other status LiveBackPlayActivity, with contactId sent as live_id and
     * liveId as contentid. A different rc shows the server's des text as a toast, and onError does
     * nothing.
     */
    public void confirmLiveStatus(String liveId, String contactId) {
        JSONObject j = new JSONObject();
        try {
            j.put("token", "");
            j.put("live_id", liveId);
            j.put("contactid", contactId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder((RxAppCompatActivity) context).setOnNextListener(
                new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        Logger.d("直播信息----------------------:" + response.toString());
                        // Stays null when the response has no rc; TextUtils.equals(null, "0") is
                        // false, so that case takes the des branch.
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(rc, "0")) {
                            Live live = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Live.class);
                            if (live.getStatus().equals("1")||live.getStatus().equals("4")) {
                                context.startActivity(new Intent(context, LivePlayActivity.class)
                                        .putExtra("live_id", contactId).putExtra("contentid", liveId));
                            } else {
                                context.startActivity(new Intent(context, LiveBackPlayActivity.class)
                                        .putExtra("live_id", contactId).putExtra("contentid", liveId));
                            }
                        } else {

                            try {
                                String result = response.getString("des");
                                ToastTool.showToast(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {

                    }
                }
        ).create().excute(HttpManagerUtil.createService(NewsService.class).getLiveInfo(
                HttpUtil.getRequestBody(j)));
    }
    /**
     * Does nothing for an empty id; otherwise posts the id under the key "conentid" with fromid
     * "1". The response's des is only logged, and errors are ignored, so counting never affects
     * navigation.
     */
    public void countClickNum(String contentId) {
        if (!TextUtils.isEmpty(contentId)) {
            JSONObject j = new JSONObject();
            try {
                j.put("token", "");
                j.put("conentid", contentId);
                j.put("fromid", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new HttpManagerUtil.Builder((RxAppCompatActivity) context).setOnNextListener(
                    new HttpOnNextListener() {
                        @Override
                        public void onNext(JSONObject response, String url) {
                            try {
                                String des = response.getString("des");
                                Logger.d("福彩及情报站点击统计 -- " + des);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception e, String url) {

                        }
                    }
            ).create().excute(HttpManagerUtil.createService(NewsService.class).countClickNum(
                    HttpUtil.getRequestBody(j)));
        }
    }
}
