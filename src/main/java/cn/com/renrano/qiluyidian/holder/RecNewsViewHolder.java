/*
 * Row holder for one kind of news item whose binding does nothing, so the row shows only its
 * layout and whatever BaseAshItemHolder sets up.
 */
package cn.com.renrano.qiluyidian.holder;

import android.view.View;

import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.utils.DbFunction;

public class RecNewsViewHolder extends BaseAshItemHolder {

    public RecNewsViewHolder(View itemView) {
        super(itemView, null);
    }

    public RecNewsViewHolder(View itemView, DbFunction dbFunction) {
        super(itemView, dbFunction);
    }

    @Override
    public void fillData(News data) {

    }
}
