/**
 * Stand-in for JCVideoPlayerStandardShowTitleAfterFullscreen2 of the app's modified
 * JieCaoVideoPlayer fork (not served on Maven Central): the news-list player, with the title shown
 * only in fullscreen.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class JCVideoPlayerStandardShowTitleAfterFullscreen2 extends JCVideoPlayerStandard {

    public JCVideoPlayerStandardShowTitleAfterFullscreen2(Context context) {
        super(context);
    }

    public JCVideoPlayerStandardShowTitleAfterFullscreen2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isTitleShown() {
        return currentScreen == SCREEN_WINDOW_FULLSCREEN;
    }
}
