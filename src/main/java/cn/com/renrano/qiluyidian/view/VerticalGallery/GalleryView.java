/*
 * Combines a Gallery of subscribe images with a SmoothTextView of their subtitles, both inflated
 * from gallery_view into this frame. addGalleryData gives the gallery the entries and the title
 * view their subtitles in the same order. startSmooth starts both so they scroll together.
 * changeGalleryData refreshes only the gallery's subscribe icons.
 */
package cn.com.renrano.qiluyidian.view.VerticalGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;

import java.util.ArrayList;
import java.util.List;

public class GalleryView extends FrameLayout {
    private SmoothTextView mTitleView;
    private Gallery mGallery;
    Gallery.GalleryClickListener galleryClickListener;
    public GalleryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    public void setGalleryClickListener(Gallery.GalleryClickListener galleryClickListener){
        this.galleryClickListener=galleryClickListener;
        // Passed straight on to the gallery, which reads it at tap time.
        mGallery.setGalleryClickListener(galleryClickListener);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.gallery_view, this);
        mGallery = (Gallery) findViewById(R.id.gallery);
        mTitleView = (SmoothTextView) findViewById(R.id.smooth_title_view);

        // Same square side as the gallery's images, so the gallery frame holds exactly one image.
        int width = (Screens.getScreenSize(getContext())[0] - CommonUtil.dip2px(getContext(), 36))/3;
        mGallery.getLayoutParams().width = width;
        mGallery.getLayoutParams().height = width;
    }

    public void startSmooth () {
        mGallery.startSmooth();
        mTitleView.startSmooth();
    }

    public void addGalleryData(List<SubscribeObject> list) {
        mGallery.setSubscribeObjectList(list);
        List<String> titleList = new ArrayList<>();
        for(SubscribeObject entity : list){
            titleList.add(entity.getSubTitle());
        }
        mTitleView.setTitleList(titleList);
    }
    public void changeGalleryData(List<SubscribeObject> list){
        mGallery.notifyDataChanged(list);
    }
}
