/*
 * Base for the favourites row holders. The constructor keeps the row view's context and looks up
 * the delete checkbox and the item layout that every row shares. Subclasses use these in fillData,
 * which fills in the rest of the row.
 */
package cn.com.renrano.qiluyidian.ui.mine.MineFavor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.FavorObject;

public abstract class FavorBaseHolder extends RecyclerView.ViewHolder {
    // 删除按钮
    protected CheckBox deleteCheck;
    private RelativeLayout itemLayout;
    // 上下文
    protected Context context;

    public FavorBaseHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        // Subclasses call deleteCheck.setChecked without a null check, so every row layout bound
        // here needs a view with checkbox_id.
        deleteCheck = (CheckBox) itemView.findViewById(R.id.checkbox_id);
        itemLayout= (RelativeLayout) itemView.findViewById(R.id.item_layout);

    }

    public CheckBox getDeleteCheck() {
        return deleteCheck;
    }

    public RelativeLayout getItemLayout() {
        return itemLayout;
    }

    /**
     * 填充数据的方法，通用
     *
     * @param data
     */
    public abstract void fillData(FavorObject data);
}
