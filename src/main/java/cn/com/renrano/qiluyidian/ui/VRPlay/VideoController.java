package cn.com.renrano.qiluyidian.ui.VRPlay;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;

/**
 * Bottom toolbar of the VR player: play/pause, a seek bar with the buffered part, the time, and
 * switches for gyroscope, dual screen (landscape only) and full screen (portrait only). The
 * player itself is reached through PlayerControl.
 */
public class VideoController {

    /**
     * Seek bar resolution: the bar runs from 0 to 1000 over the whole duration.
     */
    private static final int PROGRESS_MAX = 1000;

    private PlayerControl control;
    private boolean isVideo;
    private boolean isDragging = false;

    private ImageButton btnPlayPause;
    private ImageButton btnGyro;
    private ImageButton btnDualScreen;
    private ImageButton btnFullScreen;
    private SeekBar seekBar;
    private TextView tvTime;

    /**
     * isVideo is true for a seekable video; false hides the seek bar and the time.
     */
    public VideoController(RelativeLayout toolbar, PlayerControl control, boolean isVideo) {
        this.control = control;
        this.isVideo = isVideo;
        btnPlayPause = (ImageButton) toolbar.findViewById(R.id.video_toolbar_btn_playpause);
        btnGyro = (ImageButton) toolbar.findViewById(R.id.video_toolbar_btn_gyro);
        btnDualScreen = (ImageButton) toolbar.findViewById(R.id.video_toolbar_btn_dual);
        btnFullScreen = (ImageButton) toolbar.findViewById(R.id.video_toolbar_btn_fullscreen);
        seekBar = (SeekBar) toolbar.findViewById(R.id.video_toolbar_progress);
        tvTime = (TextView) toolbar.findViewById(R.id.video_toolbar_time);

        seekBar.setMax(PROGRESS_MAX);
        seekBar.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        tvTime.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        updatePauseButton(false);

        // Any touch on the toolbar keeps it from hiding.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VideoController.this.control.toolbarTouch(true);
                return false;
            }
        });
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoController.this.control.toolbarTouch(true);
                // The button shows "play" while paused; the player updates it through
                // updatePauseButton.
                if (btnPlayPause.isSelected()) {
                    VideoController.this.control.play();
                } else {
                    VideoController.this.control.pause();
                }
            }
        });
        btnGyro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoController.this.control.toolbarTouch(true);
                VideoController.this.control.setGyroEnabled(!VideoController.this.control.isGyroEnabled());
                btnGyro.setSelected(VideoController.this.control.isGyroEnabled());
            }
        });
        btnDualScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoController.this.control.toolbarTouch(true);
                setDualScreenEnabled(!VideoController.this.control.isDualScreenEnabled());
            }
        });
        btnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoController.this.control.toFullScreen();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    long duration = VideoController.this.control.getDuration();
                    tvTime.setText(Utils.formatTime(duration * progress / PROGRESS_MAX) + "/" + Utils.formatTime(duration));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDragging = true;
                VideoController.this.control.toolbarTouch(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDragging = false;
                long duration = VideoController.this.control.getDuration();
                if (duration > 0) {
                    VideoController.this.control.seekTo(duration * seekBar.getProgress() / PROGRESS_MAX);
                }
            }
        });
    }

    /**
     * Landscape shows the dual-screen switch and hides the full-screen button; portrait the other
     * way round. The second argument is not used.
     */
    public void changeOrientation(boolean isLandscape, int unused) {
        btnDualScreen.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        btnFullScreen.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    public void setDualScreenEnabled(boolean enabled) {
        control.setDualScreenEnabled(enabled);
        btnDualScreen.setSelected(control.isDualScreenEnabled());
    }

    /**
     * Called once the player is ready: the duration, position and switch states are shown.
     */
    public void setInfo() {
        btnGyro.setSelected(control.isGyroEnabled());
        btnDualScreen.setSelected(control.isDualScreenEnabled());
        updateCurrentPosition();
        updateBufferProgress();
    }

    public void updateBufferProgress() {
        long duration = control.getDuration();
        if (duration > 0) {
            seekBar.setSecondaryProgress((int) (control.getBufferedPosition() * PROGRESS_MAX / duration));
        }
    }

    /**
     * Skipped while the user drags the seek bar.
     */
    public void updateCurrentPosition() {
        if (isDragging) {
            return;
        }
        long duration = control.getDuration();
        long position = control.getCurrentPosition();
        if (duration > 0) {
            seekBar.setProgress((int) (position * PROGRESS_MAX / duration));
        }
        tvTime.setText(Utils.formatTime(position) + "/" + Utils.formatTime(duration));
    }

    /**
     * paused true shows the play icon, false the pause icon.
     */
    public void updatePauseButton(boolean paused) {
        btnPlayPause.setSelected(paused);
        btnPlayPause.setImageResource(paused ? R.drawable.play_icon_small : R.drawable.pause_icon_small);
    }

    /**
     * What the toolbar needs from the player; implemented by the player screen.
     */
    public interface PlayerControl {
        long getDuration();

        long getBufferedPosition();

        long getCurrentPosition();

        void setGyroEnabled(boolean val);

        boolean isGyroEnabled();

        boolean isDualScreenEnabled();

        void setDualScreenEnabled(boolean val);

        void toolbarTouch(boolean hover);

        void pause();

        void play();

        void seekTo(long ms);

        void toFullScreen();
    }
}
