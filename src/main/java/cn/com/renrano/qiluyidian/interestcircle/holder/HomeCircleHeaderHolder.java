/*
 * Sets a refresh frame animation on the row's image and exposes it as the public ad field, so the
 * caller can start and stop it. fillData binds nothing.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleHeaderModel;

public class HomeCircleHeaderHolder extends RecyclerView.ViewHolder {
    private Activity context;
    public ImageView refresh_anim;
    public static final String ATTR_NO = "0";
    public static final String ATTR_OK = "1";

    public AnimationDrawable ad;

    /**
     * Leaves refresh_anim and ad null.
     */
    public HomeCircleHeaderHolder(View itemView) {
        super(itemView);

    }

    public HomeCircleHeaderHolder(View itemView, Activity context) {
        super(itemView);
        this.context = context;
        refresh_anim = (ImageView) itemView.findViewById(R.id.refresh_anim);
        refresh_anim.setImageResource(R.drawable.refresh_pull_down_animtion);
        // The cast holds only while the drawable resource is an animation list; getDrawable
        // returns the drawable set just above.
        ad = (AnimationDrawable) refresh_anim.getDrawable();
    }

    public void fillData(HomeCircleHeaderModel model) {
    }
}
