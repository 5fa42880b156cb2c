/*
 * Reports the vertical scroll offset to an optional listener, both while touched and after the
 * finger lifts. Each touch event sends the current offset and stores it in lastScrollY. On
 * ACTION_UP a message posted after 20 ms starts a handler loop. The loop rereads the offset every
 * 5 ms until two readings match, so movement after release is also reported.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class FloatScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    public FloatScrollView(Context context) {
        super(context, null);
    }

    public FloatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public FloatScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置滚动接口
     *
     * @param onScrollListener
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * 用于用户手指离开FloatScrollView的时候获取FloatScrollView滚动的Y距离，然后回调给onScroll方法中
     */
    private Handler handler = new Handler() {

        // Each pass reports the offset even when it has stopped changing, so the listener always
        // gets the settled value last.
        @Override
        public void handleMessage(Message msg) {
            int scrollY = FloatScrollView.this.getScrollY();
            // 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }

        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Storing the offset here gives the release loop its starting point, but this only
            // happens when a listener is set.
            onScrollListener.onScroll(lastScrollY = this.getScrollY());
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The 20 ms delay lets the scroll move after release before the first comparison.
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Shared by onTouchEvent and the handler loop; the loop continues only while this differs from
     * the current scroll offset.
     */
    private int lastScrollY;

    /**
     * 滚动的回调接口
     */
    public interface OnScrollListener {
        /**
         * 回调方法， 返回FloatScrollView滑动的Y方向距离
         *
         * @param scrollY
         */
        void onScroll(int scrollY);
    }
}
