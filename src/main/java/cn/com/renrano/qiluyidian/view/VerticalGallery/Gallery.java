/*
 * Shows a list of subscribe entries as a vertical slideshow built from two recycled item views and
 * a shadow overlay. It overrides the initView, doAnim and doAnimFinish hooks of SmoothViewGroup
 * and reads its mWidth, mHeight, mSmoothMarginTop, mRepeatTimes and isOddCircle state. onLayout
 * stacks the two items one above the other and swaps which is on top by parity, doAnim darkens the
 * lower slot, and doAnimFinish loads the next image into one slot. setSubscribeObjectList must run
 * before notifyDataChanged, because only initView fills the views array, and taps go to the
 * GalleryClickListener with the tapped item's entry.
 */
package cn.com.renrano.qiluyidian.view.VerticalGallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class Gallery extends SmoothViewGroup {
    /**
     * Entries shown in a loop; getSubscribeObject wraps indices over it, so it must not be empty
     * when read.
     */
    private List<SubscribeObject> list = new ArrayList<>();
    private View mShadowView;
    /**
     * The two recycled item views; views[0] becomes child 0 and views[1] child 1, the indices
     * onLayout places.
     */
    private View[] views = new View[2];
    GalleryClickListener galleryClickListener;

    public Gallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Gallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public void setGalleryClickListener(GalleryClickListener galleryClickListener){
        this.galleryClickListener=galleryClickListener;
    }

    @Override
    protected void initView() {
        // With no entries nothing is built, which also avoids the modulo by zero in
        // getSubscribeObject.
        if (list.size()==0){
            return;
        }
        // Clears earlier children so a repeat call does not pile up extra items and shadows.
        removeAllViews();
        MarginLayoutParams params = new MarginLayoutParams(mWidth, mHeight);
        for (int i = 0; i < views.length; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_subscribe_image, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.subscribe_img);
            final ImageView button = (ImageView) view.findViewById(R.id.btn_sub_img);
            // Square image side is a third of the screen width minus 36 dp: a 1080 px screen with
            // 36 dp as 108 px gives 324 px. layoutChildren reads these explicit pixel sizes.
            int width = (Screens.getScreenSize(getContext())[0] - CommonUtil.dip2px(getContext(), 36))/3;
            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = width;
            // The shown slot gets the current entry, the waiting slot the next one, as in SmoothTextView.
            final SubscribeObject obj =getSubscribeObject(mRepeatTimes + (isOddCircle() ? i : 1 - i));
            // With mRepeatTimes 4 on an odd circle, view 0 gets entry 4 and view 1 entry 5,
            // wrapped by list size; on an even circle the pair is swapped.
            Glide.with(getContext()).load(obj.getPic()).centerCrop().into(imageView);
            views[i] = view;
            // Appending at -1 keeps child order equal to the views order, and passing true adds
            // the view without requesting a new layout pass.
            addViewInLayout(view, -1, params, true);
            if (obj.getIsCollect()) {
                button.setImageResource(R.mipmap.ic_has_sub);
            } else {
                button.setImageResource(R.mipmap.ic_sub);
            }
            // Both listeners capture obj but read galleryClickListener at tap time, so a listener
            // set after initView still receives taps.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (galleryClickListener!=null){
                        galleryClickListener.onSubscribeImageClickListener(obj);
                    }
                }
            });
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (galleryClickListener!=null){
                        galleryClickListener.onSubScribeCilckListener(obj);
                    }

                }
            });
        }
        // The shadow is child index 2 and is added last so it draws above both items; it stays
        // transparent until doAnim raises it.
        mShadowView = new View(getContext());
        mShadowView.setBackgroundColor(Color.parseColor("#60000000"));
        mShadowView.setAlpha(0.0f);
        addViewInLayout(mShadowView, -1, params, true);

    }
    public void notifyDataChanged(List<SubscribeObject> list){
        // A null or empty list is ignored and the previous list kept.
        if (list==null|| list.size()==0){
            return;
        }
        this.list=list;
        // Only the subscribe icons are refreshed, from entries 0 and 1, and the images stay as
        // they are. views must already be filled by initView, because the array starts with nulls.
        for (int i=0;i<views.length;i++){
            final ImageView button = (ImageView) views[i].findViewById(R.id.btn_sub_img);
            SubscribeObject obj =getSubscribeObject(i);
            if (obj.getIsCollect()) {
                button.setImageResource(R.mipmap.ic_has_sub);
            } else {
                button.setImageResource(R.mipmap.ic_sub);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams cParams = (MarginLayoutParams) childView.getLayoutParams();
            int cl = 0, ct = 0;
            // With mHeight 300 and mSmoothMarginTop -100, the top child spans -100 to 200 and the
            // lower child spans 200 to 500.
            if (isOddCircle()) {
                if (i == 1) {
                    cl = cParams.leftMargin;
                    ct = mSmoothMarginTop + mHeight;
                } else if (i == 0) {
                    cl = cParams.leftMargin;
                    ct = mSmoothMarginTop;
                }
            } else {
                if (i == 0) {
                    cl = cParams.leftMargin;
                    ct = mSmoothMarginTop + mHeight;
                } else if (i == 1) {
                    cl = cParams.leftMargin;
                    ct = mSmoothMarginTop;
                }
            }
            // The shadow always covers whichever item is in the lower slot.
            if (i == 2) {
                cl = cParams.leftMargin;
                ct = mSmoothMarginTop + mHeight;
            }
            int cr = cl + mWidth;
            int cb = ct + mHeight;
            childView.layout(cl, ct, cr, cb);

            // Item views then have their children placed by layoutChildren within the item's
            // bounds.
            if (childView instanceof ViewGroup) {
                layoutChildren(cl, ct, cr, cb, false, (ViewGroup) childView);
            }
        }
    }

    // Positions an item's children by gravity, using the sizes declared in their layout params.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void layoutChildren(int left, int top, int right, int bottom, boolean forceLeftGravity, ViewGroup viewGroup) {
        final int count = viewGroup.getChildCount();

        final int parentLeft = viewGroup.getPaddingLeft();
        // Bounds are relative to the item, so right - left is its width; with left 0, right 300
        // and no padding, parentRight is 300.
        final int parentRight = right - left - viewGroup.getPaddingRight();

        final int parentTop = viewGroup.getPaddingTop();
        final int parentBottom = bottom - top - viewGroup.getPaddingBottom();

        for (int i = 0; i < count; i++) {
            final View child = viewGroup.getChildAt(i);
            if (child.getVisibility() != GONE) {

                // Each child must carry FrameLayout.LayoutParams or this cast fails.
                final FrameLayout.LayoutParams lp =
                        (FrameLayout.LayoutParams) child.getLayoutParams();

                final int width = lp.width;
                final int height = lp.height;

                int childLeft;
                int childTop;
                int gravity = lp.gravity;
                // -1 is FrameLayout's unspecified gravity, treated as top-start.
                if (gravity == -1) {
                    gravity = Gravity.TOP | Gravity.START;
                }

                final int layoutDirection = viewGroup.getLayoutDirection();
                // START and END resolve to LEFT and RIGHT for the item's layout direction, so in
                // right-to-left text START becomes RIGHT.
                final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
                final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

                switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        // With parentRight 300, width 200 and no padding or margins, childLeft is
                        // 50.
                        childLeft = (parentRight - parentLeft - width) / 2 + parentLeft +
                                lp.leftMargin - lp.rightMargin;
                        break;
                    case Gravity.RIGHT:
                        if (!forceLeftGravity) {
                            // The full right margin is subtracted.
                            childLeft = parentRight - width - lp.rightMargin;
                            break;
                        }
                    // RIGHT falls through to here when forceLeftGravity is true; onLayout always
                    // passes false.
                    case Gravity.LEFT:
                    default:
                        childLeft = parentLeft + lp.leftMargin;
                }

                switch (verticalGravity) {
                    case Gravity.CENTER_VERTICAL:
                        // Free space is split in half. With 90 px spare the child
                        // starts 45 px below the top padding.
                        childTop = (parentBottom - parentTop - height) / 2 + parentTop +
                                lp.topMargin - lp.bottomMargin;
                        break;
                    case Gravity.BOTTOM:
                        // The full bottom margin is subtracted.
                        childTop = parentBottom - height - lp.bottomMargin;
                        break;
                    case Gravity.TOP:
                    default:
                        childTop = parentTop + lp.topMargin;
                }
                // lp.width and lp.height are used directly as pixel sizes, so children need
                // explicit sizes like the ones initView sets on the image.
                child.layout(childLeft, childTop, childLeft + width, childTop + height);
            }
        }
    }


    @Override
    protected void doAnimFinish() {
        // Uses the same parity as initView: view 0 on an odd circle and view 1 otherwise gets
        // entry mRepeatTimes + 1, with the default image shown while it loads.
        if (isOddCircle()) {
            Glide.with(getContext()).load(getSubscribeObject((mRepeatTimes + 1)).getPic()).centerCrop().placeholder(R.mipmap.qlyd_default_z).into((ImageView) views[0].findViewById(R.id.subscribe_img));
        } else {
            Glide.with(getContext()).load(getSubscribeObject((mRepeatTimes + 1)).getPic()).centerCrop().placeholder(R.mipmap.qlyd_default_z).into((ImageView) views[1].findViewById(R.id.subscribe_img));
        }


        // Hides the shadow again until the next doAnim.
        mShadowView.setAlpha(0.0f);
    }

    @Override
    protected void doAnim() {
        // Alpha is 1 minus the scrolled fraction: mSmoothMarginTop -75 with mHeight 300 gives 1 -
        // 0.25 = 0.75, and alpha reaches 0 at -mHeight.
        mShadowView.setAlpha(1 - -mSmoothMarginTop / (float) mHeight);
        // Re-runs onLayout so the children move with the new mSmoothMarginTop.
        requestLayout();
    }

    /**
     * onSubscribeImageClickListener fires for the image and onSubScribeCilckListener for the
     * subscribe button.
     */
    public interface GalleryClickListener {
        void onSubscribeImageClickListener(SubscribeObject subscribeObject);
        void onSubScribeCilckListener(SubscribeObject subscribeObject);
    }

    public void setSubscribeObjectList(List<SubscribeObject> imgList) {
        // An empty list leaves the old children in place, because initView returns before clearing
        // them.
        list = imgList;
        initView();
    }

    private SubscribeObject getSubscribeObject(int position) {
        // Wraps any position onto the list: with 3 entries, position 7 gives index 1. An empty
        // list throws ArithmeticException.
        int i = position % list.size();
        return list.get(i);
    }
}
