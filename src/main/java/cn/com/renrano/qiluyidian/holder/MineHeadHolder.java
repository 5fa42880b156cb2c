/*
 * Binds the profile header of the "mine" page: the avatar and nickname from a UserInfo, with a
 * default image and a sign-in label when either is null or empty. A tap on the avatar opens
 * profile editing for a logged-in user and starts login otherwise. A tap on the name starts login
 * only when the device is online and the user is logged out. fillData must run before any tap,
 * because it stores the Activity that editUserInfo and the login calls use.
 */
package cn.com.renrano.qiluyidian.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.personal.MineEditActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.bumptech.glide.Glide;

public class MineHeadHolder extends RecyclerView.ViewHolder {
    private Context context;
    /**
     * Set only in fillData and null until the first bind.
     */
    private Activity activity;
    public CircleImageView iv_icon;
    public TextView tv_title;

    public MineHeadHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        iv_icon = (CircleImageView) itemView.findViewById(R.id.civ_mine_user);
        tv_title = (TextView) itemView.findViewById(R.id.tv_mine_user_name);
    }

    public void fillData(final UserInfo userInfo, final Activity activity) {
        this.activity = activity;
        String url = userInfo.getHeadpic();
        if (url == null || url.equals("")) {
            iv_icon.setImageResource(R.mipmap.user_mine_default);
        } else {
            // The same pixel size is used for width and height, so the requested avatar is square.
            int height = activity.getResources().getDimensionPixelOffset(R.dimen.mine_page_size);
            String formatUrl = CommonUtil.formatUrlCustom(userInfo.getHeadpic(), height, height);
            Glide.with(context).load(formatUrl).into(iv_icon);
        }

        String userName = userInfo.getNickname();
        if (userName == null || userName.equals("")) {
            // Shown when the nickname is null or empty and acts as the sign-in entry.
            tv_title.setText("登录/注册");
        } else {
            tv_title.setText(userInfo.getNickname());
        }

        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUserInfo();
            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isNetworkConnected(activity.getApplicationContext())) {
                    ToastTool.showToast(context.getString(R.string.network_fail_info));
                } else {
                    // If the user is already logged in, a tap on the name does nothing.
                    if (!CommonUtil.isLogin()) {
                        CommonUtil.login(activity);
                    }
                }
            }
        });
    }

    private void editUserInfo() {
        if (CommonUtil.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(activity, MineEditActivity.class);
            // The host Activity gets request code 7 in onActivityResult when the edit screen
            // returns.
            activity.startActivityForResult(intent, 7);
        } else {
            // Resets the header to its logged-out look before login starts, whatever the last bind
            // showed.
            iv_icon.setImageResource(R.mipmap.user_mine_default);
            tv_title.setText("登录/注册");
            CommonUtil.login(activity);
        }
    }
}
