/*
 * Binds a News item into a subject-style row with these parts: a title, a 16:9 image sized from
 * the screen width less side padding, a source label, an optional subscribe tag and a view-count
 * label. Each public fill method calls setData first and then adjusts the tag and source
 * visibility for its own case, so setData sets the baseline. setData casts the holder's context to
 * Activity, so the row must be inflated from an Activity context.
 */
package cn.com.renrano.qiluyidian.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;

public class SubjectNewsViewHolder extends BaseAshItemHolder {
    public TextView tvTagSub;
    public TextView tvTime;
    public TextView tvComment;
    public ImageView ivImage;
    private final ImageView line_iv;
    private boolean isRecom = false;

    public SubjectNewsViewHolder(View view) {
        // Delegates with a null DbFunction, which the base constructor receives as is.
        this(view, null);
    }

    public SubjectNewsViewHolder(View view, DbFunction mDbFunction) {
        super(view, mDbFunction);

        // mTitle is declared in the base class. setData writes to it, so it has to be assigned
        // here before any fill call.
        mTitle = (MyTextView) view.findViewById(R.id.tv_title_news_subject);

        tvTagSub = (TextView) view.findViewById(R.id.tv_tag_subscribe_news_subject);
        tvTime = (TextView) view.findViewById(R.id.tv_time_news_subject);
        tvComment = (TextView) view.findViewById(R.id.tv_comment_news_subject);
        ivImage = (ImageView) view.findViewById(R.id.iv_img_news_subject);
        line_iv = (ImageView) view.findViewById(R.id.subject_line_iv);

    }

    @Override
    public void fillData(News data) {
        setData(data);
    }

    /**
     * Hides the subscribe tag outright. The source label is shown only when the item has a source;
     * setData has already filled it with either the source or the default text.
     */
    public void fillSubData(News data) {
        setData(data);
        tvTagSub.setVisibility(View.GONE);
        if (TextUtils.isEmpty(data.getSource())) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
        }

    }

    /**
     * When isShowSubTag is false, both the tag and the source are hidden. Otherwise the source is
     * shown and the tag follows the same channel-type "3" rule as setData.
     */
    public void fillData(News data, boolean isShowSubTag) {
        setData(data);
        if (isShowSubTag == false) {
            tvTagSub.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(data.getChannel_type())) {
                tvTagSub.setVisibility(View.GONE);
            } else {
                // 频道类型为3时显示订阅标签
                if ("3".equals(data.getChannel_type())) {
                    tvTagSub.setVisibility(View.VISIBLE);
                } else {
                    tvTagSub.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setData(News data) {
        changeTitleStyle(data);
        mTitle.setText(data.getConenttitle());
        String conentimg = data.getConentimg1();
        Activity mActivity = (Activity) context;
        // The value is the screen width, despite its name. Example: at a 1080 px width and a
        // density of 3, 16 dp is 48 px, so (1080 - 96) * 9 / 16 = 553 px high for both the image
        // and the line view.
        int h = CommonUtil.getWidthPixels(mActivity);
        int padding = CommonUtil.dip2px(context, 16);
        ivImage.getLayoutParams().height = (h - padding * 2) * 9 / 16;
        line_iv.getLayoutParams().height = (h - padding * 2) * 9 / 16;
        // The size suffix is appended to the raw image URL. asBitmap loads it as a still bitmap,
        // with qlyd_default_c as the placeholder.
        String ivUrl = data.getConentimg1() + "-newslistbig6";
        Glide.with(context).load(ivUrl).asBitmap().placeholder(R.mipmap.qlyd_default_c).into(ivImage);
        Logger.i("------------专题图片地址-------------" + ivUrl);
        if (TextUtils.isEmpty(data.getChannel_type())) {
            tvTagSub.setVisibility(View.GONE);
        } else {
            // 频道类型为3时显示订阅标签
            if ("3".equals(data.getChannel_type())) {
                tvTagSub.setVisibility(View.VISIBLE);
            } else {
                tvTagSub.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(data.getSource())) {
            tvTime.setText(data.getSource());
        } else {
            // An empty or null source falls back to this fixed label.
            tvTime.setText("齐鲁壹点");
        }
        // The count label starts hidden on every bind, so a missing view count leaves a recycled
        // row hidden rather than showing the previous item's count.
        tvComment.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.getViewcount())) {
            // 根据数字显示浏览量
            if (CommonUtil.isNumeric(data.getViewcount())) {
                // 浏览数大于等于1000显示
                if (Integer.parseInt(data.getViewcount()) >= 1000) {
                    tvComment.setVisibility(View.VISIBLE);
                    tvComment.setText(context.getString(R.string.news_looks, data.getViewcount()));
                } else {
                    tvComment.setVisibility(View.GONE);
                }
            } else {
                // 非纯数字时直接显示
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setText(context.getString(R.string.news_looks, data.getViewcount()));
            }
        }

        Logger.d("------------专题-------------" + data.getConenttitle() + " viewCount == " + data.getViewcount());
    }

    public void setIsRecom(boolean isRecom) {
        this.isRecom = isRecom;
    }
}
