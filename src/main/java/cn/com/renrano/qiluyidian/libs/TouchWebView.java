package cn.com.renrano.qiluyidian.libs;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;

/**
 * The article web view: a BridgeWebView that tells its loading state in {@link #state}:
 * null before the first load, "start" while a page loads, "finish" when it has loaded and "error"
 * when it failed (an error stays until the next load starts).
 */
public class TouchWebView extends BridgeWebView {

    private static final String STATE_START = "start";
    private static final String STATE_FINISH = "finish";
    private static final String STATE_ERROR = "error";

    public String state;

    public TouchWebView(Context context) {
        super(context);
    }

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onPageStateChanged(String url, boolean finished, boolean error) {
        if (error) {
            state = STATE_ERROR;
        } else if (finished) {
            if (!STATE_ERROR.equals(state)) {
                state = STATE_FINISH;
            }
        } else {
            state = STATE_START;
        }
    }
}
