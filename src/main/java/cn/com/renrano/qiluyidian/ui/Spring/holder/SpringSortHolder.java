/*
 * Binds one row of a user ranking list and marks the top places. fillData takes a 1-based position
 * and the list size: it shows the avatar, name and an enjoys/credits line, prints the position as
 * the rank, picks a medal image and coloured avatar ring for the leading places, and hides the
 * separator on the last row.
 */
package cn.com.renrano.qiluyidian.ui.Spring.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.Spring.model.EnjoyUsrInfo;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.bumptech.glide.Glide;

public class SpringSortHolder extends RecyclerView.ViewHolder{

    ImageView user_img;
    ImageView sort_sign;
    ImageView cover_img;
    TextView user_name;
    TextView user_info;
    TextView user_credits;
    View view;
    public SpringSortHolder(View itemView) {
        super(itemView);
        user_img = (ImageView) itemView.findViewById(R.id.spring_user_img);
        sort_sign = (ImageView) itemView.findViewById(R.id.spring_sign_img);
        cover_img = (ImageView) itemView.findViewById(R.id.spring_cover_img);
        user_name = (TextView) itemView.findViewById(R.id.spring_user_name);
        user_info = (TextView) itemView.findViewById(R.id.spring_user_info);
        user_credits = (TextView) itemView.findViewById(R.id.spring_user_sort);
        view = itemView.findViewById(R.id.line);
    }

    public void fillData(Context context, EnjoyUsrInfo info, int position, int listSize){
        Logger.d("info.getUser_logo == "+info.getUser_logo());
        Glide.with(context).load(info.getUser_logo()).into(user_img);
        user_name.setText(info.getUser_name());
        user_info.setText(context.getString(R.string.spring_num_inte,info.getEnjoys(),info.getCredits()));
        user_credits.setText(String.valueOf(position));
        // Both badge views are made visible first because a recycled holder may still be invisible
        // from an earlier bind that took the else branch.
        sort_sign.setVisibility(View.VISIBLE);
        cover_img.setVisibility(View.VISIBLE);
        boolean isFirst = position == 1?true:false;
        // Second and third place each need more rows than their own rank. With listSize 3,
        // position 2 gets the second medal, but position 3 falls to the else branch because 3 > 3
        // is false.
        boolean isSecond = listSize>2?(position == 2?true:false):false;
        boolean isThird = listSize>3?(position ==3?true:false):false;
        if(isFirst){
            sort_sign.setImageResource(R.mipmap.sort_1);
            cover_img.setBackgroundResource(R.drawable.spring_usr_img_circle_yellow);
        }else if(isSecond){
            sort_sign.setImageResource(R.mipmap.sort_2);
            cover_img.setBackgroundResource(R.drawable.spring_usr_img_cicle_gray);
        }else if(isThird){
            sort_sign.setImageResource(R.mipmap.sort_3);
            cover_img.setBackgroundResource(R.drawable.spring_usr_img_circle_red);
        }else{
            // INVISIBLE rather than GONE keeps the space the badge views take in the layout.
            sort_sign.setVisibility(View.INVISIBLE);
            cover_img.setVisibility(View.INVISIBLE);
        }
        view.setVisibility(position == listSize?View.GONE:View.VISIBLE);//列表最后一项的下划线不显示

    }
}
