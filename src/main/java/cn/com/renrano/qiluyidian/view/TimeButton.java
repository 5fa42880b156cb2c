package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.Button;

/**
 * Button for "get verification code": onClick() starts a countdown of setLenght milliseconds during
 * which the button is disabled and shows the remaining seconds followed by the setTextAfter text;
 * when it ends (or on backInital()) it shows the setTextBefore text and is enabled again.
 * A running countdown outlives the screen: onCreate(Bundle) of a new screen with a button of the
 * same id picks it up.
 */
public class TimeButton extends Button {
    private static final long TICK = 1000;
    /** End times (SystemClock.elapsedRealtime) of running countdowns, by view id. */
    private static final SparseArray<Long> RUNNING = new SparseArray<>();

    private long lenght = 60 * 1000;
    private String textAfter = "秒后重新获取";
    private String textBefore = "获取验证码";
    private long endTime;
    private boolean clicked;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                backInital();
                return;
            }
            showSeconds(left);
            postDelayed(this, Math.min(TICK, left));
        }
    };

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resumes a countdown that a previous screen left running; otherwise shows the before text.
     * savedInstanceState may be null.
     */
    public void onCreate(Bundle savedInstanceState) {
        Long end = RUNNING.get(getId());
        if (end != null && end > SystemClock.elapsedRealtime()) {
            start(end);
        } else {
            RUNNING.remove(getId());
            setText(textBefore);
        }
    }

    /**
     * Text shown after the remaining seconds while counting down. A text containing %d (or %1$d) gets the
     * seconds put in its place instead.
     */
    public TimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter == null ? "" : textAfter;
        if (clicked) {
            showSeconds(endTime - SystemClock.elapsedRealtime());
        }
        return this;
    }

    /**
     * Text shown while not counting down.
     */
    public TimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore == null ? "" : textBefore;
        if (!clicked) {
            setText(this.textBefore);
        }
        return this;
    }

    /**
     * Length of the countdown in milliseconds.
     */
    public TimeButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }

    /**
     * Starts the countdown (call it once the code has been sent).
     */
    public void onClick() {
        start(SystemClock.elapsedRealtime() + lenght);
    }

    /**
     * Whether a countdown is running.
     */
    public boolean isClicked() {
        return clicked;
    }

    /**
     * Stops any countdown, shows the before text and enables the button.
     */
    public void backInital() {
        removeCallbacks(tick);
        RUNNING.remove(getId());
        clicked = false;
        setText(textBefore);
        setEnabled(true);
    }

    private void start(long end) {
        removeCallbacks(tick);
        endTime = end;
        clicked = true;
        RUNNING.put(getId(), end);
        setEnabled(false);
        showSeconds(end - SystemClock.elapsedRealtime());
        postDelayed(tick, TICK);
    }

    private void showSeconds(long leftMillis) {
        long seconds = (leftMillis + TICK - 1) / TICK;
        if (seconds < 0) {
            seconds = 0;
        }
        if (textAfter.contains("%d") || textAfter.contains("%1$d")) {
            setText(String.format(textAfter, seconds));
        } else {
            setText(seconds + textAfter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (clicked) {
            removeCallbacks(tick);
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The end time stays in RUNNING, so a new screen can resume the countdown.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
