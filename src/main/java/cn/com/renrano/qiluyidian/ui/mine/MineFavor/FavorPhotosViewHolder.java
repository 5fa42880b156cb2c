/*
 * Binds a favourites row with a title and three pictures side by side, plus time, source, and
 * comment and view counts. init sizes the views once, when the holder is created, because the
 * sizes depend only on screen width. Each picture and its overlay is a third of the width less
 * 36dp, at a 4:3 ratio. setData fills in the text, hides any count that is empty or "0", and hides
 * the source when empty. It then has Glide load all three pictures behind a placeholder. Callers
 * must pass non-null data.
 */
package cn.com.renrano.qiluyidian.ui.mine.MineFavor;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.FavorObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;

public class FavorPhotosViewHolder extends FavorBaseHolder {
    private MyTextView title;
    public ImageView ivImg1;
    public ImageView ivImg2;
    public ImageView ivImg3;
    public TextView tvRelease;
    public TextView tvTagSub;
    public TextView tvTag;
    public TextView tvComment;
    private TextView tvViewCount;
    public ImageView ivImg1Line;
    public ImageView ivImg2Line;
    public ImageView ivImg3Line;
    private boolean isRecom = false;

    public View line;

    public FavorPhotosViewHolder(View view) {
        super(view);
        // init runs after super, so the context field it uses for dip2px is already set. Moving
        // sizing ahead of super would leave context null.
        init(view);
    }

    /**
     * 初始化数据
     *
     * @param view
     */
    void init(View view) {
        title = (MyTextView) view.findViewById(R.id.tv_title_news_photos);
        ivImg1 = (ImageView) view.findViewById(R.id.iv_img1_news_photos);
        ivImg2 = (ImageView) view.findViewById(R.id.iv_img2_news_photos);
        ivImg3 = (ImageView) view.findViewById(R.id.iv_img3_news_photos);

        ivImg1Line = (ImageView) view.findViewById(R.id.iv_img1_news_photos_line);
        ivImg2Line = (ImageView) view.findViewById(R.id.iv_img2_news_photos_line);
        ivImg3Line = (ImageView) view.findViewById(R.id.iv_img3_news_photos_line);

        tvTagSub = (TextView) view.findViewById(R.id.tv_tag_subscribe_news_photos);
        tvTag = (TextView) view.findViewById(R.id.tv_tag_news_photos);
        tvRelease = (TextView) view.findViewById(R.id.tv_release_news_photos);
        tvComment = (TextView) view.findViewById(R.id.tv_comment_news_photos);
        tvViewCount = (TextView) view.findViewById(R.id.tv_viewcount_news_photos);
        line = view.findViewById(R.id.photo_line);
        // The first element is used as the screen width, which is all the sizing below depends on.
        int w = Screens.getScreenSize(itemView.getContext())[0];
        int h = Screens.getScreenSize(itemView.getContext())[1];
        int padding = CommonUtil.dip2px(context, 36);
        // Example: a width of 1080px at density 3 gives padding 108, so wImg = 972 / 3 = 324 and
        // hImg = 324 * 3 / 4 = 243.
        int wImg = (w - padding) / 3;
        int hImg = wImg * 3 / 4;
        ivImg1.getLayoutParams().width = wImg;
        ivImg1.getLayoutParams().height = hImg;
        ivImg2.getLayoutParams().width = wImg;
        ivImg2.getLayoutParams().height = hImg;
        ivImg3.getLayoutParams().width = wImg;
        ivImg3.getLayoutParams().height = hImg;

        // The overlay views get the same box as the pictures so each overlay covers its picture
        // exactly.
        ivImg1Line.getLayoutParams().width = wImg;
        ivImg1Line.getLayoutParams().height = hImg;
        ivImg2Line.getLayoutParams().width = wImg;
        ivImg2Line.getLayoutParams().height = hImg;
        ivImg3Line.getLayoutParams().width = wImg;
        ivImg3Line.getLayoutParams().height = hImg;
    }

    @Override
    public void fillData(FavorObject data) {

        setData(data);
    }

    /**
     * isShowSubTag is ignored, so both overloads bind the same way.
     */
    public void fillData(FavorObject data, boolean isShowSubTag) {
        setData(data);
    }

    public void setData(FavorObject data) {
        deleteCheck.setChecked(data.isCheck());
        title.setText(data.getTitle());
        tvRelease.setText(data.getPublishTime());

        tvComment.setVisibility(View.VISIBLE);
        // The branches below set the final visibility: shown only for a non-empty count other than
        // "0".
        if (!CommonUtil.isEmpty(data.getCommentcount())) {
            if ("0".equals(data.getCommentcount())) {
                tvComment.setVisibility(View.GONE);
            } else {
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setText(context.getString(R.string.news_comments, data.getCommentcount()));
            }
        }else{
            tvComment.setVisibility(View.GONE);
        }

        // An empty source hides the tag rather than leaving blank space.
        if (!TextUtils.isEmpty(data.getSource())) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(data.getSource());
        } else {
            tvTag.setVisibility(View.GONE);
        }

        // View counts follow the same rule, using the news_looks format.
        if (!CommonUtil.isEmpty(data.getViewcount())) {
            if("0".equals(data.getViewcount())){
                tvViewCount.setVisibility(View.GONE);
            }else{
                tvViewCount.setText(context.getString(R.string.news_looks, data.getViewcount()));
                tvViewCount.setVisibility(View.VISIBLE);
            }

        } else {
            tvViewCount.setVisibility(View.GONE);
        }

        // Each of the three image URLs gets the same size suffix, because all three slots share
        // one size.
        String img1Url = data.getConentimg1(),
                img2Url = data.getConentimg2(),
                img3Url = data.getConentimg3();

        //是多图
        img1Url += "-newslistnormal61";
        img2Url += "-newslistnormal61";
        img3Url += "-newslistnormal61";

        // Each picture loads straight into its ImageView, so Glide replaces any earlier request on
        // that view when the holder is reused.
        Glide.with(context).load(img1Url).placeholder(R.mipmap.qlyd_default_c)
                .into(ivImg1);
        Glide.with(context).load(img2Url).placeholder(R.mipmap.qlyd_default_c)
                .into(ivImg2);
        Glide.with(context).load(img3Url).placeholder(R.mipmap.qlyd_default_c)
                .into(ivImg3);
    }


    public void setIsRecom(boolean isRecom) {
        this.isRecom = isRecom;
    }
}
