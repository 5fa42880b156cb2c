/*
 * Shows the chosen photos in a three-column grid with a delete control on each real photo. Every
 * getView sizes the image and add views to a third of the screen width minus a fixed margin. It
 * then fills the cell from the PhotoModel at that position. Taps on delete go to the PhotoDelete
 * callback with the cell position, and the owner has to change the list and call setList.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.adapter;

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

public class SelectPhotoImgAdapter extends BaseAdapter {
    private Context context;
    LayoutInflater inflater ;
    PhotoDelete photoDelete ;
    /**
     * The constructor and setList replace this initial empty list with the caller's list, which is
     * not copied.
     */
    private List<PhotoModel> list = new ArrayList<>();

    public SelectPhotoImgAdapter(Context context,List<PhotoModel> list,PhotoDelete photoDelete) {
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
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not exposed, so callers must read the photo from their own list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_select_img_photo,null);
            holder = new ViewHolder();
            holder.img = (ImageView)convertView.findViewById(R.id.img_selector);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_selector_close);
            holder.add = (ImageView)convertView.findViewById(R.id.add_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Worked example for a 1080px-wide screen at density 3: _PAD = 102, so each side is (1080
        // - 102) / 3 = 326px. The sizing runs on every call, recycled views included.
        int _w = Screens.getScreenSize(context)[0];
        int _PAD = CommonUtil.dip2px(context, 34);
        holder.img.getLayoutParams().width = (_w - _PAD) / 3;
        holder.img.getLayoutParams().height = (_w - _PAD) / 3;
        holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        holder.add.getLayoutParams().width = (_w - _PAD) / 3;
        holder.add.getLayoutParams().height = (_w - _PAD) / 3;
        holder.add.setScaleType(ImageView.ScaleType.FIT_XY);

        // Every position below list.size() takes this branch and shows the photo. The other branch
        // shows the add tile and hides the photo and the delete control.
        if (position != list.size()) {
            Logger.d("position != list.size()");
            PhotoModel info = list.get(position);
            holder.add.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);
            // A "default" path marks an empty slot. Clearing Glide stops a recycled view from
            // keeping an earlier image, and with no delete button the slot cannot be removed.
            if(info.getOriginalPath().equals("default")){
                holder.delete.setVisibility(View.GONE);
                Glide.clear(holder.img);
            }else {
                holder.delete.setVisibility(View.VISIBLE);
                // Any other path is treated as a local file.
                File imgFile = new  File(info.getOriginalPath());
                Glide.with(context)
                        .fromFile().load(imgFile).into(holder.img);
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
        // A new listener is attached on each call, so it captures this position even after the
        // view is reused.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDelete.onPhotoDeleteClick(position);
            }
        });
        return convertView;
    }
    class ViewHolder {
        ImageView img,add;
        TextView delete;
    }
    public interface PhotoDelete {
        void onPhotoDeleteClick(int position);
    }


}
