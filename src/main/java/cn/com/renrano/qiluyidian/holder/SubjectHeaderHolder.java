/*
 * Shows the header row of a subject list. The constructor sizes the container and the image once,
 * to the full screen width at a 16:9 height, so fillData only has to load the image through Glide.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.SubjectHeaderData;
import cn.com.renrano.qiluyidian.utils.Screens;

import com.bumptech.glide.Glide;

public class SubjectHeaderHolder extends RecyclerView.ViewHolder {
    public TextView tvContent;
    private Context context;
    public ImageView ivImage;
    public FrameLayout flContainer;

    public SubjectHeaderHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        flContainer = (FrameLayout) itemView.findViewById(R.id.fl_subject_head);
        // Index 0 of Screens.getScreenSize is taken as the width. On a 1080-pixel-wide screen the
        // height is 1080 * 9 / 16 = 607, because integer division drops the fraction.
        flContainer.getLayoutParams().width = Screens.getScreenSize(context)[0];
        flContainer.getLayoutParams().height = Screens.getScreenSize(context)[0] * 9 / 16;

        ivImage = (ImageView) itemView.findViewById(R.id.iv_subject_head_image);
        ivImage.getLayoutParams().width = Screens.getScreenSize(context)[0];
        ivImage.getLayoutParams().height = Screens.getScreenSize(context)[0] * 9 / 16;
        context = itemView.getContext();
    }

    public void fillData(SubjectHeaderData headerData) {
        // The "-newslistbig6" suffix is appended to the raw image URL. The default_long
        // placeholder shows until the load finishes.
        String url = headerData.getImgUrl() + "-newslistbig6";
        Glide.with(context).load(url).placeholder(R.mipmap.default_long).into(ivImage);
    }
}
