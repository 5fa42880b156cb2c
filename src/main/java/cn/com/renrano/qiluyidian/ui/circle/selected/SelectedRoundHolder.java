/*
 * Shows a list of circle header items as an auto-scrolling, infinitely looping image pager inside
 * a RecyclerView row, and opens a screen based on each item's content type when a page is tapped.
 * The constructor sizes the container once from the screen width. fillData keeps a private copy of
 * the items and builds the adapter from it. The click callback reads that copy at tap time, so a
 * later fillData changes what an earlier adapter's clicks resolve to.
 */
package cn.com.renrano.qiluyidian.ui.circle.selected;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.interestcircle.CheckPostActivity;
import cn.com.renrano.qiluyidian.interestcircle.model.DiscoveryHeaderChildModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedRoundModel;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.view.AutoScrollViewPager.AutoScrollViewPager;
import cn.com.renrano.qiluyidian.view.AutoScrollViewPager.ListUtils;
import cn.com.renrano.qiluyidian.view.AutoScrollViewPager.ZoomOutPageTransformer;
import cn.com.renrano.qiluyidian.view.AutoScrollViewPager.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectedRoundHolder extends RecyclerView.ViewHolder {

    Context context;
    RelativeLayout viewPagerContainer;
    AutoScrollViewPager viewPager;
    /**
     * Copy of the items last shown; the click handler indexes into this list, not the model's
     * list.
     */
    private List<DiscoveryHeaderChildModel> topNewsList;

    public SelectedRoundHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        viewPagerContainer = (RelativeLayout) itemView.findViewById(R.id.viewPagerContainer);
        viewPager = (AutoScrollViewPager) itemView.findViewById(R.id.view_pager);
        if (viewPagerContainer!=null){
            // Height is a third of the screen width less 32dp, plus 16dp. For example, on a 1080px
            // screen where 32dp is 96px and 16dp is 48px, the height is (1080 - 96) / 3 + 48 =
            // 376px.
            final int screenWidth=Screens.getScreenSize(context)[0]- CommonUtil.dip2px(context,32);
            viewPagerContainer.getLayoutParams().width=Screens.getScreenSize(context)[0];
            viewPagerContainer.getLayoutParams().height=screenWidth/3+CommonUtil.dip2px(context,16);
        }
    }

    /**
     * Rebuilds the adapter on every call, even when the items are unchanged.
     */
    public void fillData(SelectedRoundModel model){

        final List<DiscoveryHeaderChildModel> topNewsList = model.getModels();
        final ArrayList<String> titleList = new ArrayList<>();
        final ArrayList<String> urlList = new ArrayList<>();
        if (this.topNewsList == null) {
            this.topNewsList = new ArrayList<>();
        }
        // Replaces the copy only when the new list has an item the copy lacks, using the items'
        // equals. A list that is empty or a subset of the copy leaves the copy as it was.
        if (!this.topNewsList.containsAll(topNewsList)){
            this.topNewsList = new ArrayList<>();for (DiscoveryHeaderChildModel topNews : topNewsList) {
                this.topNewsList.add(topNews);
            }
        }
        // Titles and URLs are taken from the copy, so they line up by index with the list the
        // click handler uses.
        for (DiscoveryHeaderChildModel topNews : this.topNewsList) {
            titleList.add(topNews.getTitle());
            urlList.add(topNews.getImgurl());
        }

        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.setPageMargin(0);
        viewPager.setInterval(2000L);
        ImagePagerAdapter adapter = new ImagePagerAdapter(context, urlList,titleList).setInfiniteLoop(true);

        viewPager.setAdapter(adapter);
        int size = ListUtils.getSize(this.topNewsList);
        // 开始的位置
        viewPager.setCurrentItem(size > 0 ? Integer.MAX_VALUE/2-Integer.MAX_VALUE/2%size : 0);

        // Hides the whole container when there is nothing to show.
        if (this.topNewsList.size()<=0){
            viewPagerContainer.setVisibility(View.GONE);
        }else {
            viewPagerContainer.setVisibility(View.VISIBLE);
        }

        adapter.setOnPagerClickCallback(new ImagePagerAdapter.OnPagerClickCallback() {
            @Override
            public void onPagerClick(int position) {
                Logger.i("Head News " + position + " has been clicked");
                // Uses the adapter's position directly as the index into the copied list.
                DiscoveryHeaderChildModel topNews = SelectedRoundHolder.this.topNewsList.get(position);
                String ctp = topNews.getContentype();
                if (!CommonUtil.isEmpty(ctp)) {
                    // A non-numeric content type makes Integer.parseInt throw a
                    // NumberFormatException. Values other than 1 to 4 leave intent null, so
                    // nothing opens.
                    int contentType = Integer.parseInt(ctp);
                    Intent intent = null;
                    switch (contentType) {
                        case 1: // 活动
                            intent = new Intent(context, ActivitesDetailActivity.class);
                            intent.putExtra("newsid", String.valueOf(topNews.getContentid()));
                            break;
                        case 2:
                            // A logged-out user is sent to the login flow, and the goods screen is
                            // not opened.
                            if (!CommonUtil.isLogin()) {
                                CommonUtil.login2(context);
                                return;
                            }
                            intent = new Intent(context, GoodsDetailActivity.class);
                            intent.putExtra("newsid", String.valueOf(topNews.getContentid()));
                            intent.putExtra("groupId", topNews.getContentid());
                            intent.putExtra("isCollect", "0");
                            break;
                        case 3:
                            intent = new Intent(context, CheckPostActivity.class);
                            intent.putExtra("postsid", topNews.getContentid());
                            intent.putExtra("groupid", topNews.getGroupid());
                            break;
                        case 4: // 广告
                            String url = topNews.getAdvurl();
                            intent = new Intent(context, AdActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", topNews.getTitle());
                            intent.putExtra("backtomain", true);
                            break;
                    }
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Collects the image URL of each given item, in order; it reads the list passed in, not the
     * cached copy.
     */
    public List<String> getImageStrList(List<DiscoveryHeaderChildModel> topNewsList) {
        List<String> imageStrList = new ArrayList<>();

        for (int i = 0; i < topNewsList.size(); i++) {
            imageStrList.add(topNewsList.get(i).getImgurl());
        }

        return imageStrList;
    }

}
