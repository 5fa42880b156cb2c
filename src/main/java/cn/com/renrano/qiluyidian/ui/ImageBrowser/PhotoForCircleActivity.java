package cn.com.renrano.qiluyidian.ui.ImageBrowser;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Image browser for the pictures of circle posts; the same browser as PhotoActivity under its own
 * screen name. Extras: "imagePaths" and "position"; use startActivity.
 */
public class PhotoForCircleActivity extends PhotoActivity {

    public static void startActivity(Activity activity, ArrayList<ThumbViewInfo> list, int position) {
        start(activity, PhotoForCircleActivity.class, list, position);
    }
}
