package cn.com.renrano.qiluyidian.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView with a stretchable header image: pulling down while the content is at the top makes
 * the image given to setImageView taller, and releasing springs it back to its own height.
 */
public class TopScrollView extends ScrollView {
    /** Share of the finger travel that goes into the image height. */
    private static final float PULL_RATIO = 0.5f;
    private static final long RESTORE_DURATION = 200;

    private ImageView imageView;
    /** Height of the image at rest, read when the first pull starts; -1 before that. */
    private int originalHeight = -1;
    private float startY;
    private boolean pulling;
    private ValueAnimator restoreAnimator;

    public TopScrollView(Context context) {
        super(context);
    }

    public TopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A drag that starts on a child reaches onTouchEvent without its ACTION_DOWN.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            pulling = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (imageView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    if (getScrollY() == 0 && ev.getY() > startY) {
                        startPull(ev.getY());
                    }
                }
                if (pulling) {
                    float distance = ev.getY() - startY;
                    if (distance <= 0) {
                        // Pushed back past the start: the image is at rest, scrolling takes over.
                        setImageHeight(originalHeight);
                        pulling = false;
                        break;
                    }
                    setImageHeight(originalHeight + (int) (distance * PULL_RATIO));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    restore();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startPull(float y) {
        if (restoreAnimator != null && restoreAnimator.isRunning()) {
            restoreAnimator.cancel();
        }
        if (originalHeight < 0) {
            originalHeight = imageView.getHeight();
        }
        startY = y;
        pulling = true;
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.height = height;
        imageView.setLayoutParams(lp);
    }

    private void restore() {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp == null || originalHeight < 0) {
            return;
        }
        restoreAnimator = ValueAnimator.ofInt(lp.height, originalHeight);
        restoreAnimator.setDuration(RESTORE_DURATION);
        restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setImageHeight((Integer) animation.getAnimatedValue());
            }
        });
        restoreAnimator.start();
    }
}
