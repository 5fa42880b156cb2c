/**
 * Stand-in for JCVideoPlayerStandard of the app's modified JieCaoVideoPlayer fork (not served on
 * Maven Central): the standard player of JCVideoPlayer, with the title always shown.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
