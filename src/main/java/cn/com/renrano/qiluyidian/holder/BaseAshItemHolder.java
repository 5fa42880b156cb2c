/*
 * Base for news rows whose titles turn grey once read. changeTitleStyle checks the item's click
 * flag first. Only if that flag is not set does it ask the DbFunction whether the item's id and
 * type are stored. Subclasses must assign mTitle before calling it.
 */
package cn.com.renrano.qiluyidian.holder;

import android.view.View;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BaseNewsItemHolder;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.view.MyTextView;

public abstract class BaseAshItemHolder extends BaseNewsItemHolder {
    public MyTextView mTitle;
    public DbFunction dbFunction;

    public BaseAshItemHolder(View itemView, DbFunction dbFunction) {
        super(itemView);
        this.dbFunction = dbFunction;
    }

    public void changeTitleStyle(News data) {
        // Null data leaves the title colour unchanged.
        if (data != null) {
            if (data.isClick()) {
                mTitle.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
            } else {
                searchNewsFromDb(data);
            }
        }
    }

    private void searchNewsFromDb(News data) {
        // With no DbFunction nothing is set, so the colour from the previous bind remains.
        if (dbFunction != null) {
            boolean isExist = dbFunction.newsIsExist(data.getConentid(), data.getConenttype());
            if (isExist) {
                mTitle.setTextColor(context.getResources().getColor(R.color.list_item_time_comment_gray));
            } else {
                // mTitle is null-checked only on this branch; the grey branches assume it is set.
                if (mTitle != null) {
                    mTitle.setTextColor(context.getResources().getColor(R.color.list_item_title_black1));
                }

            }
        }
    }
}
