/*
 * Supplies square image cells for a post's picture grid and displays them through Fresco's
 * SimpleDraweeView. Each cell is inflated with a size computed once from the screen width, and
 * that size is kept in the ViewHolder. Each getView then builds a new Drawee controller for the
 * row's URL. A list with one image gets a single larger cell that is two columns wide.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedItemChildImgsModel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class SelectedPostItemChildImgsAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports no rows.
     */
    private ArrayList<SelectedItemChildImgsModel> imgelist;
    private Activity context;
    private LayoutInflater infater;

    public SelectedPostItemChildImgsAdapter(Activity context,
                                            ArrayList<SelectedItemChildImgsModel> imgelistl) {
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
            vh.image = (SimpleDraweeView) convertView
                    .findViewById(R.id.iv_item_topic_comment_images);
            vh.imageLine = (ImageView) convertView
                    .findViewById(R.id.image_line);

            // Three columns fit after removing two px gaps and two px2 edges: with a width of 720,
            // px 4 and px2 32, w = (720 - 8 - 64) / 3 = 216.
            int width = CommonUtil.getWidthPixels(context);
            int px = CommonUtil.dip2px(context, 2);
            int px2 = CommonUtil.dip2px(context, 16);
            int w = ((width - px * 2) - px2 * 2) / 3;
            // Decided only when the cell is inflated. A single image is two columns plus a gap
            // wide, for example 216 + 216 + 4 = 436, and the line view always follows the image
            // size.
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
        // The suffix is added to every stored URL before it is parsed.
        String imageurl = imgelist.get(position).getImgurl()
                + "-contentimage";


        Uri uri = Uri.parse(imageurl);
        // A new controller on each bind points the recycled view at this row's URI; animated
        // images start playing on their own once loaded.
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true).setUri(uri)
                .build();
        vh.image.setController(mDraweeController);
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView image;
        ImageView imageLine;
    }

}
