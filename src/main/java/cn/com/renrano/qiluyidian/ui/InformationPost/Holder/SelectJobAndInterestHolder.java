/*
 * Shows one selectable job or interest option, with its text and selection styling driven by the
 * item's checked state. Checked items mark the text selected, show the flag layout and use orange
 * text; unchecked items undo all three.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.Holder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.InformationPost.model.Select;

public class SelectJobAndInterestHolder extends RecyclerView.ViewHolder {
    private TextView tv;
    private RelativeLayout flag;

    public SelectJobAndInterestHolder(View itemView) {
        super(itemView);
        flag = (RelativeLayout) itemView.findViewById(R.id.rl_select);
        tv = (TextView) itemView.findViewById(R.id.tv);
    }

    public void fillData(Select obj) {
        // Every branch sets all three properties, so a recycled row never keeps the previous
        // item's styling.
        tv.setText(obj.getDicvalue());
        if (obj.isChecked()) {
            tv.setSelected(true);
            flag.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.parseColor("#fe6d34"));
        } else {
            tv.setSelected(false);
            flag.setVisibility(View.GONE);
            tv.setTextColor(Color.parseColor("#464c56"));
        }
    }
}
