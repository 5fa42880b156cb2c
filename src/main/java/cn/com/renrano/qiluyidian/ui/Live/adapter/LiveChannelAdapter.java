/*
 * A RecyclerView adapter that shows a list of News items as live-channel rows. It builds one
 * LiveChannelHolder per row, and each holder gets the shared DbFunction passed in through the
 * constructor. On bind, the item at that position goes to the holder's fillData. A click on the
 * row is passed to the optional RecyclerOnItemClickListener along with the row's position.
 */
package cn.com.renrano.qiluyidian.ui.Live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.ui.Live.holder.LiveChannelHolder;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.utils.DbFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播频道
 * 
 */
public class LiveChannelAdapter extends RecyclerView.Adapter {
	/**
	 * Starts as an empty list, but the constructor and setObjs replace it with the caller's list,
	 * which may be null; getItemCount guards against that.
	 */
	List<News> objs = new ArrayList<News>();
	Context context;
	LayoutInflater inflater;
	/** 推荐频道 */
	private boolean isRecom = false;
	/**
	 * Optional; when it is null, row clicks are ignored.
	 */
	RecyclerOnItemClickListener onItemClickListener;
	private DbFunction dbFunction;

	public LiveChannelAdapter(Context context, List<News> objs, DbFunction dbFunction) {
		this.context = context;
		this.objs = objs;
		this.inflater = LayoutInflater.from(context);
		this.dbFunction = dbFunction;
	}

	/**
	 * Swaps in the caller's list by reference and redraws every row, so later changes to that list
	 * appear only after another notify call.
	 */
	public void setObjs(List<News> objs) {
		this.objs = objs;
		this.notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the root's layout_* attributes are not resolved against the
		// RecyclerView.
		View view = inflater.inflate(R.layout.item_live_channel_layout, null);
		RecyclerView.ViewHolder viewHolder = new LiveChannelHolder(view, dbFunction);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		News obj = objs.get(position);
		if (holder instanceof LiveChannelHolder) {
			LiveChannelHolder channelHolder = (LiveChannelHolder) holder;
			channelHolder.fillData(objs.get(position));
		}
		// A new listener is set on every bind, and it reports the position captured at bind time.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(holder.itemView, position);
				}
			}
		});
	}

	public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows instead of throwing.
		if (objs != null) {
			return objs.size();
		} else {
			return 0;
		}
	}

	public void setIsRecom(boolean f) {
		this.isRecom = f;
	}

}
