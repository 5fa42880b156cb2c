/*
 * Binds a list row made of a title, one wide image and several meta text views, from either a News
 * item or a search result. Every fill method resizes the image to a 16:9 box as wide as the screen
 * minus side padding, loads it with Glide, then sets or hides the subscription tag, source, time,
 * comment count and view count. fillData with a flag and fillSubData call setData first and then
 * override the visibility it chose, so that order must be kept. The inherited context is cast to
 * Activity, so the holder only works when that context is an Activity.
 */
package cn.com.renrano.qiluyidian.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SearchNewsObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;

public class BigIvNewsViewHolder extends BaseAshItemHolder{

	/**
	 * Wide picture whose height is recomputed on every fill; line_iv is always given the same
	 * height alongside it.
	 */
	private ImageView ivImagBig;
	private TextView tvTagSub;
	private TextView tvTimeBig;
	private TextView tvCommentBig;
	private TextView viewCount;
	
	private TextView source;
	
	public View line;
	private ImageView line_iv;

	private boolean isRecom = false;
	/**
	 * Both constructors look up the same views; this one passes null to the base class instead of
	 * a DbFunction.
	 */
	public BigIvNewsViewHolder(View itemView) {
		super(itemView,null);
		mTitle = (MyTextView) itemView.findViewById(R.id.tv_title_news_bigIv);
		ivImagBig = (ImageView) itemView.findViewById(R.id.iv_img_news_bigIv);
		tvTagSub = (TextView) itemView.findViewById(R.id.tv_tag_subscribe_news_bigiv);
		tvTimeBig = (TextView) itemView.findViewById(R.id.tv_time_news_bigIv);
		tvCommentBig = (TextView) itemView.findViewById(R.id.tv_comment_news_bigIv);
		line = itemView.findViewById(R.id.big_iv_line);
		viewCount = (TextView) itemView.findViewById(R.id.tv_viewcount_news_bigiv);
		source = (TextView) itemView.findViewById(R.id.tv_source_news_bigIv);
		line_iv = (ImageView) itemView.findViewById(R.id.bigiv_line_iv);

	}
	public BigIvNewsViewHolder(View itemView,DbFunction db) {
		super(itemView,db);
		mTitle = (MyTextView) itemView.findViewById(R.id.tv_title_news_bigIv);
		ivImagBig = (ImageView) itemView.findViewById(R.id.iv_img_news_bigIv);
		tvTagSub = (TextView) itemView.findViewById(R.id.tv_tag_subscribe_news_bigiv);
		tvTimeBig = (TextView) itemView.findViewById(R.id.tv_time_news_bigIv);
		tvCommentBig = (TextView) itemView.findViewById(R.id.tv_comment_news_bigIv);
		line = itemView.findViewById(R.id.big_iv_line);
		viewCount = (TextView) itemView.findViewById(R.id.tv_viewcount_news_bigiv);
		source = (TextView) itemView.findViewById(R.id.tv_source_news_bigIv);
		line_iv = (ImageView) itemView.findViewById(R.id.bigiv_line_iv);
		 
	}
	@Override
	public void fillData(News data) {
		setData(data);
	}
	/**
	 * setData never changes the source view's visibility, so this method decides it: shown only
	 * when the item has a source. The subscription tag is hidden even when the channel type is
	 * "3".
	 */
	public void fillSubData(News data) {
		setData(data);
		tvTagSub.setVisibility(View.GONE);
		if(TextUtils.isEmpty(data.getSource())){
			source.setVisibility(View.GONE);
		}else{
			source.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * With isShowSubTag false, both the tag and the source are hidden whatever the data holds.
	 * With true, it repeats setData's channel-type rule and shows the source only when it is
	 * non-empty. For example, channel type "3" with a non-empty source shows both views.
	 */
	public void fillData(News data,boolean isShowSubTag) {
		setData(data);
		if(!isShowSubTag){
			tvTagSub.setVisibility(View.GONE);
			source.setVisibility(View.GONE);
		}else{
			if(TextUtils.isEmpty(data.getSource())){
				source.setVisibility(View.GONE);
			}else{
				source.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(data.getChannel_type()) && "3".equals(data.getChannel_type())){
				tvTagSub.setVisibility(View.VISIBLE);
			}else{
				tvTagSub.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Does nothing for a null item. Each tag and count view is set in both branches of its check,
	 * so a reused holder does not keep the previous item's tag or counts.
	 */
	public void setData(News data) {
		if(data!=null){
			if(data.isReWre()){
				line.setVisibility(View.GONE);
			}else{
				line.setVisibility(View.GONE);
			}
			changeTitleStyle(data);
			mTitle.setText(data.getConenttitle());
			String ivUrl=data.getConentimg1();
			Activity mActivity = (Activity) context;
			int h = CommonUtil.getWidthPixels(mActivity);
			int padding = CommonUtil.dip2px(context, 16.0F);// 两边的padding
			// Height is 9/16 of the usable width in whole pixels: with a 1080 px screen and
			// padding of 48 px, (1080 - 96) * 9 / 16 = 553.
			ivImagBig.getLayoutParams().height = ((h - padding * 2) * 9 / 16);
			line_iv.getLayoutParams().height = ((h - padding * 2) * 9 / 16);
			// The fixed suffix is appended to the item's image URL before loading, and the
			// placeholder shows until Glide delivers the image.
			ivUrl = ivUrl + "-newslistbig6";
			Glide.with(context).load(ivUrl)
				.placeholder(R.mipmap.qlyd_default_c)
				.into(ivImagBig);
			Logger.d("---------大图图片地址---------------" + ivUrl);
			if(!TextUtils.isEmpty(data.getChannel_type()) && "3".equals(data.getChannel_type())){
				tvTagSub.setVisibility(View.VISIBLE);
			}else{
				tvTagSub.setVisibility(View.GONE);
			}
			
			// A missing source falls back to a fixed default label. This line only sets text;
			// visibility is left to the calling fill method.
			source.setText(TextUtils.isEmpty(data.getSource()) ? "示例资讯" : data.getSource());
			// 评论数
			if (!CommonUtil.isEmpty(data.getCommentcount())) {
				// A count shows only when it is non-empty and not exactly the string "0". For
				// example, "12" is formatted through news_comments, while "0" hides the view. The
				// value is compared as a string and never parsed.
				if ("0".equals(data.getCommentcount())) {
					tvCommentBig.setVisibility(View.GONE);
				} else {
					tvCommentBig.setVisibility(View.VISIBLE);
					tvCommentBig.setText(context.getString(R.string.news_comments, data.getCommentcount()));
                }
			} else {
				tvCommentBig.setVisibility(View.GONE);
			}
			if (!CommonUtil.isEmpty(data.getViewcount())) {
				if ("0".equals(data.getViewcount())) {
					viewCount.setVisibility(View.GONE);
				} else {
					viewCount.setVisibility(View.VISIBLE);
					viewCount.setText(context.getString(R.string.news_looks, data.getViewcount()));
                }
			} else {
				viewCount.setVisibility(View.GONE);
			}
			
		}
	}
    /**
     * Search-result variant: the title is drawn with the keyword highlighted in the live_red
     * colour. The side padding is 10 dp instead of 16, so for the same screen the image is a
     * little wider and taller than in setData.
     */
    public void fillSearchDate(SearchNewsObj data,String keyword) {
        mTitle.setTextKeyword(data.getNewstitle(), keyword, context.getResources().getColor(R.color.live_red));
        String ivUrl=data.getConentimg1();
        Activity mActivity = (Activity) context;
        int h = CommonUtil.getWidthPixels(mActivity);
        int padding = CommonUtil.dip2px(context, 10.0F);// 两边的padding
        ivImagBig.getLayoutParams().height = ((h - padding * 2) * 9 / 16);
        line_iv.getLayoutParams().height = ((h - padding * 2) * 9 / 16);
        ivUrl = ivUrl + "-newslistbig6";
        Glide.with(context).load(ivUrl)
            .placeholder(R.mipmap.qlyd_default_c)
            .into(ivImagBig);
        tvTimeBig.setText(data.getTimestr());//时间显示
        tvTimeBig.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(data.getChannel_type()) && "3".equals(data.getChannel_type())){
            tvTagSub.setVisibility(View.VISIBLE);

        }else{
            tvTagSub.setVisibility(View.GONE);

        }
        
        source.setText(TextUtils.isEmpty(data.getSource()) ? "示例资讯" : data.getSource());
        // 评论数
        if (!CommonUtil.isEmpty(data.getCommentcount())) {
            if ("0".equals(data.getCommentcount())) {
                tvCommentBig.setVisibility(View.GONE);
            } else {
                tvCommentBig.setVisibility(View.VISIBLE);
                tvCommentBig.setText(context.getString(R.string.news_comments, data.getCommentcount()));
            }
        } else {
            tvCommentBig.setVisibility(View.GONE);
        }
        if (!CommonUtil.isEmpty(data.getViewcount())) {
            if ("0".equals(data.getViewcount())) {
                viewCount.setVisibility(View.GONE);
            } else {
                viewCount.setVisibility(View.VISIBLE);
                viewCount.setText(context.getString(R.string.news_looks, data.getViewcount()));
            }
        } else {
            viewCount.setVisibility(View.GONE);
        }
        
     	}
    /**
     * Binds a News item as a search hit. Title highlighting and image sizing match fillSearchDate,
     * and the comment and view counts are always hidden. The tag and source views are left as they
     * were.
     */
    public void fillSearchDate1(News data,String keyword) {
        mTitle.setTextKeyword(data.getConenttitle(), keyword, context.getResources().getColor(R.color.live_red));
        String ivUrl=data.getConentimg1();
        Activity mActivity = (Activity) context;
        int h = CommonUtil.getWidthPixels(mActivity);
        int padding = CommonUtil.dip2px(context, 10.0F);// 两边的padding
        ivImagBig.getLayoutParams().height = ((h - padding * 2) * 9 / 16);
        line_iv.getLayoutParams().height = ((h - padding * 2) * 9 / 16);
        ivUrl = ivUrl + "-newslistbig6";
        Glide.with(context).load(ivUrl)
            .placeholder(R.mipmap.qlyd_default_c)
            .into(ivImagBig);
        
        // Sets the time text without changing the time view's visibility.
        tvTimeBig.setText(data.getTimestr());//时间显示
        tvCommentBig.setVisibility(View.GONE);
        viewCount.setVisibility(View.GONE);
        
        
    }
	public void setIsRecom(boolean isRecom){
		this.isRecom = isRecom;
	}
}
