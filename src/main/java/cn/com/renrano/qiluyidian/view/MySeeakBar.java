package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar whose touch handling can be limited: banClick(true) ignores a touch that does not start
 * on the thumb (so a tap on the track does not jump), banDrag(true) ignores every touch (the bar
 * then only shows the progress set in code).
 */
public class MySeeakBar extends SeekBar {

    /** Same callbacks as SeekBar.OnSeekBarChangeListener. */
    public interface OnBanSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private boolean banClick;
    private boolean banDrag;
    /** Whether the current gesture was accepted on ACTION_DOWN. */
    private boolean tracking;

    public MySeeakBar(Context context) {
        super(context);
    }

    public MySeeakBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeeakBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void banClick(boolean ban) {
        this.banClick = ban;
    }

    public void banDrag(boolean ban) {
        this.banDrag = ban;
    }

    /**
     * Null removes the listener.
     */
    public void setOnBanSeekBarChangeListener(final OnBanSeekBarChangeListener listener) {
        if (listener == null) {
            setOnSeekBarChangeListener(null);
            return;
        }
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (banDrag) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            tracking = !banClick || isOnThumb(event);
        }
        if (!tracking) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnThumb(MotionEvent event) {
        Drawable thumb = getThumb();
        if (thumb == null) {
            return false;
        }
        Rect bounds = new Rect(thumb.getBounds());
        // The thumb is drawn shifted by the left padding less the thumb offset.
        bounds.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        // A little extra room makes the thumb easier to catch.
        int extra = bounds.width() / 2;
        bounds.inset(-extra, -getHeight());
        return bounds.contains((int) event.getX(), (int) event.getY());
    }
}
