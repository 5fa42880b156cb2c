/*
 * Popup menu with reply, copy and a third report-or-delete entry, placed beside an anchor view.
 * The constructor hides the third entry and its divider when asked, measures the content at its
 * natural size and fixes the window to that size. showPopupWindow relabels the third entry and
 * toggles the popup. Each click dismisses the popup before passing a code to the listener.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;

/**
 * 评论的长按文字出现的弹框 复制 回复 举报
 */
public class WxPopupWindow extends PopupWindow implements View.OnClickListener {

    private OnItemClickListener mItemClickListener; // 条目的点击监听
    private int mShowMorePopupWindowWidth; // 更多按钮的弹框的宽度
    private int mShowMorePopupWindowHeight; // 更多按钮的弹框的高度

    /**
     * Codes passed to OnItemClickListener to tell which entry was tapped.
     */
    public static final int COPY = 187, REPLY = 170, REPORT = 188;

    private TextView tvReport;
    private View line2;

    public void setmItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public WxPopupWindow(Context context, boolean isShowReport) {
        //绑定布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_comments_popup, null);
        //设置控件的点击事件
        contentView.findViewById(R.id.view_comments_pop_reply).setOnClickListener(this);
        contentView.findViewById(R.id.view_comments_pop_copy).setOnClickListener(this);
        contentView.findViewById(R.id.view_comments_pop_report).setOnClickListener(this);
        line2 = contentView.findViewById(R.id.line2);
        tvReport = (TextView) contentView.findViewById(R.id.view_comments_pop_report);
        if (isShowReport) {
            tvReport.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        } else {
            tvReport.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

        //测量contentView的宽高
        contentView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so these are the natural sizes after the third
        // entry's visibility is applied; later relabelling does not remeasure.
        mShowMorePopupWindowWidth = contentView.getMeasuredWidth();
        mShowMorePopupWindowHeight = contentView.getMeasuredHeight();

        setWidth(mShowMorePopupWindowWidth);
        setHeight(mShowMorePopupWindowHeight);

        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setBackgroundDrawable(new ColorDrawable(0));

        //设置PopupWindow进入和退出动画
        setAnimationStyle(R.style.WxPopupAnim);
    }

    /**
     * @param parent    显示按钮所在的View
     * @param isDel     是否显示删除选项
     * @param context   上下文
     */
    @SuppressWarnings("deprecation")
    public void showPopupWindow(View parent, boolean isDel, Context context) {
        if (isDel){ // 删除自己的评论的时候
            tvReport.setText("删除");
            Drawable drawable = context.getResources().getDrawable(R.mipmap.btn_comments_del);
            tvReport.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null); //设置左图标位置
        } else {
            tvReport.setText("举报");
            Drawable drawable = context.getResources().getDrawable(R.mipmap.btn_comments_report);
            tvReport.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null); //设置左图标位置
        }
        // For an anchor of height H and a popup of height h, y = -(h + H)/2 places the popup's
        // centre level with the anchor's. Example: H = 40 and h = 100 give -70, so the top sits 30
        // px above the anchor and the centre 20 px down. x = -width puts the popup's right edge at
        // the anchor's left.
        int heightMoreBtnView = parent.getHeight(); //显示按钮所在的View的高度

        // Calling again while the popup is showing closes it, so the same button toggles the menu.
        if (!this.isShowing()) {
            // 使自身的右中角与anchor的左中角对齐
            showAsDropDown(parent, -mShowMorePopupWindowWidth, - (mShowMorePopupWindowHeight + heightMoreBtnView) / 2);
        } else {
            this.dismiss();
        }
    }

    /**
     * Dismisses first, then reports the code; without a listener a tap only closes the menu. The
     * third entry reports REPORT whether it reads report or delete, so the listener must know
     * which mode it opened.
     */
    @Override
    public void onClick(View v) {
        dismiss(); // 点击过后就消失

        if (mItemClickListener != null) {
            switch (v.getId()) {
                case R.id.view_comments_pop_reply:
                    mItemClickListener.onItemClick(REPLY);
                    break;

                case R.id.view_comments_pop_copy:
                    mItemClickListener.onItemClick(COPY);
                    break;

                case R.id.view_comments_pop_report:
                    mItemClickListener.onItemClick(REPORT);
                    break;
            }
        }
    }

    /**
     * Receives one of COPY, REPLY or REPORT.
     */
    public interface OnItemClickListener {
        /**
         * @param where 点击是哪的位置 复制 回复 ...
         */
        void onItemClick(int where);
    }
}
