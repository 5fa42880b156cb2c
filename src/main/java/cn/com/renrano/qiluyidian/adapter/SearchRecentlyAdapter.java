/*
 * Backs a list of recent search strings with one TextView per row. Recycled rows are reused
 * through a ViewHolder stored in the view's tag, and setRecentlyData swaps the list and refreshes
 * the rows.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class  SearchRecentlyAdapter extends BaseAdapter{
	/**
	 * The constructor replaces this list and logs its size, so a null argument fails at
	 * construction.
	 */
	List<String> recentlyData = new ArrayList<>();
	Context context;
	LayoutInflater mInflater;

	public SearchRecentlyAdapter(List<String> recentlyData, Context context) {
		this.recentlyData = recentlyData;
		this.context = context;
		Logger.i("recentlyData---" + recentlyData.size());
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return recentlyData.size();
	}

	@Override
	public Object getItem(int i) {
		return recentlyData.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row id is simply the position.
		return i;
	}

	public void setRecentlyData(List<String> recentlyData) {
		this.recentlyData = recentlyData;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Inflates only when no recycled view is offered; storing the holder as the tag avoids
		// repeating findViewById on reuse.
		if (view == null) {
			holder = new ViewHolder();
			// With a null root, the row's own root layout params are not applied, and the list
			// supplies default ones.
			view = mInflater.inflate(R.layout.layout_item_recently_search, null);
			holder.tv = (TextView) view.findViewById(R.id.tv_item_recently_search);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv.setText(recentlyData.get(i));

		return view;
	}

	public class ViewHolder {
		TextView tv;
	}
}
