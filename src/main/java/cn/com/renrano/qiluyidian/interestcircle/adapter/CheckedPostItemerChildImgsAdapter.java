/*
 * Supplies square image cells for a grid of a post's pictures, reusing each cell view through a
 * ViewHolder kept in the view's tag. Cell size is worked out from the screen width only when a
 * cell is first inflated. A cell is a third of the width left after fixed margins and gaps, or two
 * thirds plus one gap when the list holds a single image. Each bind loads the image URL, with a
 * fixed suffix added, through Glide, showing a placeholder meanwhile.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostItemChildImgsModel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 帖子列表子图适配器
 */
public class CheckedPostItemerChildImgsAdapter extends BaseAdapter {

    private ArrayList<CheckedPostItemChildImgsModel> imgelist;
    private Activity context;
    private LayoutInflater infater;

    public CheckedPostItemerChildImgsAdapter(Activity context, ArrayList<CheckedPostItemChildImgsModel> imgelist) {
        this.context = context;
        this.imgelist = imgelist;
        infater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cell is requested; getItem and getView index the list
        // without this check.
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = infater.inflate(R.layout.circle_select_post_item_one_image, null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.iv_item_topic_comment_images);

            holder.imageLine = (ImageView) convertView
                    .findViewById(R.id.image_line);

            // Worked example, assuming 3 px per dp and a 1080 px screen: space 9, margins 177 and
            // 27, width = (1080 - 177 - 27 - 36) / 3 = 280 with integer division.
            int screenWidth = CommonUtil.getWidthPixels(context);
            int space = CommonUtil.dip2px(context, 3);
            int margin = CommonUtil.dip2px(context, 59);
            int margin2 = CommonUtil.dip2px(context, 9);
            int width = (screenWidth - margin - margin2 - space * 4)
                    / 3;
            // A lone image spans two cells plus the gap between them: 280 + 280 + 9 = 569 in the
            // example above. The count is read at inflation time, so a recycled cell keeps this
            // size even if the list size has changed since.
            if (getCount() == 1) {
                width = width + width + space;
                holder.image.getLayoutParams().width = width;
                holder.image.getLayoutParams().height = width;
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The line image is given the same square as the picture so the two overlap
                // exactly.
                holder.imageLine.getLayoutParams().height = width;
                holder.imageLine.getLayoutParams().width = width;
            } else {
                holder.image.getLayoutParams().width = width;
                holder.image.getLayoutParams().height = width;
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imageLine.getLayoutParams().height = width;
                holder.imageLine.getLayoutParams().width = width;
            }


            // The holder stored in the tag lets recycled views skip findViewById and resizing.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A fixed suffix is appended to the stored URL before loading.
        String imgUrl = imgelist.get(position).getImgurl() + "-contentimage";
        // Glide.with(context) ties the request to the activity's lifecycle; the placeholder shows
        // while the image loads.
        Glide.with(context).load(imgUrl).placeholder(R.mipmap.circle_deflut_f_big).into(holder.image);
        return convertView;

    }

    class ViewHolder {

        ImageView image;
        ImageView imageLine;

    }

}
