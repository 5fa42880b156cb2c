/*
 * Turns the Intent's list of ThumbViewInfo into ViewPager pages and drives the entry and exit
 * animations from the current page's thumbnail bounds. start builds the Intent. onCreate fills
 * imgList, clamps the start position and waits for the first layout pass before calling
 * animateEnter. currentIndex follows page changes and decides both the indicator text and which
 * thumbnail animateExit returns to. isClosing makes the exit run once, whether Back or a tap
 * starts it.
 */
package cn.com.renrano.qiluyidian.ui.ImageBrowser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览: the pictures of a post full screen, zoomable, with an "n/total" indicator. It opens
 * growing out of the tapped thumbnail and closes shrinking back into the thumbnail of the page
 * shown (a plain fade when that thumbnail has no bounds). A tap on a picture closes it.
 * Extras: "imagePaths" (ArrayList of ThumbViewInfo) and "position"; use startActivity.
 */
public class PhotoActivity extends FragmentActivity {

    public static final String KEY_IMAGE_PATHS = "imagePaths";
    public static final String KEY_POSITION = "position";
    private static final long ANIM_DURATION = 250;

    View rootView;
    ViewPager viewPager;
    TextView tvIndicator;
    ArrayList<ThumbViewInfo> imgList = new ArrayList<>();
    int currentIndex = 0;
    /**
     * Set once the exit animation starts; finish is reached only through that animation's end
     * action.
     */
    boolean isClosing = false;

    /**
     * Opens the browser on the picture at position, without the window animation so the zoom
     * from the thumbnail is the only one.
     */
    public static void startActivity(Activity activity, ArrayList<ThumbViewInfo> list, int position) {
        start(activity, PhotoActivity.class, list, position);
    }

    /**
     * Protected so subclasses reuse the same Intent layout under their own class. A null list
     * becomes an empty one, so the extra is always present.
     */
    protected static void start(Activity activity, Class<? extends PhotoActivity> cls,
                                ArrayList<ThumbViewInfo> list, int position) {
        Intent intent = new Intent(activity, cls);
        intent.putParcelableArrayListExtra(KEY_IMAGE_PATHS, list == null ? new ArrayList<ThumbViewInfo>() : list);
        intent.putExtra(KEY_POSITION, position);
        activity.startActivity(intent);
        // Must follow startActivity to cancel the default window transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser);
        rootView = findViewById(R.id.container);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tvIndicator = (TextView) findViewById(R.id.indicator);

        ArrayList<ThumbViewInfo> list = getIntent().getParcelableArrayListExtra(KEY_IMAGE_PATHS);
        if (list != null) {
            imgList.addAll(list);
        }
        currentIndex = getIntent().getIntExtra(KEY_POSITION, 0);
        // An out-of-range position, such as 5 for three pictures, opens the first picture instead.
        if (currentIndex < 0 || currentIndex >= imgList.size()) {
            currentIndex = 0;
        }
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateIndicator();
            }
        });
        updateIndicator();
        // A single picture needs no counter. For an empty list the text is still set but stays
        // hidden.
        tvIndicator.setVisibility(imgList.size() > 1 ? View.VISIBLE : View.GONE);

        viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the animation starts only once. By now the pager has its size,
                // which animateEnter needs, and returning true lets the first frame draw at the
                // starting transform.
                viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                animateEnter();
                return true;
            }
        });
    }

    private void updateIndicator() {
        tvIndicator.setText((currentIndex + 1) + "/" + imgList.size());
    }

    /**
     * Null for an empty list, or for a thumbnail with no bounds or with zero width or height;
     * either animation then falls back to fading.
     */
    private Rect currentBounds() {
        if (currentIndex < imgList.size()) {
            Rect bounds = imgList.get(currentIndex).getBounds();
            if (bounds != null && bounds.width() > 0 && bounds.height() > 0) {
                return bounds;
            }
        }
        return null;
    }

    /**
     * Starts the pager at the thumbnail's place and size and lets it grow to full screen while the
     * black background fades in.
     */
    private void animateEnter() {
        Rect bounds = currentBounds();
        rootView.setAlpha(0f);
        rootView.animate().alpha(1f).setDuration(ANIM_DURATION).start();
        // Without bounds or a measured pager, only the fade-in runs and the pager stays at full
        // size.
        if (bounds == null || viewPager.getWidth() == 0 || viewPager.getHeight() == 0) {
            return;
        }
        int[] location = new int[2];
        viewPager.getLocationOnScreen(location);
        // With the pivot at the top-left corner, scale and translation map the pager onto the
        // thumbnail. A 270x270 thumbnail at (100, 600) over a 1080x1920 pager at (0, 0) gives a
        // scale of 0.25 by 0.140625 and a translation of 100, 600, which then animate back to 1
        // and 0.
        viewPager.setPivotX(0);
        viewPager.setPivotY(0);
        viewPager.setScaleX((float) bounds.width() / viewPager.getWidth());
        viewPager.setScaleY((float) bounds.height() / viewPager.getHeight());
        viewPager.setTranslationX(bounds.left - location[0]);
        viewPager.setTranslationY(bounds.top - location[1]);
        viewPager.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                .setDuration(ANIM_DURATION).start();
    }

    /**
     * Shrinks back into the current page's thumbnail, then finishes.
     */
    private void animateExit() {
        // A second Back or tap during the exit is ignored.
        if (isClosing) {
            return;
        }
        isClosing = true;
        Runnable end = new Runnable() {
            @Override
            public void run() {
                finish();
                // Cancels the window's own close animation, since the shrink has already played.
                overridePendingTransition(0, 0);
            }
        };
        rootView.animate().alpha(0f).setDuration(ANIM_DURATION).start();
        Rect bounds = currentBounds();
        if (bounds == null || viewPager.getWidth() == 0 || viewPager.getHeight() == 0) {
            // With no thumbnail to aim at, the pager fades out with the background and finishes
            // when the fade ends.
            viewPager.animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction(end).start();
            return;
        }
        int[] location = new int[2];
        viewPager.getLocationOnScreen(location);
        viewPager.setPivotX(0);
        viewPager.setPivotY(0);
        // getLocationOnScreen already includes the current translation, so it is added back. The
        // pager's untranslated position is what gets offset to reach the thumbnail.
        viewPager.animate()
                .scaleX((float) bounds.width() / viewPager.getWidth())
                .scaleY((float) bounds.height() / viewPager.getHeight())
                .translationX(bounds.left - location[0] + viewPager.getTranslationX())
                .translationY(bounds.top - location[1] + viewPager.getTranslationY())
                .setDuration(ANIM_DURATION).withEndAction(end).start();
    }

    @Override
    public void onBackPressed() {
        // Back animates out instead of finishing at once.
        animateExit();
    }

    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(PhotoActivity.this);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Pinch zoom goes up to three times the fitted size.
            photoView.setMaximumScale(3);
            // A single tap anywhere on the picture starts the same exit as Back.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    animateExit();
                }
            });
            // Each page is a new PhotoView that destroyItem removes again. isViewFromObject holds
            // because the view itself is the page key.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(PhotoActivity.this)
                    .load(imgList.get(position).getUrl())
                    .placeholder(R.mipmap.image_default)
                    .into(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
