/*
 * Supplies the cells of a grid of post images, held as a list of IntelligenceListImageUrls. Each
 * cell is a square whose side comes from the screen width, so three cells fit across a row. When
 * there is only one image, its cell spans two cell widths plus the gap. A value containing "http"
 * gets a size suffix, is loaded through the drawee view, and its item is marked loaded. Any other
 * value is treated as a local file path and loaded with Glide behind a placeholder.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.IntelligenceListImageUrls;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

public class InfomationPostImgsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater infater;
	private boolean isLoaded=false;
	/**
	 * Returns the list the adapter itself reads, so changes made through it appear after the
	 * adapter is notified.
	 */
	public ArrayList<IntelligenceListImageUrls> getImgelist() {
		return imgelist;
	}

	private ArrayList<IntelligenceListImageUrls> imgelist;
	
	
	@SuppressWarnings("static-access")
	public InfomationPostImgsAdapter(Context context,ArrayList<IntelligenceListImageUrls> imgelist) {
		this.context=context;
		this.imgelist=imgelist;
		infater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return imgelist==null?0:imgelist.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// The suffix is chosen from the current count: the single-image suffix for one image, the
		// other suffix for two or more.
		String qntypepath = getCount() == 1 ? "-squarelistsmall" : "-squarelistlastsmall";
		if (convertView==null) {
			holder= new ViewHolder();
			convertView = infater.inflate(R.layout.circle_select_post_item_one_image, null);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_topic_comment_images);
			holder.imageLine = (ImageView) convertView.findViewById(R.id.image_line);

			int[] sizes = Screens.getScreenSize(context);
			int space = CommonUtil.dip2px(context,2);
			// For example, on a 1080 px screen where 2 dp is 6 px and 32 dp is 96 px, (1080 - 12 -
			// 96) / 3 = 324 px per cell, and a lone image gets 324 + 324 + 6 = 654 px.
			int imgParent_w = (sizes[0] - (space*2) - CommonUtil.dip2px(context,32))/3 ;
			if(getCount() == 1) {
				qntypepath = "-squarelistsmall";
				imgParent_w = imgParent_w + imgParent_w + space;
				holder.image.getLayoutParams().width = imgParent_w;
				holder.image.getLayoutParams().height = imgParent_w;
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.imageLine.getLayoutParams().height = imgParent_w;
				holder.imageLine.getLayoutParams().width = imgParent_w;
			}else {
				qntypepath = "-squarelistlastsmall";
				holder.image.getLayoutParams().width = imgParent_w;
				holder.image.getLayoutParams().height = imgParent_w;
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.imageLine.getLayoutParams().height = imgParent_w;
				holder.imageLine.getLayoutParams().width = imgParent_w;
			}

			// Sizes are set only when a cell is first inflated; a recycled convertView keeps the
			// size it was created with.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// The suffix is added before the http check, but the local-file branch reads getImgurl
		// directly without it.
		String imgurl = imgelist.get(position).getImgurl() + qntypepath;
		if(imgurl.contains("http")){
			holder.image.setImageURI(Uri.parse(imgurl));
			isLoaded=true;
			imgelist.get(position).setLoaded(true);
		}else {
			File f = new File(imgelist.get(position).getImgurl());
			Glide.with(context).fromFile().load(f).placeholder(R.mipmap.circle_deflut_f_big).into(holder.image);
		}

		return convertView;
	}

	class ViewHolder{
		SimpleDraweeView image;
		ImageView imageLine; //适配图片与进度条背景重叠
	}

}
