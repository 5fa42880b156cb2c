/*
 * View holder for a list footer whose button opens SubscribeDetailActivity for the footer's
 * subscription, passing its subId and the fixed source tag "views".
 */
package cn.com.renrano.qiluyidian.ui.News.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;

public class NewsImageSubscribeDetailBottomHolder extends RecyclerView.ViewHolder {

    Context context;
    Button button;

    public NewsImageSubscribeDetailBottomHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        button = (Button) itemView.findViewById(R.id.btn_scan_more);

    }

    /**
     * Each bind sets a new click listener in place of the old one, so a recycled holder opens the
     * subscription of the latest footerData.
     */
    public void fillData(final CommonFooterData footerData) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SubscribeDetailActivity.class).putExtra("subId",footerData.getSubId()).putExtra("source","views"));
            }
        });
    }

}
