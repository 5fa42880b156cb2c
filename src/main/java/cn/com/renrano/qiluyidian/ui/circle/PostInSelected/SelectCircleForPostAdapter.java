/*
 * Binds DiscoveryItemModel rows to SelectCircleForPostHolder, with a top row and a footer row
 * inflated from fixed layouts and never bound with data. Tapping a row starts SubmitPostActivity
 * for result with the circle's id and focus flag. The activity receives that result through
 * ActivityRequestCode.SUBMIT_POST and closes.
 */
package cn.com.renrano.qiluyidian.ui.circle.PostInSelected;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.AbstractRecyclerViewFooterAdapter;
import cn.com.renrano.qiluyidian.holder.NewsLoadAllHolder;
import cn.com.renrano.qiluyidian.interestcircle.SubmitPostActivity;
import cn.com.renrano.qiluyidian.interestcircle.model.DiscoveryItemModel;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;

import java.util.List;

public class SelectCircleForPostAdapter extends AbstractRecyclerViewFooterAdapter<RecyclerView.ViewHolder, DiscoveryItemModel, CommonFooterData, CommonFooterData> {

    Context context;
    LayoutInflater inflater;
    List<DiscoveryItemModel> objects = null;

    /**
     * context must be an Activity, because the click handler casts it to start an activity for
     * result.
     */
    public SelectCircleForPostAdapter(Context context, List<DiscoveryItemModel> objects) {
        this.context = context;
        this.objects = objects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.circle_discovery_item_view, parent, false);
        return new SelectCircleForPostHolder(view, context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new NewsLoadAllHolder(inflater.inflate(R.layout.more_circle_footer, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        return new NewsLoadAllHolder(inflater.inflate(R.layout.more_circle_header, parent, false));
    }


    @Override
    protected void onBindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // position is passed through as given to getItem.
        final DiscoveryItemModel m = getItem(position);
        final SelectCircleForPostHolder mHolder = (SelectCircleForPostHolder) holder;
        // Each row holder is marked non-recyclable, so RecyclerView does not reuse its view for
        // other positions.
        mHolder.setIsRecyclable(false);
        mHolder.fillData(m);
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Extras: groupid comes from the circle's contentid. isCollect is true only when
                // isfocus equals "1", and a null isfocus gives false.
                Intent intent = new Intent(context, SubmitPostActivity.class);
                intent.putExtra("groupid", m.getContentid());
                intent.putExtra("isCollect", "1".equals(m.getIsfocus()));
                ((Activity) context).startActivityForResult(intent, ActivityRequestCode.SUBMIT_POST);
            }
        });
        mHolder.itemView.requestFocus();
    }

    /**
     * Footer and top rows show static layouts, so nothing is bound here.
     */
    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
