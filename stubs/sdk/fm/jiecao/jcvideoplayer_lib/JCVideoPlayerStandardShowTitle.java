/**
 * Stand-in for JCVideoPlayerStandardShowTitle of the app's modified JieCaoVideoPlayer fork (not
 * served on Maven Central): the detail-screen player. Not a JCVideoPlayerStandard. It leaves its
 * screen to the hosting activity through sticky EventBus events (JCVideoPlayerStatus): 6 back
 * button, 5 share button, 204 a tap on the paused or completed picture asks the host to play,
 * 221 fullscreen button to landscape (currentScreen 1), 220 fullscreen button back to portrait
 * (currentScreen 0).
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

public class JCVideoPlayerStandardShowTitle extends JCVideoPlayer {

    private static final int STATUS_SHARE = 5;
    private static final int STATUS_BACK = 6;
    private static final int STATUS_PLAY_REQUESTED = 204;
    private static final int STATUS_PORTRAIT = 220;
    private static final int STATUS_LANDSCAPE = 221;

    private ImageView backButton;
    private ImageView shareButton;

    public JCVideoPlayerStandardShowTitle(Context context) {
        super(context);
        initTitleBar(context);
    }

    public JCVideoPlayerStandardShowTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTitleBar(context);
    }

    private void initTitleBar(Context context) {
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        topContainer.addView(backButton, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        shareButton = new ImageView(context);
        shareButton.setImageResource(android.R.drawable.ic_menu_share);
        topContainer.addView(shareButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            post(STATUS_BACK);
        } else if (v == shareButton) {
            post(STATUS_SHARE);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onSurfaceClick() {
        if ((currentState == CURRENT_STATE_PAUSE || currentState == CURRENT_STATE_AUTO_COMPLETE)
                && JCVideoPlayerManager.listener() == this) {
            post(STATUS_PLAY_REQUESTED);
        } else {
            super.onSurfaceClick();
        }
    }

    @Override
    protected void onFullscreenClick() {
        if (currentScreen == SCREEN_LAYOUT_NORMAL) {
            currentScreen = SCREEN_WINDOW_FULLSCREEN;
            post(STATUS_LANDSCAPE);
        } else {
            currentScreen = SCREEN_LAYOUT_NORMAL;
            post(STATUS_PORTRAIT);
        }
        updateUI();
    }

    private static void post(int status) {
        EventBus.getDefault().postSticky(new JCVideoPlayerStatus(status));
    }
}
