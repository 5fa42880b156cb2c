/**
 * Stand-in for the media player inside JCMediaManager (the JieCaoVideoPlayer fork's
 * IjkMediaPlayer, not served on Maven Central). No video is fetched or decoded: it keeps the
 * player state (prepared, playing, paused, completed) and the media clock. Preparing completes on
 * the main looper; when the duration is known (seconds, from JCVideoPlayer.setUp's second object or
 * setVideoDuration) playback completes once the clock reaches it. Prepared and completed are
 * reported to the current JCVideoPlayerManager.listener().
 */
package fm.jiecao.jcvideoplayer_lib;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class JCMediaPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private boolean prepared;
    private boolean playing;
    private long durationMs;
    private long positionMs;
    private long startedAtMs;

    private final Runnable preparedTask = new Runnable() {
        @Override
        public void run() {
            prepared = true;
            JCVideoPlayer listener = JCVideoPlayerManager.listener();
            if (listener != null) {
                listener.onPrepared();
            }
        }
    };

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            playing = false;
            JCVideoPlayer listener = JCVideoPlayerManager.listener();
            if (listener != null) {
                listener.onAutoCompletion();
            }
        }
    };

    void setDataSource(String url, long durationMs) {
        release();
        this.url = url;
        this.durationMs = durationMs;
    }

    /** A duration learnt later (e.g. from a probe); reschedules the completion while playing. */
    void setDuration(long durationMs) {
        long now = SystemClock.uptimeMillis();
        if (playing) {
            positionMs += now - startedAtMs;
            startedAtMs = now;
            handler.removeCallbacks(completionTask);
        }
        this.durationMs = durationMs;
        if (playing && durationMs > 0) {
            handler.postDelayed(completionTask, Math.max(0, durationMs - positionMs));
        }
    }

    void prepareAsync() {
        if (url != null) {
            handler.post(preparedTask);
        }
    }

    void start() {
        if (!prepared || playing) {
            return;
        }
        if (durationMs > 0 && positionMs >= durationMs) {
            positionMs = 0;
        }
        playing = true;
        startedAtMs = SystemClock.uptimeMillis();
        if (durationMs > 0) {
            handler.postDelayed(completionTask, durationMs - positionMs);
        }
    }

    void pause() {
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completionTask);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    long getCurrentPosition() {
        long position = playing ? positionMs + SystemClock.uptimeMillis() - startedAtMs : positionMs;
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    void release() {
        handler.removeCallbacksAndMessages(null);
        url = null;
        prepared = false;
        playing = false;
        positionMs = 0;
    }
}
