/*
 * A footer-capable RecyclerView adapter for live scenes (NewsLiveScene) shown in a list. It holds
 * no list of its own: the base class supplies items through getItem and sends each row to the item
 * or footer hooks. Every item holder gets the scene, a DbFunction built on the application's
 * DbUtils, its position and one toggle-state array shared by all rows. The footer is a
 * NewsLoadAllHolder filled with an empty string.
 */
package cn.com.renrano.qiluyidian.ui.Live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.AbstractRecyclerViewFooterAdapter;
import cn.com.renrano.qiluyidian.holder.NewsLoadAllHolder;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.NewsLiveScene;
import cn.com.renrano.qiluyidian.ui.Live.holder.LiveTvHolder;
import cn.com.renrano.qiluyidian.utils.DbFunction;

/**
 * 直播间——大舞美
 * 
 */
public class LiveTvAdapter extends AbstractRecyclerViewFooterAdapter<RecyclerView.ViewHolder, NewsLiveScene, CommonFooterData, CommonFooterData> {
	Context context;
	LayoutInflater inflater;
	DbFunction dbFunction;
	/**
	 * One SparseBooleanArray keyed by position and shared by every bound holder. It lives in the
	 * adapter rather than in a holder, so whatever fillData records there survives view recycling.
	 */
	SparseBooleanArray mTogglePositions = new SparseBooleanArray();

	/**
	 * Takes no data; items must be loaded through the base class before any rows appear.
	 */
	public LiveTvAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		DbUtils db = MyApplication.getInstance().getDbUtils();
		dbFunction = new DbFunction(db);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching it, so the layout's own layout_*
		// attributes apply.
		View view = inflater.inflate(R.layout.live_screne_big_iv, parent, false);
		LiveTvHolder viewHolder = new LiveTvHolder(view);
		return viewHolder;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.view_load_all_bottom, parent, false);
		NewsLoadAllHolder viewHolder = new NewsLoadAllHolder(view);
		return viewHolder;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
		// No top view; the base class must not request one.
		return null;
	}

	@Override
	protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		NewsLiveScene newsLiveScene = getItem(position);
		LiveTvHolder viewHolder = (LiveTvHolder) holder;
		// The position is passed along with the toggle array so the holder can look up the state
		// for this row.
		viewHolder.fillData(newsLiveScene, dbFunction, position, mTogglePositions);
	}

	@Override
	protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
		NewsLoadAllHolder footerHolder = (NewsLoadAllHolder) holder;
		// The footer gets an empty string as its text argument.
		footerHolder.fillData("");
	}
}
