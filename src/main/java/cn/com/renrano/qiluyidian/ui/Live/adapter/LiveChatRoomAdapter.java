/*
 * A footer-capable RecyclerView adapter for live chat-room messages.
 * AbstractRecyclerViewFooterAdapter decides which rows are items or the footer and calls the
 * matching create and bind hooks here. Item rows become LiveChatRoomHolder instances, filled with
 * the context, the message and a DbFunction that wraps the application-wide DbUtils. The footer is
 * a NewsLoadAllHolder filled with an empty string. This adapter has no top header.
 */
package cn.com.renrano.qiluyidian.ui.Live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.AbstractRecyclerViewFooterAdapter;
import cn.com.renrano.qiluyidian.holder.NewsLoadAllHolder;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.NewsLiveChatroomObj;
import cn.com.renrano.qiluyidian.ui.Live.holder.LiveChatRoomHolder;
import cn.com.renrano.qiluyidian.utils.DbFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间聊天室
 * 
 */
public class LiveChatRoomAdapter extends AbstractRecyclerViewFooterAdapter<RecyclerView.ViewHolder, NewsLiveChatroomObj, CommonFooterData, CommonFooterData> {
	/**
	 * Holds the list passed in, but binding reads items through the base class's getItem, not
	 * through this field.
	 */
	List<NewsLiveChatroomObj> objs = new ArrayList<NewsLiveChatroomObj>();
	Context context;
	private LayoutInflater inflater;
	private DbFunction dbFunction;

	public LiveChatRoomAdapter(Context context, List<NewsLiveChatroomObj> objs) {
		this.context = context;
		this.objs = objs;
		inflater = LayoutInflater.from(context);
		// Built once per adapter from the application's DbUtils, then shared by every chat row in
		// fillData.
		DbUtils db = MyApplication.getInstance().getDbUtils();
		dbFunction = new DbFunction(db);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		// No parent is given here, unlike the footer below, so the item root's layout params are
		// not taken from the RecyclerView.
		View view = inflater.inflate(R.layout.item_live_chatroom, null);
		LiveChatRoomHolder viewHolder = new LiveChatRoomHolder(view);
		return viewHolder;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false keeps the footer's layout_* attributes, while
		// leaving the RecyclerView to attach the view.
		View view = inflater.inflate(R.layout.view_load_all_bottom, parent, false);
		NewsLoadAllHolder viewHolder = new NewsLoadAllHolder(view);
		return viewHolder;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
		// No top view is supplied; the base class must not request one.
		return null;
	}

	@Override
	protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
		
	}

	@Override
	protected void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		NewsLiveChatroomObj obj = getItem(position);
		LiveChatRoomHolder chatRoomHolder = (LiveChatRoomHolder) holder;
		// Fills the row only when the adapter reports at least one row.
		if (getItemCount() >= 1) {
			chatRoomHolder.fillData(context, obj,dbFunction);
		}
	}

	@Override
	protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
		NewsLoadAllHolder moreHolder = (NewsLoadAllHolder)holder;
		// The footer gets an empty string as its text argument.
		moreHolder.fillData("");
	}
}
