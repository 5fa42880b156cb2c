package cn.com.renrano.qiluyidian.view.VerticalGallery;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line title that rolls up to the next title of a list, step for step with a Gallery started
 * at the same time (same slots and timing from SmoothViewGroup): title i belongs to gallery item i.
 */
public class SmoothTextView extends SmoothViewGroup {
    private final List<String> titleList = new ArrayList<>();
    private final TextView[] textViews = new TextView[2];

    public SmoothTextView(Context context) {
        this(context, null);
    }

    public SmoothTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < textViews.length; i++) {
            TextView textView = new TextView(context);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(0xFF333333);
            textViews[i] = textView;
            addView(textView, generateDefaultLayoutParams());
        }
    }

    /**
     * Replaces the titles; the current step's title and the next one are shown at once. A null list counts as empty.
     */
    public void setTitleList(List<String> titles) {
        titleList.clear();
        if (titles != null) {
            titleList.addAll(titles);
        }
        initView();
    }

    @Override
    protected void initView() {
        // In step with the Gallery: the shown slot gets the current entry, the waiting slot the next one.
        textViews[isOddCircle() ? 0 : 1].setText(getTitle(mRepeatTimes));
        textViews[isOddCircle() ? 1 : 0].setText(getTitle(mRepeatTimes + 1));
    }

    private String getTitle(int position) {
        if (titleList.isEmpty()) {
            return "";
        }
        String title = titleList.get(position % titleList.size());
        return title == null ? "" : title;
    }

    @Override
    protected void doAnim() {
        requestLayout();
    }

    @Override
    protected void doAnimFinish() {
        // The slot that just left the view gets the entry after the one now shown.
        if (isOddCircle()) {
            textViews[0].setText(getTitle(mRepeatTimes + 1));
        } else {
            textViews[1].setText(getTitle(mRepeatTimes + 1));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int lineHeight = 0;
        for (TextView textView : textViews) {
            textView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            lineHeight = Math.max(lineHeight, textView.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        for (TextView textView : textViews) {
            textView.measure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View shown = isOddCircle() ? textViews[0] : textViews[1];
        View waiting = isOddCircle() ? textViews[1] : textViews[0];
        shown.layout(0, mSmoothMarginTop, mWidth, mSmoothMarginTop + mHeight);
        waiting.layout(0, mSmoothMarginTop + mHeight, mWidth, mSmoothMarginTop + 2 * mHeight);
    }
}
