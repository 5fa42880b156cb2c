/*
 * Binds a news item with three thumbnails, or a search result built from one, to a list row. init
 * sizes all six image views to the same width and height once, when the holder is built. The fill
 * methods then load the three images and set text and visibility on the shared label views. They
 * differ in which labels they show or hide, so each bind sets its own visibility for the views it
 * touches. Any view a method leaves alone keeps the state from the holder's last bind.
 */
package cn.com.renrano.qiluyidian.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SearchNewsObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;

/**
 * Uses the context inherited from BaseAshItemHolder both in init and when binding.
 */
public class PhotosViewHolder extends BaseAshItemHolder {
    public ImageView ivImg1,ivImg2,ivImg3;
    public ImageView ivImg1Line,ivImg2Line,ivImg3Line;
    public TextView tvTag,tvTagSub,tvRelease,tvComment;
    public View line;
    private TextView tvViewCount;
    private boolean isRecom=false;

    public PhotosViewHolder(View itemView) {
        super(itemView, null);
        init(itemView);
    }

    public PhotosViewHolder(View itemView, DbFunction dbFunction) {
        super(itemView, dbFunction);
        init(itemView);
    }

    /**
     * Runs from both constructors after super, so the inherited context is already set when the
     * padding is converted.
     */
    void init(View itemView) {
        mTitle = (MyTextView) itemView.findViewById(R.id.tv_title_news_photos);
        ivImg1 = (ImageView) itemView.findViewById(R.id.iv_img1_news_photos);
        ivImg2 = (ImageView) itemView.findViewById(R.id.iv_img2_news_photos);
        ivImg3 = (ImageView) itemView.findViewById(R.id.iv_img3_news_photos);
        ivImg1Line = (ImageView) itemView.findViewById(R.id.iv_img1_news_photos_line);
        ivImg2Line = (ImageView) itemView.findViewById(R.id.iv_img2_news_photos_line);
        ivImg3Line = (ImageView) itemView.findViewById(R.id.iv_img3_news_photos_line);
        tvTagSub = (TextView) itemView.findViewById(R.id.tv_tag_subscribe_news_photos);
        tvTag = (TextView)itemView.findViewById(R.id.tv_tag_news_photos);
        tvRelease = (TextView)itemView.findViewById(R.id.tv_release_news_photos);
        tvComment = (TextView)itemView.findViewById(R.id.tv_comment_news_photos);
        tvViewCount = (TextView) itemView.findViewById(R.id.tv_viewcount_news_photos);
        line  = itemView.findViewById(R.id.photo_line);

        int screenWidth = Screens.getScreenSize(itemView.getContext())[0];
        int screenHeight = Screens.getScreenSize(itemView.getContext())[1];

        //图片尺寸，宽4:3
        int padding = CommonUtil.dip2px(context, 36);
        // Three thumbnails share the screen width minus 36dp of padding; for example, on a 1080 px
        // screen with 108 px of padding, (1080 - 108) / 3 = 324 px each.
        int preImgWidth = (screenWidth - padding)/3;
        // Height is three quarters of the width, so 324 px wide gives 243 px high; integer
        // division drops any fraction.
        int preImgHeight = preImgWidth*3/4;

        ivImg1.getLayoutParams().width = preImgWidth;
        ivImg1.getLayoutParams().height = preImgHeight;

        ivImg2.getLayoutParams().width = preImgWidth;
        ivImg2.getLayoutParams().height = preImgHeight;

        ivImg3.getLayoutParams().width = preImgWidth;
        ivImg3.getLayoutParams().height = preImgHeight;

        // The overlay views get the same size as their thumbnails so they cover them exactly.
        ivImg1Line.getLayoutParams().width = preImgWidth;
        ivImg1Line.getLayoutParams().height = preImgHeight;

        ivImg2Line.getLayoutParams().width = preImgWidth;
        ivImg2Line.getLayoutParams().height = preImgHeight;

        ivImg3Line.getLayoutParams().width = preImgWidth;
        ivImg3Line.getLayoutParams().height = preImgHeight;

    }

    @Override
    public void fillData(News data) {
        setData(data);
    }

    /**
     * setData has already written the source into tvTag; this only hides the subscribe marker and
     * shows tvTag when the source is non-empty.
     */
    public void fillSubData(News data) {
        setData(data);

        tvTagSub.setVisibility(View.GONE);
        if (TextUtils.isEmpty(data.getSource()))
            tvTag.setVisibility(View.GONE);
        else
            tvTag.setVisibility(View.VISIBLE);
    }

    /**
     * With isSub false, the source tag, the subscribe marker and the release time are all hidden.
     * With isSub true, tvTag is shown even when the source is empty, and the marker follows the
     * channel type.
     */
    public void fillData(News data,boolean isSub) {
        setData(data);

        if (isSub == false) {
            tvTagSub.setVisibility(View.GONE);
            tvRelease.setVisibility(View.GONE);
            tvTag.setVisibility(View.GONE);
        } else {
            tvRelease.setVisibility(View.GONE);
            tvTag.setText(data.getSource());
            tvTag.setVisibility(View.VISIBLE);
            // equals already returns false for null, so only the exact string "3" shows the
            // marker.
            if (!TextUtils.isEmpty(data.getChannel_type()) && "3".equals(data.getChannel_type())) {
                tvTagSub.setVisibility(View.VISIBLE);
            } else {
                tvTagSub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared by every fillData variant, which run their own visibility rules after it, so their
     * settings win for the views they touch.
     */
    public void setData(News data) {
        // A fixed suffix is appended to each image URL. A null image field becomes the text "null"
        // plus the suffix, not a null URL.
        String url1 = data.getConentimg1()+"-newslistnormal61";
        String url2 = data.getConentimg2()+"-newslistnormal61";
        String url3 = data.getConentimg3()+"-newslistnormal61";

        // Each load is bound to its view, so a new bind replaces any pending load and the
        // placeholder shows until it finishes.
        Glide.with(context).load(url1).placeholder(R.mipmap.qlyd_default_c).into(ivImg1);

        Glide.with(context).load(url2).placeholder(R.mipmap.qlyd_default_c).into(ivImg2);

        Glide.with(context).load(url3).placeholder(R.mipmap.qlyd_default_c).into(ivImg3);

        changeTitleStyle(data);

        // Overwritten in every branch below; the count decides the final visibility.
        tvComment.setVisibility(View.VISIBLE);
        mTitle.setText(data.getConenttitle());
        // The comment count is shown only when it is non-empty to CommonUtil.isEmpty and not
        // exactly "0". A value such as "00" still shows.
        if(!CommonUtil.isEmpty(data.getCommentcount())){
            if ("0".equals(data.getCommentcount())) {
                tvComment.setVisibility(View.GONE);
            } else {
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setText(context.getString(R.string.news_comments, data.getCommentcount()));
            }
        }else{
            tvComment.setVisibility(View.GONE);
        }


            //标签
        if (!TextUtils.isEmpty(data.getSource())) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(data.getSource());
        } else {
            tvTag.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getChannel_type()) && "3".equals(data.getChannel_type())) {
            tvTagSub.setVisibility(View.VISIBLE);
        } else {
            tvTagSub.setVisibility(View.GONE);
        }

        // Same rule as the comment count: empty or "0" hides the view count, anything else is
        // formatted through R.string.news_looks.
        if(!CommonUtil.isEmpty(data.getViewcount())){
            if ("0".equals(data.getViewcount())) {
                tvViewCount.setVisibility(View.GONE);
            } else {
                tvViewCount.setText(context.getString(R.string.news_looks,data.getViewcount()));
                tvViewCount.setVisibility(View.VISIBLE);
            }
        }else{
            tvViewCount.setVisibility(View.GONE);
        }
        // The release time is hidden in every bind through setData.
        tvRelease.setVisibility(View.GONE);

    }

    /**
     * 用于搜索时组图的填充
     * @param data1
     * @param keyword
     */
    public void fillSearchDate(SearchNewsObj data1,String keyword){

        //替换红色字
        if ("".equals(keyword)) {
            // Only an exact empty string skips highlighting; a null keyword goes to
            // setTextKeyword.
            mTitle.setText(data1.getNewstitle());
        }else{
            mTitle.setTextKeyword(data1.getNewstitle(),keyword,context.getResources().getColor(R.color.live_red));
        }

        //其它text
        tvRelease.setText(data1.getTimestr());

        //三图
        String url1 = data1.getConentimg1()+"-newslistnormal61";
        String url2 = data1.getConentimg2()+"-newslistnormal61";
        String url3 = data1.getConentimg3()+"-newslistnormal61";

        Glide.with(context).load(url1).placeholder(R.mipmap.qlyd_default_c).into(ivImg1);

        Glide.with(context).load(url2).placeholder(R.mipmap.qlyd_default_c).into(ivImg2);

        Glide.with(context).load(url3).placeholder(R.mipmap.qlyd_default_c).into(ivImg3);

        // The release time written above is hidden here, so tvRelease always ends up hidden after
        // a search bind.
        tvRelease.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(data1.getChannel_type()) && "3".equals(data1.getChannel_type())) {
            tvTagSub.setVisibility(View.VISIBLE);
        } else {
            tvTagSub.setVisibility(View.GONE);
        }

        if(!CommonUtil.isEmpty(data1.getViewcount())){
            if ("0".equals(data1.getViewcount())) {
                tvViewCount.setVisibility(View.GONE);
            } else {
                tvViewCount.setText(context.getString(R.string.news_looks, data1.getViewcount()));
                tvViewCount.setVisibility(View.VISIBLE);
            }
        }else{
            tvViewCount.setVisibility(View.GONE);
        }

        if(!CommonUtil.isEmpty(data1.getCommentcount())){
            if ("0".equals(data1.getCommentcount())) {
                tvComment.setVisibility(View.GONE);
            } else {
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setText(context.getString(R.string.news_comments, data1.getCommentcount()));
            }
        }else{
            tvComment.setVisibility(View.GONE);
        }

        // Unlike fillSearchDate1, the source tag is shown here whenever the result has a source.
        if (!TextUtils.isEmpty(data1.getSource())) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(data1.getSource());
        } else {
            tvTag.setVisibility(View.GONE);
        }

    }

    /**
     * 组图的填充
     * @param data
     * @param keyword
     */
    public void fillSearchDate1(News data,String keyword){
        //替换红色字
        if ("".equals(keyword)) {
            mTitle.setText(data.getConenttitle());
        }else{
            mTitle.setTextKeyword(data.getConenttitle(),keyword,context.getResources().getColor(R.color.live_red));
        }
        //其它text
        tvRelease.setText(data.getTimestr());

        //三图
        String url1 = data.getConentimg1()+"-newslistnormal61";
        String url2 = data.getConentimg2()+"-newslistnormal61";
        String url3 = data.getConentimg3()+"-newslistnormal61";

        Glide.with(context).load(url1).placeholder(R.mipmap.qlyd_default_c).into(ivImg1);

        Glide.with(context).load(url2).placeholder(R.mipmap.qlyd_default_c).into(ivImg2);

        Glide.with(context).load(url3).placeholder(R.mipmap.qlyd_default_c).into(ivImg3);

        // The tag and both counts are always hidden, while tvTagSub and tvRelease are not touched
        // and keep their state from the holder's previous bind.
        tvTag.setVisibility(View.GONE);
        tvComment.setVisibility(View.GONE);
        tvViewCount.setVisibility(View.GONE);
    }


    public void setIsRecom(boolean isRecom){
        this.isRecom=isRecom;
    }
}
