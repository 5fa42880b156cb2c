/*
 * Drives an information post RecyclerView with four kinds of rows: a gallery header bound from the
 * adapter's header data, a top row, one post row per IntelligenceObj, and a load-all footer. Every
 * post row uses the same layout and holder whatever its view type. Each post row is filled with
 * the Handler given to the constructor.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;
import cn.com.renrano.qiluyidian.holder.InfomationPostHolder;
import cn.com.renrano.qiluyidian.holder.NewsLoadAllHolder;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.IntelligenceObj;
import cn.com.renrano.qiluyidian.ui.InformationPost.Holder.InfoPostNewsHeaderHolder;
import cn.com.renrano.qiluyidian.ui.InformationPost.Holder.InfoPostTopHolder;
import cn.com.renrano.qiluyidian.ui.InformationPost.model.InfoPostHeaderData;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;

public class InformationPostAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Live, InfoPostHeaderData, IntelligenceObj, CommonFooterData>{

	LayoutInflater inflater;
	Context context;
	Handler handler;

	public InformationPostAdapter(Context context, Handler mHandler)
	{
		this.context = context;
		// All rows are inflated with this inflater, which uses the constructor's context rather
		// than the parent's.
		inflater = LayoutInflater.from(context);
		handler = mHandler;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType)
	{
		final View headerView = inflater.inflate(R.layout.layout_item_infopost_gallery_viewpager_2, parent, false);
		final InfoPostNewsHeaderHolder infoPostNewsHeaderHolder = new InfoPostNewsHeaderHolder(headerView);
		return infoPostNewsHeaderHolder;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType)
	{
		View top = inflater.inflate(R.layout.top_informationpost, parent, false);
		InfoPostTopHolder infoPostTopHolder = new InfoPostTopHolder(top);
		return infoPostTopHolder;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
	{
		// viewType is ignored, so every post row shares the item_informationpost layout.
		View root = inflater.inflate(R.layout.item_informationpost, parent, false);
		InfomationPostHolder holder = new InfomationPostHolder(root);
		return holder;
	}

	@Override @SuppressWarnings("deprecation")
	protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType)
	{
		final View footView = inflater.inflate(R.layout.view_load_all_bottom, parent, false);
		final NewsLoadAllHolder viewHolder = new NewsLoadAllHolder(footView);
		return viewHolder;
	}

	@Override
	protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		final InfoPostHeaderData headerData = getHeader();
		final InfoPostNewsHeaderHolder viewHolder = (InfoPostNewsHeaderHolder)holder;
		// Marked not recyclable, so RecyclerView keeps this header holder instead of returning it
		// to the pool for reuse.
		viewHolder.setIsRecyclable(false);
		viewHolder.fillData(headerData);
	}

	@Override
	protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position)
	{

	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		IntelligenceObj item = getItem(position);
		InfomationPostHolder viewHolder = (InfomationPostHolder)holder;
		// The single Handler from the constructor is handed to every post row.
		viewHolder.fillData(item, handler);
	}

	@Override
	protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		NewsLoadAllHolder viewHolder = (NewsLoadAllHolder)holder;
		// The footer is filled with an empty string on every bind.
		viewHolder.fillData("");
	}


}
