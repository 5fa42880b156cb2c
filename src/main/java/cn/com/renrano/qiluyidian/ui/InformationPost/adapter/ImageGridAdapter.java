package cn.com.renrano.qiluyidian.ui.InformationPost.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.IntelligenceDetailImgUrlObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Picture grid of a post's detail page. The holder sets 1 column for one picture, 2 for two or
 * four and 3 otherwise; each cell is a square sized to match.
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<IntelligenceDetailImgUrlObj> imgList;

    public ImageGridAdapter(Context context, List<IntelligenceDetailImgUrlObj> imgList) {
        this.context = context;
        this.imgList = imgList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imgList == null ? 0 : imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The usable width is the screen less 32dp of page padding; cells are split by 2dp gaps. At
     * 1080px and density 3: one picture 1080 - 96 = 984px wide, two columns 489px, three 324px.
     */
    private int getCellWidth() {
        int space = CommonUtil.dip2px(context, 2);
        int width = Screens.getScreenSize(context)[0] - CommonUtil.dip2px(context, 32);
        int count = getCount();
        if (count == 1) {
            return width;
        } else if (count == 2 || count == 4) {
            return (width - space) / 2;
        }
        return (width - space * 2) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.circle_select_post_item_one_image, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_topic_comment_images);
            holder.imageLine = (ImageView) convertView.findViewById(R.id.image_line);
            int side = getCellWidth();
            holder.image.getLayoutParams().width = side;
            holder.image.getLayoutParams().height = side;
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.imageLine.getLayoutParams().width = side;
            holder.imageLine.getLayoutParams().height = side;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A single picture gets the larger server size, several the small square size.
        String suffix = getCount() == 1 ? "-squarelistsmall" : "-squarelistlastsmall";
        String url = imgList.get(position).getImgurl();
        if (url != null) {
            holder.image.setImageURI(Uri.parse(url + suffix));
        }
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView image;
        ImageView imageLine;
    }
}
