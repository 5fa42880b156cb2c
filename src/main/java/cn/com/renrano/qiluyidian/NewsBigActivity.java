/*
 * Shows a swipeable, zoomable full-screen gallery of the image URLs passed in the launching intent
 * under "list", opening at the "index" extra, and lets the user save the image on screen. initView
 * parses the URLs into BigImageObject items. The pager adapter and the download callbacks both
 * read these items, and each item also holds its PhotoView while its page is attached. A
 * page-change listener keeps the counter text, the zoom reset and a comma-separated record of
 * viewed indexes up to date. Every exit goes through finish, which returns that record to the
 * caller under "imgs".
 */
package cn.com.renrano.qiluyidian;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.listener.FileDownloadListener;
import cn.com.renrano.qiluyidian.obj.BigImageObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.FileDownLoad;
import cn.com.renrano.qiluyidian.utils.FileUtils;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.ZoomViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class NewsBigActivity extends FragmentActivity implements View.OnClickListener {

    private ZoomViewPager pager;
    private ImageButton downloadBtn;
    private TextView currentText;
    private MyApplication app;
    private LoadingDialog dialog;
    private ArrayList<BigImageObject> arrayList;
    private NewsBigImageAdapter adapter;

    /**
     * Page shown before the current selection; onPageSelected resets that page's zoom and then
     * moves this index forward.
     */
    private int previousIndex = 0;
    /**
     * Comma-separated indexes of every page viewed, seeded with the opening index; e.g. opening at
     * 3, swiping to 4 and then back to 3 gives "3,4".
     */
    private String imageIndexs = "";

    //下载文件
    private FileDownLoad fileDownLoad;

    //当前点击下载的index
    private int clickIndex = 0;

    /**
     * Index of the page on screen; the download button reads it to pick which image to save.
     */
    private int currentPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_big_image_layout);
        // Stretches the window to full width and height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    public void initView() {
        pager = (ZoomViewPager) findViewById(R.id.bigViewPager);
        findViewById(R.id.back_btn).setOnClickListener(this);
        downloadBtn = (ImageButton) findViewById(R.id.down_btn);
        downloadBtn.setOnClickListener(this);
        currentText = (TextView) findViewById(R.id.current_page);
        TextView totalText = (TextView) findViewById(R.id.total_page);

        Intent intent = getIntent();
        // Without an "index" extra the gallery opens on the first image.
        currentPager = intent.getIntExtra("index", 0);
        ArrayList<String> stringList = intent.getStringArrayListExtra("list");
        arrayList = BigImageObject.parse(stringList);
        imageIndexs = String.valueOf(currentPager);
        // Seeding both values with the opening page counts it as viewed and makes it the first
        // page reset on a swipe.
        previousIndex = currentPager;
        totalText.setText("/" + arrayList.size());
        adapter = new NewsBigImageAdapter();
        pager.setAdapter(adapter);
        // The adapter must be set before setCurrentItem, because ViewPager ignores a jump when it
        // has no adapter.
        pager.setCurrentItem(currentPager);
        pager.setOffscreenPageLimit(0);
        pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.view_pager_margin));
        // The counter shows positions from 1, so index 0 reads as "1" next to "/" and the total.
        currentText.setText(String.valueOf(currentPager + 1));
        app = (MyApplication) getApplication();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPager = position;
                currentText.setText(String.valueOf(position + 1));
                BigImageObject imageObject = arrayList.get(position);
                if (imageObject.isDown()) {
                    downloadBtn.setImageResource(R.mipmap.btn_img_down);
                } else {
                    downloadBtn.setImageResource(R.mipmap.btn_img_down);
                }

                // Animates the page being left back to scale 1, so it is not still zoomed when
                // swiped back to. The view is null once that page has been destroyed.
                PhotoView imageView = adapter.getImageView(previousIndex);
                if (imageView != null) {
                    imageView.setScale(1.0f, true);
                }
                // 记录浏览过的图片序号，按完整序号比较以免 "1" 误匹配 "10"
                if (!("," + imageIndexs + ",").contains("," + String.valueOf(currentPager) + ",")) {
                    imageIndexs += "," + String.valueOf(currentPager);
                }
                previousIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    //适配器
    class NewsBigImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the cached PhotoView and clears it from the item, so instantiateItem builds
            // a fresh one the next time this position is shown.
            BigImageObject imageObject = arrayList.get(position);
            container.removeView(imageObject.getImageView());
            imageObject.setImageView(null);
        }

        public PhotoView getImageView(int position) {
            PhotoView view = arrayList.get(position).getImageView();
            if (view != null) {
                return view;
            } else {
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final BigImageObject object = arrayList.get(position);
            // Reuses the item's PhotoView while one is still cached.
            PhotoView imageView = object.getImageView();
            if (imageView == null) {
                imageView = new PhotoView(NewsBigActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                object.setImageView(imageView);
            }

            // A tap anywhere on the photo closes the gallery through finish, which returns the
            // viewed indexes.
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            finish();
                        }
                    }
            );

            container.addView(imageView, 0);
            // Limits pinch zoom to twice the fitted size.
            imageView.setMaximumScale(2);
            final PhotoView finalImageView = imageView;
            //Glide 加载图片
            if(FileUtils.isGif(object.getUrl())){
                Logger.i("gif图片");
                String url = object.getUrl();
                if(url.contains("-contentimage")){
                    url = url.replace("-contentimage","-ioslistnewspic");
                }

                // Loading with the application context ties the request to the application
                // lifecycle rather than this activity's.
                Glide.with(getApplicationContext())
                        .load(url)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .into(finalImageView);
            }else{
                Logger.i("jpeg图片");
                // Other images go through a SimpleTarget that sets the drawable itself, showing
                // the placeholder while the load runs.
                Glide.with(getApplicationContext())
                .load(object.getUrl())
                .crossFade()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        finalImageView.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        finalImageView.setImageDrawable(placeholder);
                        super.onLoadStarted(placeholder);
                    }
                });
            }
            return imageView;
        }
    }

    //点击操作
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.down_btn:
                // A result of 0 from the network check means no connection, so a toast is shown
                // and no download starts.
                if (CommonUtil.isNetworkAvailable(this) == 0) {
                    ToastTool.showToast(getString(R.string.network_fail_info));
                    return;
                }
                BigImageObject imageObject = arrayList.get(currentPager);
                // clickIndex pins the page being saved, so the success callback marks that item
                // even if the user has swiped elsewhere meanwhile.
                clickIndex = currentPager;
                if (imageObject != null) {
                    if (fileDownLoad == null) {
                        fileDownLoad = new FileDownLoad(getApplicationContext());
                    }
                    // A new listener is set on every click; both callbacks dismiss the dialog that
                    // is created just below, before the download starts.
                    fileDownLoad.setFileListener(new FileDownloadListener() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(getApplicationContext(), "图片已保存(手机相册->qiluyidian)", Toast.LENGTH_SHORT).show();
                            BigImageObject imageObject = arrayList.get(clickIndex);
                            if (imageObject != null) {
                                imageObject.setIsDown(true);
                            }
                            // Only touches the button when the saved page is still the one on
                            // screen.
                            if (clickIndex == currentPager) {
                                downloadBtn.setImageResource(R.mipmap.btn_img_down);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onFail() {
                            Toast.makeText(NewsBigActivity.this, "保存失败，请重试!", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });

                    // The dialog is created once and reused; back can cancel it, but a touch
                    // outside cannot.
                    if (dialog == null) {
                        dialog = new LoadingDialog(this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(true);
                    }
                    dialog.show();
                    fileDownLoad.downFile(imageObject.getUrl());
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the listener and drops the downloader once the screen is stopped; the next save
        // click builds a new downloader.
        if (fileDownLoad != null) {
            fileDownLoad.removeListener();
            fileDownLoad = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the same cleanup again if a downloader still exists when the activity is destroyed.
        if (fileDownLoad != null) {
            fileDownLoad.removeListener();
            fileDownLoad = null;
        }
    }

    @Override
    public void finish() {
        // Every exit passes through here, handing the caller the viewed-index string under "imgs"
        // with result code 170.
        setResult(170, new Intent().putExtra("imgs", imageIndexs));
        super.finish();
    }
}
