/**
 * Stand-in for JCVideoPlayerStandardShowTitleAfterFullscreen of the app's modified
 * JieCaoVideoPlayer fork (not served on Maven Central): the video-channel list player. Shows the
 * title only in fullscreen, shows the duration given with setVideoDuration, and posts (not sticky)
 * EventCenter(234, url) when playback starts and EventCenter(222) when it completes.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

import de.greenrobot.event.EventBus;

public class JCVideoPlayerStandardShowTitleAfterFullscreen extends JCVideoPlayerStandard {

    private static final int EVENT_NEXT = 222;
    private static final int EVENT_NOTIFY_URL = 234;

    public JCVideoPlayerStandardShowTitleAfterFullscreen(Context context) {
        super(context);
    }

    public JCVideoPlayerStandardShowTitleAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Duration in whole seconds, e.g. "125". */
    public void setVideoDuration(String duration) {
        setDurationSeconds(duration);
    }

    @Override
    protected boolean isTitleShown() {
        return currentScreen == SCREEN_WINDOW_FULLSCREEN;
    }

    @Override
    protected void onStartPlaying() {
        EventBus.getDefault().post(new EventCenter(EVENT_NOTIFY_URL, url));
    }

    @Override
    protected void onPlayCompleted() {
        EventBus.getDefault().post(new EventCenter(EVENT_NEXT));
    }
}
