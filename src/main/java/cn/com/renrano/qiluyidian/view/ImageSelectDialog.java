/*
 * A bottom sheet offering album, photo, video and cancel options. Each tap dismisses the sheet,
 * then passes one of the four int constants to the optional listener. A constructor flag can hide
 * the video row.
 */
package cn.com.renrano.qiluyidian.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.Screens;

public class ImageSelectDialog extends Dialog {
	
	/**
	 * These values are what ISelImgListener.onResult receives.
	 */
	public static final int ALUM = 1;
	public static final int PHOTO = 2;//照片
	public static final int VIDEO = 3;//视频
	public static final int CANCLE = 4;
	
	public interface ISelImgListener {
		void onResult(int type);
	}
	
	/** 视频显示 */
	private boolean visiable = true;
	private ISelImgListener listener;
	/**
	 * Every constructor applies choose_dialog_style.
	 */
	public ImageSelectDialog(Context context){
		super(context, R.style.choose_dialog_style);
	}
	public ImageSelectDialog(Context context, int theme) {
		super(context, R.style.choose_dialog_style);
		
	}
	
	public ImageSelectDialog(Context context,ISelImgListener listener){
		super(context, R.style.choose_dialog_style);
		this.listener = listener;
	}
	/**
	 * Passing false hides the video row when the sheet is built.
	 */
	public ImageSelectDialog(Context context,ISelImgListener listener,boolean visibal){
		super(context, R.style.choose_dialog_style);
		this.listener = listener;
		visiable = visibal;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.view_select_img_dialog);
		
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		
		window.getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setLayout(Screens.getScreenSize(getContext())[0], ViewGroup.LayoutParams.WRAP_CONTENT);

		
		// Closing by back press or an outside touch calls no listener; only the cancel button
		// sends CANCLE.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		View.OnClickListener listener_ = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.album:
					SelTo(ALUM);
					break;

				case R.id.photo:
					SelTo(PHOTO);
					break;
				case R.id.video:
					SelTo(VIDEO);
					break;
				case R.id.cancle:
					SelTo(CANCLE);
					break;
				}
			}
		};
		

		findViewById(R.id.album).setOnClickListener(listener_);
		findViewById(R.id.photo).setOnClickListener(listener_);
		findViewById(R.id.video).setOnClickListener(listener_);
		findViewById(R.id.cancle).setOnClickListener(listener_);
		
		// Hiding the row with GONE also removes its space from the layout.
		findViewById(R.id.video).setVisibility(visiable? View.VISIBLE:View.GONE);
		
	}
	
	/**
	 * Dismisses first, so the sheet is already closing when the listener runs; a missing listener
	 * just closes it.
	 */
	public void SelTo(int x){
		this.dismiss();
		if(listener != null){
			listener.onResult(x);
		}
	}

}
