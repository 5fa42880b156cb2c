/**
 * Stand-in for JCVideoPlayerStatus of the app's modified JieCaoVideoPlayer fork (not served on
 * Maven Central): the sticky EventBus event the ShowTitle player posts (5 share, 6 back, 204 play
 * requested, 220 back to portrait, 221 to landscape) and the app posts itself (170, 187).
 */
package fm.jiecao.jcvideoplayer_lib;

public class JCVideoPlayerStatus {

    private final int status;

    public JCVideoPlayerStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
