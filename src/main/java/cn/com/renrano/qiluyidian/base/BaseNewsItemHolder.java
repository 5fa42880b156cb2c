/*
 * Base RecyclerView holder for news rows. It caches the item view's context and leaves binding a
 * News object to subclasses through fillData.
 */
package cn.com.renrano.qiluyidian.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.renrano.qiluyidian.obj.News;

public abstract class BaseNewsItemHolder extends RecyclerView.ViewHolder {
    protected Context context;

    public BaseNewsItemHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    public abstract void fillData(News news);
}
