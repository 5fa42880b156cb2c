/*
 * A ListView/GridView-style BaseAdapter that shows at most three images from a live scene. The
 * first time a cell is created, it sizes the image and its overlay line from the screen width
 * minus a fixed 74dp. One image gets a 16:9 box, and two or three get square tiles. Recycled cells
 * keep the size they got when created. Glide then loads each image URL, with a suffix appended,
 * into the cell.
 */
package cn.com.renrano.qiluyidian.ui.Live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.NewsLiveSceneImg;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间图片
 * 
 * 
 */
public class LiveTvImageGridAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * Replaced by the constructor with the caller's list; getCount reads it without a null check.
	 */
	List<NewsLiveSceneImg> imglist = new ArrayList<NewsLiveSceneImg>();

	public LiveTvImageGridAdapter(Context context, List<NewsLiveSceneImg> imglist) {
		this.context = context;
		this.imglist = imglist;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Caps the cell count at three, so a list of 5 images shows only the first 3, while 0, 1
		// or 2 show that many.
		return imglist.size() < 3 ? imglist.size() : 3;
	}

	@Override
	public Object getItem(int position) {
		// Reads the underlying list directly, so it is only valid for positions below getCount.
		return imglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_item_topic_comment_more_image, null);

			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_item_topic_comment_images);
			viewHolder.imageLine = (ImageView) convertView.findViewById(R.id.image_line);
			// Screen width in pixels; the first element of getScreenSize is taken as the width.
			int width = Screens.getScreenSize(context)[0];
			int contentImageMargin = CommonUtil.dip2px(context, 2);
			// The 74dp is taken off the screen width to get the space left for images; for
			// example, at width 1080 with 222px for 74dp and 6px for 2dp, 858px remain.
			int contentWidth = CommonUtil.dip2px(context, 74);
			// With one image, the box is the full remaining width at 16:9; on the example numbers
			// that is 858 by 482, since 858*9/16 = 482.625 truncates.
			if (getCount() == 1) {
				viewHolder.image.getLayoutParams().width = width - contentWidth;
				viewHolder.image.getLayoutParams().height = (width - contentWidth) * 9 / 16;
				viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				viewHolder.imageLine.getLayoutParams().height = (width - contentWidth) * 9 / 16;
				viewHolder.imageLine.getLayoutParams().width = width - contentWidth;

			} else if (getCount() == 2) {
				// With two images, each square is half the width minus one margin: 858/2 - 6 =
				// 423.
				viewHolder.image.getLayoutParams().width = (width - contentWidth) / 2 - (contentImageMargin * 1);
				viewHolder.image.getLayoutParams().height = (width - contentWidth) / 2 - (contentImageMargin * 1);
				viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				viewHolder.imageLine.getLayoutParams().height = (width - contentWidth) / 2 - (contentImageMargin * 1);
				viewHolder.imageLine.getLayoutParams().width = (width - contentWidth) / 2 - (contentImageMargin * 1);
			} else {
				// Three images (the most getCount allows) give squares of a third of the width
				// minus two margins: 858/3 - 12 = 274.
				viewHolder.image.getLayoutParams().width = (width - contentWidth) / 3 - (contentImageMargin * 2);
				viewHolder.image.getLayoutParams().height = (width - contentWidth) / 3 - (contentImageMargin * 2);
				viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				viewHolder.imageLine.getLayoutParams().height = (width - contentWidth) / 3 - (contentImageMargin * 2);
				viewHolder.imageLine.getLayoutParams().width = (width - contentWidth) / 3 - (contentImageMargin * 2);
			}
			// Sizes are set only here, on first creation, so a reused view keeps the dimensions of
			// the count at the time it was made.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Loads as a bitmap, with the "-contentimage" suffix appended to the item URL and a
		// default image shown until the load finishes.
		Glide.with(context).load(imglist.get(position).getUrl() + "-contentimage").asBitmap()
				.placeholder(R.mipmap.qlyd_default_c).into(viewHolder.image);
		return convertView;
	}

	/**
	 * Caches the two image views found in each cell so a recycled view skips findViewById.
	 */
	class ViewHolder {
		ImageView image;
		ImageView imageLine;
	}

}
