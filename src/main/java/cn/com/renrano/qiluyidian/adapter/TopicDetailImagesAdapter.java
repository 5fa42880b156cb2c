/*
 * Lists a topic's detail images with a single layout and holder type. Items are read directly by
 * position from the list given to the constructor, and taps are reported to an optional click
 * listener.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.TopicDetailImageViewHolder;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.TopicDetailImage;

import java.util.List;

public class TopicDetailImagesAdapter extends RecyclerView.Adapter {
	List<TopicDetailImage> topicImageList;
	RecyclerOnItemClickListener onItemClickListener;

	/**
	 * The list is kept by reference, so changes to it show only after the caller notifies the
	 * adapter; it must not be null, since getItemCount calls size() on it.
	 */
	public TopicDetailImagesAdapter(List<TopicDetailImage> topicImageList) {
		this.topicImageList = topicImageList;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = getLayoutInflater(parent).inflate(R.layout.layout_item_topic_detail_more_image, parent, false);
		final TopicDetailImageViewHolder viewHolder = new TopicDetailImageViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		TopicDetailImage itemData = topicImageList.get(position);
		TopicDetailImageViewHolder viewHolder = (TopicDetailImageViewHolder) holder;
		viewHolder.fillData(itemData);
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// Passes holder.itemView, the same view as v, together with the position
					// captured at bind time.
					onItemClickListener.onItemClick(holder.itemView, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return topicImageList.size();
	}

	public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private LayoutInflater getLayoutInflater(ViewGroup parent) {
		return LayoutInflater.from(parent.getContext());
	}
}
