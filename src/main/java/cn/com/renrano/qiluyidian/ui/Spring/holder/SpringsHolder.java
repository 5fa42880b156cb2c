/*
 * Binds one row of a spring list from a SpringsObj: the constructor caches the row views, and
 * fillData sets a top, bottom or middle background image, loads the logo through Glide with a
 * placeholder, and shows the name and a formatted sign-in count.
 */
package cn.com.renrano.qiluyidian.ui.Spring.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringsObj;

import com.bumptech.glide.Glide;

public class SpringsHolder extends RecyclerView.ViewHolder{

    RelativeLayout layout;
    ImageView imageView;
    TextView name;
    TextView signNum;
    public SpringsHolder(View itemView) {
        super(itemView);
        layout = (RelativeLayout) itemView.findViewById(R.id.layout);
        imageView = (ImageView) itemView.findViewById(R.id.spring_img);
        name = (TextView) itemView.findViewById(R.id.spring_name);
        signNum = (TextView) itemView.findViewById(R.id.spring_sign_num);
    }

    /**
     * Unlike SpringNoteHolder, every bind sets one of the three backgrounds. Top wins when both
     * flags are true, so a single-row list with both flags set shows the top image.
     */
    public void fillData(SpringsObj obj, boolean isTop, boolean isBottom, Context context){
        if(isTop){
            layout.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.spring_list_top));
        }else if(isBottom){
            layout.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.spring_list_bottom));
        }else{
            layout.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.spring_list_middle));
        }
        Glide.with(context).load(obj.getLogo()).placeholder(R.mipmap.qlyd_b_z).into(imageView);
        name.setText(obj.getSpringname());
        signNum.setText(context.getString(R.string.spring_sign_count,obj.getSigncount()));
    }
}
