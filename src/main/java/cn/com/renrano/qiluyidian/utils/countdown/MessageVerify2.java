package cn.com.renrano.qiluyidian.utils.countdown;

import android.content.Context;

/**
 * The splash-screen countdown: the same messages as MessageVerify (what = 1 with the remaining
 * milliseconds each second, what = 2 at the end), without storing anything.
 */
public class MessageVerify2 extends MessageVerify {

    public MessageVerify2(Context context) {
        super(context);
    }

    @Override
    protected boolean persists() {
        return false;
    }
}
