/*
 * Builds the news tab page: a RecyclerView list with a header that holds an auto-rolling image
 * pager, its title text and a row of indicator dots. initView inflates the layout, sizes the
 * header pager and attaches the header to the list. initData then fills the pager with three fixed
 * titles and image URLs, builds one dot per image, starts the rolling and binds an empty list
 * adapter. initData relies on the pager, the title view and the dot row that initView creates.
 */
package cn.com.renrano.qiluyidian;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.adapter.NewsListAdapter;
import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.RecyclerViewHeader;
import cn.com.renrano.qiluyidian.view.RollViewPager;

import java.util.ArrayList;

public class NewsPage extends BasePage {


    //置顶新闻的轮播图
    RecyclerViewHeader header;

    private RelativeLayout pagerLayout;
    private LinearLayout newsPagerLayout;
    private RollViewPager newsPager;
    private TextView tvPagerTitle;

    private LinearLayout dotLayout;

    //新闻列表
    private RecyclerView rcNewsList;
    private NewsListAdapter listAdapter;

    private View topNewsView;


    private PagerAdapter pagerAdapter;

    private ArrayList<News> newsDataList;
    private ArrayList<News> pagerDataList;

    private ArrayList<View> dotList;


    private ArrayList<BasePage> recycelerList;
    private ArrayList<BasePage> pageList;


    public NewsPage(Context ctx) {
        super(ctx);
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_page_news, null);
        Logger.v("NewsPage--initView()-----------");

        header = RecyclerViewHeader.fromXml(ctx, R.layout.layout_item_viewpager_news);


        pagerLayout = (RelativeLayout) header.findViewById(R.id.rl_top_news_main);
        newsPagerLayout = (LinearLayout) header.findViewById(R.id.top_news_viewpager);
        tvPagerTitle = (TextView) header.findViewById(R.id.top_news_title);
        dotLayout = (LinearLayout) header.findViewById(R.id.dots_ll);

        //初始化轮播图位图
        ViewGroup.LayoutParams lp = newsPagerLayout.getLayoutParams();
        // The second entry of the screen array sets the width, and the height keeps a 720:415
        // ratio; e.g. 1080 gives 1080*415/720 = 622 after integer division.
        int[] screens = CommonUtil.getScreen(ctx);
        lp.width = screens[1];
        lp.height = (screens[1] * 415) / 720;
        newsPagerLayout.setLayoutParams(lp);
        // The dots reach the pager later, when initDot calls setDots; a tap on a pager image is
        // only logged.
        newsPager = new RollViewPager(ctx, dotList, R.mipmap.dot_dark, R.mipmap.dot_light, new RollViewPager.OnPagerClickCallback() {
            @Override
            public void onPagerClick(int position) {
                Logger.v("置顶新闻被点击了" + position);
            }
        }, "");
        newsPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        newsPagerLayout.addView(newsPager);


        //初始化新闻列表数据
        rcNewsList = (RecyclerView) view.findViewById(R.id.rc_news_list);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        // Lets the shared pool keep up to 10 scrapped views of view type 0 for reuse.
        rcNewsList.getRecycledViewPool().setMaxRecycledViews(0, 10);
        rcNewsList.setLayoutManager(manager);
        // Attaches the carousel header to the list so it appears above the news items.
        header.attachTo(rcNewsList);


        return view;
    }

    //初始化dot

    private void initDot(int size) {
        // Rebuilds the dot list from scratch. Each dot is 6dp square with 5px side margins; the
        // first uses the dark image and the rest the light one. The list is then passed to the
        // pager, so the pager holds the same views shown in the row.
        dotList = new ArrayList<>();

        // Clearing the row first stops repeated calls from stacking extra dots.
        dotLayout.removeAllViews();

        for (int i = 0; i < size; i++) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(ctx, 6), CommonUtil.dip2px(ctx, 6));
            params.setMargins(5, 0, 5, 0);
            View dot = new View(ctx);
            if (i == 0) {
                dot.setBackgroundResource(R.mipmap.dot_dark);
            } else {
                dot.setBackgroundResource(R.mipmap.dot_light);
            }
            dot.setLayoutParams(params);

            dotLayout.addView(dot);
            dotList.add(dot);

        }
        newsPager.setDots(dotList);

    }


    @Override
    public void initData() {


        newsDataList = new ArrayList<>();//加载数据

        pagerDataList = new ArrayList<News>();//获取置顶新闻数据

        //test
        ArrayList<String> titleList = new ArrayList<String>();
        final ArrayList<String> urlList = new ArrayList<String>();
        titleList.add("测试标题1");
        titleList.add("测试标题2");
        titleList.add("测试标题3");
        urlList.add("http://img6.cache.netease.com/3g/2015/7/11/201507110214205f0ad.jpg");
        urlList.add("http://img3.cache.netease.com/3g/2015/7/11/20150711021423cff66.jpg");
        urlList.add("http://img6.cache.netease.com/3g/2015/7/11/2015071107232826961.jpg");
        // Titles and URLs are paired by position; three URLs here mean three dots.
        newsPager.setTitle(tvPagerTitle, titleList);
        newsPager.setUriList(urlList);
        initDot(urlList.size());
        // Rolling starts only after titles, images and dots are all set.
        newsPager.startRoll();


        // The list adapter is bound to newsDataList, which is still empty at this point.
        listAdapter = new NewsListAdapter(newsDataList, ctx);
        rcNewsList.setAdapter(listAdapter);

    }

    @Override
    protected void disposeClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
