/*
 * Shows one channel's news as a list: a header carousel built from the top news, followed by rows
 * whose layout depends on each item's content type. initView reads the channel id from the Intent
 * and calls requestChannelIndexNews to load the first page. On success the parsed NewsPage feeds
 * both the header and the rows of ChannelNewsAdapter. Pull-to-refresh reloads that first page, and
 * load-more calls requestMoreNews, which drops duplicates and appends to contentNewsList. That
 * list is shared: the adapter renders it, and the click listener indexes it with the header offset
 * removed. pageNumber and hasMore coordinate paging with the refresh layout's delegate callbacks.
 */
package cn.com.renrano.qiluyidian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;
import cn.com.renrano.qiluyidian.control.NewsPageManager;
import cn.com.renrano.qiluyidian.holder.ActivityViewHolder;
import cn.com.renrano.qiluyidian.holder.BigIvNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.CharacterNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.LiveNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.NewsHeaderHolder;
import cn.com.renrano.qiluyidian.holder.OlymNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.PhotosViewHolder;
import cn.com.renrano.qiluyidian.holder.ShopViewHolder;
import cn.com.renrano.qiluyidian.holder.TopicViewHolder;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.NewsHeaderData;
import cn.com.renrano.qiluyidian.obj.TopNews;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.holder.LiveChannelHolder;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.VRPlay.holder.VRChannelHolder;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目新闻列表页面
 */
public class ChannelNewsActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
    /**
     * Sent as "pagesize" by both the first-page request and every load-more request.
     */
    public static final int PAGE_SIZE = 30;
    BGARefreshLayout bgarefreshLayout;
    private RecyclerView newsRecycler;

    private ChannelNewsAdapter newsAdapter;

    private ArrayList<TopNews> topNewsList = new ArrayList<>();
    /**
     * Backs the adapter's rows, and the click listener reads it at adapter position minus one. A
     * successful first-page load replaces it with the server's list, and load-more appends to
     * whatever list it currently holds.
     */
    private ArrayList<News> contentNewsList = new ArrayList<>();
    private String channelId;
    /**
     * Next "pageno" value for load-more. A successful first-page load resets it to 1, and each
     * non-empty load-more reply increments it. It is also checked in the first-page error path.
     */
    private int pageNumber = 1;
    /**
     * Set to false when a load-more reply has an empty content list. Pull-to-refresh sets it back
     * to true and re-enables load-more.
     */
    private boolean hasMore = true;
    private cn.com.renrano.qiluyidian.obj.NewsPage newsPage;
    private MyApplication app;

    LoadingControl loadingControl;
    LinearLayout container;
    /**
     * Suffix handed to NewsHeaderHolder when the header is created.
     */
    private String imageUrlParams = "-ioslistslider";
    /**
     * Count of items that diffData kept after removing duplicates.
     */
    private int diffNum = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        String title = getIntent().getStringExtra("channelName");
        channelId = getIntent().getStringExtra("channelId");
        // Must be assigned before the adapter is constructed, because the ChannelNewsAdapter
        // constructor reads app.getDbUtils().
        app = (MyApplication) getApplication();
        container = (LinearLayout) findViewById(R.id.container);
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(this, true));
        bgarefreshLayout.setDelegate(this);
        setBack();
        setTitle(title);
        StatusBarUtil.StatusBarLightMode(this);
        newsRecycler = (RecyclerView) findViewById(R.id.recycler_channel_news);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        newsAdapter = new ChannelNewsAdapter();
        newsRecycler.setAdapter(newsAdapter);
        newsRecycler.setLayoutManager(manager);
        // The reload callback retries the first-page request only while a network is available;
        // otherwise it shows the failure state again.
        loadingControl = new LoadingControl(container, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(ChannelNewsActivity.this)){
                    requestChannelIndexNews(channelId);
                }else {
                    loadingControl.fail();
                }
            }
        },false);
        // The first load runs only when connected. Offline, the failure view is shown straight
        // away and no request is sent until a reload or a pull-to-refresh.
        if (CommonUtil.isNetworkConnected(this)){
            loadingControl.show();
            requestChannelIndexNews(channelId);
        }else {
            loadingControl.fail();
        }
        newsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItemPosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItemPosition = manager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newsAdapter != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisibleItemPosition + 1 == newsAdapter.getItemCount()) {
                    }
                }
            }
        });
        newsAdapter.setOnItemClickListener(recyclerOnItemClickListener);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_channel_news;
    }

    /**
     * Receives the adapter position of a tapped row. It marks the item as clicked, redraws that
     * row, and opens a screen chosen by the item's content type.
     */
    RecyclerOnItemClickListener recyclerOnItemClickListener = new RecyclerOnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (contentNewsList != null){
                // Adapter positions include the header row, so position 1 maps to contentNewsList
                // index 0. For example, tapping adapter position 3 opens contentNewsList.get(2).
                News itemNews = contentNewsList.get(position - 1);
                Logger.i("ChannelNews OnItemClickListener ----- position=" + position + pageNumber);
                if (itemNews != null){
                    itemNews.setIsClick(true);
                    if (newsAdapter != null){
                        // Uses the unshifted adapter position, since notifyItemChanged counts the
                        // header row.
                        newsAdapter.notifyItemChanged(position);
                    }
                    Logger.i("ChannelNews OnItemClickListener ----- ItemNews title=" + itemNews.getConenttitle());
                    String detailUrl = "";
                    if (!CommonUtil.isEmpty(itemNews.getDetailurl())){
                        detailUrl = itemNews.getDetailurl();
                    }
                    // Content type is parsed as an integer here, so a non-numeric type throws
                    // NumberFormatException. Type 10 is handled locally, and every other type is
                    // passed to CommonUtil.jumpActivityDetail along with the detail URL, which
                    // falls back to "" when the item has none.
                    if (Integer.parseInt(itemNews.getConenttype()) == 10) {
                        // For status "1" or "4", the live status is first confirmed by a server
                        // request, which needs a network connection. Any other status opens
                        // LiveBackPlayActivity directly, without a request.
                        if (itemNews.getStatus().equals("1") || itemNews.getStatus().equals("4")) {
                            if (CommonUtil.isNetworkConnected(ChannelNewsActivity.this)) {
                                confirmLiveStatus(String.valueOf(itemNews.getConentid()), itemNews.getContactid());
                            } else {
                                ToastTool.showToast("网络异常，请检查网络");
                            }
                        } else {
                            startActivity(new Intent(ChannelNewsActivity.this, LiveBackPlayActivity.class).putExtra("live_id", itemNews.getContactid()).putExtra("contentid", String.valueOf(itemNews.getConentid())));
                        }
                    }else {
                        /**
                         *新闻详情跳转
                         */
                        CommonUtil.jumpActivityDetail(Integer.parseInt(itemNews.getConenttype()),String.valueOf(itemNews.getConentid()),detailUrl,ChannelNewsActivity.this,false,-1);
                    }
                }
            }
        }
    };
    /**
     * Asks the server for the current state of a live item, then starts LivePlayActivity or
     * LiveBackPlayActivity. The liveId argument is the item's content id: it is sent as "live_id"
     * and returned to the next screen as the "contentid" extra, while contactId becomes the
     * "live_id" extra.
     */
    public void confirmLiveStatus(String liveId,String contactId) {
        JSONObject j = new JSONObject();
        try {
            j.put("token", "");
            j.put("live_id", liveId);
            j.put("contactid", contactId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("直播信息----------------------:" + response.toString());
                // If "rc" is absent, rc stays null; TextUtils.equals then returns false, so
                // control reaches the error branch.
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    // The response, passed through GsonTools.removeBeanInfo, is mapped to Live.
                    // The fresh server status, not the list item's status, decides which player
                    // opens; the same "1"/"4" rule applies as in the click listener.
                    Live live = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Live.class);
                    if (live.getStatus().equals("1") || live.getStatus().equals("4")) {
                        startActivity(new Intent(ChannelNewsActivity.this, LivePlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                    } else {
                        startActivity(new Intent(ChannelNewsActivity.this, LiveBackPlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                    }
                } else {
                    // For a non-zero rc, the server's "des" text is shown as a toast; if "des" is
                    // missing, only the stack trace is printed.
                    try {
                        String errorText = response.getString("des");
                        CommonUtil.showCustomToast(ChannelNewsActivity.this, errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(Exception e, String url) {
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getLiveInfo(HttpUtil.getRequestBody(j)));
    }
    /**
     * Adapter with a header slot holding NewsHeaderData and rows holding News. The top and footer
     * slots have no view holders here. Row view types come from getItemViewType and are mapped to
     * layouts and holders in onCreateItemViewHolder.
     */
    class ChannelNewsAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Live, NewsHeaderData, News, CommonFooterData>{
        private RecyclerOnItemClickListener onItemClickListener;
        private DbFunction dbFunction;

        public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Every row holder except the shop and activity holders shares this one DbFunction, built
         * from the application's DbUtils.
         */
        public ChannelNewsAdapter() {
            DbUtils db = app.getDbUtils();
            dbFunction = new DbFunction(db);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            // The header starts with empty dot and page lists; NewsHeaderHolder receives them
            // along with imageUrlParams.
            View headerView = getLayoutInflater(parent).inflate(R.layout.layout_item_viewpager_news, parent, false);//初始化头部view
            ArrayList<View> dotList = new ArrayList<>();
            ArrayList<View> pageList = new ArrayList<>();
            NewsHeaderHolder headerHolder = new NewsHeaderHolder(headerView,dotList,pageList,imageUrlParams);//初始化头部holder
            return headerHolder;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
            // Returns null, as does the footer factory, so this adapter provides no view for the
            // top or footer slots.
            return null;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getLayoutInflater(parent);
            View view;
            RecyclerView.ViewHolder holder;
            // Maps a view type to a layout and holder. Type 9 is not a server content type but the
            // value getItemViewType produces for big-image items. Types -7 and 2 share the photos
            // layout, types 8 and 10 share the live layout, and types 3 and 4 both use
            // CharacterNewsViewHolder with different layouts.
            switch (viewType) {
                        case 1: {
                            Logger.v("Holder ----- types -----Character");
                            view = inflater.inflate(R.layout.layout_item_news_normal, parent, false);
                            holder = new CharacterNewsViewHolder(view, dbFunction);
                            break;
                        }
                        case 2: {
                            Logger.v("Holder ----- types -----Pictrue");
                            view = inflater.inflate(R.layout.layout_item_news_photos, parent, false);
                            holder = new PhotosViewHolder(view, dbFunction);
                            break;
                        }
                        case -7: {
                            Logger.v("Holder ----- types -----Photo");
                            view = inflater.inflate(R.layout.layout_item_news_photos, parent, false);
                            holder = new PhotosViewHolder(view, dbFunction);
                            break;
                        }
                        case 3: {
                            Logger.v("Holder ----- types -----VEDIO");
                            view = inflater.inflate(R.layout.layout_item_news_video, null);
                            holder = new CharacterNewsViewHolder(view, dbFunction);
                            break;
                        }
                        case 4: {
                            Logger.v("Holder ----- types -----Subject");
                            view = inflater.inflate(R.layout.layout_item_news_normal, null);
                            holder = new CharacterNewsViewHolder(view, dbFunction);
                            break;
                        }
                        case 7:
                            Logger.v("Holder ----- types -----Topic");
                            view = inflater.inflate(R.layout.layout_item_news_topic, parent, false);
                            holder = new TopicViewHolder(view, dbFunction);
                            break;
                        case 8:
                            view = inflater.inflate(R.layout.layout_item_news_live, null);
                            holder = new LiveNewsViewHolder(view, dbFunction);
                            break;
                        case 9:
                            view = inflater.inflate(R.layout.layout_item_news_bigiv, null);
                            holder = new BigIvNewsViewHolder(view, dbFunction);
                            break;
                        case 10:
                            view = inflater.inflate(R.layout.layout_item_news_live, null);
                            holder = new LiveNewsViewHolder(view, dbFunction);
                            break;
                        case 99:
                            view = inflater.inflate(R.layout.layout_item_news_olym, null);
                            holder = new OlymNewsViewHolder(view, dbFunction);
                            break;
                        case 30://VR样式
                            view = inflater.inflate(R.layout.layout_item_vr, null);
                            holder = new VRChannelHolder(view, dbFunction);
                            break;
                        case 5://商品
                            Logger.v("Holder ----- types -----Shop");
                            view = inflater.inflate(R.layout.view_life_item, parent, false);
                            holder = new ShopViewHolder(view);
                            break;
                        case 6://活动
                            Logger.v("Holder ----- types -----Activity");
                            view = inflater.inflate(R.layout.layout_item_news_activity, parent, false);
                            holder = new ActivityViewHolder(view);
                            break;
                        // Catches every unlisted type, including -1, the value getItemViewType
                        // returns for positions it cannot classify, so an unknown content type
                        // still renders as a normal row.
                        default:
                            view = inflater.inflate(R.layout.layout_item_news_normal, parent, false);
                            holder = new CharacterNewsViewHolder(view, dbFunction);
                            break;
            }
            return holder;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup, int viewType) {
            return null;
        }

        @Override
        protected void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            NewsHeaderData headerData = getHeader();
            NewsHeaderHolder holder = (NewsHeaderHolder) viewHolder;
            // Marks the header holder as not recyclable, so RecyclerView discards it instead of
            // reusing it for another position.
            holder.setIsRecyclable(false);
            holder.fillData(headerData);
        }

        @Override
        protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            RecyclerView.ViewHolder holder = viewHolder;
            News itemData = getItem(position);
            // Dispatches on the holder's runtime class to call the matching fillData. Every holder
            // built in onCreateItemViewHolder that matches none of the earlier checks is a
            // CharacterNewsViewHolder, which is why the final branch can cast without a check.
            if (viewHolder instanceof PhotosViewHolder){
                 PhotosViewHolder photosViewHolder = (PhotosViewHolder) holder;
                 photosViewHolder.fillData(itemData);
            }else if (viewHolder instanceof ShopViewHolder) {
                ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
                shopViewHolder.fillData(itemData);
            }else if (viewHolder instanceof ActivityViewHolder) {
                ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
                activityViewHolder.fillData(itemData);
            } else if (viewHolder instanceof TopicViewHolder) {
                TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
                topicViewHolder.fillData(itemData);
            }else if (viewHolder instanceof LiveNewsViewHolder) {
                LiveNewsViewHolder liveNewsViewHolder = (LiveNewsViewHolder) holder;
                liveNewsViewHolder.fillData(itemData);
            }else if (viewHolder instanceof LiveChannelHolder) {
                LiveChannelHolder liveChannelHolder = (LiveChannelHolder) holder;
                liveChannelHolder.fillData(itemData);
            }else if (viewHolder instanceof BigIvNewsViewHolder){
                BigIvNewsViewHolder bigIvNewsViewHolder = (BigIvNewsViewHolder) holder;
                bigIvNewsViewHolder.fillData(itemData);
            } else if (viewHolder instanceof OlymNewsViewHolder) {
                OlymNewsViewHolder tjHolder = (OlymNewsViewHolder) holder;
                tjHolder.fillData(itemData);
            } else if (viewHolder instanceof VRChannelHolder) {
                ((VRChannelHolder) holder).fillData(itemData, false);
            }else {
                CharacterNewsViewHolder newsViewHolder = (CharacterNewsViewHolder) holder;
                newsViewHolder.fillData(itemData);
            }
            // The click handler captures the position this holder was bound at. Each full
            // notifyDataSetChanged rebinds rows and refreshes this value, and the activity's
            // listener subtracts one from it to reach the list index.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

        @Override
        protected void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

        @Override
        public int getItemViewType(int position) {
            // -2 marks the header and -3 the footer; -1 remains for any other position outside 1
            // to getItemCount()-1.
            int viewType = -1;
            if (isHeaderPosition(position)) {
                viewType = -2;
            } else if (isFooterPosition(position)) {
                viewType = -3;
            } else if (position < getItemCount() && position > 0) {
                News news = getItem(position);
                Logger.d("-----getItemViewType-----" + news.toString());
                viewType = Integer.parseInt(news.getConenttype());
                // Type 1 items whose content_style parses to 2 are shown with the big-image
                // holder. For example, conenttype "1" with content_style "2" gives 9, so
                // BigIvNewsViewHolder is used; with content_style empty or "1" the type stays 1.
                if (viewType == 1 && !CommonUtil.isEmpty(news.getContent_style()) && Integer.parseInt(news.getContent_style()) == 2) {
                    viewType = 9;
                }
            }
            return viewType;

        }

        private LayoutInflater getLayoutInflater(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext());
        }
    }

    /**
     * Loads the first page: header news plus the content list for the channel. It is used for the
     * initial load, for reload after failure, and for pull-to-refresh, and on success it resets
     * paging state.
     */
    private void requestChannelIndexNews(String channelId) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("channelid", channelId);
            requestJson.put("pagesize", PAGE_SIZE);
            requestJson.put("version", "4");
            new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
                @Override
                public void onNext(JSONObject response, String url) {
                    // Both spinners are stopped and the loading overlay is dismissed before the
                    // response is inspected, so a non-zero rc still clears the loading UI.
                    bgarefreshLayout.endLoadingMore();
                    bgarefreshLayout.endRefreshing();
                    loadingControl.success();
                    Logger.i("ChannelNews Response json ------ "+response.toString());
                    // The old rows are cleared and redrawn before parsing. When rc is not "0", the
                    // list therefore stays empty rather than showing stale items.
                    if (contentNewsList != null && contentNewsList.size() > 0){
                        contentNewsList.clear();
                        newsAdapter.setItems(contentNewsList);
                        newsAdapter.notifyDataSetChanged();
                    }
                    // After this reset, the first load-more sends pageno "1", and a non-empty
                    // reply moves pageNumber to 2.
                    pageNumber = 1;
                    try {
                        if (response.getString("rc").equals("0")){
                            String json = response.getString("data");
                            // The server's lists replace the fields outright, so later load-more
                            // appends go into the list object that came from this NewsPage.
                            newsPage = GsonTools.changeGsonToBean(json, cn.com.renrano.qiluyidian.obj.NewsPage.class);
                            topNewsList = newsPage.getTopNewsList();
                            contentNewsList = newsPage.getContentNewsList();
                            NewsHeaderData headerData = new NewsHeaderData(topNewsList);
                            newsAdapter.setHeader(headerData);
                            newsAdapter.setItems(contentNewsList);
                            newsAdapter.setOnItemClickListener(recyclerOnItemClickListener);
                            newsAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Exception e, String url) {
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                    // pageNumber is still 1 only if no load-more has succeeded since the last
                    // successful first-page load. In that case the full failure view is shown;
                    // otherwise the loaded rows stay visible.
                    if (pageNumber == 1){
                        loadingControl.fail();
                    }
                    Logger.i("ChannelNews Response error ------ "+e.toString());
                }
            }).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsTopList(HttpUtil.getRequestBody(requestJson)));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches page pageno of the channel's content list and appends only the items that
     * NewsPageManager.wipeOffRepeat returns for the current contentNewsList.
     */
    private void requestMoreNews(String channelId,int pageno){
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("channelid",channelId);
            // Unlike pagesize, pageno is sent as a string.
            requestJson.put("pageno",String.valueOf(pageno));
            requestJson.put("pagesize",PAGE_SIZE);
            requestJson.put("version", "4");
            new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
                @Override
                public void onNext(JSONObject response, String url) {
                    bgarefreshLayout.endLoadingMore();
                    bgarefreshLayout.endRefreshing();
                    Logger.i("Channel News response ---------- "+response.toString());
                    try {
                        String resultCode = response.getString("rc");
                        if (resultCode.equals("0")){
                            JSONObject dataObject = response.getJSONObject("data");
                            String listJson = dataObject.getString("contentlist");
                            // An empty page is recognised only by the literal text "[]". That
                            // reply shows the no-more toast and disables further paging until the
                            // next refresh.
                            if (!listJson.equals("[]")) {
                                List<News> moreList = GsonTools.changeGsonToList(listJson, News.class);
                                // Only the returned items are appended; setItems is then given the
                                // same grown list.
                                ArrayList<News> news = NewsPageManager.wipeOffRepeat(contentNewsList, moreList);
                                contentNewsList.addAll(news);
                                newsAdapter.setItems(contentNewsList);
                                // Incremented for any non-empty reply, even when every item was a
                                // duplicate, so the next request always asks for the following
                                // page.
                                pageNumber++;
                            }else {
                                CommonUtil.showCustomToast(getApplicationContext(),"没有更多了");
                                hasMore = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Exception e, String url) {
                    Logger.e("Channel News error ---------- "+e.toString());
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                }
            }).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsList(HttpUtil.getRequestBody(requestJson)));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Parses a JSON array of News, passes it through wipeOffRepeat2 against contentNewsList,
     * records the number of new items in diffNum, and returns them. wipeOffRepeat2 also replaces
     * matching entries in contentNewsList.
     */
    public List<News> diffData(String json) {
        List<News> mlist = GsonTools.changeGsonToList(json, News.class);
        List<News> noReapt = wipeOffRepeat2(contentNewsList, mlist);
        diffNum = noReapt.size();
        return noReapt;
    }


    /**
     * 去除重复数据
     * @param oldNews 缓存数据
     * @param news 后台数据
     */
    public static ArrayList<News> wipeOffRepeat2(List<News> oldNews, List<News> news) {
        // Captured once. Each replacement does add-then-remove, so the old list's size never
        // changes during the loop and this bound stays valid.
        int oldLength = oldNews.size();
        Iterator<News> iterator = news.iterator();
        //遍历要添加的新闻集合
        while (iterator.hasNext()) {
            News newsObject = iterator.next();  // must be called before you can call iterator.remove()
            for (int i = 0; i < oldLength; i++) {//遍历所有已经加载过的旧数据
                News oldNewsObject = oldNews.get(i);
                // Items match by conentid. The incoming item takes the old item's index: the
                // insert at i shifts the old item to i+1, which is then removed. The incoming item
                // is also dropped from news, and break keeps only the first match. For example,
                // old [A(1), B(2)] with new [B'(2), C(3)] leaves old as [A, B'] and returns [C].
                if (newsObject.getConentid() == oldNewsObject.getConentid()) {
                    // replace
                    oldNews.add(i, newsObject);
                    oldNews.remove(i + 1);

                    iterator.remove();
                    break;
                }
            }
        }
        // Returns a fresh list of the incoming items that matched nothing. Both argument lists
        // have already been modified in place.
        ArrayList<News> noRepeat = new ArrayList<>();
        noRepeat.addAll(news);

        return noRepeat;

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A previous empty page turned load-more off; refreshing turns it back on before the first
        // page is reloaded.
        if (!hasMore){
            hasMore = true;
            bgarefreshLayout.releaseLoadMore();
        }
        requestChannelIndexNews(channelId);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (hasMore){
            // Requests the page number held in pageNumber; pageNumber only advances in the
            // response handler.
            requestMoreNews(channelId,pageNumber);
        }else {
            bgarefreshLayout.forbidLoadMore();
            // With no more pages, load-more is disabled. The loading indicator is closed 300 ms
            // later through a Handler bound to the calling thread's looper, so endLoadingMore runs
            // on that thread.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    bgarefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0,300);
        }

        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking expects onResume and onPause to be called in pairs for each
        // activity.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
