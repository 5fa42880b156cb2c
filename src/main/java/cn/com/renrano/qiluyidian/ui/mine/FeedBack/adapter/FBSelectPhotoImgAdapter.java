/*
 * Drives a photo-picker grid in which each selected PhotoModel fills one square cell and a
 * trailing "add" cell follows until nine photos are chosen. Every cell is a third of the screen
 * width less 34dp, so three fit per row. The adapter never changes its list itself. A tap on a
 * cell's delete button only reports that position through the PhotoDelete callback, and the caller
 * supplies new contents through setList, which redraws the grid.
 */
package cn.com.renrano.qiluyidian.ui.mine.FeedBack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Screens;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FBSelectPhotoImgAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private Context context;
    /**
     * Replaced by the constructor argument, so the caller owns the list and sees the same instance
     * the adapter reads.
     */
    private List<PhotoModel> list = new ArrayList<>();
    PhotoDelete photoDelete;

    public FBSelectPhotoImgAdapter(Context context, List<PhotoModel> list, PhotoDelete photoDelete) {
        this.context = context;
        this.list = list;
        this.photoDelete = photoDelete;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<PhotoModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra slot holds the add cell until the list reaches nine. For example, 3 photos
        // give 4 cells (positions 0 to 2 are photos, 3 is add), while 9 photos give exactly 9
        // cells and no add cell.
        return list.size() != 9 ? list.size() + 1 : 9;
    }

    @Override
    public Object getItem(int position) {
        // Items are read straight from the list by position, so this returns nothing and callers
        // must use their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in its tag, so the views are only looked up when a
        // row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_img_photo, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img_selector);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_selector_close);
            holder.add = (ImageView) convertView.findViewById(R.id.add_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int h = Screens.getScreenSize(context)[0];//获取屏幕宽度
        int padding = CommonUtil.dip2px(context,34);
        // Example: on a 1080 px wide screen where 34dp converts to 102 px, each side is (1080 -
        // 102) / 3 = 326 px.
        holder.img.getLayoutParams().width = (h - padding) / 3;//设置左右padding和框距
        holder.img.getLayoutParams().height = (h - padding) / 3;//设置上下padding和框距
        holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        holder.add.getLayoutParams().width = (h - padding) / 3;//设置左右padding和框距
        holder.add.getLayoutParams().height = (h - padding) / 3;//设置上下padding和框距
        holder.add.setScaleType(ImageView.ScaleType.FIT_XY);
        //如果没有选中图片 添加按钮（显示）显示图片（隐藏） 删除按钮（隐藏）
        if (position != list.size()) {
            Logger.d("position != list.size()");
            PhotoModel info = list.get(position);
            holder.add.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);
            // An entry whose original path is "default" shows an empty image with no delete
            // button. Glide.clear stops a recycled view from keeping the previous row's picture.
            if (info.getOriginalPath().equals("default")) {
                holder.delete.setVisibility(View.GONE);
                Glide.clear(holder.img);
            } else {
                holder.delete.setVisibility(View.VISIBLE);
                File imgFile = new File(info.getOriginalPath());
                // The photo is loaded from the local file path, not from a URL.
                Glide.with(context).fromFile().load(imgFile).into(holder.img);
            }

        } else {
            Logger.d("position == list.size()");
            holder.add.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            if (position == 9) {
                holder.img.setVisibility(View.GONE);
            }
        }
        // The listener is set on every bind so that a recycled view reports the position it
        // currently shows, not the one it was created for.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoDelete.onPhotoDeleteClick(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView delete;
        ImageView add;
    }

    /**
     * Receives the adapter position whose delete button was tapped.
     */
    public interface PhotoDelete {
        void onPhotoDeleteClick(int position);
    }

}
