/*
 * Row holder for a list header that shows a reply count in the comment_count TextView, looked up
 * once in the constructor.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;

public class InfoDetailHeaderHolder extends RecyclerView.ViewHolder {
	TextView commentCount;

	public InfoDetailHeaderHolder(View itemView) {
		super(itemView);
		commentCount = (TextView) itemView.findViewById(R.id.comment_count);
	}

	/**
	 * A null count leaves the text unchanged, so a recycled header keeps its previous value; "12"
	 * is shown as "- 12条答复 -".
	 */
	public void fillData(String commentcount) {
		if (commentcount != null) {
			commentCount.setText("- " + commentcount + "条答复 -");
		}
	}
}
