/*
 * Pages through the PhotoModel list handed over in the extras. initView filters the list, clamps
 * the start position, then fits a ViewPager with PreviewAdapter, which makes one PhotoPreview per
 * page. Each page change, and the first display, calls updateTitle. A tap on any page flips the
 * title bar through toggleTitleBar and the isTitleShown flag.
 */
package cn.com.renrano.qiluyidian.photos;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览：逐页显示 "photos"（PhotoModel 列表）中的图片，从 "position" 指定的那张开始，
 * 标题显示“当前/总数”。点击图片隐藏或显示标题栏。
 */
public class PhotoPreviewActivity extends BaseActivity {

    /**
     * Path of the add-picture placeholder in the photo grids; PhotoSelectorActivity filters out
     * the same value.
     */
    private static final String DEFAULT_IMAGE_PATH = "default";

    private ViewPager viewPager;
    private List<PhotoModel> photos = new ArrayList<>();
    /**
     * Starts true because the title bar is shown on open; toggleTitleBar flips it after each hide
     * or show.
     */
    private boolean isTitleShown = true;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();

        int position = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            List<PhotoModel> list = bundle.getParcelableArrayList("photos");
            if (list != null) {
                // The "+" placeholder of the photo grids is not a photo and is left out.
                for (PhotoModel model : list) {
                    if (model != null && model.getOriginalPath() != null
                            && !DEFAULT_IMAGE_PATH.equals(model.getOriginalPath())) {
                        photos.add(model);
                    }
                }
            }
            position = bundle.getInt("position", 0);
        }
        // An out-of-range start falls back to the first page: with three photos, position 5 or -1
        // becomes 0, and with no photos it is 0 too.
        if (position < 0 || position >= photos.size()) {
            position = 0;
        }

        viewPager = (ViewPager) findViewById(R.id.vp_photo_preview);
        viewPager.setAdapter(new PreviewAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        viewPager.setCurrentItem(position);
        // Called directly because setCurrentItem onto the page already shown, such as 0 at start,
        // fires no onPageSelected.
        updateTitle(position);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_photo_preview;
    }

    private void updateTitle(int position) {
        if (photos.isEmpty()) {
            setTitle("");
        } else {
            // Position 1 of four photos shows 2/4.
            setTitle((position + 1) + "/" + photos.size());
        }
    }

    private void toggleTitleBar() {
        if (isTitleShown) {
            hideTitleBar();
        } else {
            showTitleBar();
        }
        isTitleShown = !isTitleShown;
    }

    class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built for every page the pager makes, and destroyItem takes it out of
            // the container again; views are not reused.
            PhotoPreview photoPreview = new PhotoPreview(PhotoPreviewActivity.this);
            photoPreview.loadImage(photos.get(position));
            photoPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleTitleBar();
                }
            });
            container.addView(photoPreview, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return photoPreview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
