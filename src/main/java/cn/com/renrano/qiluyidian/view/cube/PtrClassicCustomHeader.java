/*
 * Pull-to-refresh header that shows one frame animation and follows the refresh life-cycle
 * callbacks of PtrUIHandler. Construction inflates a layout into this FrameLayout and puts an
 * AnimationDrawable into its ImageView. After that, each callback reloads the drawable from
 * resources. It then starts the animation while a refresh is being prepared or running, and stops
 * it on completion or reset. The drag-position callback changes nothing, so the animation does not
 * follow the pull distance.
 */
package cn.com.renrano.qiluyidian.view.cube;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.view.cube.indicator.PtrIndicator;

public class PtrClassicCustomHeader extends FrameLayout implements PtrUIHandler {
    ImageView animImageView;
    /**
     * Always the drawable currently set on animImageView; each callback re-reads it after
     * replacing the image, so start and stop act on the instance being shown.
     */
    AnimationDrawable mHeaderChrysanthemumAd;

    public PtrClassicCustomHeader(@NonNull Context context) {
        super(context);
        initViews(null);
    }

    public PtrClassicCustomHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public PtrClassicCustomHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    /**
     * Inflates with this as the parent, so the layout's children are attached here; the cast on
     * the last line throws ClassCastException unless the drawable resource is a frame animation.
     */
    public void initViews(AttributeSet attrs) {

        View header = LayoutInflater.from(getContext()).inflate(R.layout.cube_ptr_classic_custom_header, this);
        animImageView = (ImageView) header.findViewById(R.id.animImageView);
        animImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.refresh_pull_down_animtion_2));
        mHeaderChrysanthemumAd = (AnimationDrawable) animImageView.getDrawable();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        animImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.refresh_pull_down_animtion_2));
        mHeaderChrysanthemumAd = (AnimationDrawable) animImageView.getDrawable();
        // The newly loaded drawable has not been started, so stopping it keeps the image still
        // after the header is reset.
        mHeaderChrysanthemumAd.stop();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        animImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.refresh_pull_down_animtion_2));
        mHeaderChrysanthemumAd = (AnimationDrawable) animImageView.getDrawable();
        mHeaderChrysanthemumAd.start();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        animImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.refresh_pull_down_animtion_2));
        mHeaderChrysanthemumAd = (AnimationDrawable) animImageView.getDrawable();
        mHeaderChrysanthemumAd.start();

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        animImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.refresh_pull_down_animtion_2));
        mHeaderChrysanthemumAd = (AnimationDrawable) animImageView.getDrawable();
        mHeaderChrysanthemumAd.stop();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }
}
