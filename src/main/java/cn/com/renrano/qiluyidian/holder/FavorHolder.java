/*
 * Binds a favourite news item to a list row: the thumbnail, title, comment count, publish time and
 * the delete checkbox state. fillData sizes the thumbnail from the screen width before loading it
 * with Glide.
 */
package cn.com.renrano.qiluyidian.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.FavorObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import com.bumptech.glide.Glide;

public class FavorHolder extends RecyclerView.ViewHolder{
	private Context context;
	private CheckBox deleteCheck;
	private ImageView newsImg;
	private TextView newsTitle;
	private TextView newType;
	private TextView publishText;
	private TextView newsComment;
	private LinearLayout itemLayout;
	private final View line;

	public FavorHolder(View itemView) {
		super(itemView);
		context = itemView.getContext();
		deleteCheck = (CheckBox)itemView.findViewById(R.id.checkbox_id);
		newsImg = (ImageView)itemView.findViewById(R.id.news_image);
		newsTitle = (TextView)itemView.findViewById(R.id.news_title);
		newsComment = (TextView)itemView.findViewById(R.id.news_comment);
		itemLayout = (LinearLayout)itemView.findViewById(R.id.item_layout);
		publishText = (TextView)itemView.findViewById(R.id.publishTime);
		line = itemView.findViewById(R.id.faver_line);
	}

	public void fillData(FavorObject object) {
		// The cast requires the item view's context to be an Activity.
		int width = CommonUtil.getWidthPixels((Activity)context);
		int padding = CommonUtil.dip2px(context, 30);
		// The thumbnail takes a third of the screen width minus 30dp and keeps a 96:60 ratio.
		// Example: 1080px width with 90px padding gives (1080-90)/3 = 330 wide and 330*60/96 = 206
		// high, using integer division.
		newsImg.getLayoutParams().width = (width - padding) / 3;
		//图片比例 宽：高 = 96 : 60
		newsImg.getLayoutParams().height = (width - padding) / 3 * 60 / 96;
		Glide.with(context).load(object.getLogo()).placeholder(R.mipmap.image_breviary_default).into(newsImg);
		newsTitle.setText(object.getTitle());
		newsComment.setText(String.valueOf(object.getCommentcount()));
		// The checkbox is set from the object each time, so a recycled row shows only this item's
		// selection.
		deleteCheck.setChecked(object.isCheck());
		publishText.setText(object.getPublishTime());
		line.setVisibility(View.GONE);
	}

	public CheckBox getDeleteCheck() {
		return deleteCheck;
	}

	public void setDeleteCheck(CheckBox deleteCheck) {
		this.deleteCheck = deleteCheck;
	}

	public ImageView getNewsImg() {
		return newsImg;
	}

	public void setNewsImg(ImageView newsImg) {
		this.newsImg = newsImg;
	}

	public TextView getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(TextView newsTitle) {
		this.newsTitle = newsTitle;
	}

	public TextView getNewType() {
		return newType;
	}

	public void setNewType(TextView newType) {
		this.newType = newType;
	}

	public TextView getNewsComment() {
		return newsComment;
	}

	public void setNewsComment(TextView newsComment) {
		this.newsComment = newsComment;
	}

	public LinearLayout getItemLayout() {
		return itemLayout;
	}

	public void setItemLayout(LinearLayout itemLayout) {
		this.itemLayout = itemLayout;
	}
}
