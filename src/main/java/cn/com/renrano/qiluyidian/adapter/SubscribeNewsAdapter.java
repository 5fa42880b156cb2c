/*
 * Shows a user's subscriptions: a one-button header that carries a title string, then one row per
 * SubscribeObject. Every item uses the same layout and SubscribeSingleViewHolder, so there is no
 * view-type logic, and the top and footer hooks build and bind nothing. The add-button listener
 * reaches the header holder only through the second constructor. Row clicks go through a listener
 * set separately.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;
import cn.com.renrano.qiluyidian.holder.SubscribeSingleViewHolder;
import cn.com.renrano.qiluyidian.holder.UserSubscribeHeaderHolder;
import cn.com.renrano.qiluyidian.listener.OnAddButtonClickListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.utils.Logger;

import java.util.List;

public class SubscribeNewsAdapter extends
		HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Live, String, SubscribeObject, CommonFooterData> {
	private List<SubscribeObject> itemDataList;
	private OnAddButtonClickListener addClickListener;
	private RecyclerOnItemClickListener onItemClickListener;

	/**
	 * Leaves addClickListener null, so the header holder built later receives a null listener.
	 */
	public SubscribeNewsAdapter(List<SubscribeObject> objects) {
		this.itemDataList = objects;
	}

	public SubscribeNewsAdapter(OnAddButtonClickListener addClickListener) {
		this.addClickListener = addClickListener;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
		View headView = getLayoutInflater(parent).inflate(R.layout.item_one_button, parent, false);
		// The listener is bound once, at creation; there is no setter, so only the second
		// constructor supplies it.
		RecyclerView.ViewHolder vh = new UserSubscribeHeaderHolder(headView, addClickListener);
		return vh;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null root, so the row layout's own layout_ attributes are not applied
		// against the RecyclerView.
		View view = getLayoutInflater(parent).inflate(R.layout.item_subscribe_person, null);
		RecyclerView.ViewHolder holder = new SubscribeSingleViewHolder(view);
		return holder;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	protected void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder, int position) {
		UserSubscribeHeaderHolder headerHolder = (UserSubscribeHeaderHolder) holder;
		// The header type is String here, so the header value is a title string passed straight to
		// fillData.
		String headTitle = getHeader();
		headerHolder.fillData(headTitle);
	}

	@Override
	protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	protected void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		SubscribeSingleViewHolder personHolder = (SubscribeSingleViewHolder) holder;
		final SubscribeObject subObject = getItem(position);
		// getItem must return non-null, or getSubTitle throws before the row is filled; this logs
		// once per bind.
		Logger.i("SubscribeNewsAdapter ----------- onBindItemViewHolder -----" + subObject.getSubTitle());
		personHolder.fillData(subObject);
		personHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// position is the one captured at bind time, so it can go stale if items move
					// without a rebind.
					onItemClickListener.onItemClick(v, position);
				}
			}
		});
	}

	@Override
	protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	private LayoutInflater getLayoutInflater(ViewGroup parent) {
		return LayoutInflater.from(parent.getContext());
	}

	public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
