/*
 * List adapter for subscription search results. Each row shows a channel's logo, name and intro,
 * and any match of the current search keyword is drawn in the live red colour. The setters only
 * store their values and do not call notifyDataSetChanged. Rows are recycled through a ViewHolder
 * kept in each view's tag.
 */
package cn.com.renrano.qiluyidian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.obj.SearchSubscribeObj;
import cn.com.renrano.qiluyidian.utils.FileUtils;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class SubScribeSearchAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<SearchSubscribeObj> searchSubscribeObjs;
	private String keyWord;
	private Context context;
	public SubScribeSearchAdapter(Context context) {
		this.context=context;
		inflater = LayoutInflater.from(context);
	
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setList(List<SearchSubscribeObj> searchSubscribeObjs) {
		this.searchSubscribeObjs = searchSubscribeObjs;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can be attached before any data is set.
		return  searchSubscribeObjs == null ? 0 : searchSubscribeObjs.size();
	}

	@Override
	public Object getItem(int position) {
		return searchSubscribeObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		View view = convertView;
		// Child views are inflated and looked up only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (view == null) {
			view = inflater.inflate(R.layout.item_search_subscribe, null);

			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) view
					.findViewById(R.id.item_search_result_subscribe_img);
			viewHolder.titletv = (MyTextView) view
					.findViewById(R.id.item_search_result_subscribe_title);
			viewHolder.contenttv = (MyTextView) view
					.findViewById(R.id.item_search_result_subscribe_content);
			viewHolder.line=view.findViewById(R.id.item_subscribe_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final SearchSubscribeObj searchSubscribeObj = searchSubscribeObjs.get(position);

		// setTextKeyword receives the keyword together with the highlight colour; a null keyword
		// is passed through as it is.
		viewHolder.titletv.setTextKeyword(searchSubscribeObj.getChannelname(), keyWord,
				context.getResources().getColor(R.color.live_red));
		viewHolder.contenttv.setTextKeyword(searchSubscribeObj.getIntro(), keyWord,
				context.getResources().getColor(R.color.live_red));

		// GIF logos load through Glide's default path so they can animate; all other images are
		// forced to a static bitmap.
		if (FileUtils.isGif(searchSubscribeObj.getLogo())) {
			Glide.with(context)
					.load(searchSubscribeObj.getLogo())
					.placeholder(R.mipmap.image_default)
					.centerCrop()
					.into(viewHolder.image);
		} else {
			Glide.with(context)
					.load(searchSubscribeObj.getLogo())
					.asBitmap()
					.placeholder(R.mipmap.image_default)
					.centerCrop()
					.into(viewHolder.image);
		}
		// The divider is hidden only on the last row and set visible again on every other row.
		// Without the reset, a recycled view that had been the last row would keep its divider
		// hidden.
		if (position == searchSubscribeObjs.size()-1){
			viewHolder.line.setVisibility(View.GONE);
		}else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		return view;
	}

	class ViewHolder {
		ImageView image;
		MyTextView titletv, contenttv;
		View line;
		RelativeLayout layout;
	}

}
