/*
 * Supplies square thumbnail cells for a grid of post images and loads each picture through Glide.
 * A cell's size is worked out once, from the screen width, when its layout is inflated. The
 * ViewHolder keeps that cell's views, so a recycled cell keeps its size and only swaps the image.
 * A list holding one image gets a single larger cell that spans two columns.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleItemChildImgsModel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class HomeCircleItemChildImgsAdapter extends BaseAdapter {

    /**
     * Backing list; it may be null, and getCount then reports zero rows.
     */
    private ArrayList<HomeCircleItemChildImgsModel> imgelist;
    private Activity context;
    private LayoutInflater infater;

    public HomeCircleItemChildImgsAdapter(Activity context,
                                          ArrayList<HomeCircleItemChildImgsModel> imgelistl) {
        this.context = context;
        this.imgelist = imgelistl;
        this.infater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return imgelist == null ? 0 : imgelist.size();
    }

    @Override
    public Object getItem(int position) {
        return imgelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = infater.inflate(
                    R.layout.circle_select_post_item_one_image, null);
            vh.image = (ImageView) convertView
                    .findViewById(R.id.iv_item_topic_comment_images);
            vh.imageLine = (ImageView) convertView
                    .findViewById(R.id.image_line);

            // Three equal columns share the screen width once two px2 edges and two px gaps are
            // taken out: for a width of 1080 with px 6 and px2 48, w = (1080 - 12 - 96) / 3 = 324.
            int width = CommonUtil.getWidthPixels(context);
            int px = CommonUtil.dip2px(context, 2);
            int px2 = CommonUtil.dip2px(context, 16);
            int w = ((width - px * 2) - px2 * 2) / 3;
            // This is checked only at inflation, so a recycled cell keeps the size chosen when it
            // was made. A lone image spans two columns plus one gap: 324 + 324 + 6 = 654. In both
            // cases the line view is sized to match the image.
            if (getCount() == 1) {
                int lengh = w + w + px;
                vh.image.getLayoutParams().width = lengh;
                vh.image.getLayoutParams().height = lengh;
                vh.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                vh.imageLine.getLayoutParams().height = lengh;
                vh.imageLine.getLayoutParams().width = lengh;
            } else {
                vh.image.getLayoutParams().width = w;
                vh.image.getLayoutParams().height = w;
                vh.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                vh.imageLine.getLayoutParams().height = w;
                vh.imageLine.getLayoutParams().width = w;
            }

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled cells alike, so each row loads its own URL, with the suffix
        // appended. The placeholder shows until Glide finishes.
        String imageurl = imgelist.get(position).getImgurl()
                + "-contentimage";
        Glide.with(context).load(imageurl)
                .placeholder(R.mipmap.circle_deflut_f_big).into(vh.image);

        return convertView;
    }

    class ViewHolder {
        ImageView image;
        ImageView imageLine;
    }

}
