/*
 * Builds and refreshes the rolling top-news banner at the head of a news list and opens the
 * matching screen when a page is tapped. fillData copies the TopNews items into topNewsList and
 * into title and image lists. It creates a RollViewPager on the first bind, passes later changes
 * to it, and shows or hides the banner by list size. The pager reports taps to onPagerClick
 * through the callback interface this class implements, and onPagerClick reads topNewsList by
 * position. Live items whose stored status is "1" or "4" go through confirmLiveStatus, which asks
 * the server before choosing the live or playback screen.
 */
package cn.com.renrano.qiluyidian.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import cn.com.renrano.qiluyidian.obj.NewsHeaderData;
import cn.com.renrano.qiluyidian.obj.TopNews;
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

public class NewsHeaderHolder extends RecyclerView.ViewHolder implements RollViewPager.OnPagerClickCallback {

    /**
     * Passed to RollViewPager when it is created.
     */
    private String imageUrlParams = "";
    private Context context;
    private TextView tvPager;
    private LinearLayout topNewsTitleLayout;
    public RollViewPager viewPager;
    public RelativeLayout rlMain;
    public LinearLayout pagerContainer;
    public ArrayList<View> pageList;
    public LinearLayout dotContainer;
    /**
     * Dot views passed in by the caller and handed to RollViewPager. fillData clears and refills
     * this list object and does not replace it.
     */
    public ArrayList<View> dotList;
    public TopPagerAdapter pagerAdapter;

    /**
     * Items behind the pages, indexed by pager position in onPagerClick. It is rebuilt only when
     * the incoming list has an item it does not already hold.
     */
    private List<TopNews> topNewsList;

    /**
     * Sets only imageUrlParams; the context and views that fillData and onPagerClick need are set
     * only by the four-argument constructor.
     */
    public NewsHeaderHolder(View itemView, String imageUrlParams) {
        super(itemView);
        this.imageUrlParams = imageUrlParams;
    }

    public NewsHeaderHolder(View itemView, final ArrayList<View> dotList, ArrayList<View> pageList, String imageUrlParams) {
        super(itemView);
        this.dotList = dotList;
        this.pageList = pageList;
        // The item view's context must be an Activity for fillData and an RxAppCompatActivity for
        // confirmLiveStatus, because both cast it.
        context = itemView.getContext();
        rlMain = (RelativeLayout) itemView.findViewById(R.id.rl_top_news_main);
        pagerContainer = (LinearLayout) itemView.findViewById(R.id.top_news_viewpager);
        dotContainer = (LinearLayout) itemView.findViewById(R.id.dots_ll);
        tvPager = (TextView) itemView.findViewById(R.id.top_news_title);
        this.imageUrlParams = imageUrlParams;
        topNewsTitleLayout = (LinearLayout) itemView.findViewById(R.id.top_news_title_layout);
    }

    public void fillData(NewsHeaderData headerData) {
        List<TopNews> items = headerData.getDataList();
        Logger.d("----------------头部新闻------------------" + items.toString());
        ArrayList<String> titleList = new ArrayList<>();
        ArrayList<String> urlList = new ArrayList<>();
        if (topNewsList == null) {
            topNewsList = new ArrayList<>();
        }
        // containsAll compares items with TopNews.equals. If every incoming item is already held,
        // nothing is rebuilt and titleList stays empty, which makes the update branch below skip.
        // Example: a first bind with A, B, C builds three titles; a rebind with B and C leaves
        // topNewsList as A, B, C and changes nothing.
        if (!topNewsList.containsAll(items)) {
            // A new list replaces the old one, so old entries are dropped and the order follows
            // items.
            topNewsList = new ArrayList<>();
            for (TopNews topNews : items) {
                topNewsList.add(topNews);
                titleList.add(topNews.getConenttitle());
                urlList.add(topNews.getConentimg());
                Logger.i("topNews title----" + topNews.getConenttitle() + " topNews Url----" + topNews.getConentimg() + " getDetailUrl-----" + topNews.getDetailurl());
            }
        }
        // The pager is built on the first bind. Later binds that rebuild topNewsList hand the new
        // titles, URLs and dot count to the existing pager.
        if (viewPager == null) {
            // The dot count comes from topNewsList, which on the first bind holds all the incoming
            // items.
            PagerUtils.initDot(context, topNewsList.size(), dotList, dotContainer);
            viewPager = new RollViewPager(context, dotList
                    , R.drawable.dot_white, R.drawable.dot_gray, this, imageUrlParams);
            viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Activity mActivity = (Activity) context;
            // h holds the screen width; the banner height is a third of it, so a 1080 px wide
            // screen gives 360 px.
            int h = CommonUtil.getWidthPixels(mActivity);
            pagerContainer.getLayoutParams().height = h * 1 / 3;
            // Empties the container so the new pager is its only child.
            pagerContainer.removeAllViews();
            pagerContainer.addView(viewPager);
            viewPager.setTitle(tvPager, titleList);
            viewPager.setUriList(urlList);
            viewPager.setUpData();
            // Rolling starts only here, once per holder; the update branch refreshes data without
            // calling startRoll.
            viewPager.startRoll();
        } else if (!titleList.isEmpty()) {
            // Cleared before initDot refills it for the new item count.
            dotList.clear();
            PagerUtils.initDot(context, topNewsList.size(), dotList, dotContainer);
            viewPager.setTitle(tvPager, titleList);
            viewPager.setUriList(urlList);
            viewPager.setUpData();
        }
        // viewPager is non-null here because the first bind creates it. With no items, the banner
        // parts are hidden.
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
     * The position indexes topNewsList, so it must follow the order of the titles and URLs given
     * to the pager. conenttype is parsed as an int, and a type with no case, such as 11, leaves
     * intent null and opens nothing.
     */
    @Override
    public void onPagerClick(int position) {
        Logger.i("Head News " + position + " has been clicked");
        TopNews topNews = topNewsList.get(position);
        int viewType = Integer.parseInt(topNews.getConenttype());
        String detailUrl = "";
        if (!CommonUtil.isEmpty(topNews.getDetailurl())) {
            detailUrl = topNews.getDetailurl();
        }
        Intent intent = null;
        switch (viewType) {
            case 1:
                intent = new Intent(context, NewsNormalDetailActivity.class);
                // Ids are sent as strings, converted from getConentid with String.valueOf.
                intent.putExtra("newsid", String.valueOf(topNews.getConentid()));
                intent.putExtra("newstype", viewType);
                intent.putExtra("detailUrl", detailUrl);
                break;
            case 2:
                intent = new Intent(context, NewsImageDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getConentid()));
                break;
            case 3:
                intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getConentid()));
                intent.putExtra("newstype", viewType);
                intent.putExtra("detailUrl", detailUrl);
                break;
            case 4:
                intent = new Intent(context, SubjectActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getConentid()));
                break;
            case 5: // 商品
                intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getConentid()));
                break;
            case 6: // 活动
                intent = new Intent(context, ActivitesDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getConentid()));
                break;
            case 7: // 话题详情页
                intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getConentid()));
                break;
            case 8: // 图文直播
                intent = new Intent(context, LiveImageTextActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getConentid()));
                intent.putExtra("newstype", viewType);
                break;
            case 9:
                // Type 9 opens the same image-detail screen as type 2.
                intent = new Intent(context, NewsImageDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getConentid()));
                break;
            case 10: // 直播
                // The status stored on the item decides first. "1" or "4" leads to a server check,
                // and any other value opens playback at once without a request.
                if (topNews.getStatus().equals("1") || topNews.getStatus().equals("4")) {
                    if (!CommonUtil.isNetworkConnected(context)) {
                        // When offline it returns before any request. In the online case intent
                        // stays null because confirmLiveStatus starts its own screen.
                        ToastTool.showToast("网络异常，请检查网络");
                        return;
                    } else {
                        confirmLiveStatus(String.valueOf(topNews.getConentid()), topNews.getContactid());
                    }
                } else {
                    intent = new Intent(context, LiveBackPlayActivity.class);

                    // Playback receives the contact id as "live_id" and the content id as
                    // "contentid".
                    intent.putExtra("live_id", topNews.getContactid());
                    intent.putExtra("contentid", String.valueOf(topNews.getConentid()));
                }
                break;
            case 12: // 广告页
                intent = new Intent(context, AdActivity.class);
                intent.putExtra("url", topNews.getDetailurl());
                intent.putExtra("title", topNews.getConenttitle());
                intent.putExtra("backtomain", false);
                break;
        }
        if (intent != null)
            context.startActivity(intent);
    }

    /**
     * Requests live info by content id and contact id. On rc "0" it opens the live or playback
     * screen with both ids as extras. The request is tied to the host RxAppCompatActivity, and
     * errors show a toast.
     */
    public void confirmLiveStatus(final String liveId, final String contactId) {
        // Token is empty; contactid carries the banner item's contact id.
        JSONObject j = new JSONObject();
        try {
            j.put("token", "");
            j.put("live_id", liveId);
            j.put("contactid", contactId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("直播信息----------------------:" + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    // The status in the server reply, not the one stored on the TopNews, chooses
                    // the screen here.
                    Live live = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Live.class);
                    // Status "1" or "4" is still live; anything else opens playback
                    if (live.getStatus().equals("1") || live.getStatus().equals("4")) {
                        context.startActivity(new Intent(context, LivePlayActivity.class)
                                .putExtra("live_id", contactId)
                                .putExtra("contentid", liveId));
                    } else {
                        context.startActivity(new Intent(context, LiveBackPlayActivity.class)
                                .putExtra("live_id", contactId)
                                .putExtra("contentid", liveId));
                    }
                } else {
                    try {
                        // A reply with a non-zero rc opens no screen and shows no message.
                        response.getString("des");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e, String url) {
                // Errors reported through HttpManagerUtil show a network-failure toast; a reply
                // with a non-zero rc goes to onNext.
                ToastTool.showToast("网络异常，请检查网络");
            }
        };
        // The cast throws ClassCastException if the item view's context is not an
        // RxAppCompatActivity. The JSON body is wrapped by HttpUtil.getRequestBody before
        // NewsService.getLiveInfo builds the call.
        new HttpManagerUtil.Builder((RxAppCompatActivity) context).setOnNextListener(listener).create()
                .excute(HttpManagerUtil.createService(NewsService.class).getLiveInfo(HttpUtil.getRequestBody(j)));
    }
}
