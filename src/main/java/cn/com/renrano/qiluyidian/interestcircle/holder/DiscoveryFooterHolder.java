/*
 * Holds a footer row view for a RecyclerView list; it looks up no child views and has no bind
 * method, so the row shows its inflated layout.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DiscoveryFooterHolder extends RecyclerView.ViewHolder {

    private Context ctx;

    public DiscoveryFooterHolder(View itemView) {
        super(itemView);
    }

    public DiscoveryFooterHolder(View itemView, Context ctx) {
        super(itemView);
    }
}
