/*
 * Adapts a list of News items for a RecyclerView that also has a top title row and a footer row,
 * both provided through the footer-adapter base class. getItemViewType turns each item's content
 * type, content style and recommendation type into an integer. onCreateItemViewHolder maps that
 * integer to a layout and holder, and onBindItemViewHolder picks the fill call by the holder's
 * class rather than by the view type. Most holders share the one DbFunction built in the
 * constructor, and the isRecom flag is passed to many of them at bind time. Row taps go to an
 * optional external listener.
 */
package cn.com.renrano.qiluyidian.ui.mine.subscribe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.AbstractRecyclerViewFooterAdapter;
import cn.com.renrano.qiluyidian.holder.ActivityViewHolder;
import cn.com.renrano.qiluyidian.holder.BannerHolder;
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
import cn.com.renrano.qiluyidian.holder.SubjectNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.TopicViewHolder;
import cn.com.renrano.qiluyidian.holder.VideoNewsViewHolder;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.ui.Live.holder.LiveChannelHolder;
import cn.com.renrano.qiluyidian.ui.VRPlay.holder.VRChannelHolder;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;

/**
 * 新闻列表的Adapter
 */
public class MineSubscribeAdapter extends AbstractRecyclerViewFooterAdapter<RecyclerView.ViewHolder, News, CommonFooterData, CommonFooterData> {
  
  /**
   * Read on every bind and passed to several holders, so a change affects only rows bound
   * afterwards.
   */
  private boolean isRecom = false;
  Context context;
  /**
   * Shared by most item holders; it wraps the application's DbUtils.
   */
  DbFunction dbFunction;
  LayoutInflater mInflater;
  /**
   * May stay null, in which case row taps do nothing.
   */
  RecyclerOnItemClickListener onItemClickListener;

  public MineSubscribeAdapter(Context context) {
    this.context = context;
    // Gets the database helper from the application singleton, so the application instance must
    // already exist when the adapter is built.
    DbUtils dbUtils = MyApplication.getInstance().getDbUtils();
    this.dbFunction = new DbFunction(dbUtils);
    this.mInflater = LayoutInflater.from(context);
  }
  
  /**
   * Rows already on screen keep the old value until they are bound again.
   */
  public void setIsRecom(boolean isRecom) {
    this.isRecom = isRecom;
  }

  /**
   * Maps the type from getItemViewType to a layout and holder. Types -7 and 2 share the photo
   * layout, and 8 and 10 share the live layout. Type -1 and any type not listed fall back to the
   * normal news layout.
   */
  @Override
  protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    View view = null;

    switch (viewType) {
      case -7: // 组图
        view = mInflater.inflate(R.layout.layout_item_news_photos, parent, false);
        holder = new PhotosViewHolder(view, dbFunction);
        break;
      case -1:
        Logger.v("Holder ----- types ----- -1 ");
        break;
      case 1: // 普通新闻
        view = mInflater.inflate(R.layout.layout_item_news_normal, parent, false);
        holder = new CharacterNewsViewHolder(view, dbFunction);
        break;
      case 2: // 组图
        view = mInflater.inflate(R.layout.layout_item_news_photos, parent, false);
        holder = new PhotosViewHolder(view, dbFunction);
        break;
      case 3: // 视频
        view = mInflater.inflate(R.layout.layout_item_news_video_new, null);
        holder = new VideoNewsViewHolder(view, dbFunction,context);
        break;
      case 4: // 话题
        view = mInflater.inflate(R.layout.layout_item_news_subject, null);
        holder = new SubjectNewsViewHolder(view, dbFunction);
        break;
      case 5:
        view = mInflater.inflate(R.layout.view_life_item, parent, false);
        holder = new ShopViewHolder(view);
        break;
      case 6: // 活动
        view = mInflater.inflate(R.layout.layout_item_news_activity, parent, false);
        holder = new ActivityViewHolder(view, dbFunction);
        break;
      case 7:
        view = mInflater.inflate(R.layout.layout_item_news_topic, parent, false);
        holder = new TopicViewHolder(view, dbFunction);
        break;
      case 8: // 直播
        view = mInflater.inflate(R.layout.layout_item_news_live, null);
        holder = new LiveNewsViewHolder(view, dbFunction);
        break;
      case 9: // 大图
        view = mInflater.inflate(R.layout.layout_item_news_bigiv, null);
        holder = new BigIvNewsViewHolder(view, dbFunction);
        break;
      case 10: // 直播
        view = mInflater.inflate(R.layout.layout_item_news_live, null);
        holder = new LiveNewsViewHolder(view, dbFunction);
        break;
      case 11: // 推荐新闻
        view = mInflater.inflate(R.layout.layout_item_news_rec, null);
        holder = new RecNewsViewHolder(view, dbFunction);
        break;
      case 30: // VR视频
        view = mInflater.inflate(R.layout.layout_item_vr, null);
        holder = new VRChannelHolder(view);
        break;
      case 99: //奥运栏目
        view = mInflater.inflate(R.layout.layout_item_news_olym, null);
        holder = new OlymNewsViewHolder(view, dbFunction);
        break;
      case 101:
        view = mInflater.inflate(R.layout.layout_item_news_food_spec, null);
        holder = new FoodSpecNewsViewHolder(view, dbFunction);
        break;
      case 102: //新春专题
        view = mInflater.inflate(R.layout.layout_item_news_spring_spec, null);
        holder = new SpringSpecNewsViewHolder(view, dbFunction);
        break;
      case 1000: //banner 图
        view = mInflater.inflate(R.layout.layout_item_banner, null);
        holder = new BannerHolder(view);
        break;
    }
    // Makes sure the method never returns null, even for -1 or an unknown type such as 12.
    if (holder == null) {
      view = mInflater.inflate(R.layout.layout_item_news_normal, parent, false);
      holder = new CharacterNewsViewHolder(view, dbFunction);
    }
    return holder;
  }

  @Override
  protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
    // Every footer uses the same load-all layout, and onBindFooterViewHolder puts nothing into it.
    View view = mInflater.inflate(R.layout.view_load_all_bottom, parent, false);
    NewsLoadAllHolder viewHolder = new NewsLoadAllHolder(view);
    return viewHolder;
  }

  @Override
  protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
    // The top row wraps the subscription list title layout in NewsLoadAllHolder, and
    // onBindTopViewHolder never changes it.
    View view = mInflater.inflate(R.layout.mine_subscribe_list_title, parent, false);
    return new NewsLoadAllHolder(view);
  }

  @Override
  protected void onBindItemViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

    // Takes the item at the raw adapter position, the same lookup getItemViewType makes.
    News itemData = getItem(position);
    // Dispatch goes by holder class, so types -7 and 2 both end up in this photo branch, and types
    // 8 and 10 both end up in the live branch.
    if (viewHolder instanceof PhotosViewHolder) {
      PhotosViewHolder photosViewHolder = (PhotosViewHolder) viewHolder;
      photosViewHolder.setIsRecom(isRecom);
      photosViewHolder.fillSubData(itemData);
    } else if (viewHolder instanceof ShopViewHolder) {
      ShopViewHolder shopViewHolder = (ShopViewHolder) viewHolder;
      shopViewHolder.setIsRecom(isRecom);
      shopViewHolder.fillData(itemData);
    } else if (viewHolder instanceof ActivityViewHolder) {
      ActivityViewHolder activityViewHolder= (ActivityViewHolder) viewHolder;
      activityViewHolder.setIsRecom(isRecom);
      activityViewHolder.fillData(itemData);
    } else if (viewHolder instanceof TopicViewHolder) {
      TopicViewHolder topicViewHolder = (TopicViewHolder) viewHolder;
      topicViewHolder.fillData(itemData);
    } else if (viewHolder instanceof SubjectNewsViewHolder) {
      //话题
      SubjectNewsViewHolder subjectNewsViewHolder= (SubjectNewsViewHolder) viewHolder;
      subjectNewsViewHolder.setIsRecom(isRecom);
      subjectNewsViewHolder.fillSubData(itemData);
    } else if (viewHolder instanceof LiveNewsViewHolder) {
      LiveNewsViewHolder liveNewsViewHolder = (LiveNewsViewHolder) viewHolder;
      liveNewsViewHolder.setIsRecom(isRecom);
      liveNewsViewHolder.fillData(itemData,false);
    } else if (viewHolder instanceof LiveChannelHolder) {
      LiveChannelHolder liveChannelHolder = (LiveChannelHolder) viewHolder;
      liveChannelHolder.fillData(itemData);
    } else if (viewHolder instanceof BigIvNewsViewHolder) {
      //大图
      BigIvNewsViewHolder bigIvNewsViewHolder = (BigIvNewsViewHolder) viewHolder;
      bigIvNewsViewHolder.setIsRecom(isRecom);
      bigIvNewsViewHolder.fillSubData(itemData);
    } else if (viewHolder instanceof OlymNewsViewHolder) {
      OlymNewsViewHolder olymNewsViewHolder = (OlymNewsViewHolder) viewHolder;
      olymNewsViewHolder.fillData(itemData);
    }else if (viewHolder instanceof RecNewsViewHolder) {
      RecNewsViewHolder recNewsViewHolder = (RecNewsViewHolder) viewHolder;
      recNewsViewHolder.fillData(itemData);
    }else if (viewHolder instanceof FoodSpecNewsViewHolder) {
      FoodSpecNewsViewHolder foodSpecNewsViewHolder = (FoodSpecNewsViewHolder) viewHolder;
      foodSpecNewsViewHolder.fillData(itemData);
    }else if (viewHolder instanceof SpringSpecNewsViewHolder) {//春新闻专题
      SpringSpecNewsViewHolder springSpecNewsViewHolder= (SpringSpecNewsViewHolder) viewHolder;
      springSpecNewsViewHolder.fillData(itemData);
    }else if (viewHolder instanceof VideoNewsViewHolder) {
      VideoNewsViewHolder videoViewHolder = (VideoNewsViewHolder) viewHolder;
      videoViewHolder.setIsRecom(isRecom);
      videoViewHolder.fillData(itemData,false);
    } else if (viewHolder instanceof BannerHolder) {
      BannerHolder bannerHolder = (BannerHolder) viewHolder;
      bannerHolder.fillData(itemData);
    } else if (viewHolder instanceof VRChannelHolder) {
      VRChannelHolder videoViewHolder = (VRChannelHolder) viewHolder;
      videoViewHolder.fillData(itemData,false);
    } else{
      // CharacterNewsViewHolder, built for type 1 and for every fallback type, has no branch of
      // its own and reaches this cast; a holder of any other unmatched class would throw
      // ClassCastException here.
      CharacterNewsViewHolder newsViewHolder = (CharacterNewsViewHolder) viewHolder;
      newsViewHolder.setIsRecom(isRecom);
      newsViewHolder.fillSubData(itemData);
    }
    // These three holder classes get no row-level click listener from the adapter.
    if(viewHolder instanceof OlymNewsViewHolder || viewHolder instanceof  FoodSpecNewsViewHolder || viewHolder instanceof SpringSpecNewsViewHolder) {
    }else {
      // 整个条目的点击事件交给外部监听
      viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (onItemClickListener != null) {
            onItemClickListener.onItemClick(viewHolder.itemView, position);
          }
        }
      });
    }
    // Asks each newly bound row for focus, which only has an effect when the item view is
    // focusable.
    viewHolder.itemView.requestFocus();
  }

  @Override
  protected void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

  }

  @Override
  protected void onBindTopViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

  }

  /**
   * Replaces any earlier listener, and passing null turns row taps off.
   */
  public void setOnItemClickListener(RecyclerOnItemClickListener listener) {
    this.onItemClickListener = listener;
  }


  @Override
  public int getItemViewType(int position) {
    // Top and footer rows return -2 and -3 before any item is read, so getItem and the parsing
    // below run only for content rows.
    if (isTopPosition(position))
    {
      return -2;
    }

    if (isFooterPosition(position)) {
      return -3;
    }

    int i = position - 1;
    int flag = -1;
      News news = getItem(position);
      // conenttype must parse as an integer, and a null or non-numeric value makes parseInt throw
      // NumberFormatException. Values such as 3 or 30 go straight to the matching case in
      // onCreateItemViewHolder.
      flag = Integer.parseInt(news.getConenttype());
      // Plain news with content style 2 is shown in the big-image layout: conenttype "1" with
      // content_style "2" gives 9, which is built as BigIvNewsViewHolder. A non-empty, non-numeric
      // content_style throws here as well.
      if (flag == 1 && !CommonUtil.isEmpty(news.getContent_style()) && Integer.parseInt(news.getContent_style()) == 2) {
        flag = 9;
      }
      // A recType of "11" overrides everything above. For example, conenttype "1", content_style
      // "2" and recType "11" give 11, which is built as RecNewsViewHolder.
      if(!CommonUtil.isEmpty(news.getRecType())){
        String recT=news.getRecType();
        if(!CommonUtil.isEmpty(recT) && recT.equals("11")){
          flag=11;
        }
      }
    return flag;
  }
}
