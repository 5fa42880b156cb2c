/**
 * Stand-in for JCMediaManager of the app's modified JieCaoVideoPlayer fork (not served on Maven
 * Central): owns the one media player all JCVideoPlayer views share.
 */
package fm.jiecao.jcvideoplayer_lib;

public class JCMediaManager {

    private static JCMediaManager sInstance;

    public JCMediaPlayer mediaPlayer = new JCMediaPlayer();

    public static synchronized JCMediaManager instance() {
        if (sInstance == null) {
            sInstance = new JCMediaManager();
        }
        return sInstance;
    }

    /** Releases the media player and drops the instance; the next instance() starts afresh. */
    public static synchronized void clearVideoInstance() {
        if (sInstance != null) {
            sInstance.mediaPlayer.release();
            sInstance = null;
        }
    }
}
