/*
 * Full-screen video player that builds its views in code: a black frame with a VideoView and a
 * centered loading spinner. It reads the source from the urlPlay extra and closes with a toast
 * when that is null or empty. Playback starts once the player reports prepared, and errors hide
 * the spinner and show a toast. onPause records the position of a playing video and onResume seeks
 * back to it, while onDestroy stops playback.
 */
package cn.com.renrano.qiluyidian;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.umeng.analytics.MobclickAgent;

/**
 * 全屏播放一个视频。视频地址（网络地址或本地文件路径）由 "urlPlay" 传入。
 */
public class MediaPlayActivity extends Activity {

    private VideoView videoView;
    private ProgressBar pbLoading;
    /**
     * Position kept across onPause/onResume, so returning to the screen resumes playback.
     */
    private int playPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String urlPlay = getIntent().getStringExtra("urlPlay");
        Logger.d("MediaPlayActivity -------- urlPlay=" + urlPlay);
        // On this path videoView stays null, which is why the lifecycle methods below check it.
        if (TextUtils.isEmpty(urlPlay)) {
            ToastTool.showToast("视频地址无效");
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        pbLoading = new ProgressBar(this);
        root.addView(pbLoading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pbLoading.setVisibility(ProgressBar.GONE);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.e("MediaPlayActivity -------- play error what=" + what + " extra=" + extra);
                pbLoading.setVisibility(ProgressBar.GONE);
                ToastTool.showToast("视频播放失败");
                // Handled here, so the framework shows no dialog of its own.
                return true;
            }
        });
        // Preparation is asynchronous; the spinner stays until onPrepared or onError fires.
        videoView.setVideoPath(urlPlay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call so the analytics agent records this screen's session.
        MobclickAgent.onResume(this);
        // playPosition stays 0 until a pause has captured it, so the first resume leaves starting
        // to onPrepared; after a pause at 42000 ms, resume seeks to 42000 and plays.
        if (videoView != null && playPosition > 0) {
            videoView.seekTo(playPosition);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Only a video that is playing has its position saved.
        if (videoView != null && videoView.isPlaying()) {
            playPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Releases the player before the activity is torn down.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
