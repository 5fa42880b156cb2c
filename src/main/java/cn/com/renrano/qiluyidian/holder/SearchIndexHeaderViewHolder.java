/*
 * Holder for the recent searches header: it shows stored search terms in a three-column grid, or
 * hides the whole row when there are none. Each call to fillData or clearData builds a new
 * SearchRecentlyAdapter rather than reusing the old one.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.SearchRecentlyAdapter;
import cn.com.renrano.qiluyidian.obj.SearchIndexHeaderData;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import java.util.ArrayList;

public class SearchIndexHeaderViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    public GridView gvRecently;
    public TextView tvClear;
    public ArrayAdapter<String> recentlyAdapter;
    public SearchRecentlyAdapter adapter;

    public SearchIndexHeaderViewHolder(View itemView) {
        super(itemView);


        context = itemView.getContext();

        gvRecently = (GridView) itemView.findViewById(R.id.gv_recently_search);
        tvClear = (TextView) itemView.findViewById(R.id.tv_clear_trail);
        gvRecently.setNumColumns(3);
    }

    /**
     * getRecentlyList must not return null. An empty list hides the row and leaves the old adapter
     * in place.
     */
    public void fillData(SearchIndexHeaderData data) {
        if (data.getRecentlyList().size() > 0) {
            itemView.setVisibility(View.VISIBLE);
            adapter = new SearchRecentlyAdapter(data.getRecentlyList(),context);
            gvRecently.setAdapter(adapter);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes an empty string under "recently_data" in shared preferences, then swaps in an empty
     * adapter so the grid clears at once without a reload.
     */
    public void clearData() {
        SharePrefUtil.saveString(context,"recently_data","");
        adapter = new SearchRecentlyAdapter(new ArrayList<String>(),context);
        gvRecently.setAdapter(adapter);
        itemView.setVisibility(View.GONE);
    }
}
