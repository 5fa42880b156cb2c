/*
 * Supplies square image cells for the grids inside the list rows, one cell per
 * IntelligenceListImageUrls entry. Each cell is sized from the activity's width when it is first
 * inflated and is then reused through convertView, so later binds only start the image load.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.IntelligenceListImageUrls;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 图集适配器
 */
public class IntelligenceListImgsAdapter extends BaseAdapter {
	/**
	 * Held by reference from the constructor; null means no cells.
	 */
	private ArrayList<IntelligenceListImageUrls> imgelist ;
	private final LayoutInflater infater;
	private final Activity mActivity;
	private Context context;
	
	
	public IntelligenceListImgsAdapter(Context mContext, ArrayList<IntelligenceListImageUrls> urlsList) {
		context = mContext;
		// The cast in the constructor makes a non-Activity context fail as soon as the adapter is
		// built.
		this.mActivity = (Activity) mContext;
		this.imgelist = urlsList;
		this.infater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return (imgelist == null) ? 0 : imgelist.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null check here, unlike in getCount.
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
			convertView = infater.inflate(R.layout.layout_item_topic_comment_more_image, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_item_topic_comment_images);
			holder.imageLine = (ImageView) convertView.findViewById(R.id.image_line);
			// Each cell's side is a third of the width minus two paddings: with h = 1080 and
			// padding = 12, 360 - 24 = 336 px.
			int h = CommonUtil.getWidthPixels(mActivity);
			int padding = CommonUtil.dip2px(context,4);
			
			holder.image.getLayoutParams().width = h / 3 - padding * 2;
			holder.image.getLayoutParams().height = h / 3 - padding * 2;
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			// The border overlay gets the same square size as the image.
			holder.imageLine.getLayoutParams().height = h / 3 - padding * 2;
			holder.imageLine.getLayoutParams().width = h / 3 - padding * 2;
			
			// Sizing happens only on inflation; recycled cells keep the size they were given.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Appends "-contentimage" to the stored URL; any exception while starting the load is
		// caught and ignored, leaving the cell showing whatever it already had.
		try {

				Glide.with(context)
						.load(imgelist.get(position).getImgurl() + "-contentimage")
						.placeholder(R.mipmap.qlyd_default_z)
						.into(holder.image);

		} catch (Exception e) {}

		return convertView;
	}

	
	class ViewHolder {
		ImageView image;
		ImageView imageLine; // 描边
	}
	
}
