/*
 * Shows search results for one keyword as news, subscription channels or posts, and pages through
 * them with pull-to-refresh and load-more. setResource stores the keyword and type and sends the
 * first request. onCreateView builds all three lists, shows only the one that matches type, and
 * connects each refresh layout to requestSearchResultDate. Each successful response is split into
 * three typed lists. dealNewsDate, dealSubscribeDate and dealCardDate then replace their list on
 * page 1 or append to it on later pages. All three lists share one PAGENO counter, and the isLoad
 * flags decide whether load-more sends a request; the response handlers use views made in
 * initView, so a response must arrive after onCreateView has run.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubScribeSearchAdapter;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.CardAdapter;
import cn.com.renrano.qiluyidian.adapter.SearchNewsAdapter;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.SearchCardObj;
import cn.com.renrano.qiluyidian.obj.SearchNewsObj;
import cn.com.renrano.qiluyidian.obj.SearchSubscribeObj;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果更多页面
 */
public class SearchMoreFragment extends Fragment {
    // 新闻类别，新闻，订阅，帖子
    private int type;
    /**
     * Drives the loading overlay inside frameLayout: it is shown when the view is built, marked
     * success on a good response while still showing, and marked fail on code 301, code 404 or a
     * network error.
     */
    private LoadingControl loadingControl;
    //布局加载动画所在的frameLayout
    private LinearLayout frameLayout;
    //默认页面
    private int PAGENO = 1;
    /**
     * Sent as pagesize, but the deal methods test each page's length against a literal 10 rather
     * than this field, so both must change together to keep the more-pages check right.
     */
    private int PAGESIZE = 10;
    //请求接口参数
    private String keyWord;
    private String lists;

    //新闻列表
    private RecyclerView lv_news;
    //此集合是展示给用户的
    private List<SearchNewsObj> newsLvList = new ArrayList<>();
    private List<SearchNewsObj> searchNewsObjs;
    //新闻更多界面的adapter
    private SearchNewsAdapter searchNewsAdapter;
    //New数据加载
    private BGARefreshLayout bga_news;
    //card列表的ListView
    private ListView lv_card;
    //此集合是展示给用户的
    private List<SearchCardObj> cardLvList = new ArrayList<>();
    private List<SearchCardObj> searchCardObjs;
    //帖子更多界面的adapter
    private CardAdapter cardAdapter;
    //card数据加载
    private BGARefreshLayout bga_cards;
    //此集合是展示给用户的
    private List<SearchSubscribeObj> subscribeList = new ArrayList<>();
    //订阅列表的ListView
    private ListView lv_subscribe;
    //保存后台返回订阅的对象
    private List<SearchSubscribeObj> searchSubscribeObjs;
    //订阅更多界面的adapter
    private SubScribeSearchAdapter subScribeSearchAdapter;
    //订阅数据加载
    private BGARefreshLayout bga_subscribe;
    //下拉刷新控件样式
    private BGACustomRefreshViewHolder bgaNormalRefreshViewHolder;

    /**
     * Raw JSON text of each result array from the latest rc 0 response, held before GsonTools
     * turns it into typed lists.
     */
    private String newslist;
    private String postslist;
    private String channellist;
    /**
     * Comes from setResource; hideSoftWindonwInput casts it to Activity, and the response handlers
     * use it for strings and toasts, so it must be an Activity and set before either runs.
     */
    private Context context;
    //判断是否需要加载更多
    private boolean isLoadNews = false;
    private boolean isLoadCard = false;
    private boolean isLoadSubscribe = false;

    /**
     * Entry point for a new search: stores the keyword, the result type and the context, then asks
     * the server for page 1.
     */
    public void setResource(Context context, String keyWord, int type, String lists) {
        this.keyWord = keyWord;
        this.type = type;
        this.context = context;
        this.lists = lists;

        // Back to the first page, so the deal methods clear and replace their lists instead of
        // appending to the old keyword's results.
        PAGENO = 1;
        requestSearchResultDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_more, container, false);

        // Page 1 again whenever the view is rebuilt, so the next response replaces rather than
        // extends the lists.
        PAGENO = 1;
        initDate();
        //初始化界面
        initView(view);

        return view;
    }

    private void initView(View view) {
        frameLayout = (LinearLayout) view.findViewById(R.id.search_more_frame);
        // Tapping the outer frame hides the soft keyboard.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftWindonwInput();
            }
        });
        //拉取刷新
        bga_subscribe = (BGARefreshLayout) view.findViewById(R.id.bga_subscribe);
        bga_news = (BGARefreshLayout) view.findViewById(R.id.bga_news);
        bga_cards = (BGARefreshLayout) view.findViewById(R.id.bga_cards);
        bgaNormalRefreshViewHolder = new BGACustomRefreshViewHolder(getActivity(), true);

        // Each refresh layout gets its own header holder instance.
        bga_subscribe.setRefreshViewHolder(new BGACustomRefreshViewHolder(getActivity(), true));
        bga_news.setRefreshViewHolder(new BGACustomRefreshViewHolder(getActivity(), true));
        bga_cards.setRefreshViewHolder(new BGACustomRefreshViewHolder(getActivity(), true));

        // All three layouts and lists start hidden; the switch below reveals only the pair that
        // matches type.
        bga_subscribe.setVisibility(View.GONE);
        bga_news.setVisibility(View.GONE);
        bga_cards.setVisibility(View.GONE);

        //订阅数据展示
        lv_subscribe = (ListView) view.findViewById(R.id.search_more_lv_subscribe);
        lv_subscribe.setVisibility(View.GONE);
        subScribeSearchAdapter = new SubScribeSearchAdapter(getActivity());
        lv_subscribe.setAdapter(subScribeSearchAdapter);

        //新闻数据展示
        lv_news = (RecyclerView) view.findViewById(R.id.search_more_lv_news);
        lv_news.setVisibility(View.GONE);
        // Lets the recycled pool keep up to 10 spare views of view type 0 instead of the default
        // five.
        lv_news.getRecycledViewPool().setMaxRecycledViews(0, 10);
        //线性布局初始化设置
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        lv_news.setLayoutManager(manager);

        searchNewsAdapter = new SearchNewsAdapter(getActivity());
        lv_news.setAdapter(searchNewsAdapter);

        //帖子数据展示
        lv_card = (ListView) view.findViewById(R.id.search_more_lv_card);
        lv_card.setVisibility(View.GONE);
        cardAdapter = new CardAdapter(getActivity());
        lv_card.setAdapter(cardAdapter);
        //加载动画
        loadingControl = new LoadingControl(frameLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                PAGENO = 1;
                requestSearchResultDate();
            }
        });
        loadingControl.show();
        // Type 1 shows news, 2 subscriptions and 3 posts; any other value leaves every list hidden
        // behind the overlay.
        switch (type) {
            case 1:
                lv_subscribe.setVisibility(View.GONE);
                lv_news.setVisibility(View.VISIBLE);
                lv_card.setVisibility(View.GONE);

                bga_subscribe.setVisibility(View.GONE);
                bga_news.setVisibility(View.VISIBLE);
                bga_cards.setVisibility(View.GONE);

                break;
            case 2:
                lv_subscribe.setVisibility(View.VISIBLE);
                lv_news.setVisibility(View.GONE);
                lv_card.setVisibility(View.GONE);

                bga_subscribe.setVisibility(View.VISIBLE);
                bga_news.setVisibility(View.GONE);
                bga_cards.setVisibility(View.GONE);

                break;
            case 3:
                lv_subscribe.setVisibility(View.GONE);
                lv_news.setVisibility(View.GONE);
                lv_card.setVisibility(View.VISIBLE);

                bga_subscribe.setVisibility(View.GONE);
                bga_news.setVisibility(View.GONE);
                bga_cards.setVisibility(View.VISIBLE);
                break;
        }

        // The three delegates below work the same way, each for its own layout and isLoad flag.
        bga_subscribe.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // With no network, no request is sent: a Handler stops the refresh and load-more
                // spinners 300 ms later, and a toast asks the user to check the network.
                if (!CommonUtil.isNetworkConnected(getActivity())) {
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            bga_subscribe.endRefreshing();
                            bga_subscribe.endLoadingMore();
                        }
                    }.sendEmptyMessageDelayed(0, 300);
                    CommonUtil.makeText(getActivity(), getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
                }else{
                    // A pull-down always restarts at page 1, so the response replaces the list.
                    PAGENO = 1;
                    requestSearchResultDate();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Asks for the next page only if the last subscription page was full; otherwise
                // load-more is forbidden and its spinner is stopped after 300 ms.
                if (isLoadSubscribe) {
                    // PAGENO is shared, so this also moves the page for news and posts; the single
                    // request returns all three kinds, and each list appends its part.
                    PAGENO++;
                    bga_subscribe.releaseLoadMore();
                    requestSearchResultDate();
                } else {
                    bga_subscribe.forbidLoadMore();
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            bga_subscribe.endLoadingMore();
                        }
                    }.sendEmptyMessageDelayed(0, 300);
                }

                return true;
            }
        });
        bga_news.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                if (!CommonUtil.isNetworkConnected(getActivity())) {
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            bga_news.endRefreshing();
                            bga_news.endLoadingMore();
                        }
                    }.sendEmptyMessageDelayed(0, 300);
                    CommonUtil.makeText(getActivity(), getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
                }else{
                    PAGENO = 1;
                    requestSearchResultDate();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                Logger.d("-------onBGARefreshLayoutBeginLoadingMore-------" + isLoadNews);
                // Same rule as subscriptions, driven by whether the last news page held 10 or more
                // items.
                if (isLoadNews) {
                    bga_news.releaseLoadMore();
                    PAGENO++;
                    requestSearchResultDate();
                } else {
                    bga_news.forbidLoadMore();
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            bga_news.endLoadingMore();
                        }
                    }.sendEmptyMessageDelayed(0, 300);
                }
                return true;
            }
        });
        bga_cards.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                if (!CommonUtil.isNetworkConnected(getActivity())) {
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            bga_cards.endRefreshing();
                            bga_cards.endLoadingMore();
                        }
                    }.sendEmptyMessageDelayed(0, 300);
                    CommonUtil.makeText(getActivity(), getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
                }else{
                    PAGENO = 1;
                    requestSearchResultDate();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Same rule again for posts, using isLoadCard.
                if (isLoadCard) {
                    bga_cards.releaseLoadMore();
                    PAGENO++;
                    requestSearchResultDate();
                } else {
                    bga_cards.forbidLoadMore();
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            bga_cards.endLoadingMore();
                        }
                    }.sendEmptyMessageDelayed(0, 300);
                }
                return true;
            }
        });
        Logger.d("--------SearchMoreFragment---------" + type);
        lv_subscribe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the end of subscribeList are ignored; otherwise the detail screen
                // opens with the channel id as subId and the source "views".
                if (position < subscribeList.size()) {
                    SearchSubscribeObj searchSubscribeObj = subscribeList.get(position);
                    Intent intent = new Intent(context, SubscribeDetailActivity.class);
                    intent.putExtra("subId", searchSubscribeObj.getChannelid());
                    intent.putExtra("source", "views");
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftWindonwInput() {
        // The cast needs context to be an Activity; peekDecorView returns null before the window's
        // decor exists, and then nothing is hidden.
        Activity activity = (Activity) context;
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Posts the keyword, page, page size, user token and type to the search endpoint, then feeds
     * the reply to the three deal methods.
     */
    private void requestSearchResultDate() {
        // 按关键字请求参数，查询，返回查询结果列表
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put throws only for a null name or a non-finite number, so this catch is not
        // expected to run here.
        try {
            jsonObject.put("keyword", keyWord);
            jsonObject.put("pageno", PAGENO);
            jsonObject.put("pagesize", PAGESIZE);
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSEARCH_KEYWORDS(), jsonObject, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("-------------------" + "搜索结果：" + response.toString());
                try {
                    int rc = response.getInt("rc");
                    // rc 0 is success; every success parses and handles all three arrays whatever
                    // the type, so the hidden lists fill too.
                    if (rc == 0) {
                        //获得订阅信息
                        channellist = GsonTools.removeServerInfo(response, "channellist");
                        searchSubscribeObjs = GsonTools.changeGsonToList(channellist, SearchSubscribeObj.class);
                        dealSubscribeDate(searchSubscribeObjs);

                        //获得新闻信息
                        newslist = GsonTools.removeServerInfo(response, "newslist");
                        List<SearchNewsObj> searchNewsObjs = GsonTools.changeGsonToList(newslist, SearchNewsObj.class);
                        dealNewsDate(searchNewsObjs);

                        //获得帖子信息
                        postslist = GsonTools.removeServerInfo(response, "postslist");
                        List<SearchCardObj> searchCardObjs = GsonTools.changeGsonToList(postslist, SearchCardObj.class);
                        dealCardDate(searchCardObjs);
                        // The overlay is marked success only while it still shows, so later pages
                        // leave it alone.
                        if (loadingControl != null && loadingControl.isShow()) {
                            loadingControl.success();
                        }
                        Logger.d("------searchCardObjs-----"+searchCardObjs.size()+"------searchNewsObjs-----"+searchNewsObjs.size()+"-----searchSubscribeObjs----"+searchSubscribeObjs.size());
                    } else if (rc == 301) {
                        CommonUtil.showCustomToast(context, context.getResources().getString(R.string.wrong_301));
                        if (loadingControl != null) {
                            loadingControl.fail();
                        }
                    } else if (rc == 404) {
                        CommonUtil.showCustomToast(context, context.getResources().getString(R.string.wrong_404));
                        if (loadingControl != null) {
                            loadingControl.fail();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingControl != null) {
                    loadingControl.fail();
                }
                // Undoes load-more's increment so a retry asks for the same page: if page 3 fails,
                // PAGENO goes back to 2 and the next load-more requests 3 again; page 1 stays 1.
                if (PAGENO > 1) {
                    PAGENO--;
                }
                // Stops every spinner; bga_news is checked as the sign that initView has run,
                // since all three layouts are assigned together there.
                if (bga_news != null) {
                    bga_news.endRefreshing();
                    bga_news.endLoadingMore();
                    bga_cards.endRefreshing();
                    bga_cards.endLoadingMore();
                    bga_subscribe.endRefreshing();
                    bga_subscribe.endLoadingMore();
                }
                ToastTool.showToast(context.getString(R.string.network_fail_info));
            }
        });

    }


    //Card数据处理
    private void dealCardDate(List<SearchCardObj> searchCardObjs) {
        // Page 1 replaces the rows and later pages append; for example, 10 posts on page 1 and
        // then 6 on page 2 give 16 rows and set isLoadCard false.
        if (PAGENO == 1) {
            cardLvList.clear();
            cardLvList.addAll(searchCardObjs);
        } else {
            cardLvList.addAll(searchCardObjs);
        }
        // Spinners end once the rows are merged, whether the page was full or short.
        bga_cards.endRefreshing();
        bga_cards.endLoadingMore();
        if (searchCardObjs == null || searchCardObjs.size() < 10) {
            isLoadCard = false;
        } else {
            isLoadCard = true;
        }
        // The adapter is handed the same list object each time, with an empty second argument,
        // then told to redraw.
        cardAdapter.setList(cardLvList, "");
        cardAdapter.notifyDataSetChanged();
    }

    //News数据处理
    private void dealNewsDate(List<SearchNewsObj> searchNewsObjs) {
        // Same replace-or-append rule as posts, applied to news rows.
        if (PAGENO == 1) {
            newsLvList.clear();
            newsLvList.addAll(searchNewsObjs);
        } else {
            newsLvList.addAll(searchNewsObjs);
        }
        bga_news.endLoadingMore();
        bga_news.endRefreshing();
        // A page shorter than 10 ends news paging until the next refresh resets PAGENO.
        if (searchNewsObjs == null || searchNewsObjs.size() < 10) {
            isLoadNews = false;
        } else {
            isLoadNews = true;
        }
        Logger.d("-----------------搜索新闻条数：" + searchNewsObjs.size() + isLoadNews);
        // The RecyclerView adapter gets the accumulated list and redraws all rows.
        searchNewsAdapter.setList(newsLvList);
        searchNewsAdapter.notifyDataSetChanged();
    }

    //Subscribe数据处理
    private void dealSubscribeDate(List<SearchSubscribeObj> searchSubscribeObjs) {
        // Same replace-or-append rule for subscription channels.
        if (PAGENO == 1) {
            subscribeList.clear();
            subscribeList.addAll(searchSubscribeObjs);
        } else {
            subscribeList.addAll(searchSubscribeObjs);
        }
        bga_subscribe.endRefreshing();
        bga_subscribe.endLoadingMore();
        // A page shorter than 10 ends subscription paging until the next pull-down.
        if (searchSubscribeObjs == null || searchSubscribeObjs.size() < 10) {
            isLoadSubscribe = false;
        } else {
            isLoadSubscribe = true;
        }
        subScribeSearchAdapter.setList(subscribeList);
        // The adapter also receives the current keyword along with the merged list before it
        // redraws.
        subScribeSearchAdapter.setKeyWord(keyWord);
        subScribeSearchAdapter.notifyDataSetChanged();
    }

    private void initDate() {

    }

}
