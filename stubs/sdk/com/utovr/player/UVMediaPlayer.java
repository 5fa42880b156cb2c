/**
 * Stand-in for UtoVR's UVMediaPlayer (VR player SDK, not served on Maven Central). Nothing is
 * fetched, decoded or rendered: it adds a plain view to the given layout, calls the Activity's
 * UVPlayerCallBack.createEnv() on the main looper once that view is in place, and keeps the
 * player state. setSource() reports state 3 (buffering) and then 4 (ready) on the main looper and
 * starts playing; play/pause/seekTo/replay change isPlaying() and the position clock and call
 * updateProgress(); the duration stays unknown (0), so state 5 (ended) never comes. onPause()
 * pauses playback and onResume() continues it. The toolbar is shown and never hidden
 * automatically.
 */
package com.utovr.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class UVMediaPlayer {

    private static final int STATE_BUFFERING = 3;
    private static final int STATE_READY = 4;

    private final Activity activity;
    private final RelativeLayout container;
    private final View renderView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UVEventListener listener;
    private UVInfoListener infoListener;
    private RelativeLayout toolbar;
    private String source;
    private boolean ready;
    private boolean playWhenReady;
    private boolean resumeAfterPause;
    private long positionMs;
    private long startedAtMs;
    private boolean gyroEnabled = true;
    private boolean dualScreenEnabled;

    public UVMediaPlayer(Activity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
        this.renderView = new View(activity);
        container.addView(renderView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (activity instanceof UVPlayerCallBack) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((UVPlayerCallBack) UVMediaPlayer.this.activity).createEnv();
                }
            });
        }
    }

    public void setToolbar(RelativeLayout toolbar, RelativeLayout topToolbar, View extra) {
        this.toolbar = toolbar;
    }

    public void initPlayer() {
        ready = false;
        playWhenReady = false;
        positionMs = 0;
    }

    public void setListener(UVEventListener listener) {
        this.listener = listener;
    }

    public void setInfoListener(UVInfoListener listener) {
        this.infoListener = listener;
    }

    public void setSource(UVMediaType type, String url) {
        handler.removeCallbacksAndMessages(null);
        source = url;
        ready = false;
        positionMs = 0;
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(new IllegalArgumentException("empty source"), 0);
            }
            return;
        }
        playWhenReady = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStateChanged(STATE_BUFFERING);
                }
                ready = true;
                startedAtMs = SystemClock.uptimeMillis();
                if (listener != null) {
                    listener.onStateChanged(STATE_READY);
                }
                progress();
            }
        });
    }

    public boolean isPlaying() {
        return ready && playWhenReady;
    }

    public void play() {
        if (!playWhenReady) {
            playWhenReady = true;
            startedAtMs = SystemClock.uptimeMillis();
            progress();
        }
    }

    public void pause() {
        if (playWhenReady) {
            positionMs = getCurrentPosition();
            playWhenReady = false;
            progress();
        }
    }

    public void replay() {
        seekTo(0);
        play();
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        startedAtMs = SystemClock.uptimeMillis();
        progress();
    }

    public long getDuration() {
        return 0;
    }

    public long getBufferedPosition() {
        return 0;
    }

    public long getCurrentPosition() {
        return isPlaying() ? positionMs + SystemClock.uptimeMillis() - startedAtMs : positionMs;
    }

    /**
     * Like setDualScreenEnabled, this only stores a flag for its getter; nothing is rendered, so
     * no view changes, unlike the library's VR player, where these switch gyroscope-driven viewing
     * and the split-screen mode.
     */
    public void setGyroEnabled(boolean enabled) {
        this.gyroEnabled = enabled;
    }

    public boolean isGyroEnabled() {
        return gyroEnabled;
    }

    public void setDualScreenEnabled(boolean enabled) {
        this.dualScreenEnabled = enabled;
    }

    public boolean isDualScreenEnabled() {
        return dualScreenEnabled;
    }

    public void cancelHideToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void onResume(Context context) {
        if (resumeAfterPause) {
            resumeAfterPause = false;
            play();
        }
    }

    public void onPause() {
        resumeAfterPause = isPlaying();
        pause();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        ready = false;
        playWhenReady = false;
        source = null;
        container.removeView(renderView);
    }

    private void progress() {
        if (activity instanceof UVPlayerCallBack) {
            ((UVPlayerCallBack) activity).updateProgress(getCurrentPosition());
        }
    }
}
