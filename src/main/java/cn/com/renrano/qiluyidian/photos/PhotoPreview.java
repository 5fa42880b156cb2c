/*
 * Wraps a zoomable PhotoView and a loading spinner, both inflated from one layout, and loads a
 * photo's original path through Glide, either as a web URL or as a local file. Taps on the photo
 * go to the listener last passed to setOnClickListener. That listener is kept for photo taps and
 * is not registered on the layout itself. The spinner is hidden after every loadImage call,
 * whether or not anything was loaded.
 */
package cn.com.renrano.qiluyidian.photos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.bumptech.glide.Glide;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreview extends LinearLayout {
	private PhotoView ivContent;
	/**
	 * Stays null until setOnClickListener is called, and taps are ignored while it is null.
	 */
	private View.OnClickListener clickListener;
	private ProgressBar pbLoading;

	public PhotoPreview(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_photo_preview, this,
				true);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading_vpp);
		ivContent = (PhotoView) findViewById(R.id.iv_content_vpp);

		ivContent.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Only taps on the inner photo view are forwarded, and the listener receives that
				// photo view, not this layout.
				if (view.getId() == R.id.iv_content_vpp
						&& clickListener != null)
					clickListener.onClick(ivContent);
			}
		});
	}

	/**
	 * Attributes and style are ignored, so every constructor builds the same inflated layout.
	 */
	public PhotoPreview(Context context, AttributeSet attrs, int defStyle) {
		this(context);
	}

	public PhotoPreview(Context context, AttributeSet attrs) {
		this(context);
	}

    public void loadImage(PhotoModel photoModel) {
        Logger.i("PhotoPreview ---------- loadImage photoModel---" + photoModel.getOriginalPath());
        loadImage(photoModel.getOriginalPath());
    }

    private void loadImage(String path) {
        Logger.i("PhotoPreview ---------- loadImage path=" + path);
		// Paths with an http or https scheme go to Glide as URLs. Anything else is treated as a
		// file path, and a missing file only logs an error and leaves the image unchanged.
		if (path.startsWith("http://") || path.startsWith("https://")) {
			Glide.with(getContext()).load(path).into(ivContent);
		} else {
			File loadFile = new File(path);
			if (loadFile.exists()) {
				Glide.with(getContext()).fromFile().load(loadFile).into(ivContent);
                Logger.i("PhotoPreview ---------- bitmap had seted!");
			} else {
                Logger.e("PhotoPreview ----------- load file image ----- not exists");
            }
		}
		// Runs on every branch, so the spinner disappears even when the file is missing. Glide
		// loads asynchronously, so the image may appear only after this.
		pbLoading.setVisibility(View.GONE);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

}
