/*
 * Binds a footer row that shows exactly one of two empty-state images. The choice depends on the
 * model's type string, and the footer looks up both image views once, in the two-argument
 * constructor.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostFooterModel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

public class CheckedPostFooterHolder extends RecyclerView.ViewHolder {
    private Context ctx;

    View empty1;
    ImageView empty2;

    /**
     * Finds no child views, so fillData can only be called on a holder made with the two-argument
     * constructor.
     */
    public CheckedPostFooterHolder(View itemView) {
        super(itemView);
    }

    public CheckedPostFooterHolder(View itemView, Context ctx) {
        super(itemView);
        this.ctx = ctx;
        empty1 = itemView.findViewById(R.id.empty_img_1);
        empty2 = (ImageView) itemView.findViewById(R.id.empty_img_2);
    }

    /**
     * A type of "1" shows the first image and hides the second. Any other non-empty type does the
     * reverse. A null model or an empty type leaves both visibilities as the last bind set them on
     * this reused row.
     */
    public void fillData(CheckedPostFooterModel model) {
        if (model != null && !CommonUtil.isEmpty(model.getType())) {
            if (model.getType().equals("1")) {
                empty1.setVisibility(View.VISIBLE);
                empty2.setVisibility(View.GONE);
            } else {
                empty1.setVisibility(View.GONE);
                empty2.setVisibility(View.VISIBLE);
            }
        }
    }
}
