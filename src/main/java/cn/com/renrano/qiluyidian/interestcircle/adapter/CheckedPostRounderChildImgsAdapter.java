/*
 * Supplies square image cells for a picture grid, reusing cell views through a ViewHolder stored
 * in each view's tag. When a cell is first inflated, its size is computed from the screen width: a
 * third of the width left after two side margins and two gaps between cells. A single-image list
 * gets one larger square instead. Each bind loads the model's URL as stored through Glide, with a
 * placeholder.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostRounderChildImgModel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 帖子 列表子 图适配器
 */
public class CheckedPostRounderChildImgsAdapter extends BaseAdapter {

    private ArrayList<CheckedPostRounderChildImgModel> imgelist;
    private Activity context;
    private LayoutInflater infater;

    public CheckedPostRounderChildImgsAdapter(Activity context, ArrayList<CheckedPostRounderChildImgModel> imgelist) {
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
            holder.image = (ImageView) convertView.findViewById(R.id.iv_item_topic_comment_images);

            holder.imageLine = (ImageView) convertView.findViewById(R.id.image_line);

            int screenWidth = CommonUtil.getWidthPixels(context);
            // Worked example, assuming 3 px per dp and a 1080 px screen: space 6, margin 48, width
            // = (1080 - 12 - 96) / 3 = 324, so three cells and two gaps exactly fill the width
            // between the side margins.
            int space = CommonUtil.dip2px(context, 2);
            int margin = CommonUtil.dip2px(context, 16);
            int width = (screenWidth - space * 2 - margin * 2) / 3;
            // A lone image spans two cells plus one gap: 324 + 324 + 6 = 654 in the example. The
            // count is read only at inflation, so a recycled cell keeps the size it was created
            // with.
            if (getCount() == 1) {

                width = width + width + space;
                holder.image.getLayoutParams().width = width;
                holder.image.getLayoutParams().height = width;
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The line image is sized to the same square as the picture.
                holder.imageLine.getLayoutParams().height = width;
                holder.imageLine.getLayoutParams().width = width;

            } else {

                holder.image.getLayoutParams().width = width;
                holder.image.getLayoutParams().height = width;
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                holder.imageLine.getLayoutParams().height = width;
                holder.imageLine.getLayoutParams().width = width;
            }
            // Storing the holder in the tag lets recycled views skip lookup and resizing.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The URL is loaded exactly as stored in the model, with no suffix added.
        Glide.with(context).load(imgelist.get(position).getImgurl()).placeholder(R.mipmap.circle_deflut_f_big).into(holder.image);
        return convertView;

    }

    class ViewHolder {
        ImageView image;
        ImageView imageLine;
    }
}
