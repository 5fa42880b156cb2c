/*
 * Footer row of a list that shows either an empty-state image or a status text; a boolean bind
 * makes exactly one of them visible. The two-argument fillData sets the text as well. The
 * String-only version changes the text and keeps the visibility chosen by the last boolean bind.
 */
package cn.com.renrano.qiluyidian.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;

public class NewsLoadAllHolder extends RecyclerView.ViewHolder {
    FrameLayout containerLayout;
    TextView tvEmpty;
    ImageView ivEmpty;

    public NewsLoadAllHolder(View itemView) {
        super(itemView);
        containerLayout = (FrameLayout) itemView.findViewById(R.id.footer_layout_all);
        tvEmpty = (TextView) itemView.findViewById(R.id.tv_normal_refresh_footer_all_status);
        ivEmpty = (ImageView) itemView.findViewById(R.id.ic_empty);
    }

    /**
     * true shows only the image and false only the text; the text content stays as it was.
     */
    public void fillData(boolean isEmpty) {
        if (isEmpty) {
            ivEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void fillData(boolean isEmpty, String text) {
        // The text is set before the visibility, so with isEmpty true the new text is stored but
        // stays hidden until a later bind with false.
        tvEmpty.setText(text);
        if (isEmpty) {
            ivEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void fillData(String text) {
        tvEmpty.setText(text);
    }

}
