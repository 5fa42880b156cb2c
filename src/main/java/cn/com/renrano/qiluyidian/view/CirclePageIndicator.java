/*
 * Draws one outlined dot per adapter page, centred in the view, plus a filled dot placed by the
 * pager's page and scroll offset, so the fill slides between dots during a swipe. Binding
 * registers this view as the pager's page change listener; onPageScrolled and onPageSelected
 * update the shared page and offset fields and redraw, then forward each event to the optional
 * listener. A tap near a dot selects that page through the pager, using the same spacing as
 * drawing so hits line up with the dots.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 圆点页面指示器：每页一个空心圆点，实心圆点跟随 ViewPager 的滑动；点一下某个圆点切换到那一页。
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final int FILL_COLOR = 0xFFFFFFFF;
    private static final int STROKE_COLOR = 0xFFDDDDDD;

    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, 3dp; at density 2 it is 6px.
     */
    private final float mRadius;
    /**
     * Movement under this many pixels on both axes between down and up counts as a tap.
     */
    private final int mTouchSlop;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the dot the fill starts from and its fraction toward the next dot; together they
     * place the filled dot.
     */
    private int mCurrentPage;
    private float mPageOffset;
    private float mDownX;
    private float mDownY;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(STROKE_COLOR);
        mPaintStroke.setStrokeWidth(density);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(FILL_COLOR);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int getCount() {
        // Zero when unbound or without an adapter, which makes drawing skip and measurement shrink
        // to padding plus one pixel.
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Distance between the centres of two neighbouring dots.
     */
    private float getDotSpacing() {
        // Three radii apart leaves a gap of one radius between neighbouring dots.
        return mRadius * 3;
    }

    /**
     * X of the first dot's centre; the row is centred in the view.
     */
    private float getFirstDotX(int count) {
        // Example: density 2, three dots, 200px content width and no padding gives a 36px row,
        // first centre 100-18=82, dots at 82, 100 and 118.
        float rowWidth = (count - 1) * getDotSpacing();
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - rowWidth / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float firstX = getFirstDotX(count);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the circle's path, so shrinking by half its width keeps the
        // outline's outer edge at mRadius, level with the filled dot.
        float strokeRadius = mRadius - mPaintStroke.getStrokeWidth() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(firstX + i * getDotSpacing(), cy, strokeRadius, mPaintStroke);
        }
        // In the example, page 1 at offset 0.5 puts the fill at 82+1.5*18=109, halfway between the
        // second and third dots.
        float fillX = firstX + (mCurrentPage + mPageOffset) * getDotSpacing();
        canvas.drawCircle(fillX, cy, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Width is count diameters plus count-1 one-radius gaps plus one pixel for truncation;
        // three 6px dots want 36+12+1=49px.
        int wantedWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mRadius + 1);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mViewPager == null || getCount() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Consuming the down is needed to receive the matching up.
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                    int count = getCount();
                    // The tap's x maps to the nearest dot: x=105 in the example gives
                    // (105-82)/18=1.28, rounded to page 1; taps beyond either end are clamped to
                    // the first or last page.
                    int page = Math.round((ev.getX() - getFirstDotX(count)) / getDotSpacing());
                    page = Math.max(0, Math.min(page, count - 1));
                    mViewPager.setCurrentItem(page);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager returns early so this listener is not added twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Detaching from the old pager stops its events from moving these dots.
            mViewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // Starts at the pager's current page with no offset; requestLayout remeasures for the new
        // page count.
        mCurrentPage = mViewPager.getCurrentItem();
        mPageOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // Stored here as well, so the next redraw already shows the fill at the requested page.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        // Remeasures because the wanted width depends on the page count.
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * The same as setOnPageChangeListener: page changes are passed on to this listener.
     */
    public void setmListener(ViewPager.OnPageChangeListener listener) {
        setOnPageChangeListener(listener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Each scroll frame moves the fill by the pager's position and offset before the event
        // goes on to the optional listener.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While a swipe is under way the offset is not zero and the scroll callbacks already place
        // the fill, so a selection is applied here only when the pager is at rest.
        if (mPageOffset == 0) {
            mCurrentPage = position;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
