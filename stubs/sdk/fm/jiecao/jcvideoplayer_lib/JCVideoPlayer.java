/**
 * Stand-in for JCVideoPlayer of the app's modified JieCaoVideoPlayer fork (the fork is not served
 * on Maven Central; the stock aar needs ijkplayer, which is not served either). A FrameLayout with
 * the thumbnail, title, start button, duration text and fullscreen button, driving the state
 * machine of the library over the shared JCMediaManager.mediaPlayer (which fetches and decodes
 * nothing). States: 0 normal, 1 preparing, 2 playing, 5 paused, 6 completed. currentScreen: 0 in
 * the layout, 1 fullscreen. The start button gets the app's id "start" when the app defines it,
 * like the library's layout did.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

    protected static final int CURRENT_STATE_NORMAL = 0;
    protected static final int CURRENT_STATE_PREPARING = 1;
    protected static final int CURRENT_STATE_PLAYING = 2;
    protected static final int CURRENT_STATE_PAUSE = 5;
    protected static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    protected static final int SCREEN_LAYOUT_NORMAL = 0;
    protected static final int SCREEN_WINDOW_FULLSCREEN = 1;
    private static final long DISMISS_CONTROL_DELAY = 2500;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_LAYOUT_NORMAL;
    public ImageView startButton;
    public ImageView thumbImageView;
    public ImageView fullscreenButton;
    protected TextView titleTextView;
    protected TextView totalTimeTextView;
    protected LinearLayout topContainer;

    protected String url;
    protected Object[] objects;
    protected long durationMs;
    /** Set on a fullscreen copy: the player in the layout it stands for. */
    private JCVideoPlayer normalPlayer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissControls = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING) {
                startButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        topContainer = new LinearLayout(context);
        topContainer.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        topContainer.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(topContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        int startId = getResources().getIdentifier("start", "id", context.getPackageName());
        startButton.setId(startId != 0 ? startId : View.generateViewId());
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        totalTimeTextView = new TextView(context);
        totalTimeTextView.setTextColor(Color.WHITE);
        bottom.addView(totalTimeTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        bottom.addView(fullscreenButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        startButton.setOnClickListener(this);
        thumbImageView.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        setOnClickListener(this);
        updateUI();
    }

    /**
     * Sets the video: objects[0] is the title, objects[1] the duration in seconds (optional).
     * False for an empty URL. Setting up the player that owns the media releases the media.
     */
    public boolean setUp(String url, int screen, Object... objects) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (JCVideoPlayerManager.listener() == this) {
            releaseAllVideos();
        }
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        this.durationMs = objects != null && objects.length > 1 ? parseSeconds(objects[1]) : 0;
        this.currentState = CURRENT_STATE_NORMAL;
        updateUI();
        return true;
    }

    /** Shows the views for currentState and currentScreen. */
    public void updateUI() {
        handler.removeCallbacks(dismissControls);
        boolean playing = currentState == CURRENT_STATE_PLAYING;
        boolean surface = playing || currentState == CURRENT_STATE_PAUSE;
        thumbImageView.setVisibility(surface ? View.INVISIBLE : View.VISIBLE);
        startButton.setVisibility(currentState == CURRENT_STATE_PREPARING ? View.INVISIBLE : View.VISIBLE);
        startButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        Object title = objects != null && objects.length > 0 ? objects[0] : null;
        titleTextView.setText(title == null ? "" : title.toString());
        topContainer.setVisibility(isTitleShown() ? View.VISIBLE : View.INVISIBLE);
        totalTimeTextView.setText(durationMs > 0 ? formatTime(durationMs) : "");
        if (playing) {
            handler.postDelayed(dismissControls, DISMISS_CONTROL_DELAY);
        }
    }

    /** Whether the title row shows in the current screen. */
    protected boolean isTitleShown() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            onStartClick();
        } else if (v == fullscreenButton) {
            onFullscreenClick();
        } else if (v == thumbImageView && currentState == CURRENT_STATE_NORMAL) {
            onStartClick();
        } else {
            onSurfaceClick();
        }
    }

    /** Start button: starts, pauses, resumes or replays. */
    protected void onStartClick() {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), "视频地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        JCMediaPlayer mediaPlayer = JCMediaManager.instance().mediaPlayer;
        if (currentState == CURRENT_STATE_PLAYING) {
            mediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        } else if (currentState == CURRENT_STATE_PAUSE && JCVideoPlayerManager.listener() == this) {
            mediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
        } else if (currentState != CURRENT_STATE_PREPARING) {
            startVideo();
        }
    }

    /** A tap on the picture (or on the thumbnail once playback began): shows the controls again. */
    protected void onSurfaceClick() {
        updateUI();
    }

    /** Fullscreen button: opens the video in a copy of this player over the window, or closes that copy. */
    protected void onFullscreenClick() {
        if (normalPlayer != null) {
            quitWindowFullscreen();
        } else {
            startWindowFullscreen();
        }
    }

    private void startVideo() {
        releaseAllVideos();
        JCVideoPlayerManager.setListener(this);
        JCMediaPlayer mediaPlayer = JCMediaManager.instance().mediaPlayer;
        mediaPlayer.setDataSource(url, durationMs);
        setState(CURRENT_STATE_PREPARING);
        mediaPlayer.prepareAsync();
    }

    /** Called by the media player once the data source is prepared. */
    void onPrepared() {
        if (currentState != CURRENT_STATE_PREPARING) {
            return;
        }
        JCMediaManager.instance().mediaPlayer.start();
        setState(CURRENT_STATE_PLAYING);
        onStartPlaying();
    }

    /** Called by the media player when playback reached the end. */
    void onAutoCompletion() {
        if (normalPlayer != null) {
            JCVideoPlayer normal = normalPlayer;
            quitWindowFullscreen();
            normal.onAutoCompletion();
            return;
        }
        setState(CURRENT_STATE_AUTO_COMPLETE);
        onPlayCompleted();
    }

    /** Hook: playback of this player's URL has begun. */
    protected void onStartPlaying() {
    }

    /** Hook: playback reached the end. */
    protected void onPlayCompleted() {
    }

    /** Sets the duration in seconds ("125") shown and used as the end of playback. */
    protected void setDurationSeconds(String seconds) {
        durationMs = parseSeconds(seconds);
        if (JCVideoPlayerManager.listener() == this) {
            JCMediaManager.instance().mediaPlayer.setDuration(durationMs);
        }
        updateUI();
    }

    private void setState(int state) {
        currentState = state;
        updateUI();
    }

    private void startWindowFullscreen() {
        Activity activity = activity(getContext());
        if (activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        JCVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            return;
        }
        full.url = url;
        full.objects = objects;
        full.durationMs = durationMs;
        full.currentState = currentState;
        full.currentScreen = SCREEN_WINDOW_FULLSCREEN;
        full.normalPlayer = this;
        full.thumbImageView.setImageDrawable(thumbImageView.getDrawable());
        content.addView(full, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (JCVideoPlayerManager.listener() == this) {
            JCVideoPlayerManager.setListener(full);
        }
        full.updateUI();
    }

    private void quitWindowFullscreen() {
        JCVideoPlayer normal = normalPlayer;
        normalPlayer = null;
        handler.removeCallbacks(dismissControls);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        normal.currentState = currentState;
        normal.currentScreen = SCREEN_LAYOUT_NORMAL;
        if (JCVideoPlayerManager.listener() == this) {
            JCVideoPlayerManager.setListener(normal);
        }
        normal.updateUI();
    }

    /** Stops the playing video (closing its fullscreen copy) and releases the media player. */
    public static void releaseAllVideos() {
        JCVideoPlayer current = JCVideoPlayerManager.listener();
        if (current != null && current.normalPlayer != null) {
            current.quitWindowFullscreen();
            current = JCVideoPlayerManager.listener();
        }
        JCVideoPlayerManager.setListener(null);
        JCMediaManager.instance().mediaPlayer.release();
        if (current != null) {
            current.setState(CURRENT_STATE_NORMAL);
        }
    }

    /** Back key: closes a fullscreen copy and answers true, else false. */
    public static boolean backPress() {
        JCVideoPlayer current = JCVideoPlayerManager.listener();
        if (current != null && current.normalPlayer != null) {
            current.quitWindowFullscreen();
            return true;
        }
        return false;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static long parseSeconds(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            return (long) (Double.parseDouble(value.toString().trim()) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
