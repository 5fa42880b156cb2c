/**
 * Stand-in for JCVideoPlayerManager of the app's modified JieCaoVideoPlayer fork (not served on
 * Maven Central): holds the player that currently owns the shared media player.
 */
package fm.jiecao.jcvideoplayer_lib;

import java.lang.ref.WeakReference;

public class JCVideoPlayerManager {

    private static WeakReference<JCVideoPlayer> sListener;

    /** The player that currently plays (or last played) the shared media, or null. */
    public static JCVideoPlayer listener() {
        return sListener == null ? null : sListener.get();
    }

    static void setListener(JCVideoPlayer player) {
        sListener = player == null ? null : new WeakReference<JCVideoPlayer>(player);
    }
}
