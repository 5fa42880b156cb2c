/*
 * Shows a list of Select entries in a RecyclerView and reports taps on them to one listener.
 * setItem supplies the list and must be called before the RecyclerView asks for the count. Each
 * bind stores the entry and its position as tags on the row view, and the click listener created
 * with that view reads those tags. The adapter also records the measured height of a row before it
 * is drawn, and getItemHeight makes that height available.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.InformationPost.Holder.SelectJobAndInterestHolder;
import cn.com.renrano.qiluyidian.ui.InformationPost.model.Select;

import java.util.ArrayList;

public class SelectJobAndInterestAdapter extends RecyclerView.Adapter {

    private LayoutInflater minflater;
    private ArrayList<Select> list;
    private int itemHeight;
    private Context context;

    public OnRecyclerViewItemClickPositionListener mOnItemClickPositionListener = null;

    public SelectJobAndInterestAdapter(Context context) {
        super();
        this.context = context;
        minflater=LayoutInflater.from(context);
    }
    public void setItem(ArrayList<Select> list) {
        this.list = list;
        // Replaces the whole list and redraws every row. The list is not copied, so later changes
        // to it show only after another notify.
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = minflater.inflate(R.layout.item_select_job, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked when the tap happens, so one set after the rows exist
                // still takes effect.
                if (null != mOnItemClickPositionListener) {
                    // The tags come from the latest onBindViewHolder, so a recycled view reports
                    // its current entry and position, not the ones it was created with.
                    mOnItemClickPositionListener.onItemClick(v, (Select) v.getTag(R.id.tag_1), (int) v.getTag(R.id.tag_2));
                }
            }
        });
        // Runs before the first draw of each item, then removes itself, so itemHeight holds the
        // last measured item. Returning true lets the draw go ahead.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                itemHeight = view.getMeasuredHeight();
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        return new SelectJobAndInterestHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectJobAndInterestHolder _h = (SelectJobAndInterestHolder) holder;
        _h.fillData(list.get(position));
        _h.itemView.setTag(R.id.tag_1, list.get(position));
        // The position is stored as a boxed Integer, which the click handler casts back to int.
        _h.itemView.setTag(R.id.tag_2, position);
    }

    @Override
    public int getItemCount() {
        // No null check here, so this fails if setItem has not run yet.
        return list.size();
    }

    public int getItemHeight() {
        // Stays 0 until at least one row has reached its first draw.
        return itemHeight;
    }

    public void setOnItemClickPositionListener(OnRecyclerViewItemClickPositionListener listener) {
        this.mOnItemClickPositionListener = listener;
    }

    public interface OnRecyclerViewItemClickPositionListener<T> {
        void onItemClick(View view, Select obj, int position);
    }
}
