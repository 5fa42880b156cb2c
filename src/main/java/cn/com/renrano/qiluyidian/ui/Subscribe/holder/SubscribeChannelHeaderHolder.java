/*
 * Holds the subscribe channel header row. A tap on its rl_location layout sends a logged-out user
 * to LoginActivity, flagged with isSubscribe and started for a result, and sends a logged-in user
 * straight to SubscribeNumListActivity.
 */
package cn.com.renrano.qiluyidian.ui.Subscribe.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.Subscribe.SubscribeNumListActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

public class SubscribeChannelHeaderHolder extends RecyclerView.ViewHolder {
    RelativeLayout layout;
    Context context;

    public SubscribeChannelHeaderHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        layout = (RelativeLayout) itemView.findViewById(R.id.rl_location);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked on every tap, so a user who logs in after the row is built goes
                // straight to the list.
                if (!CommonUtil.isLogin()) {
                    // This path casts the context to Main, so the header must be inflated inside
                    // that activity; the login result arrives there with ADD_SUBSCRIBE_LOGIN_IN.
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("isSubscribe", true);
                    ((Main) context).startActivityForResult(intent, ActivityRequestCode.ADD_SUBSCRIBE_LOGIN_IN);
                } else {
                    Intent intent = new Intent(context, SubscribeNumListActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

}
