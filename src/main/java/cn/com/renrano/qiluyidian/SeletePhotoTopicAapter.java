/*
 * Binds a list of picked photos to item views, each with an image and a close button. An entry
 * whose original path is "default" shows the add-image icon with no close button. Any other entry
 * loads its file into the image and reports close taps by position through the PhotoDelete
 * callback. The caller owns the list and has to tell the adapter when it changes.
 */
package cn.com.renrano.qiluyidian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class SeletePhotoTopicAapter extends BaseAdapter {
	private List<PhotoModel> mLists;
	private Context mContext;
	private final Activity mActivity;
	private PhotoDelete photoDelete;

	public SeletePhotoTopicAapter(Context mContext, List<PhotoModel> mLists, PhotoDelete photoDelete) {
		this.mContext = mContext;
		// The cast requires the given context to be an Activity; any other context makes
		// construction throw ClassCastException.
		this.mActivity = (Activity) mContext;
		this.mLists = mLists;
		this.photoDelete = photoDelete;
	}

	@Override
	public int getCount() {
		return mLists == null ? 0 : mLists.size();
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
		Holder holder;
		// A view is inflated only when none is recycled; the holder kept as its tag saves repeated
		// findViewById calls.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_photos_selector_top, null);
			holder.img = (ImageView)convertView.findViewById(R.id.img_selector);
			holder.delete = (TextView)convertView.findViewById(R.id.tv_selector_close);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
			
		
		PhotoModel info = mLists.get(position);
		if(info != null){
			// getOriginalPath must not be null here; the literal "default" marks the placeholder
			// slot.
			if(info.getOriginalPath().equals("default")){
				holder.img.setImageResource(R.mipmap.icon_add_img);
				holder.delete.setVisibility(View.GONE);
			}else{
				File imgFile = new File(info.getOriginalPath());
				Glide.with(mContext).fromFile().load(imgFile).into(holder.img);

				holder.delete.setVisibility(View.VISIBLE);
				// Reattached on each bind so the callback gets this row's current position, not
				// the one the recycled view first showed.
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						photoDelete.onPhotoDeleteClick(position);
					}
				});
			}
			// Image height is getScreen(...)[1] minus 50 dp, divided by four in integer pixels;
			// e.g. 1080 with a 150 px margin gives (1080 - 150) / 4 = 232.
			CommonUtil.setViewHeight2(holder.img, (CommonUtil.getScreen(mContext)[1]-CommonUtil.dip2px(mContext,50))/4, false);
				
		}
		
		return convertView;
	}
	
	
	class Holder{
		ImageView img;
		TextView delete;
	}

	public interface PhotoDelete{
		void onPhotoDeleteClick(int position);
	}
}
