/*
 * Binds one row of a ranking list from an EnjoyUsrInfo: the constructor caches the row's views,
 * and fillData loads the avatar with Glide, then shows the name, a formatted line of enjoys and
 * credits, and the ranking value.
 */
package cn.com.renrano.qiluyidian.ui.Spring.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.Spring.model.EnjoyUsrInfo;

import com.bumptech.glide.Glide;

public class MySpringSortHolder extends RecyclerView.ViewHolder{

    ImageView user_img;
    ImageView sort_sign;
    TextView user_name;
    TextView user_info;
    TextView user_credits;
    View view;
    TextView textViewTop;
    TextView textViewBottom;
    public MySpringSortHolder(View itemView) {
        super(itemView);
        user_img = (ImageView) itemView.findViewById(R.id.spring_user_img);
        sort_sign = (ImageView) itemView.findViewById(R.id.spring_cover_img);
        user_name = (TextView) itemView.findViewById(R.id.spring_user_name);
        user_info = (TextView) itemView.findViewById(R.id.spring_user_info);
        user_credits = (TextView) itemView.findViewById(R.id.spring_user_sort);
        view = itemView.findViewById(R.id.line);
    }

    public void fillData(Context context, EnjoyUsrInfo info){
        Glide.with(context).load(info.getUser_logo()).into(user_img);
        user_name.setText(info.getUser_name());
        // The spring_num_inte format string receives the enjoys count first and the credits
        // second, so this argument order must match its placeholders.
        user_info.setText(context.getString(R.string.spring_num_inte,info.getEnjoys(),info.getCredits()));
        user_credits.setText(info.getRanking());
        // The separator line is hidden on every bind here, whereas SpringSortHolder hides it only
        // on the last row.
        view.setVisibility(View.GONE);
    }
}
