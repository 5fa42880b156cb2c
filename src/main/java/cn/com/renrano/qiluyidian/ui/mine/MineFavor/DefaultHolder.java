/*
 * A plain row holder whose fillData ignores its argument, so rows bound through it show only what
 * their layout already contains.
 */
package cn.com.renrano.qiluyidian.ui.mine.MineFavor;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.renrano.qiluyidian.obj.FavorObject;

public class DefaultHolder extends RecyclerView.ViewHolder {

    public DefaultHolder(View itemView) {
        super(itemView);
    }

    public void fillData(FavorObject data) {
    }
}
