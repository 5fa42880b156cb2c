/*
 * Feeds a RecyclerView a news page made of an optional pinned live card, a header carousel and
 * typed news rows, and relies on the HeaderRecyclerViewAdapter base class to classify positions
 * and look up items. getItemViewType turns each row's content type string into a number, with
 * style and recommendation overrides; onCreateItemViewHolder maps that number to a layout and
 * holder, and onBindItemViewHolder fills the holder and attaches a row click listener. When a
 * search list is given, row types and row data come from that list instead of the news list.
 * Tapping the pinned live card either opens the replay screen directly or first asks the server
 * for the live status through confirmLiveStatus.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;
import cn.com.renrano.qiluyidian.holder.ActivityViewHolder;
import cn.com.renrano.qiluyidian.holder.BannerHolder;
import cn.com.renrano.qiluyidian.holder.BigIvNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.CharacterNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.FoodSpecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.LiveNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.NewsHeaderHolder;
import cn.com.renrano.qiluyidian.holder.NewsViewSubsribeListHolder;
import cn.com.renrano.qiluyidian.holder.OlymNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.PhotosViewHolder;
import cn.com.renrano.qiluyidian.holder.RecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.ShopViewHolder;
import cn.com.renrano.qiluyidian.holder.SpringSpecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.SubjectNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.TopicViewHolder;
import cn.com.renrano.qiluyidian.holder.VideoNewsViewHolder;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.OnSubscribeListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.NewsHeaderData;
import cn.com.renrano.qiluyidian.obj.NewsPage;
import cn.com.renrano.qiluyidian.obj.SearchNewsObj;
import cn.com.renrano.qiluyidian.obj.TopNews;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.holder.LiveChannelHolder;
import cn.com.renrano.qiluyidian.ui.Live.holder.NewsLiveTopHolder;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.VRPlay.holder.VRChannelHolder;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type arguments pair each section with its data: getTop yields a Live, getHeader a
 * NewsHeaderData and getItem a News, while the footer type is CommonFooterData.
 */
public class HeadNewsRecyclerAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Live, NewsHeaderData, News, CommonFooterData> {


    private List<TopNews> topNewsList;
    /**
     * Exposed through getItemDataList and replaced by setNewsPage or setItemDataList; no method
     * shown here reads it to build rows.
     */
    private List<News> itemDataList;
    private RecyclerOnItemClickListener onItemClickListener;
    private Context context;
    /**
     * Handed to nearly every row holder built in onCreateItemViewHolder; only the NewsPage
     * constructor creates it.
     */
    private DbFunction dbFunction;
    /**
     * Forwarded through setIsRecom to the holders that accept it on every bind, so a change shows
     * up as rows are rebound.
     */
    private boolean isRecom = false;
    /**
     * Scratch slot written by getItemViewType for the row being classified; it carries no state
     * between calls.
     */
    private News news;
    /**
     * When non-null, this list takes over both type lookup and binding, so a search result must
     * subclass News to be bound as itemData.
     */
    private List<SearchNewsObj> searchNewObjs;
    private OnSubscribeListener listener;


    public HeadNewsRecyclerAdapter(List<TopNews> topNewsList, List<News> itemDataList) {
        this.topNewsList = topNewsList;
        this.itemDataList = itemDataList;
    }


    /**
     * This is the only constructor that sets context, listener and dbFunction. The header sizing,
     * the top card click and confirmLiveStatus all read context.
     */
    public HeadNewsRecyclerAdapter(NewsPage newsPage, Context context, MyApplication app, OnSubscribeListener listener) {
        this.topNewsList = newsPage.getTopNewsList();
        this.itemDataList = newsPage.getContentNewsList();
        this.context = context;
        this.listener = listener;
        DbUtils dbUtils = app.getDbUtils();
        dbFunction = new DbFunction(dbUtils);
    }

    public HeadNewsRecyclerAdapter(List<SearchNewsObj> searchNewsObjs) {
        this.searchNewObjs = searchNewsObjs;
    }

    /**
     * Swaps in both lists from a new page; the adapter is not notified here, so the caller must
     * trigger a refresh.
     */
    public void setNewsPage(NewsPage newsPage) {

        this.topNewsList = newsPage.getTopNewsList();
        this.itemDataList = newsPage.getContentNewsList();
    }

    public void setItemDataList(List<News> itemDataList) {
        this.itemDataList = itemDataList;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The carousel is sized from the screen: width is screens[1] and height is a third of it,
        // using integer math, so 1080 gives 1080*1/3 = 360.
        View headerView = getLayoutInflater(parent).inflate(R.layout.layout_item_viewpager_news, parent, false);
        LinearLayout newsPagerLayout = (LinearLayout) headerView.findViewById(R.id.top_news_viewpager);
        ViewGroup.LayoutParams lp = newsPagerLayout.getLayoutParams();
        int[] screens = CommonUtil.getScreen(context);
        lp.width = screens[1];
        lp.height = screens[1] * 1 / 3;
        newsPagerLayout.setLayoutParams(lp);
        ArrayList<View> dotList = new ArrayList<View>();
        ArrayList<View> pageList = new ArrayList<View>();
        // The dot and page lists start empty for the holder to fill; the string is passed through
        // unchanged as the holder's key.
        return new NewsHeaderHolder(headerView, dotList, pageList, "-newslistcycnew");
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        View topView = getLayoutInflater(parent).inflate(R.layout.layout_item_top_live, parent, false);
        return new NewsLiveTopHolder(topView);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = getLayoutInflater(parent);
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            // Type -7 and type 2 build the same photo holder. Types 8 and 10 likewise share the
            // live news holder.
            case -7:
                view = inflater.inflate(R.layout.layout_item_news_photos, parent, false);
                holder = new PhotosViewHolder(view, dbFunction);
                break;
            // -1 and unlisted types fall back to the plain text holder below.
            case -1:
                Logger.v("Holder ----- types ----- -1 ");
                break;
            //纯文字
            case 1:
                view = inflater.inflate(R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view, dbFunction);
                break;
            //图文新闻
            case 2:
                view = inflater.inflate(R.layout.layout_item_news_photos, parent, false);
                holder = new PhotosViewHolder(view, dbFunction);
                break;
            //视频
            case 3:
                // Inflating with a null root drops the layout_* attributes of the layout's root
                // view, unlike the rows inflated with parent and false.
                view = inflater.inflate(R.layout.layout_item_news_video_new, null);
                holder = new VideoNewsViewHolder(view, dbFunction,context);
                break;
            //专题
            case 4:
                view = inflater.inflate(R.layout.layout_item_news_subject, null);
                holder = new SubjectNewsViewHolder(view, dbFunction);
                break;
            case 5:
                view = inflater.inflate(R.layout.view_life_item, parent, false);
                holder = new ShopViewHolder(view);
                break;
            case 6:
                view = inflater.inflate(R.layout.layout_item_news_activity, parent, false);
                holder = new ActivityViewHolder(view, dbFunction);
                break;
            case 7:
                view = inflater.inflate(R.layout.layout_item_news_topic, parent, false);
                holder = new TopicViewHolder(view, dbFunction);
                break;
            case 8:
                view = inflater.inflate(R.layout.layout_item_news_live, null);
                holder = new LiveNewsViewHolder(view, dbFunction);
                break;
            // 大图新闻 type=9
            case 9:
                view = inflater.inflate(R.layout.layout_item_news_bigiv, null);
                holder = new BigIvNewsViewHolder(view, dbFunction);
                break;
            case 10:
                view = inflater.inflate(R.layout.layout_item_news_live, null);
                holder = new LiveNewsViewHolder(view, dbFunction);
                break;
            //推荐新闻 type=11
            case 11:
                view = inflater.inflate(R.layout.layout_item_news_rec, null);
                holder = new RecNewsViewHolder(view, dbFunction);
                break;
            case 30:
                view = inflater.inflate(R.layout.layout_item_vr, null);
                holder = new VRChannelHolder(view, dbFunction);
                break;
            case 99:
                view = inflater.inflate(R.layout.layout_item_news_olym, null);
                holder = new OlymNewsViewHolder(view, dbFunction);
                break;
            case 101:
                view = inflater.inflate(R.layout.layout_item_news_food_spec, null);
                holder = new FoodSpecNewsViewHolder(view, dbFunction);
                break;
            case 102:
                view = inflater.inflate(R.layout.layout_item_news_spring_spec, null);
                holder = new SpringSpecNewsViewHolder(view, dbFunction);
                break;
            case 1000:
                view = inflater.inflate(R.layout.layout_item_banner, null);
                holder = new BannerHolder(view);
                break;
            case 10086:
                view = inflater.inflate(R.layout.layout_item_subscribe_list, null);
                holder = new NewsViewSubsribeListHolder(view);
                break;
            default:
                break;
        }

        // Any type left without a holder, whether -1, default or unlisted, ends up here as a plain
        // text row, so this method never returns null.
        if (holder == null) {
            view = inflater.inflate(R.layout.layout_item_news_normal, parent, false);
            holder = new CharacterNewsViewHolder(view, dbFunction);
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int position) {
        return null;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NewsHeaderData headerData = getHeader();
        NewsHeaderHolder holder = (NewsHeaderHolder) viewHolder;
        // Marking the header unrecyclable keeps RecyclerView from reusing its view for other rows,
        // so the carousel's pages and dots stay with it.
        holder.setIsRecyclable(false);
        holder.fillData(headerData);
    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Live live = getTop();

        NewsLiveTopHolder _holder = (NewsLiveTopHolder) holder;
        _holder.fillData(live);

        //跳到直播页面
        _holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the tap only shows a toast and opens nothing.
                if (!CommonUtil.isNetworkConnected(context)) {
                    ToastTool.showToast("网络异常，请检查网络");
                    return;
                }
                if("".equals(live.getLive_id())) {
                    return;
                }
                // Only live types "10" and "8" react to a tap. For type "10", status "1" or "4"
                // first asks the server via confirmLiveStatus; any other status opens the replay
                // screen with contactid as live_id and the live id as contentid.
                if(live.getLive_type().equals("10")) {

                    if(live.getStatus().equals("1") || live.getStatus().equals("4")) {
                        confirmLiveStatus(live.getLive_id(), live.getContactid());
                    }else {
                        Intent intent=new Intent(context, LiveBackPlayActivity.class);
                        intent.putExtra("live_id", live.getContactid());
                        intent.putExtra("contentid",live.getLive_id());
                        context.startActivity(intent);
                    }
                }else if(live.getLive_type().equals("8")) {
                    //进入回放页面
                    Intent intent=new Intent(context, LiveBackPlayActivity.class);
                    // This sends the top card's live id.
                    intent.putExtra("contentid",live.getLive_id());
                    // Type "8" sends no live_id extra, only contentid and newstype 8.
                    intent.putExtra("newstype",8);
                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final int itemPosition = position;
        News itemData;
        // A search list, when present, is indexed by the raw position. Otherwise the base class's
        // getItem resolves the position.
        if (searchNewObjs != null) {
            itemData = searchNewObjs.get(position);
        } else {
            itemData = getItem(position);
        }
        final RecyclerView.ViewHolder holder = viewHolder;
        // The instanceof chain picks the fill call for each holder class. Every holder made by
        // onCreateItemViewHolder either matches a branch or is a CharacterNewsViewHolder, which
        // the final else casts to.
        if (viewHolder instanceof PhotosViewHolder) {
            PhotosViewHolder photosViewHolder = (PhotosViewHolder) holder;
            photosViewHolder.setIsRecom(isRecom);
            photosViewHolder.fillData(itemData);
        } else if (viewHolder instanceof ShopViewHolder) {
            ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
            shopViewHolder.setIsRecom(isRecom);
            shopViewHolder.fillData(itemData);
        } else if (viewHolder instanceof ActivityViewHolder) {
            ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
            activityViewHolder.setIsRecom(isRecom);
            activityViewHolder.fillData(itemData);
        } else if (viewHolder instanceof TopicViewHolder) {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            topicViewHolder.fillData(itemData);
        } else if (viewHolder instanceof SubjectNewsViewHolder) {
            SubjectNewsViewHolder subjectNewsViewHolder = (SubjectNewsViewHolder) holder;
            subjectNewsViewHolder.setIsRecom(isRecom);
            subjectNewsViewHolder.fillData(itemData);
        } else if (viewHolder instanceof LiveNewsViewHolder) {
            LiveNewsViewHolder liveNewsViewHolder = (LiveNewsViewHolder) holder;
            liveNewsViewHolder.setIsRecom(isRecom);
            liveNewsViewHolder.fillData(itemData);
        } else if(viewHolder instanceof LiveChannelHolder) {
            LiveChannelHolder liveHolder=(LiveChannelHolder)holder;
            liveHolder.fillData(itemData);
        } else if (viewHolder instanceof BigIvNewsViewHolder) {
            BigIvNewsViewHolder bigIvNewsViewHolder = (BigIvNewsViewHolder) holder;
            bigIvNewsViewHolder.setIsRecom(isRecom);
            bigIvNewsViewHolder.fillData(itemData);
        } else if (viewHolder instanceof OlymNewsViewHolder) {
            OlymNewsViewHolder olymNewsViewHolder = (OlymNewsViewHolder) holder;
            olymNewsViewHolder.fillData(itemData);
        } else if (viewHolder instanceof RecNewsViewHolder) {
            RecNewsViewHolder recNewsViewHolder = (RecNewsViewHolder) holder;
            recNewsViewHolder.fillData(itemData);
        }else if(viewHolder instanceof FoodSpecNewsViewHolder){
            ((FoodSpecNewsViewHolder) holder).fillData(itemData);
        }else if(viewHolder instanceof SpringSpecNewsViewHolder){
            ((SpringSpecNewsViewHolder) holder).fillData(itemData);
        }else if(viewHolder instanceof VideoNewsViewHolder){
            VideoNewsViewHolder videoViewHolder=(VideoNewsViewHolder)holder;
            videoViewHolder.setIsRecom(isRecom);
            videoViewHolder.fillData(itemData);
        } else if(viewHolder instanceof BannerHolder){
            BannerHolder bannerHolder=(BannerHolder)holder;
            bannerHolder.fillData(itemData);
        }else if (viewHolder instanceof VRChannelHolder) {
            VRChannelHolder videoViewHolder = (VRChannelHolder) holder;
            // The VR holder's fill takes an extra flag, passed here as false.
            videoViewHolder.fillData(itemData, false);
        }else if(viewHolder instanceof NewsViewSubsribeListHolder){
            NewsViewSubsribeListHolder subsribeListHolder=(NewsViewSubsribeListHolder)holder;
            // Only the subscribe list holder receives the OnSubscribeListener from the
            // constructor.
            subsribeListHolder.fillData(itemData,listener);
        } else {

            CharacterNewsViewHolder newsViewHolder = (CharacterNewsViewHolder) holder;
            newsViewHolder.setIsRecom(isRecom);
            newsViewHolder.fillData(itemData);
        }

        // Olympic, food special and spring special rows get no row click listener here, so a tap
        // on them never reaches onItemClickListener.
        if (!(viewHolder instanceof OlymNewsViewHolder) && !(viewHolder instanceof FoodSpecNewsViewHolder) &&!(viewHolder instanceof SpringSpecNewsViewHolder)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // itemPosition is captured when the row is bound, so it reports the
                        // adapter position as of that bind. The listener is looked up at click
                        // time, so setting it later still takes effect.
                        onItemClickListener.onItemClick(holder.itemView, itemPosition);
                    }
                }
            });
        }
        // Each bind asks the row's view for focus.
        holder.itemView.requestFocus();
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        int i;
        // Special sections are checked first and get negative types: -4 for the pinned live card,
        // -2 for the header, -3 for the footer.
        if (isTopPosition(position)) {
            viewType = -4;//置顶直播
        } else if (isHeaderPosition(position)) {
            viewType = -2;
        } else if (isFooterPosition(position)) {
            viewType = -3;
        } else {
            // Content rows are indexed from position minus one, and minus one more when both the
            // top card and the header exist; for example, with both present, position 2 gives i =
            // 0.
            i = position - 1;
            if (hasTop() && hasHeader()) {
                i--;
            }
            if (searchNewObjs != null) {
                // The search item is also stored in the news field for the two checks below.
                news = searchNewObjs.get(i);
                // Integer.parseInt throws NumberFormatException if the type string is not a whole
                // number.
                viewType = Integer.parseInt(searchNewObjs.get(i).getNewstype());
            } else {

                // This also stores the item in the news field, which the two checks below read.
                news = getItem(position);
                String conentType = news.getConenttype();
                viewType = Integer.parseInt(conentType);
            }
            // A plain text row (type 1) whose content_style parses to 2 is shown as a big image
            // row. For example, conenttype "1" with content_style "2" yields 9.
            if (viewType == 1 && !CommonUtil.isEmpty(news.getContent_style())) {
                int contentStyle = Integer.parseInt(news.getContent_style());
                if (contentStyle == 2) {
                    viewType = 9;
                }
            }
            // A recType of "11" overrides whatever type was chosen before. Conenttype "1",
            // content_style "2" and recType "11" therefore end as 11, the recommended row.
            if (!CommonUtil.isEmpty(news.getRecType())) {
                String recT = news.getRecType();
                if (!CommonUtil.isEmpty(recT) && recT.equals("11")) {
                    viewType = 11;
                }
            }

        }
        return viewType;
    }

    public List<News> getItemDataList() {
        return this.itemDataList;
    }

    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    public void setIsRecom(boolean isRecom) {
        this.isRecom = isRecom;
    }


    /**
     * 查询直播状态，直播中进入直播页面，否则进入回放页面
     */
    public void confirmLiveStatus(final String contentid,final String live_id) {
        // The argument named contentid is sent as live_id and the argument named live_id as
        // contactid. The top card calls this with its live id first and its contactid second.
        JSONObject json = new JSONObject();
        try {
            String token = "";
            json.put("token", token);
            json.put("live_id", contentid);
            json.put("contactid", live_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The builder takes the context cast to RxAppCompatActivity, so this call requires the
        // adapter's context to be such an activity.
        HttpManagerUtil.Builder builder = new HttpManagerUtil.Builder((RxAppCompatActivity) context);
        builder.setOnNextListener(new HttpOnNextListener() {

            @Override
            public void onNext(JSONObject result, String URL) {

                Logger.d("直播信息----------------------:" + result.toString());
                String rc = null;
                try {
                    // If rc is missing, the exception is printed and rc stays null.
                    // TextUtils.equals then returns false, so the reply takes the failure branch.
                    rc = result.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (TextUtils.equals(rc, "0")) { // 返回0成功，其他失败

                    // The reply is turned into a Live through GsonTools, and its status alone
                    // picks the screen. Status "1" opens live playback; any other status,
                    // including "4", opens replay with the same two extras.
                    Live live = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(result), Live.class);
                    if (live.getStatus().equals("1")) {
                        context.startActivity(new Intent(context, LivePlayActivity.class).
                                putExtra("live_id",live_id).putExtra("contentid",contentid));
                    } else {
                        context.startActivity(new Intent(context, LiveBackPlayActivity.class).
                                putExtra("live_id",live_id).putExtra("contentid",contentid));
                    }
                } else {
                    try {
                        // The server's des text is shown as a long toast. If des is missing, the
                        // exception is printed and nothing is shown.
                        String errorText = result.getString("des");
                        Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e, String URL) {

            }
        });
        HttpManagerUtil httpManagerUtil = builder.create();
        // The request body is built from the JSON above, and the reply arrives in onNext.
        httpManagerUtil.excute(HttpManagerUtil.createService(NewsService.class).getLiveInfo(HttpUtil.getRequestBody(json)));
    }
}
