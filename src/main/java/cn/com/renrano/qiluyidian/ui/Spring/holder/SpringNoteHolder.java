/*
 * Binds one row of a sign-in record list from a SpringNote. fillData picks a background image for
 * the row's place in its group, loads the logo with a placeholder, reformats the stored sign time
 * for display and fills a credits line.
 */
package cn.com.renrano.qiluyidian.ui.Spring.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringNote;
import cn.com.renrano.qiluyidian.ui.Spring.util.DateUtils;

import com.bumptech.glide.Glide;

public class SpringNoteHolder extends RecyclerView.ViewHolder{
    RelativeLayout layout;
    ImageView imageView;
    TextView name;
    TextView signTm;
    TextView credits;


    public SpringNoteHolder(View itemView) {
        super(itemView);
        layout = (RelativeLayout) itemView.findViewById(R.id.layout);
        imageView = (ImageView) itemView.findViewById(R.id.spring_img);
        name = (TextView) itemView.findViewById(R.id.spring_name);
        signTm = (TextView) itemView.findViewById(R.id.spring_sign_tm);
        credits = (TextView) itemView.findViewById(R.id.spring_credit);
    }

    /**
     * Top wins over bottom when both flags are set; a row that is neither gets the middle
     * background unless isOnlyOne is true, in which case the background is left as it already was.
     */
    public void fillData(SpringNote note, boolean isOnlyOne, boolean isTop, boolean isBottom, Context context){
        if(isTop){
            layout.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.spring_list_top));
        }else if(isBottom){
            layout.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.spring_list_bottom));
        }else{
            if(!isOnlyOne)
            layout.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.spring_list_middle));
        }
        Glide.with(context).load(note.getLogo()).placeholder(R.mipmap.qlyd_b_z).into(imageView);
        name.setText(note.getSpringname());
        // The time is parsed with the pattern yyyy-MM-dd HH:mm:ss and rewritten as MM/dd HH:mm, so
        // the year and seconds are dropped before it goes into the spring_sign_tm format.
        signTm.setText(context.getString(R.string.spring_sign_tm, DateUtils.formateDate(note.getTime(),"yyyy-MM-dd HH:mm:ss","MM/dd HH:mm")));
        credits.setText(context.getString(R.string.spring_add_credit,note.getCredits()));
    }
}
