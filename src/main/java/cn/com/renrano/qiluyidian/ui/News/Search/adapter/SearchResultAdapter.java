/*
 * Shows search results as a RecyclerView list with a subscription block at the top, a fixed text
 * header, one row per result and a load-all footer, using the sections of
 * HeaderRecyclerViewAdapter. getItemViewType turns each result's numeric newstype into a view
 * code, which onCreateItemViewHolder maps to a holder and layout. onBindItemViewHolder then fills
 * the holder, choosing by the holder's class and passing the current keyword. Tapping a row reads
 * newstype again to pick a detail screen. Type 10 first posts a live-info request and opens the
 * live or replay player from the reply.
 */
package cn.com.renrano.qiluyidian.ui.News.Search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.holder.ActivityViewHolder;
import cn.com.renrano.qiluyidian.holder.BigIvNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.CharacterNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.FoodSpecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.LiveNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.NewsLoadAllHolder;
import cn.com.renrano.qiluyidian.holder.OlymNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.PhotosViewHolder;
import cn.com.renrano.qiluyidian.holder.RecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.ShopViewHolder;
import cn.com.renrano.qiluyidian.holder.SpringSpecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.TopicViewHolder;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SearchNewsObj;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.Search.holder.SearchNewsTvHolder;
import cn.com.renrano.qiluyidian.ui.News.Search.holder.SearchSubHolder;
import cn.com.renrano.qiluyidian.ui.News.Search.model.SearchSubscribeListObj;
import cn.com.renrano.qiluyidian.ui.VRPlay.VRPlayActivity;
import cn.com.renrano.qiluyidian.ui.VRPlay.holder.VRChannelHolder;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context given here must be an RxAppCompatActivity before any type 10 row is tapped, because
 * confirmLiveStatus casts it to build the HTTP manager.
 */
public class SearchResultAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, SearchSubscribeListObj, News, SearchNewsObj, CommonFooterData> {

    /**
     * Used to inflate rows, to start every detail activity, and as the activity that owns the
     * live-info request.
     */
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Overwritten by each getItemViewType call, so it holds whichever item was typed last, not the
     * item being bound or clicked; bind and click read their own item through getItem.
     */
    SearchNewsObj searchNewObjs;
    /**
     * Starts as an empty string so the fill methods get a non-null keyword before setKeyWord is
     * first called.
     */
    String keyWord = "";

    public SearchResultAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so rows already on screen get the new
     * keyword too; without it they would keep the old one until scrolled off and rebound.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The header row has no data of its own: onBindHeaderViewHolder leaves it as inflated.
        View view = mInflater.inflate(R.layout.view_search_article_tv, parent, false);
        SearchNewsTvHolder holder = new SearchNewsTvHolder(view);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        // Filled in onBindTopViewHolder from getTop() and the keyword.
        View view = mInflater.inflate(R.layout.view_search_subscribe_top, parent, false);
        SearchSubHolder holder = new SearchSubHolder(view);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Logs each view code as it is turned into a holder.
        Logger.i(viewType + "_");
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // The view type is the parsed newstype, adjusted only to 9 or 11. A newstype without a case
        // here gets the plain text holder.
        switch (viewType) {
            // Codes -7 and 2 both get the photo layout and PhotosViewHolder.
            case -7:
                Logger.v("Holder ----- types -----Photo");
                view = mInflater.inflate(R.layout.layout_item_news_photos, parent, false);
                holder = new PhotosViewHolder(view);
                break;
            case 1:
                view = mInflater.inflate(R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view);
                break;
            case 2:
                Logger.v("Holder ----- types -----Pictrue");
                view = mInflater.inflate(R.layout.layout_item_news_photos, parent, false);
                holder = new PhotosViewHolder(view);
                break;
            case 3:
                Logger.v("Holder ----- types -----VEDIO");
                // Inflating with a null root, as here and in several cases below, does not apply
                // the layout_ attributes on the layout's root element; the parent, false form used
                // elsewhere does.
                view = mInflater.inflate(R.layout.layout_item_news_video, null);
                // The video layout still gets a CharacterNewsViewHolder, so at bind time type 3
                // rows take the CharacterNewsViewHolder branch.
                holder = new CharacterNewsViewHolder(view);
                break;
            case 4:
                Logger.v("Holder ----- types -----Subject");
                // Type 4 uses the same layout and holder as type 1, but without a parent at
                // inflation.
                view = mInflater.inflate(R.layout.layout_item_news_normal, null);
                holder = new CharacterNewsViewHolder(view);
                break;
            case 5:
                Logger.v("Holder ----- types -----Shop");
                view = mInflater.inflate(R.layout.view_life_item, parent, false);
                holder = new ShopViewHolder(view);
                break;
            case 6:
                Logger.v("Holder ----- types -----Activity");
                view = mInflater.inflate(R.layout.layout_item_news_activity, parent, false);
                holder = new ActivityViewHolder(view);
                break;
            case 7:
                Logger.v("Holder ----- types -----Topic");
                view = mInflater.inflate(R.layout.layout_item_news_topic, parent, false);
                holder = new TopicViewHolder(view);
                break;
            case 8:
                // Types 8 and 10 share the live layout and holder; only their click handling
                // differs.
                view = mInflater.inflate(R.layout.layout_item_news_live, null);
                holder = new LiveNewsViewHolder(view);
                break;
            case 9:
                // Code 9 comes either from a newstype of 9 or from getItemViewType rewriting a
                // type 1 item whose content_style is 2.
                view = mInflater.inflate(R.layout.layout_item_news_bigiv, null);
                holder = new BigIvNewsViewHolder(view);
                break;
            case 10:
                view = mInflater.inflate(R.layout.layout_item_news_live, null);
                holder = new LiveNewsViewHolder(view);
                break;
            case 11:
                // Code 11 comes from getItemViewType when recType is "11", whatever the newstype.
                view = mInflater.inflate(R.layout.layout_item_news_rec, null);
                holder = new RecNewsViewHolder(view);
                break;
            case 30:
                view = mInflater.inflate(R.layout.layout_item_vr, null);
                holder = new VRChannelHolder(view);
                break;
            case 99:
                view = mInflater.inflate(R.layout.layout_item_news_olym, null);
                holder = new OlymNewsViewHolder(view);
                break;
            case 101:
                view = mInflater.inflate(R.layout.layout_item_news_food_spec, null);
                holder = new FoodSpecNewsViewHolder(view);
                break;
            case 102:
                Logger.v("Holder ----- types -----SPRING");
                view = mInflater.inflate(R.layout.layout_item_news_spring_spec, null);
                holder = new SpringSpecNewsViewHolder(view);
                break;
            default:
                // Any code without a case, such as an unexpected newstype, falls back to the plain
                // text row.
                view = mInflater.inflate(R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer shows the same fixed view each time; onBindFooterViewHolder puts no data in
        // it.
        View view = mInflater.inflate(R.layout.view_load_all_bottom, parent, false);
        NewsLoadAllHolder viewHolder = new NewsLoadAllHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on top rows being created by onCreateTopViewHolder, which always returns
        // a SearchSubHolder.
        SearchSubHolder searchSubHolder = (SearchSubHolder)holder;
        searchSubHolder.fillData(getTop(), keyWord);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final RecyclerView.ViewHolder holder = viewHolder;
        // Uses the same getItem(position) lookup as getItemViewType, so the item bound here is the
        // one whose newstype picked this holder.
        final SearchNewsObj searchNewsObj = getItem(position);
                // Dispatch goes by holder class, not newstype, so types 1, 3, 4 and unknown codes
                // all reach the CharacterNewsViewHolder branch. Branches are tested in order and
                // the first match wins.
                if (viewHolder instanceof PhotosViewHolder) {
                    PhotosViewHolder photosViewHolder = (PhotosViewHolder) holder;
                    photosViewHolder.fillSearchDate(searchNewsObj, keyWord);
                } else if (viewHolder instanceof ShopViewHolder) {
                    ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
                    shopViewHolder.fillData(searchNewsObj);
                } else if (viewHolder instanceof ActivityViewHolder) {
                    ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
                    activityViewHolder.fillSearchDate(searchNewsObj, keyWord);
                    // Search rows hide each holder's line view, here and in the next three
                    // branches.
                    activityViewHolder.line.setVisibility(View.GONE);
                } else if (viewHolder instanceof TopicViewHolder) {
                    TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
                    topicViewHolder.fillSearchDate(searchNewsObj, keyWord);
                    topicViewHolder.line.setVisibility(View.GONE);
                } else if (viewHolder instanceof CharacterNewsViewHolder) {
                    CharacterNewsViewHolder newsViewHolder = (CharacterNewsViewHolder) holder;
                    newsViewHolder.fillSearchDate(searchNewsObj, keyWord);
                    newsViewHolder.line.setVisibility(View.GONE);
                } else if (viewHolder instanceof BigIvNewsViewHolder) {
                    BigIvNewsViewHolder bigIvNewsViewHolder = (BigIvNewsViewHolder) holder;
                    bigIvNewsViewHolder.fillSearchDate(searchNewsObj, keyWord);
                    bigIvNewsViewHolder.line.setVisibility(View.GONE);
                } else if (viewHolder instanceof LiveNewsViewHolder) {
                    LiveNewsViewHolder liveNewsViewHolder = (LiveNewsViewHolder) holder;
                    liveNewsViewHolder.fillSearchData(searchNewsObj, keyWord);
                } else if (viewHolder instanceof OlymNewsViewHolder) {
                    OlymNewsViewHolder tjHolder = (OlymNewsViewHolder) holder;
                    tjHolder.fillData(searchNewsObj);
                } else if (viewHolder instanceof RecNewsViewHolder) {
                    RecNewsViewHolder tjHolder = (RecNewsViewHolder) holder;
                    tjHolder.fillData(searchNewsObj);
                } else if (viewHolder instanceof FoodSpecNewsViewHolder) {
                    FoodSpecNewsViewHolder tjHolder = (FoodSpecNewsViewHolder) holder;
                    tjHolder.fillData(searchNewsObj);
                } else if (viewHolder instanceof SpringSpecNewsViewHolder) {
                    SpringSpecNewsViewHolder tjHolder = (SpringSpecNewsViewHolder) holder;
                    tjHolder.fillData(searchNewsObj);
                } else if (viewHolder instanceof VRChannelHolder) {
                    VRChannelHolder vrChannelHolder = (VRChannelHolder) holder;
                    vrChannelHolder.fillData(searchNewsObj, false, keyWord);
                }
        // A new listener is set on every bind, so a recycled holder's click always uses the item
        // just bound, not the item it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        String conenttype = searchNewsObj.getNewstype();
                        // The click uses the raw newstype, not the adjusted view code. A type 1
                        // item shown as a big image (code 9) still opens NewsNormalDetailActivity,
                        // and a recType "11" item opens by its own newstype. newstype must be
                        // numeric text, or Integer.valueOf throws.
                        int viewType = Integer.valueOf(conenttype);
                        // A newstype without a case here, such as 11, 99, 101 or 102, leaves
                        // intent null, so the tap does nothing.
                        switch (viewType) {
                            case 1:
                                intent = new Intent(mContext, NewsNormalDetailActivity.class);
                                // Every case passes the id as a String. Topics use the key topicId
                                // and VR uses id instead of newsid.
                                intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                                intent.putExtra("newstype", viewType);
                                intent.putExtra("detailUrl", searchNewsObj.getDetailurl());
                                break;
                            case 2:
                                intent = new Intent(mContext, NewsImageDetailActivity.class);
                                intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                                break;
                            case 3:
                                intent = new Intent(mContext, VideoDetailActivity.class);
                                intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                                intent.putExtra("newstype", viewType);
                                intent.putExtra("detailUrl", searchNewsObj.getDetailurl());
                                break;
                            case 4:
                                intent = new Intent(mContext, SubjectActivity.class);
                                intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                                break;
                            case 5:
                                intent = new Intent(mContext, GoodsDetailActivity.class);
                                intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                                break;
                            case 6:
                                intent = new Intent(mContext, ActivitesDetailActivity.class);
                                intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                                break;
                            case 7:
                                intent = new Intent(mContext, TopicDetailActivity.class);
                                intent.putExtra("topicId", String.valueOf(searchNewsObj.getNewsid()));
                                break;
                            case 8:
                                intent = new Intent(mContext, LiveImageTextActivity.class);
                                intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                                intent.putExtra("newstype", viewType);
                                break;
                            case 9:
                                intent = new Intent(mContext, NewsImageDetailActivity.class);
                                intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                                break;
                            case 10:
                                // With no network the toast is shown and the handler returns
                                // before any request is made.
                                if (!CommonUtil.isNetworkConnected(mContext)) {
                                    ToastTool.showToast("网络异常，请检查网络");
                                    return;
                                }
                                // No intent is built for type 10: navigation happens later in
                                // confirmLiveStatus's callback, once the server replies.
                                confirmLiveStatus(searchNewsObj.getNewsid(), searchNewsObj.getContactid());
                                break;
                            case 30:
                                intent = new Intent(mContext, VRPlayActivity.class);
                                intent.putExtra("id", String.valueOf(searchNewsObj.getNewsid()));
                                break;
                        }
                        // Skips starting anything when no case built an intent, which covers type
                        // 10 and unmatched types.
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    }
                });
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {


    }

    /**
     * Posts the live id and contact id to NewsService.getLiveInfo and opens a player or shows the
     * server's error, all inside onNext. The player screens receive contactId under live_id and
     * liveId under contentid.
     */
    public void confirmLiveStatus(String liveId, String contactId) {


        // The request body carries an empty token along with the two ids.
        JSONObject j = new JSONObject();
        try {
            j.put("token", "");
            j.put("live_id", liveId);
            j.put("contactid", contactId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpOnNextListener onNextListener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("直播信息----------------------:" + response.toString());
                String rc = null;
                try {
                    // If the reply has no rc, rc stays null; TextUtils.equals(null, "0") is false,
                    // so the reply goes to the error branch.
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    //直播信息正确，进行跳转
                    Live live = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Live.class);

                    // status "1" or "4" opens the live player, anything else the replay player
                    if (live.getStatus().equals("1") || live.getStatus().equals("4")) {
                        // The live and replay players get the same two extras; only the target
                        // activity changes with the status.
                        mContext.startActivity(new Intent(mContext, LivePlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                    } else {
                        mContext.startActivity(new Intent(mContext, LiveBackPlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                    }
                } else {
                    //直播信息不正确，提示用户
                    try {
                        // If des is also missing, the exception is only printed and the user sees
                        // no message.
                        String errorText = response.getString("des");
                        CommonUtil.showCustomToast(mContext, errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Exception e, String url) {
            }
        };

        // Casts mContext to RxAppCompatActivity, so an adapter built with any other Context throws
        // ClassCastException when a type 10 row is tapped.
        HttpManagerUtil httpManager = new HttpManagerUtil.Builder((RxAppCompatActivity) mContext).setOnNextListener(onNextListener).create();
        NewsService newsService = HttpManagerUtil.createService(NewsService.class);
        // The request runs asynchronously; onClick has already returned by the time onNext runs.
        httpManager.excute(newsService.getLiveInfo(HttpUtil.getRequestBody(j)));
    }

    /**
     * Section rows get fixed negative codes: -4 for top, -2 for header and -3 for footer. They are
     * tested in that order, so a position that counts as both top and header is typed as top.
     */
    @Override
    public int getItemViewType(int position) {
        int pos = position - 1;
        int viewType;
        if (isTopPosition(position)) {
            viewType = -4;
        } else if (isHeaderPosition(position)) {
            viewType = -2;
        } else if (isFooterPosition(position)) {
            viewType = -3;
        } else {
            if (hasTop() && hasHeader()) {
                pos -= 1;
            }
            // Keeps the item in the shared field as well as using it here, so the field always
            // ends up holding the last item typed.
            searchNewObjs = getItem(position);
            // newstype must be numeric text; Integer.parseInt throws NumberFormatException
            // otherwise, before any holder is made.
            viewType = Integer.parseInt(searchNewObjs.getNewstype());
            // content_style only matters for type 1. For example, newstype "1" with content_style
            // "2" becomes 9 and gets BigIvNewsViewHolder, while content_style "1" or empty stays
            // 1. content_style must also be numeric when present.
            if (viewType == 1 && !CommonUtil.isEmpty(searchNewObjs.getContent_style()))
                if (Integer.parseInt(searchNewObjs.getContent_style()) == 2) {
                    viewType = 9; //震撼大图 9 是bigiv
                }

            // recType is checked last, so it wins over every other rule. For example, newstype
            // "1", content_style "2" and recType "11" first gives 9 and then 11, so the row uses
            // RecNewsViewHolder.
            if(!CommonUtil.isEmpty(searchNewObjs.getRecType())){
                String recT = searchNewObjs.getRecType();
                if(!CommonUtil.isEmpty(recT)){
                    if(recT.equals("11")){
                        viewType = 11;
                    }
                }
            }
        }
        return viewType;
    }
}
