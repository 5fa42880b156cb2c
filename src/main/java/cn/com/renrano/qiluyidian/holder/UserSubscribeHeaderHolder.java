/*
 * Binds a one-button header row whose button forwards taps to the OnAddButtonClickListener given
 * at construction.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.OnAddButtonClickListener;

public class UserSubscribeHeaderHolder extends RecyclerView.ViewHolder
{

    private TextView tvAddSub;
    private Context context;
    private OnAddButtonClickListener clickListener;

    public UserSubscribeHeaderHolder(View itemView, OnAddButtonClickListener clickListener)
    {
        super(itemView);
        context = itemView.getContext();

        tvAddSub = (TextView) itemView.findViewById(R.id.tv_item_one_button);

        this.clickListener = clickListener;


    }

    public void fillData(String textString)
    {
        // A null or empty textString leaves the button's current text.
        if (textString != null && !textString.equals("")) {
            tvAddSub.setText(textString);
        }

        // The listener is set again on every bind. If clickListener was null, a tap throws a
        // NullPointerException.
        tvAddSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                clickListener.onAddClick();
            }
        });
    }
}
