/*
 * Shows search results in a RecyclerView, picking a row layout and holder from each result's
 * numeric news type, and opens the matching detail screen when a row is tapped. The caller passes
 * in the result list with setList and the search word with setKeyWord. getItemViewType turns each
 * result into a view type, onCreateViewHolder builds the holder for that type, and
 * onBindViewHolder fills it by holder class, handing the keyword to the holders that take one.
 * Taps are routed by the raw news type, not the computed view type. Live items first ask the
 * server for the live status, and the reply decides which player screen opens.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.holder.ActivityViewHolder;
import cn.com.renrano.qiluyidian.holder.BigIvNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.CharacterNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.FoodSpecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.LiveNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.OlymNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.PhotosViewHolder;
import cn.com.renrano.qiluyidian.holder.RecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.ShopViewHolder;
import cn.com.renrano.qiluyidian.holder.SpringSpecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.TopicViewHolder;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.SearchNewsObj;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.VRPlay.VRPlayActivity;
import cn.com.renrano.qiluyidian.ui.VRPlay.holder.VRChannelHolder;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one flat list: every position maps to exactly one result, with no header or footer rows,
 * so position is always a direct list index.
 */
public class SearchNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to inflate rows and to start the detail screens, from click handlers and from the
     * live-status network callback.
     */
    private Context context;
    private DbFunction dbFunction;
    /**
     * Null until setList is called; getItemCount reports 0 while it is null, so nothing reads the
     * list before then.
     */
    private List<SearchNewsObj> searchNewsObjs;
    /**
     * May stay null; it is handed unchanged to the holders' search fill methods.
     */
    private String keyWord;
    private RecyclerOnItemClickListener onItemClickListener;

    public SearchNewsAdapter(Context context) {
        this.context = context;
        // The database helper comes from the application instance, so that instance must exist
        // before this adapter is built.
        DbUtils db = MyApplication.getInstance().getDbUtils();
        dbFunction = new DbFunction(db);
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Stores the list as given without copying it or notifying; callers must call
     * notifyDataSetChanged afterwards so the RecyclerView rereads the count and view types.
     */
    public void setList(List<SearchNewsObj> searchNewsObjs) {
        this.searchNewsObjs = searchNewsObjs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        Logger.i(viewType + "_");
        RecyclerView.ViewHolder holder = null;
        View view;
        // A value getItemViewType can return with no case here gets the plain text holder.
        // Layouts inflated with a null parent lose the layout_* attributes of their root view,
        // unlike those inflated with (parent, false).
        switch (viewType) {

            // Video results reuse the text-style holder with a video row layout.
            case 3:
                Logger.v("Holder ----- types -----VEDIO");
                view = inflater.inflate(R.layout.layout_item_news_video, null);
                holder = new CharacterNewsViewHolder(view);
                break;
            case 2:
                Logger.v("Holder ----- types -----Pictrue");
                view = inflater.inflate(R.layout.layout_item_news_photos, parent, false);
                holder = new PhotosViewHolder(view);
                break;
            // Shares the photo layout and holder with type 2; getItemViewType only yields this
            // when newstype parses to -7.
            case -7:
                Logger.v("Holder ----- types -----Photo");
                view = inflater.inflate(R.layout.layout_item_news_photos, parent, false);
                holder = new PhotosViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view);
                break;
            // Subject items use the same normal layout and holder as plain news and differ only in
            // the screen opened on tap.
            case 4:
                Logger.v("Holder ----- types -----Subject");
                view = inflater.inflate(R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view);
                break;
            case 5:
                Logger.v("Holder ----- types -----Shop");
                view = inflater.inflate(R.layout.view_life_item, parent, false);
                holder = new ShopViewHolder(view);
                break;
            case 6:
                Logger.v("Holder ----- types -----Activity");
                view = inflater.inflate(R.layout.layout_item_news_activity, parent, false);
                holder = new ActivityViewHolder(view);
                break;
            case 7:
                Logger.v("Holder ----- types -----Topic");
                view = inflater.inflate(R.layout.layout_item_news_topic, parent, false);
                holder = new TopicViewHolder(view);
                break;
            case 8:
                view = inflater.inflate(R.layout.layout_item_news_live, null);
                holder = new LiveNewsViewHolder(view);
                break;
            // Types above 99 still fit in the byte that getItemViewType returns, so "102" arrives
            // here unchanged as 102.
            case 102:
                Logger.v("Holder ----- types -----SPRING");
                view = inflater.inflate(R.layout.layout_item_news_spring_spec, null);
                holder = new SpringSpecNewsViewHolder(view);
                break;
            case 101:
                view = inflater.inflate(R.layout.layout_item_news_food_spec, null);
                holder = new FoodSpecNewsViewHolder(view);
                break;
            case 99:
                view = inflater.inflate(R.layout.layout_item_news_olym, null);
                holder = new OlymNewsViewHolder(view);
                break;
            // Reached either from newstype 9 or from a normal item whose content_style is 2.
            case 9:
                view = inflater.inflate(R.layout.layout_item_news_bigiv, null);
                holder = new BigIvNewsViewHolder(view);
                break;
            // Types 8 and 10 share the live layout and holder; they differ only in what a tap
            // does.
            case 10:
                view = inflater.inflate(R.layout.layout_item_news_live, null);
                holder = new LiveNewsViewHolder(view);
                break;
            // Comes from recType "11", which overrides whatever newstype says.
            case 11:
                view = inflater.inflate(R.layout.layout_item_news_rec, null);
                holder = new RecNewsViewHolder(view);
                break;
            case 30:
                view = inflater.inflate(R.layout.layout_item_vr, null);
                holder = new VRChannelHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final RecyclerView.ViewHolder holder = viewHolder;
        // Indexes the list directly, so the list must not change between notify calls or the bound
        // item may not match the view type chosen earlier.
        final SearchNewsObj searchNewsObj = searchNewsObjs.get(position);
        // Holders are matched by class, not by view type, so a new view type needs both a case in
        // onCreateViewHolder and a branch here, or its row stays unfilled while still being
        // clickable.
        if (viewHolder instanceof PhotosViewHolder) {
            PhotosViewHolder photosViewHolder = (PhotosViewHolder) holder;
            photosViewHolder.fillSearchDate(searchNewsObj, keyWord);
        } else if (viewHolder instanceof ShopViewHolder) {
            ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
            shopViewHolder.fillData(searchNewsObj);
        } else if (viewHolder instanceof ActivityViewHolder) {
            ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
            activityViewHolder.fillSearchDate(searchNewsObj, keyWord);
            // The separator is hidden only on the last row; the else branch matters because
            // recycled holders keep their previous state, e.g. a holder last bound at index 9 of
            // 10 and then rebound at index 3 must show its line again.
            if (position == searchNewsObjs.size() - 1) {
                activityViewHolder.line.setVisibility(View.GONE);
            } else {
                activityViewHolder.line.setVisibility(View.VISIBLE);
            }
        } else if (viewHolder instanceof TopicViewHolder) {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            topicViewHolder.fillSearchDate(searchNewsObj, keyWord);
            if (position == searchNewsObjs.size() - 1) {
                topicViewHolder.line.setVisibility(View.GONE);
            } else {
                topicViewHolder.line.setVisibility(View.VISIBLE);
            }
        } else if (viewHolder instanceof CharacterNewsViewHolder) {
            CharacterNewsViewHolder newsViewHolder = (CharacterNewsViewHolder) holder;
            newsViewHolder.fillSearchDate(searchNewsObj, keyWord);
            if (position == searchNewsObjs.size() - 1) {
                newsViewHolder.line.setVisibility(View.GONE);
            } else {
                newsViewHolder.line.setVisibility(View.VISIBLE);
            }
        } else if (viewHolder instanceof BigIvNewsViewHolder) {
            BigIvNewsViewHolder bigIvNewsViewHolder = (BigIvNewsViewHolder) holder;
            bigIvNewsViewHolder.fillSearchDate(searchNewsObj, keyWord);
            if (position == searchNewsObjs.size() - 1) {
                bigIvNewsViewHolder.line.setVisibility(View.GONE);
            } else {
                bigIvNewsViewHolder.line.setVisibility(View.VISIBLE);
            }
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
        // A new listener is set on every bind so the captured position and item always belong to
        // the row currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("---------------position-----------------:" + position);
                final String conenttype = searchNewsObj.getNewstype();
                Intent intent = null;
                // Uses the raw newstype, so a normal item shown with the big-image layout (view
                // type 9) still opens the normal detail screen, and a recType "11" row opens by
                // its own newstype.
                int viewType = Integer.valueOf(conenttype);
                switch (viewType) {
                    // Normal news passes id, type and detail URL; the image and subject screens
                    // below get only the id.
                    case 1:
                        intent = new Intent(context, NewsNormalDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                        intent.putExtra("newstype", viewType);
                        intent.putExtra("detailUrl", searchNewsObj.getDetailurl());
                        break;
                    case 2:
                        intent = new Intent(context, NewsImageDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                        break;
                    case 9:
                        intent = new Intent(context, NewsImageDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                        break;
                    case 4:
                        intent = new Intent(context, SubjectActivity.class);
                        intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                        break;
                    case 6:
                        intent = new Intent(context, ActivitesDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                        break;
                    // The topic screen reads the id under "topicId" rather than "newsid".
                    case 7:
                        intent = new Intent(context, TopicDetailActivity.class);
                        intent.putExtra("topicId", String.valueOf(searchNewsObj.getNewsid()));
                        break;
                    case 5:
                        intent = new Intent(context, GoodsDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                        break;
                    case 3:
                        intent = new Intent(context, VideoDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                        intent.putExtra("newstype", viewType);
                        intent.putExtra("detailUrl", searchNewsObj.getDetailurl());
                        break;
                    // Starts nothing here: after the network check it hands off to
                    // confirmLiveStatus, which opens a screen once the server replies, and intent
                    // stays null so the start below is skipped.
                    case 10:
                        if (!CommonUtil.isNetworkConnected(context)) {
                            // With no connection the tap only shows a network-error toast and
                            // returns.
                            ToastTool.showToast("网络异常，请检查网络");
                            return;
                        }
                        confirmLiveStatus(searchNewsObj.getNewsid(), searchNewsObj.getContactid());
                        break;
                    case 8:
                        intent = new Intent(context, LiveImageTextActivity.class);
                        intent.putExtra("newsid", String.valueOf(searchNewsObj.getNewsid()));
                        intent.putExtra("newstype", viewType);
                        break;
                    // The VR screen reads the id under "id".
                    case 30:
                        intent = new Intent(context, VRPlayActivity.class);
                        intent.putExtra("id", String.valueOf(searchNewsObj.getNewsid()));
                        break;
                }
                // Types with no case above, such as -7, 11, 99, 101 or 102, leave intent null, so
                // tapping those rows does nothing.
                if (intent!=null){
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        Logger.i("position_" + position);
        SearchNewsObj searchNewsObj = searchNewsObjs.get(position);
        // The parsed value is cast to byte, so a type outside -128..127 wraps, e.g. 200 becomes
        // -56 and falls to the default holder.
        byte viewType = (byte) Integer.parseInt(searchNewsObjs.get(position).getNewstype());
        if (position < getItemCount() && position >= 0) {
            viewType = (byte) Integer.parseInt(searchNewsObj.getNewstype());
            // content_style 2 on a normal news item means the big-image layout
            if (viewType == 1 && !CommonUtil.isEmpty(searchNewsObj.getContent_style()) && (byte) Integer.parseInt(searchNewsObj.getContent_style()) == 2) {
                // E.g. newstype "1" with content_style "2" returns 9, while content_style "1" or
                // empty keeps 1.
                viewType = 9;
            }
        }
        String recT = searchNewsObj.getRecType();
        // recType "11" wins over everything above, including the big-image switch; an empty
        // recType leaves the computed type in place.
        if (!CommonUtil.isEmpty(recT) && recT.equals("11")) {
            viewType = 11;
        }
        return viewType;
    }

    //直播id和内容Id
    public void confirmLiveStatus(String liveId, final String contactId) {
        // Builds the request body from the live id and content id; a JSONException here is only
        // logged and the request is still sent.
        JSONObject j = new JSONObject();
        try {
            j.put("token", "");
            j.put("live_id", liveId);
            j.put("contactid",contactId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs asynchronously: a screen opens only from onResponse, so the tap shows nothing until
        // the reply arrives.
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getLIVE_VIDEO_INFO(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("直播信息----------------------:" + response.toString());
                String rc = null;
                try {
                    // rc stays null if the reply lacks it, and TextUtils.equals then sends control
                    // to the des branch below.
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc,"0")) {
                    Live live = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Live.class);
                    // Status "1" or "4" opens the live player; any other status opens the replay
                    // player.
                    if (live.getStatus().equals("1")||live.getStatus().equals("4")) {
                        // The "live_id" extra carries contactId and "contentid" carries liveId, so
                        // the player screens read them under these keys.
                        context.startActivity(new Intent(context, LivePlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                    } else {
                        context.startActivity(new Intent(context, LiveBackPlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                    }
                } else {
                    try {
                        // A nonzero rc shows the server's des text; if des is also missing, the
                        // exception is only logged and no message appears.
                        String errorText = response.getString("des");
                        CommonUtil.showCustomToast(context, errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }


    @Override
    public int getItemCount() {
        return searchNewsObjs == null ? 0 : searchNewsObjs.size();
    }

    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
