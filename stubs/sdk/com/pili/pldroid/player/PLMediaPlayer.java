/**
 * Stand-in for PLDroidPlayer 1.x's PLMediaPlayer (Qiniu/Pili player, not served on Maven
 * Central): the player behind PLVideoTextureView. Nothing is fetched or decoded: it keeps the
 * player state. A data source prepares on the main looper and reports onPrepared (then starts if
 * start() was called or KEY_START_ON_PREPARED is not 0); an empty path reports onError
 * ERROR_CODE_INVALID_URI (-2). The video size stays unknown (0 x 0).
 */
package com.pili.pldroid.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PLMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer player);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer player, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer player, int errorCode);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer player, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer player, int width, int height);
    }

    private static final int ERROR_CODE_INVALID_URI = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AVOptions options = new AVOptions();
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private String path;
    private boolean prepared;
    private boolean startRequested;
    private boolean playing;

    public PLMediaPlayer() {
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setAVOptions(AVOptions options) {
        this.options = options == null ? new AVOptions() : options;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    /**
     * Unlike the library's player, where setDataSource only sets the source and prepareAsync()
     * prepares it, this stub prepares by itself in a main-looper post; reset() first drops any
     * post still pending for an earlier source.
     */
    public void setDataSource(final String path) {
        reset();
        this.path = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(PLMediaPlayer.this.path)) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(PLMediaPlayer.this, ERROR_CODE_INVALID_URI);
                    }
                    return;
                }
                prepared = true;
                boolean startOnPrepared = !options.containsKey(AVOptions.KEY_START_ON_PREPARED)
                        || options.getInteger(AVOptions.KEY_START_ON_PREPARED) != 0;
                if (startRequested || startOnPrepared) {
                    playing = true;
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(PLMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (prepared) {
            playing = true;
        } else {
            startRequested = true;
        }
    }

    public void pause() {
        startRequested = false;
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        reset();
    }

    private void reset() {
        handler.removeCallbacksAndMessages(null);
        path = null;
        prepared = false;
        startRequested = false;
        playing = false;
    }
}
