/*
 * Binds a card that shows one SpringObj: the constructor caches the image and name views, and
 * fillData loads the logo URL through Glide and sets the spring name.
 */
package cn.com.renrano.qiluyidian.ui.Spring.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringObj;

import com.bumptech.glide.Glide;

public class SpringCardholder extends RecyclerView.ViewHolder{

    ImageView img;
    TextView name;
    public SpringCardholder(View itemView) {
        super(itemView);
        img = (ImageView) itemView.findViewById(R.id.spring_card_img);
        name = (TextView) itemView.findViewById(R.id.spring_card_name);
    }

    /**
     * Glide ties the image request to the given context.
     */
    public void fillData(Context context, SpringObj obj){
        Glide.with(context).load(obj.getLogo()).into(img);
        name.setText(obj.getSpringname());
    }
}
