package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.helper.ItemTouchHelperViewHolder;

/**
 * Holder for one channel in the current-channel list. ItemTouchHelper drag feedback is shown by
 * swapping the title background.
 */
public class CurrentChannelHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
	/**
	 * This shadows RecyclerView.ViewHolder's own itemView and holds the same view, assigned in the
	 * constructor.
	 */
	public View itemView;
    public FrameLayout flContainer;
    public TextView tvTitle;
    public RelativeLayout rlBackground;
    public ImageView ivDelete;
	public Context context;

    public CurrentChannelHolder(View itemView) {
        super(itemView);
		this.itemView = itemView;
		context = itemView.getContext();
        flContainer = (FrameLayout) itemView.findViewById(R.id.fl_pull_current_container);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_pull_current_channel);
        rlBackground = (RelativeLayout) itemView.findViewById(R.id.rl_pull_current_channel);
        ivDelete = (ImageView) itemView.findViewById(R.id.iv_pull_current_delete);
    }

	/**
	 * Called when the {@link android.support.v7.widget.helper.ItemTouchHelper} first registers an
	 * item as being moved or swiped.
	 * Implementations should update the item view to indicate it's active state.
	 */
	@Override
	public void onItemSelected() {
		tvTitle.setBackgroundResource(R.drawable.bg_channel_drag);
	}

	/**
	 * Called when the {@link android.support.v7.widget.helper.ItemTouchHelper} has completed the
	 * move or swipe, and the active item state should be cleared.
	 */
	@Override
	public void onItemClear() {
		// Restores the default background, so a dropped title does not keep the drag look when the
		// holder is reused.
		tvTitle.setBackgroundResource(R.drawable.bg_channel_default);
	}
}
