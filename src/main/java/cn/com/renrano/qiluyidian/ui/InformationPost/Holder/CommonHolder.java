/*
 * Minimal RecyclerView.ViewHolder that only wraps its item view and binds nothing itself.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommonHolder extends RecyclerView.ViewHolder {

	public CommonHolder(View itemView) {
		super(itemView);
	}
}
