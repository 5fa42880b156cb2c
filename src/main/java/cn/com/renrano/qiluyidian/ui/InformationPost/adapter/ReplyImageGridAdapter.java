/*
 * Shows a list of FeedBackImgObj images as square grid cells, each loaded with Glide from a web
 * URL or from a local file. The cell size comes from the screen width when a cell view is first
 * inflated: one cell gets a larger square, and any other count gets a third of the width left
 * after fixed margins. Each inflated view caches its two ImageViews in a ViewHolder tag, so
 * recycled views skip the lookups and the resizing.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.model.FeedBackImgObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class ReplyImageGridAdapter extends BaseAdapter{
    private LayoutInflater infater;
    private Context context;
    private ArrayList<FeedBackImgObj> imgelist;

    public ReplyImageGridAdapter(Context context, ArrayList<FeedBackImgObj> imgelist){
        this.context=context;
        this.imgelist = imgelist;
        infater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return imgelist == null ? 0 : imgelist.size();
    }
    @Override
    public Object getItem(int i) {
        return imgelist.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not tied to the images.
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Suffix added to the image URL below. It is chosen by item count for new and recycled
        // views alike.
        String url = 1==getCount() ? "-squarelistsmall" : "-squarelistlastsmall";
        if(view==null){
            holder=new ViewHolder();
            view=infater.inflate(R.layout.item_fb_chat_img, null);
            holder.image=(ImageView) view.findViewById(R.id.iv_item_topic_comment_images);
            holder.imageLine=(ImageView) view.findViewById(R.id.image_line);
            // Worked example for a 1080px-wide screen at density 3: _PAD = 9 and _l = 18 + 390 =
            // 408, so _size = (1080 - 408) / 3 = 224px.
            int _w = Screens.getScreenSize(context)[0];
            int _PAD = CommonUtil.dip2px(context, 3);
            int _l = _PAD * 2 + CommonUtil.dip2px(context, 130);
            int _size = (_w - _l) / 3;
            if(1==getCount()){
                url = "-squarelistsmall";
                // With the example numbers, a lone image is 224 + 224 + 9 = 457px square, about
                // two grid cells plus one gap.
                _l = _size + _size + _PAD;
                holder.image.getLayoutParams().width = _l;
                holder.image.getLayoutParams().height = _l;
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imageLine.getLayoutParams().height = _l;
                holder.imageLine.getLayoutParams().width = _l;
            }else{
                url = "-squarelistlastsmall";
                holder.image.getLayoutParams().width = _size;
                holder.image.getLayoutParams().height = _size;
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imageLine.getLayoutParams().height = _size;
                holder.imageLine.getLayoutParams().width = _size;
            }

            // Sizes are set only here, when the view is inflated, so a recycled view keeps the
            // size it got when it was created.
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        // The suffix is added to every entry, local paths too. Since neither suffix contains
        // "http", the test below depends only on the stored path.
        url=imgelist.get(i).getImgurl()+url;
        if (url.contains("http")){
            Glide.with(context).load(url).placeholder(R.mipmap.circle_deflut_f_big).into(holder.image);
        }else{
            // Local files load from the bare path, without the suffix.
            File imgFile = new File(imgelist.get(i).getImgurl());
            Glide.with(context).fromFile().load(imgFile).placeholder(R.mipmap.circle_deflut_f_big).into(holder.image);
        }
        return view;
    }
    class ViewHolder{
        ImageView image,imageLine;
    }
}
