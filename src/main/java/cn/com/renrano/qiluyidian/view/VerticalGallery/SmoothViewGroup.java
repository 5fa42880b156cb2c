package cn.com.renrano.qiluyidian.view.VerticalGallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Base of the vertically rolling views: two item slots of mWidth x mHeight, one showing and one
 * waiting just below. After startSmooth(), every STEP_INTERVAL ms mSmoothMarginTop runs from 0 to
 * -mHeight (the shown item slides out at the top, the waiting one slides in), calling doAnim() on
 * each frame. At the end of a step mRepeatTimes counts the steps done and doAnimFinish() runs while
 * the layout still has the old order, so the item that just left (the one now out of sight) can be
 * filled with the next entry; then the slots swap roles (isOddCircle() flips) and mSmoothMarginTop
 * goes back to 0.
 * <p>
 * Subclasses build their children in initView() and place them in onLayout by isOddCircle(): true
 * means child 0 is the shown slot (at mSmoothMarginTop) and child 1 waits below it.
 */
public abstract class SmoothViewGroup extends ViewGroup {
    /** Time between the starts of two steps. */
    protected static final long STEP_INTERVAL = 3000;
    /** Length of the slide of one step. */
    protected static final long STEP_DURATION = 500;

    protected int mWidth;
    protected int mHeight;
    /** Offset of the shown slot, from 0 down to -mHeight during a step. */
    protected int mSmoothMarginTop;
    /** Number of steps done so far. */
    protected int mRepeatTimes;

    private boolean mOddCircle = true;
    /** Set by startSmooth; steps run only while this is set and the view is in a window. */
    private boolean mRunning;
    private ValueAnimator mAnimator;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public SmoothViewGroup(Context context) {
        this(context, null);
    }

    public SmoothViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the children from the subclass's data; subclasses call it whenever their data changes
     * (not called from the constructor, where subclass fields are not set yet).
     */
    protected abstract void initView();

    /** Called on every frame of a step, after mSmoothMarginTop changed. */
    protected abstract void doAnim();

    /** Called at the end of each step, after mRepeatTimes was counted up and before the swap. */
    protected abstract void doAnimFinish();

    /**
     * Which slot is shown: true = child 0 at the top, child 1 waiting below.
     */
    protected boolean isOddCircle() {
        return mOddCircle;
    }

    /**
     * Starts rolling one step every STEP_INTERVAL ms. Rolling pauses while the view is out of a
     * window and goes on when it is back. Calling it again while rolling changes nothing.
     */
    public void startSmooth() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        removeCallbacks(mStep);
        postDelayed(mStep, STEP_INTERVAL);
    }

    private void step() {
        if (!mRunning) {
            return;
        }
        if (mHeight <= 0 || getChildCount() < 2) {
            // Nothing to roll yet (not measured or no data); try again at the next step.
            postDelayed(mStep, STEP_INTERVAL);
            return;
        }
        mAnimator = ValueAnimator.ofInt(0, -mHeight);
        mAnimator.setDuration(STEP_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSmoothMarginTop = (Integer) animation.getAnimatedValue();
                doAnim();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    mSmoothMarginTop = 0;
                    requestLayout();
                    return;
                }
                mSmoothMarginTop = -mHeight;
                mRepeatTimes++;
                doAnimFinish();
                mOddCircle = !mOddCircle;
                mSmoothMarginTop = 0;
                requestLayout();
                if (mRunning && getWindowToken() != null) {
                    postDelayed(mStep, STEP_INTERVAL - STEP_DURATION);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The slots are as big as the view; subclasses lay their children out by hand.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            removeCallbacks(mStep);
            postDelayed(mStep, STEP_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mStep);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
