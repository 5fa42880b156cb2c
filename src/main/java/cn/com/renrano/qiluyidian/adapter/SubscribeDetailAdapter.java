/*
 * Renders a subscription's detail list: a header row filled from a SubscribeHeaderObject, then
 * news rows whose layout depends on each item's content type. getItemViewType turns each News
 * item's conenttype string, plus content_style for plain news, into a view-type number.
 * onCreateItemViewHolder maps that number to a layout and holder class, and onBindItemViewHolder
 * picks the fill call by the holder's class. The top and footer hooks build and bind nothing. One
 * DbFunction, built in the constructor, is shared by every SubjectNewsViewHolder this adapter
 * creates.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;
import cn.com.renrano.qiluyidian.holder.ActivityViewHolder;
import cn.com.renrano.qiluyidian.holder.BigIvNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.CharacterNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.PhotosViewHolder;
import cn.com.renrano.qiluyidian.holder.ShopViewHolder;
import cn.com.renrano.qiluyidian.holder.SubjectNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.SubscribeEmptyViewHolder;
import cn.com.renrano.qiluyidian.holder.SubscribeHeadHolder;
import cn.com.renrano.qiluyidian.holder.TopicViewHolder;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SubjectHeaderData;
import cn.com.renrano.qiluyidian.obj.SubscribeHeaderObject;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;

public class SubscribeDetailAdapter extends
		HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Live, SubjectHeaderData, News, CommonFooterData> {
	/**
	 * View type for the empty-subscription layout; getItemViewType yields it only when an item's
	 * conenttype parses to 10.
	 */
	public static final int SUBSCRIBE_EMPTY = 10;
	private RecyclerOnItemClickListener onItemClickListener;
	private DbFunction dbFunction;

	public SubscribeDetailAdapter(MyApplication application) {
		DbUtils dbUtils = application.getDbUtils();
		this.dbFunction = new DbFunction(dbUtils);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
		// With attachToRoot false, the layout's size params still apply, and RecyclerView attaches
		// the view itself.
		View headView = getLayoutInflater(parent).inflate(R.layout.item_subscribe_header, parent, false);
		RecyclerView.ViewHolder vh = new SubscribeHeadHolder(headView);
		return vh;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = getLayoutInflater(parent);
		RecyclerView.ViewHolder holder = null;
		Logger.i(viewType + "_");
		View view;
		// The numbers come from getItemViewType below: a News with conenttype "6" arrives as 6 and
		// gets the activity layout, and any unlisted number falls to the plain news layout.
		switch (viewType) {
		case 7:
			Logger.v("Holder ----- types -----Topic");
			view = inflater.inflate(R.layout.layout_item_news_topic, parent, false);
			holder = new TopicViewHolder(view);
			break;
		case 4:
			Logger.v("Holder ----- types -----Subject");
			// Inflating with a null root drops the layout's own layout_ attributes relative to the
			// parent, unlike the cases that pass parent; cases 3 and 9 do the same.
			view = inflater.inflate(R.layout.layout_item_news_subject, null);
			holder = new SubjectNewsViewHolder(view, dbFunction);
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
		case 3:
			Logger.v("Holder ----- types -----VEDIO");
			// Video items use the video layout but the same holder class as plain news, so they
			// bind through the CharacterNewsViewHolder branch.
			view = inflater.inflate(R.layout.layout_item_news_video, null);
			holder = new CharacterNewsViewHolder(view);
			break;
		case 2:
			Logger.v("Holder ----- types -----Pictrue");
			view = inflater.inflate(R.layout.layout_item_news_photos, parent, false);
			holder = new PhotosViewHolder(view);
			break;
		case 1:
			view = inflater.inflate(R.layout.layout_item_news_normal, parent, false);
			holder = new CharacterNewsViewHolder(view);
			break;
		case -7:
			Logger.v("Holder ----- types -----Photo");
			view = inflater.inflate(R.layout.layout_item_news_photos, parent, false);
			holder = new PhotosViewHolder(view);
			break;
		case SUBSCRIBE_EMPTY:
			Logger.v("Holder ----- types -----Empty");
			view = inflater.inflate(R.layout.subscribe_detail_empty, parent, false);
			holder = new SubscribeEmptyViewHolder(view);
			break;
		// Type 9 is never in the data itself; getItemViewType produces it for plain news whose
		// content_style is 2.
		case 9:
			view = inflater.inflate(R.layout.layout_item_news_bigiv, null);
			holder = new BigIvNewsViewHolder(view);
			break;
		default:
			view = inflater.inflate(R.layout.layout_item_news_normal, parent, false);
			holder = new CharacterNewsViewHolder(view);
			break;
		}

		return holder;
	}

	@Override
	protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		// At runtime the header must be a SubscribeHeaderObject, even though the declared header
		// type is SubjectHeaderData, or this cast throws ClassCastException.
		SubscribeHeaderObject headerData = (SubscribeHeaderObject) getHeader();
		SubscribeHeadHolder headerHolder = (SubscribeHeadHolder) holder;

		headerHolder.fillData(headerData);
	}

	@Override
	protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	protected void onBindItemViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		final int itemPosition = position;
		// The click listener below reports this position as of bind time, so a row moved without a
		// rebind reports its old position.
		final News itemData = getItem(itemPosition);
		// The first matching instanceof wins; an empty-state holder matches none, so it only gets
		// the click listener.
		if (viewHolder instanceof PhotosViewHolder) {
			PhotosViewHolder photosViewHolder = (PhotosViewHolder) viewHolder;
			photosViewHolder.fillData(itemData,false);
		} else if (viewHolder instanceof ShopViewHolder) {
			ShopViewHolder shopViewHolder = (ShopViewHolder) viewHolder;
			shopViewHolder.fillData(itemData);
		} else if (viewHolder instanceof ActivityViewHolder) {
			ActivityViewHolder activityViewHolder = (ActivityViewHolder) viewHolder;
			activityViewHolder.fillData(itemData);
		} else if (viewHolder instanceof TopicViewHolder) {
			TopicViewHolder topicViewHolder = (TopicViewHolder) viewHolder;
			topicViewHolder.fillData(itemData);
		} else if (viewHolder instanceof CharacterNewsViewHolder) {
			CharacterNewsViewHolder newsViewHolder = (CharacterNewsViewHolder) viewHolder;
			newsViewHolder.fillData(itemData,false);
		} else if (viewHolder instanceof SubjectNewsViewHolder) {
			SubjectNewsViewHolder subjectNewsViewHolder = (SubjectNewsViewHolder) viewHolder;
			subjectNewsViewHolder.fillData(itemData,false);
		} else if (viewHolder instanceof BigIvNewsViewHolder) {
			BigIvNewsViewHolder bigIvNewsViewHolder = (BigIvNewsViewHolder) viewHolder;
			bigIvNewsViewHolder.fillData(itemData,false);
		}
		// Reset on every bind because holders are recycled; the listener field is read at click
		// time, so a listener set later still works.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, itemPosition);
				}
			}
		});
	}

	@Override
	protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	public int getItemViewType(int position) {
		// The type is a byte, so a parsed content type outside -128..127 wraps; for example, "300"
		// becomes 44.
		byte viewType = -1;
		if (isHeaderPosition(position)) {
			viewType = -2;
		} else if (isFooterPosition(position)) {
			viewType = -3;
		} else {
			// Header rows get -2 and footer rows -3; position 0 and positions at or past
			// getItemCount() keep -1. conenttype must be numeric text, since Integer.parseInt
			// throws NumberFormatException on null or non-numeric input.
			if (position < getItemCount() && position > 0) {
				News news = getItem(position);
				viewType = (byte) Integer.parseInt(news.getConenttype());
				// plain news with content style 2 uses the big image layout
				if (viewType == 1) {
					// Example: conenttype "1" with content_style "2" gives 9 (big image); with
					// content_style empty or "3" it stays 1.
					if (!CommonUtil.isEmpty(news.getContent_style())) {
						if ((byte) Integer.parseInt(news.getContent_style()) == 2) {
							viewType = 9;
						}
					}
				}
			}
		}
		return viewType;
	}

	protected LayoutInflater getLayoutInflater(ViewGroup parent) {
		return LayoutInflater.from(parent.getContext());
	}

	public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
