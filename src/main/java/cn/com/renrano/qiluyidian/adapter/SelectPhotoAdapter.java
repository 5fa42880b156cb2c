/*
 * Shows the picked photos, each cell holding an image, a line image and a close button. A
 * PhotoModel whose original path is "default" gets a cell with the close button hidden and no file
 * loaded. Every other photo is sized to a third of the screen width minus padding and loaded from
 * file by Glide, and its close button reports the position to the PhotoDelete callback given at
 * construction.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class SelectPhotoAdapter extends BaseAdapter{
    private Context mContext;
    private final Activity mActivity;
    private List<PhotoModel> mLists;
    private PhotoDelete photoDelete;
    public SelectPhotoAdapter(Context context, List<PhotoModel> list,PhotoDelete photoDelete) {
        mContext = context;
        // The context must be an Activity, since it is cast here and used to read the screen
        // width; any other Context throws ClassCastException.
        mActivity = (Activity)mContext;
        mLists = list;
        this.photoDelete = photoDelete;
    }

    /**
     * Receives the clicked cell's position; removing the item from the list and refreshing the
     * adapter is up to the implementer.
     */
    public interface PhotoDelete{
        void onPhotoDeleteClick(int position);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mLists == null ? 0: mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists == null ? null : mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A "default" cell is always freshly inflated, so it never inherits the sizes, image or
        // close listener set on a recycled photo cell.
        if (convertView == null || (mLists.get(position) != null
                && "default".equals(mLists.get(position).getOriginalPath()))) {
            holder = new Holder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_photos_selector,null);
            holder.img = (ImageView) convertView.findViewById(R.id.img_selector);
            holder.delete = (TextView)convertView.findViewById(R.id.tv_selector_close);
            holder.line = (ImageView) convertView.findViewById(R.id.img_selector_line);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }

        PhotoModel info = mLists.get(position);
        if (null != info) {
            if (info.getOriginalPath().equals("default")){
                // The "default" cell keeps the layout's own image and sizes; only the close button
                // is hidden.
                holder.delete.setVisibility(View.GONE);
            }else{
                File imgFile = new File(info.getOriginalPath());
                Logger.d("-------------图片地址："+info.getOriginalPath());
                // With a screen 1080 px wide and 5 dp equal to 15 px, each side becomes 1080/3 -
                // 2*15 = 330 px; the division is integer division.
                int h = CommonUtil.getWidthPixels(mActivity);
                int padding = CommonUtil.dip2px(mContext,5);
                holder.img.getLayoutParams().width = h/3 - padding*2;
                holder.img.getLayoutParams().height = h/3 - padding*2;
                holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.line.getLayoutParams().height = h/3 - padding*2;
                holder.line.getLayoutParams().width = h/3 - padding*2;
                Glide
                        .with(mContext)
                        .fromFile()
                        .load(imgFile)
                        .into(holder.img);
                holder.delete.setVisibility(View.VISIBLE);
                // A new listener is set on every bind and captures this call's position, so a
                // recycled view reports its current index.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoDelete.onPhotoDeleteClick(position);
                    }
                });
            }
        }
        return convertView;
    }

    class Holder {
        ImageView img,line;
        TextView delete;
    }


}
