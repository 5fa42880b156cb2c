/*
 * Binds a RecyclerView header row that shows a rolling image banner built from a
 * SelectedRoundModel, and opens a detail screen when a banner page is tapped. fillData copies the
 * incoming items into topNewsList. On the first call it creates, attaches and starts a
 * RollViewPager; on later calls it rebuilds the dots, titles and image URLs on that pager only
 * when the items changed. The pager calls back into onPagerClick with a page position that indexes
 * topNewsList, so the two must stay in step.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.TopPagerAdapter;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.interestcircle.CheckPostActivity;
import cn.com.renrano.qiluyidian.interestcircle.model.DiscoveryHeaderChildModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedRoundModel;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.PagerUtils;
import cn.com.renrano.qiluyidian.view.RollViewPager;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryHeaderHolder extends RecyclerView.ViewHolder implements RollViewPager.OnPagerClickCallback {
    private Context context;
    private List<DiscoveryHeaderChildModel> topNewsList;
    public RelativeLayout rlMain;
    public LinearLayout pagerContainer;
    public LinearLayout dotContainer;
    public RollViewPager viewPager;
    public TopPagerAdapter pagerAdapter;
    public ArrayList<View> dotList;
    public ArrayList<View> pageList;
    private RelativeLayout topNewsTitleLayout;
    private TextView tvPager;
    private String imageUrlParams = "";

    /**
     * Sets only imageUrlParams and leaves the context, every view and both lists null.
     */
    public DiscoveryHeaderHolder(View itemView, String imageUrlParams) {
        super(itemView);
        this.imageUrlParams = imageUrlParams;
    }

    /**
     * The caller owns dotList and pageList: fillData fills and clears dotList, while pageList is
     * only stored. Views are looked up once, so the item layout must contain all five ids.
     */
    public DiscoveryHeaderHolder(View itemView, ArrayList<View> dotList, ArrayList<View> pageList, String imageUrlParams) {
        super(itemView);
        this.dotList = dotList;
        this.pageList = pageList;
        context = itemView.getContext();
        rlMain = (RelativeLayout) itemView.findViewById(R.id.circle_discovery_rl_top_news_main);
        pagerContainer = (LinearLayout) itemView.findViewById(R.id.circle_discovery_top_news_viewpager);
        dotContainer = (LinearLayout) itemView.findViewById(R.id.circle_discovery_dots_ll);
        tvPager = (TextView) itemView.findViewById(R.id.circle_discovery_top_news_title);
        this.imageUrlParams = imageUrlParams;
        topNewsTitleLayout = (RelativeLayout) itemView.findViewById(R.id.circle_discovery_top_news_title_layout);
    }


    /**
     * The result depends on whether viewPager exists. On the first call it is null, so the banner
     * is created from whatever titles and URLs this call collected. Example: a first call with 3
     * items builds 3 dots and 3 pages, and a second call with an equal list leaves the pager
     * untouched and only reapplies visibility.
     */
    public void fillData(SelectedRoundModel headerData) {
        // items must be non-null, since the loop below iterates it directly.
        List<DiscoveryHeaderChildModel> items = headerData.getModels();

        ArrayList<String> titleList = new ArrayList<>();
        ArrayList<String> urlList = new ArrayList<>();
        if (topNewsList == null) {
            topNewsList = new ArrayList<>();
        }

        // The list is rebuilt only when it differs from the incoming items (by the model's equals).
        // Otherwise titleList and urlList stay empty.
        if (!topNewsList.equals(items)) {
            // A fresh list is built and the items are copied in, so later changes to the caller's
            // list don't shift the positions used by onPagerClick.
            topNewsList = new ArrayList<>();
            for (DiscoveryHeaderChildModel topNews : items) {
                topNewsList.add(topNews);
                titleList.add(topNews.getTitle());
                urlList.add(topNews.getImgurl());
                Logger.i("topNews title----" + topNews.getTitle() + " topNews Url----" + topNews.getImgurl());
            }
            // Only an existing pager is updated here; on a first call the creation block below
            // builds the dots, so they are not built twice.
            if (viewPager != null) {
                // Old dots are removed from both the list and the container before initDot adds
                // one per item, keeping the dot count equal to the page count.
                dotList.clear();
                dotContainer.removeAllViews();
                PagerUtils.initDot(context, topNewsList.size(), dotList, dotContainer);
                viewPager.setTitle(tvPager, titleList);
                viewPager.setUriList(urlList);
                viewPager.setUpData();
            }
        }

        // 初始化banner，遍历展示
        if (viewPager == null) {
            // Dots are built before the pager because its constructor receives dotList. On this
            // first call titleList and urlList hold every item, since an empty topNewsList can't
            // equal a non-empty items list; if items is empty, both lists stay empty.
            PagerUtils.initDot(context, topNewsList.size(), dotList, dotContainer);
            viewPager = new RollViewPager(context, dotList, R.drawable.dot_white, R.drawable.dot_gray, this, imageUrlParams);
            viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Clearing the container first keeps a single pager attached to it.
            pagerContainer.removeAllViews();
            pagerContainer.addView(viewPager);
            viewPager.setTitle(tvPager, titleList);

            viewPager.setUriList(urlList);
            viewPager.setUpData();
            // Rolling starts only here, once per holder; the update path above does not call
            // startRoll.
            viewPager.startRoll();
        }

        // This runs on every call, so a reused holder whose header becomes empty hides the whole
        // banner again.
        if (topNewsList.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            rlMain.setVisibility(View.VISIBLE);
            pagerContainer.setVisibility(View.VISIBLE);
            dotContainer.setVisibility(View.VISIBLE);
            tvPager.setVisibility(View.VISIBLE);
            topNewsTitleLayout.setVisibility(View.VISIBLE);
        } else {
            // 隐藏TopNews范围布局
            viewPager.setVisibility(View.GONE);
            rlMain.setVisibility(View.GONE);
            pagerContainer.setVisibility(View.GONE);
            dotContainer.setVisibility(View.GONE);
            tvPager.setVisibility(View.GONE);
            topNewsTitleLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPagerClick(int position) {
        Logger.i("Head News " + position + " has been clicked");
        DiscoveryHeaderChildModel topNews = topNewsList.get(position);
        String ctp = topNews.getContentype();
        if (CommonUtil.isEmpty(ctp)) {
            return;
        }

        // ctp must be a decimal integer string here; the check above only screens out empty
        // values.
        int viewType = Integer.parseInt(ctp);
        Intent intent = null;
        switch (viewType) {
            /**
             * 1为活动
             * 2未商品
             * 3为帖子
             * 4广告链接
             */
            case 1:
                intent = new Intent(context, ActivitesDetailActivity.class);
                intent.putExtra("newsid", String.valueOf(topNews.getContentid()));
                break;
            case 2:

                // For goods, a user who isn't logged in is sent to login instead, and the tap ends
                // there.
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login2(context);
                    return;
                }
                intent = new Intent(context, GoodsDetailActivity.class);
                // The same id is passed twice: as a string under newsid, and unconverted under
                // groupId.
                intent.putExtra("newsid", String.valueOf(topNews.getContentid()));
                intent.putExtra("groupId", topNews.getContentid());
                intent.putExtra("isCollect", "0");
                break;
            case 3:
                intent = new Intent(context, CheckPostActivity.class);
                intent.putExtra("postsid", topNews.getContentid());
                intent.putExtra("groupid", topNews.getGroupid());
                break;
            case 4:
                String url = topNews.getAdvurl();
                intent = new Intent(context, AdActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", topNews.getTitle());
                intent.putExtra("backtomain", true);
                break;
            default:
                break;
        }
        // intent stays null for any type other than 1 to 4, so nothing starts.
        if (null != intent) {
            context.startActivity(intent);
        }
    }

}
