/*
 * Binds an activity-style news row with a title, a picture and a source or time line. It takes
 * three inputs: a regular News item (fillData), a search result (fillSearchDate), and a News item
 * with a highlighted keyword (fillSearchDate1). Each path sets the image and the line_iv bar to
 * the same height, derived from the screen width, then loads the picture with Glide. Title colour
 * for regular items comes from BaseAshItemHolder's read check, which needs the DbFunction from the
 * first constructor.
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
import cn.com.renrano.qiluyidian.utils.TimeUtils;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ActivityViewHolder extends BaseAshItemHolder {
    private boolean isRecom = false;
    public ImageView ivImage;

    private final TextView tvTime;
    /**
     * 长条
     */
    public View line;
    /**
     * 方条
     */
    private  ImageView line_iv;
    /**
     * Takes the DbFunction used to check whether a news item was already read.
     */
    public ActivityViewHolder(View itemView, DbFunction dbFunction) {
        super(itemView,dbFunction);
        ivImage = (ImageView) itemView.findViewById(R.id.iv_img_news_activity);
        mTitle = (MyTextView) itemView.findViewById(R.id.tv_title_news_activity);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time_news_activity);
        line = itemView.findViewById(R.id.activity_line);
        line_iv=(ImageView) itemView.findViewById(R.id.activiy_line1);

    }

    /**
     * With no DbFunction, titles of unclicked items keep whatever colour they had before.
     */
    public ActivityViewHolder(View itemView) {
        super(itemView,null);
        ivImage = (ImageView) itemView.findViewById(R.id.iv_img_news_activity);
        mTitle = (MyTextView) itemView.findViewById(R.id.tv_title_news_activity);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time_news_activity);
        line = itemView.findViewById(R.id.activity_line);
        line_iv=(ImageView) itemView.findViewById(R.id.activiy_line1);

    }

    @Override
    public void fillData(News data) {
        // Colours the title grey for clicked or stored items; it relies on mTitle, which the
        // constructor has already bound.
        changeTitleStyle(data);
        mTitle.setText(data.getConenttitle().trim());
        String listImgUrl = data.getConentimg1()+"-ioslistactivities";
        // context must be an Activity, otherwise this cast throws ClassCastException.
        Activity mActivity =(Activity)context;
        int width = CommonUtil.getWidthPixels(mActivity);
        int dp = CommonUtil.dip2px(context,16);
        // Height is a third of the width left after 16dp margins on each side; e.g. width 1080
        // with dip2px giving 48 yields (1080-96)/3 = 328px.
        ivImage.getLayoutParams().height=(width-dp*2)/3;
        line_iv.getLayoutParams().height=(width-dp*2)/3;
        // The picture is requested with the -newslistcyc5 suffix appended to the first content
        // image.
        String ivUrl = data.getConentimg1()+"-newslistcyc5";
        Logger.d("----------------活动图片地址："+ivUrl);
        Glide.with(context)
                .load(ivUrl)
                .placeholder(R.mipmap.default_long)
                .into(ivImage);
        String time = data.getTime();
        String timeStr = TimeUtils.getPassedTime(time);
        // An empty or null source falls back to the fixed app name text.
        tvTime.setText(TextUtils.isEmpty(data.getSource())?"齐鲁壹点":data.getSource());
    }

    public void fillSearchDate(SearchNewsObj data, String keyword) {
        // Only an exact empty keyword takes the plain path; a null keyword goes to setTextKeyword.
        if("".equals(keyword)){
            mTitle.setText(data.getNewstitle().trim());
        }else {
            mTitle.setTextKeyword(data.getNewstitle(),keyword,context.getResources().getColor(R.color.live_red));
        }
        String listImgUrl = data.getConentimg1() +"-newslistbig6";
        Activity mActivity =(Activity)context;
        int width = CommonUtil.getWidthPixels(mActivity);
        int dp = CommonUtil.dip2px(context,10);
        // A 16:9 box inside 10dp side margins; e.g. width 1080 with dp 30 gives 1020*9/16 = 573px
        // after integer division.
        ivImage.getLayoutParams().height = (width-dp*2)*9/16;
        line_iv.getLayoutParams().height=(width-dp*2)*9/16;
        String ivUrl = data.getConentimg1() +"-newslistbig6";
        Glide.with(context).load(ivUrl).placeholder(R.mipmap.default_long).into(ivImage);
        String time = data.getTime();
        String timeStr = TimeUtils.getPassedTime(time);
        // Search results show the server's time string rather than the source.
        tvTime.setText(data.getTimestr());
    }
    public void fillSearchDate1(News data, String keyword) {
        if("".equals(keyword)){
            mTitle.setText(data.getConenttitle().trim());
        }else {
            // This path highlights with setSpecifiedTextsColor, and the title is not trimmed when
            // a keyword is given.
            mTitle.setSpecifiedTextsColor(data.getConenttitle(),keyword,context.getResources().getColor(R.color.live_red));
        }
        String listImgUrl = data.getConentimg1()+"-ioslistactivities";
        Activity mActivity =(Activity)context;
        int width = CommonUtil.getWidthPixels(mActivity);
        int dp = CommonUtil.dip2px(context,10);
        ivImage.getLayoutParams().height = (width-dp*2)*9/16;
        line_iv.getLayoutParams().height=(width-dp*2)*9/16;
        // Loaded with the -contentimage suffix, unlike the other two paths.
        String ivUrl = data.getConentimg1() +"-contentimage";
        Glide.with(context).load(ivUrl).placeholder(R.mipmap.default_long).into(ivImage);
        tvTime.setText(TextUtils.isEmpty(data.getSource())?"齐鲁壹点":data.getSource());

    }
    public void setIsRecom(boolean isRecom) {
        this.isRecom = isRecom;
    }

}
