package cn.com.renrano.qiluyidian.utils.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

/**
 * The countdown of the "get SMS code" button. After init(handler, seconds), start() counts down
 * on the main thread and sends the handler, every second, a message with what = 1 and
 * obj = the remaining milliseconds as a String, and at the end what = 2.
 * While it runs it stores the remaining seconds ("remainingtime") and the time of that tick
 * ("system_time", epoch ms) in the settings, so a screen opened again can resume the countdown;
 * "remainingtime" is 0 once it has finished.
 */
public class MessageVerify {

    private static final int MSG_TICK = 1;
    private static final int MSG_FINISH = 2;
    private static final String KEY_REMAINING = "remainingtime";
    private static final String KEY_TIME = "system_time";

    private final Context context;
    private Handler handler;
    private long seconds;
    private CountDownTimer timer;

    public MessageVerify(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * @param seconds length of the countdown
     */
    public void init(Handler handler, long seconds) {
        cancel();
        this.handler = handler;
        this.seconds = seconds;
    }

    public void start() {
        cancel();
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                remember((millisUntilFinished + 999) / 1000);
                send(MSG_TICK, String.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                remember(0);
                send(MSG_FINISH, "0");
            }
        };
        timer.start();
    }

    /** Stops a running countdown without a finish message. */
    private void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Whether the remaining time is kept in the settings. */
    protected boolean persists() {
        return true;
    }

    private void remember(long remainingSeconds) {
        if (persists() && context != null) {
            SharePrefUtil.saveLong(context, KEY_REMAINING, remainingSeconds);
            SharePrefUtil.saveLong(context, KEY_TIME, System.currentTimeMillis());
        }
    }

    private void send(int what, String obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }
}
