/*
 * Binds a favourites row that shows one large picture with its title, time, source, and comment
 * and view counts. The constructor caches the row's views, and both fillData overloads forward to
 * setData, which does nothing when data is null. The picture and its overlay get a 16:9 box
 * spanning the screen width minus 16dp on each side. Glide loads the picture behind a placeholder.
 * A count that is empty or "0" hides its text view.
 */
package cn.com.renrano.qiluyidian.ui.mine.MineFavor;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.FavorObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;

public class FavorBigIvNewsViewHolder extends FavorBaseHolder {
    private TextView tvTagSub;
    private MyTextView title;
    private TextView tvCommentBig;
    private TextView tvTimeBig;
    private ImageView ivImagBig;
    private TextView viewCount;
    private TextView source;
    public View line;
    private boolean isRecom = false;
    private ImageView line_iv;

    public FavorBigIvNewsViewHolder(View view) {
        super(view);
        title = (MyTextView) view.findViewById(R.id.tv_title_news_bigIv);
        ivImagBig = (ImageView) view.findViewById(R.id.iv_img_news_bigIv);
        tvTagSub = (TextView) view.findViewById(R.id.tv_tag_subscribe_news_bigiv);
        tvTimeBig = (TextView) view.findViewById(R.id.tv_time_news_bigIv);
        tvCommentBig = (TextView) view.findViewById(R.id.tv_comment_news_bigIv);
        line = view.findViewById(R.id.big_iv_line);
        viewCount = (TextView) view.findViewById(R.id.tv_viewcount_news_bigiv);
        source=(TextView)view.findViewById(R.id.tv_source_news_bigIv);
        line_iv= (ImageView) view.findViewById(R.id.bigiv_line_iv);
    }


    @Override
    public void fillData(FavorObject data) {
        setData(data);
    }

    /**
     * isShowSubTag is ignored, so this behaves exactly like the one-argument overload.
     */
    public void fillData(FavorObject data, boolean isShowSubTag) {
        setData(data);
    }

    public void setData(FavorObject data) {
        if(data!=null) {
            deleteCheck.setChecked(data.isCheck());
            title.setText(data.getTitle());
            tvTimeBig.setText(data.getPublishTime());
            String ivUrl = data.getConentimg1();
            // The context is cast to Activity to read the screen width. A row inflated with a
            // non-Activity context would throw here.
            Activity mActivity = (Activity) context;
            int h = CommonUtil.getWidthPixels(mActivity);
            int padding = CommonUtil.dip2px(context, 16);
            // Example: with a width of 1080px and density 3, padding is 48, so the height is (1080
            // - 96) * 9 / 16 = 553 after integer division.
            ivImagBig.getLayoutParams().height = (h - padding * 2) * 9 / 16;
            line_iv.getLayoutParams().height=(h-padding*2)*9/16;
            // The suffix is appended to the stored URL to request a particular image variant.
            ivUrl = ivUrl + "-newslistbig6";
            //设置占位图及图片加载
            Glide.with(context).load(ivUrl).placeholder(R.mipmap.qlyd_default_c).into(ivImagBig);
            Logger.d("---------大图图片地址---------------" + ivUrl);

            // An empty or null source falls back to a fixed default label, so this text is always
            // shown.
            source.setText(TextUtils.isEmpty(data.getSource())?"齐鲁壹点":data.getSource());

            // The comment text is shown only for a non-empty count other than "0", and is
            // formatted through news_comments.
            if(!CommonUtil.isEmpty(data.getCommentcount())) {
                if ("0".equals(data.getCommentcount())) {
                    tvCommentBig.setVisibility(View.GONE);
                } else {
                    tvCommentBig.setVisibility(View.VISIBLE);
                    tvCommentBig.setText(context.getString(R.string.news_comments, data.getCommentcount()));
                }
            }else{
                tvCommentBig.setVisibility(View.GONE);
            }

            // View counts follow the same rule and use the news_looks format.
            if (!CommonUtil.isEmpty(data.getViewcount())) {
                if("0".equals(data.getViewcount())){
                    viewCount.setVisibility(View.GONE);
                }else{
                    viewCount.setVisibility(View.VISIBLE);
                    viewCount.setText(context.getString(R.string.news_looks, data.getViewcount()));
                }
            } else {
                viewCount.setVisibility(View.GONE);
            }
        }
    }

    public void setIsRecom(boolean isRecom) {
        this.isRecom = isRecom;
    }
}
