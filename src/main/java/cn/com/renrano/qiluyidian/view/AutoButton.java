/*
 * Gives the button press feedback by fading its background while a finger is down and restoring it
 * when the touch ends or is cancelled, then passes every event to Button so normal click handling
 * still runs.
 */
package cn.com.renrano.qiluyidian.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class AutoButton extends Button {
    public AutoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (Build.VERSION.SDK_INT > 15) {
                    // 102 of 255 leaves the background at 40% opacity while pressed.
                    getBackground().setAlpha(102);
                } else {
                    getBackground().setAlpha(102);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Build.VERSION.SDK_INT > 15) {
                    getBackground().setAlpha(255);
                } else {
                    getBackground().setAlpha(255);
                }
            // UP and CANCEL fall through to this shared break after restoring full opacity.
            case MotionEvent.ACTION_MOVE:
                //do nothing
                break;
        }

        return super.onTouchEvent(event);
    }
}
