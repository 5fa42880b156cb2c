/*
 * Shows a search result page with three sections (channels, news and posts shown as cards) for one
 * keyword. The host must call setContextAndHandler first: it supplies the Context that initView
 * uses for adapters and the layout manager, and the Handler that receives "more" requests. Each
 * setKeyWord or reload then posts one search. The latest response stores each section's raw JSON,
 * parses it and passes it to a deal method, which previews at most one channel or three items and
 * switches the section, its empty label and its "more" row. A request serial makes callbacks of
 * superseded requests return early.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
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
import cn.com.renrano.qiluyidian.utils.ScrollViewListener;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.MyScrollview;
import cn.com.renrano.qiluyidian.view.MyTextView;
import cn.com.renrano.qiluyidian.view.ScrollviewListView;
import cn.com.renrano.qiluyidian.view.SyLinearLayoutManager;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult1Fragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Set by setContextAndHandler rather than taken from the attached activity;
     * hideSoftWindonwInput casts it to Activity, so it must be one.
     */
    private Context context;
    /**
     * Gets a message with what set to 2 from onClick each time a "more" row is tapped.
     */
    private Handler handler;
    private LayoutInflater inflater;

    private LinearLayout subscribe_all;
    private LinearLayout news_all;
    private LinearLayout card_all;

    private FrameLayout frameLayout;

    private RelativeLayout subscribe_more;
    private RelativeLayout card_more;
    private RelativeLayout news_more;
    private RelativeLayout noREsult;

    private TextView no_subscribe;
    private TextView no_news;
    private TextView noCard;

    private ImageView subscribe_img;

    private MyTextView subscribe_title;
    private MyTextView subscribe_content;

    /**
     * Sent as the search term and also passed to the card adapter and MyTextView to mark matches.
     */
    private String keyWord;
    /**
     * Raw JSON text of each section from the last accepted response, kept so a "more" click can
     * forward the whole list and not only the previewed items.
     */
    private String postslist , channellist , newslist;

    private LoadingControl loadingControl;

    private CardAdapter cardAdapter;
    private SearchNewsAdapter searchNewsAdapter;

    private ScrollviewListView card_lv;
    private RecyclerView news_lv;

    /**
     * Never changed here, so every request asks for page 1 with up to 10 results.
     */
    private int PAGENO = 1, PAGESIZE = 10;
    /**
     * Incremented by each request; callbacks compare their captured value with it to drop
     * responses of older requests.
     */
    private int requestSerial;
    /**
     * Backing lists handed to the adapters; each response clears and refills them instead of
     * replacing them.
     */
    private List<SearchNewsObj> newsLvList = new ArrayList<>();
    private List<SearchCardObj> cardLvList = new ArrayList<>();
    /**
     * Full parsed channel list from the latest response; onClick opens the detail of its first
     * entry.
     */
    private List<SearchSubscribeObj> searchSubscribeObjs;

    /**
     * Must run before the view is created, because initView builds the layout manager and both
     * adapters from context.
     */
    public void setContextAndHandler(Context context,Handler handler)
    {
        this.context = context;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the keyword and posts the search at once; the callback uses views made in initView,
     * so it relies on onCreateView having run by the time the response arrives.
     */
    public void setKeyWord(String keyword)
    {
        Logger.d("---------keyWord-------------"+keyword);
        this.keyWord = keyword;
        requestSearchResultDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result1,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        frameLayout = (FrameLayout) view.findViewById(R.id.search_result_frame);
        // Reload from the loading view repeats the search with whatever keyWord is current.
        loadingControl = new LoadingControl(
                frameLayout, new LoadingReloadListener() {

            @Override
            public void onReload() {
                requestSearchResultDate();
            }
        });
        // The loading view stays up until a response with rc 0 calls success, or a failure path
        // calls fail.
        loadingControl.show();
        MyScrollview myScrollview = (MyScrollview) view.findViewById(R.id.search_result_scrollview);
        // Any scroll of the result page hides the soft keyboard.
        myScrollview.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollview scrollView, int x, int y, int oldx, int oldy) {
                hideSoftWindonwInput();
            }
        });
        subscribe_all = (LinearLayout) view.findViewById(R.id.subscribe_all);
        subscribe_all.setVisibility(View.GONE);
        RelativeLayout subsribe_skip = (RelativeLayout) view.findViewById(R.id.search_subscribe);
        subsribe_skip.setOnClickListener(this);
        subscribe_img = (ImageView) view.findViewById(R.id.search_result_subscribe_img);
        subscribe_title = (MyTextView) view.findViewById(R.id.search_result_subscribe_title);
        subscribe_content = (MyTextView) view.findViewById(R.id.search_result_subscribe_content);
        subscribe_more = (RelativeLayout) view.findViewById(R.id.more_subscribe);
        subscribe_more.setOnClickListener(this);
        no_subscribe = (TextView) view.findViewById(R.id.subscribe_no_result);
        no_subscribe.setVisibility(View.GONE);
        news_all = (LinearLayout) view.findViewById(R.id.search_news);
        no_news = (TextView) view.findViewById(R.id.news_no_result);
        news_all.setVisibility(View.GONE);
        no_news.setVisibility(View.GONE);
        news_lv = (RecyclerView) view.findViewById(R.id.search_news_lv);
        SyLinearLayoutManager fullLinearLayoutManager = new SyLinearLayoutManager(context);
        fullLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        news_lv.setLayoutManager(fullLinearLayoutManager);
        // Lets the shared pool keep up to 100 recycled views of view type 0.
        news_lv.getRecycledViewPool().setMaxRecycledViews(0,100);
        searchNewsAdapter = new SearchNewsAdapter(context);
        news_lv.setAdapter(searchNewsAdapter);
        news_more = (RelativeLayout) view.findViewById(R.id.more_news);
        news_more.setOnClickListener(this);
        card_all = (LinearLayout) view.findViewById(R.id.search_result_card);
        noCard = (TextView) view.findViewById(R.id.card_no_result);
        card_all.setVisibility(View.GONE);
        noCard.setVisibility(View.VISIBLE);
        card_lv = (ScrollviewListView) view.findViewById(R.id.search_card_lv);
        card_lv.setOnItemClickListener(this);
        cardAdapter = new CardAdapter(context);
        card_lv.setAdapter(cardAdapter);
        card_more = (RelativeLayout) view.findViewById(R.id.more_cards);
        // This is the same view as card_more, so its clicks reach onClick under R.id.more_cards.
        view.findViewById(R.id.more_cards).setOnClickListener(this);
        noREsult = (RelativeLayout) view.findViewById(R.id.no_result);
        noREsult.setVisibility(View.GONE);
    }

    private void initDate() {
        requestSearchResultDate();
    }

    /**
     * peekDecorView returns null instead of creating the decor view, so before the window has one
     * nothing is hidden.
     */
    private void hideSoftWindonwInput() {
        Activity activity = ((Activity) context);
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * The channel row opens the first channel's detail with source "views". Each "more" row sends
     * message what 2 to the host with the section's raw JSON, the keyword and a type: 1 for news,
     * 2 for channels, 3 for cards.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId())
        {
            case R.id.search_subscribe:
                intent = new Intent(context, SubscribeDetailActivity.class);
                intent.putExtra("subId", searchSubscribeObjs.get(0).getChannelid());
                intent.putExtra("source", "views");
                context.startActivity(intent);
                break;
            case R.id.more_subscribe:
                Message message = Message.obtain();
                message.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("lists", channellist);
                bundle.putString("keyword", keyWord);
                bundle.putInt("type", 2);
                message.setData(bundle);
                handler.sendMessage(message);
                break;
            case R.id.more_news:
                Message message1 = Message.obtain();
                message1.what = 2;
                Bundle bundle1 = new Bundle();
                bundle1.putString("lists", newslist);
                bundle1.putString("keyword", keyWord);
                bundle1.putInt("type", 1);
                message1.setData(bundle1);
                handler.sendMessage(message1);
                break;
            case R.id.more_cards:
                Message message2 = Message.obtain();
                message2.what = 2;
                Bundle bundle2 = new Bundle();
                bundle2.putString("lists", postslist);
                bundle2.putString("keyword", keyWord);
                bundle2.putInt("type", 3);
                message2.setData(bundle2);
                handler.sendMessage(message2);
                break;
        }
    }

    /**
     * Builds the body with keyword, page, size, the user token and type 0, then posts it. A
     * JSONException while building is only printed, and the request still goes out with the fields
     * put so far.
     */
    private void requestSearchResultDate() {
        // Captured for this request; e.g. setKeyWord gives serial 1, a reload then gives 2, and a
        // late response for 1 fails the check below and returns.
        final int serial = ++requestSerial;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyWord);
            jsonObject.put("pageno", PAGENO);
            jsonObject.put("pagesize", PAGESIZE);
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSEARCH_KEYWORDS(),
                jsonObject, new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (serial != requestSerial) {
                            return;
                        }
                        Logger.d("-------------------搜索结果："+response.toString());
                        try {
                            int rc = response.getInt("rc");
                            // rc 0 fills the page; 301 and 404 fail the loading view and toast
                            // their message; any other rc leaves the screen as it was.
                            if (0 == rc) {
                                // success is called only while loading is shown, so a later
                                // successful response does not run it again.
                                if (loadingControl.isShow()) {
                                    loadingControl.success();
                                }
                                // Each section's JSON is stored for "more" and then parsed;
                                // channels, news and cards are handled in that order.
                                channellist = GsonTools.removeServerInfo(response, "channellist");
                                searchSubscribeObjs = GsonTools.changeGsonToList(channellist, SearchSubscribeObj.class);
                                dealSubscribeDate(searchSubscribeObjs);
                                newslist = GsonTools.removeServerInfo(response, "newslist");
                                List<SearchNewsObj> searchNewsObjs = GsonTools.changeGsonToList(newslist,
                                        SearchNewsObj.class);
                                dealNewsDate(searchNewsObjs);
                                postslist = GsonTools.removeServerInfo(response, "postslist");
                                List<SearchCardObj> searchCardObjs = GsonTools.changeGsonToList(postslist, SearchCardObj.class);
                                dealCardDate(searchCardObjs);
                                Logger.d("------searchCardObjs-----"+searchCardObjs.size()+"------searchNewsObjs-----"+searchNewsObjs.size()+"-----searchSubscribeObjs----"+searchSubscribeObjs.size());
                                // The page-wide empty view appears only when all three lists are
                                // empty; e.g. 0 news, 0 cards and 1 channel keeps it hidden.
                                if (searchNewsObjs.size() == 0 && searchCardObjs.size() == 0 && searchSubscribeObjs.size() == 0) {
                                    noREsult.setVisibility(View.VISIBLE);
                                }else {
                                    noREsult.setVisibility(View.GONE);
                                }
                            } else if (301 == rc) {
                                loadingControl.fail();
                                CommonUtil.showCustomToast(context, context.getResources().getString(
                                        R.string.wrong_301));
                            } else if (404 == rc) {
                                loadingControl.fail();
                                CommonUtil.showCustomToast(context, context.getResources().getString(
                                        R.string.wrong_404));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error of the latest request always fails the loading view,
                        // whatever the rc of earlier responses.
                        if (serial != requestSerial) {
                            return;
                        }
                        loadingControl.fail();
                        ToastTool.showToast(context.getString(R.string.network_fail_info));
                    }
                });
    }

    /**
     * Previews at most three cards. With 5 posts the first three are copied into cardLvList and
     * card_more is shown; with 2 posts both are copied and card_more is hidden. A null or empty
     * list hides the section and shows noCard.
     */
    private void dealCardDate(List<SearchCardObj> searchCardObjs) {
        if (searchCardObjs != null && searchCardObjs.size() > 0) {
            card_all.setVisibility(View.VISIBLE);
            noCard.setVisibility(View.GONE);
            if (searchCardObjs.size() <= 3) {
                cardLvList.clear();
                cardLvList.addAll(searchCardObjs);
                cardAdapter.setList(cardLvList, keyWord);
                cardAdapter.notifyDataSetChanged();
                card_more.setVisibility(View.GONE);
            } else {
                card_more.setVisibility(View.VISIBLE);
                cardLvList.clear();
                // Indexed adds on the just-cleared list keep the first three posts in their server
                // order.
                cardLvList.add(0, searchCardObjs.get(0));
                cardLvList.add(1, searchCardObjs.get(1));
                cardLvList.add(2, searchCardObjs.get(2));
                cardAdapter.setList(cardLvList, keyWord);
                cardAdapter.notifyDataSetChanged();
            }
        } else {
            card_all.setVisibility(View.GONE);
            noCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as the cards: at most three news items, "more" shown only above three. Here the
     * adapter is given the list once, after either branch, instead of in each branch.
     */
    private void dealNewsDate(List<SearchNewsObj> searchNewsObjs) {
        if (searchNewsObjs != null && searchNewsObjs.size() > 0) {
            news_all.setVisibility(View.VISIBLE);
            no_news.setVisibility((View.GONE));
            if (searchNewsObjs.size() <= 3) {
                newsLvList.clear();
                newsLvList.addAll(searchNewsObjs);
                news_more.setVisibility(View.GONE);
            } else {
                news_more.setVisibility(View.VISIBLE);
                newsLvList.clear();
                newsLvList.add(0, searchNewsObjs.get(0));
                newsLvList.add(1, searchNewsObjs.get(1));
                newsLvList.add(2, searchNewsObjs.get(2));
            }
            searchNewsAdapter.setList(newsLvList);
            searchNewsAdapter.notifyDataSetChanged();
        } else {
            news_all.setVisibility(View.GONE);
            no_news.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the first channel is rendered; the "more" row appears when there are two or more.
     */
    private void dealSubscribeDate(List<SearchSubscribeObj> searchSubscribeObjs) {
        if (searchSubscribeObjs != null && searchSubscribeObjs.size() > 0) {
            subscribe_all.setVisibility(View.VISIBLE);
            no_subscribe.setVisibility(View.GONE);
            if (searchSubscribeObjs.size() > 1) {
                subscribe_more.setVisibility(View.VISIBLE);
            } else {
                subscribe_more.setVisibility(View.GONE);
            }
            // Title and intro mark the keyword in the live_red colour taken from getActivity();
            // any exception while setting them or loading the logo is dropped, which leaves
            // whatever the row showed before.
            try {
                subscribe_title.setTextKeyword(searchSubscribeObjs.get(0).getChannelname(), keyWord, getActivity().getResources().getColor(R.color.live_red));
                subscribe_content.setTextKeyword(searchSubscribeObjs.get(0).getIntro(), keyWord, getActivity().getResources().getColor(R.color.live_red));
                // Glide shows image_default until the logo loads.
                Glide.with(context).load(searchSubscribeObjs.get(0).getLogo()).placeholder(R.mipmap.image_default).into(subscribe_img);
            } catch (Exception e) {

            }
        } else {
            subscribe_all.setVisibility(View.GONE);
            no_subscribe.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (view.getId()) {

        }
    }
}
