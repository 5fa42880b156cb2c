/*
 * Binds the header row of a list: the constructor looks up the avatar, name and credits views
 * once, and fillData later fills them from one EnjoyUsrInfo, loading the avatar URL through Glide
 * into the circular image.
 */
package cn.com.renrano.qiluyidian.ui.Spring.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.ui.Spring.model.EnjoyUsrInfo;

import com.bumptech.glide.Glide;

public class MySpringNoteHeaderHolder extends RecyclerView.ViewHolder{

    CircleImageView imageView;
    TextView name;
    TextView credits;
    public MySpringNoteHeaderHolder(View itemView) {
        super(itemView);
        imageView = (CircleImageView) itemView.findViewById(R.id.civ_spring_user);
        name = (TextView) itemView.findViewById(R.id.spring_usr_name);
        credits = (TextView) itemView.findViewById(R.id.tv_mine_user_credit);
    }

    /**
     * The context is handed to Glide, which ties the image load to it; the three views must
     * already have been found by the constructor.
     */
    public void fillData(Context context, EnjoyUsrInfo info){
        Glide.with(context).load(info.getUser_logo()).into(imageView);
        name.setText(info.getUser_name());
        credits.setText(info.getCredits());
    }
}
