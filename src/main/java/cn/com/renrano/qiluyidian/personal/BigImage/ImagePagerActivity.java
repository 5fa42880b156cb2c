/*
 * Shows the passed image addresses full screen on black. onCreate checks the extras, builds a bare
 * FrameLayout and hands the list, start index and container to PagerUtils.showPhotoViewPager.
 */
package cn.com.renrano.qiluyidian.personal.BigImage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.com.renrano.qiluyidian.utils.PagerUtils;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import java.util.ArrayList;

/**
 * 全屏查看大图：可缩放的图片逐页浏览，每页下方显示“当前/总数”。
 * 读取 "image_urls"（图片地址列表）和 "image_index"（打开时显示第几张，从 0 开始）。
 */
public class ImagePagerActivity extends FragmentActivity {

    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before any content is set, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // The index is not checked against the list size here; it goes on to PagerUtils as sent.
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // A missing or empty list closes the page at once, before any view is set.
        if (urls == null || urls.isEmpty()) {
            ToastTool.showToast("没有可以查看的图片");
            finish();
            return;
        }

        FrameLayout container = new FrameLayout(this);
        container.setBackgroundColor(Color.BLACK);
        setContentView(container);
        PagerUtils.showPhotoViewPager(urls, index, container, this);
    }
}
