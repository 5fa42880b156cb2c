/*
 * Shows a news item's images in a swipeable pager, with a caption panel the user can drag up from
 * the bottom, a button that saves the current image, and a report menu. setNewsData installs the
 * adapter and calls onPageSelected(0). Each page change then updates the title, caption, page
 * counter and download icon, and resets the previous page's zoom. After layout, contentChange
 * measures the caption and passes its height to ShadeOnTouchListener, which computes where the
 * panel rests. initView must run before setNewsData, because setNewsData uses the pager and text
 * views it looks up.
 */
package cn.com.renrano.qiluyidian.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NewsDetailImageActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ReportResionActivity;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.NewsImagePageAdapter;
import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.listener.FileDownloadListener;
import cn.com.renrano.qiluyidian.obj.NewsImageObject;
import cn.com.renrano.qiluyidian.obj.NewsImagePageObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.FileDownLoad;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.NetworkConnect.NetworkResoponeInterface;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * Handles its own pager's page events, and setNewsData passes it to NewsImagePageAdapter as that
 * adapter's ScreenModeChangeListener.
 */
public class NewsImageView extends BasePage implements OnPageChangeListener, NewsImagePageAdapter.ScreenModeChangeListener {


	private final Activity mActivity;
	private ViewPager imgPager;
	private NewsImagePageAdapter imagePageAdapter;
	private LinearLayout contentLayout;
	private TextView titleText;
	private TextView contentText;
	private TextView leadText;
	private TextView totalText;
	private FrameLayout contentFrameLayout;
	/**
	 * Flipped only by changeScreenMode; while true, onPageSelected leaves the caption layout's
	 * visibility and the panel position alone.
	 */
	private boolean isFull = false;
	private ImageButton downloadBtn;
	private NewsImageObject newsData;
	/**
	 * Index of the selected page, set in onPageSelected; the download and screen-mode code index
	 * the image list with it.
	 */
	public int currentIndex = 0;
	private LoadingDialog loading;
	/**
	 * Page whose image is being saved, kept apart from currentIndex so the download result is
	 * applied to the image that was tapped even after a swipe.
	 */
	private int clickIndex = 0;
	private FileDownLoad fileDownLoad;
	private RelativeLayout report;
	private RelativeLayout backgroud;
	private RelativeLayout textLayout;
	/**
	 * Page shown before the latest selection; onPageSelected resets its zoom, then overwrites it.
	 */
	private int previousIndex = 0;
	private ShadeOnTouchListener shadeListener;
	private String newsId;

	public NewsImageView(Activity ctx) {
		super(ctx);
		this.mActivity = ctx;
	}
	
	public NewsImageView(Activity ctx,String newsId) {
		super(ctx);
		this.mActivity = ctx;
		this.newsId=newsId;
	}

	public FrameLayout getContentFrameLayout(){
		return contentFrameLayout;
	}
	
	/**
	 * 初始化View
	 */
	@Override
	protected View initView(LayoutInflater inflater) {
		// Looks up the views, registers this page as the click listener for the download button
		// and report row, and attaches the drag listener to the caption panel.
		View view = inflater.inflate(R.layout.activity_news_image_layout, null);
		contentFrameLayout = (FrameLayout) view.findViewById(R.id.rl_content_layout);
		backgroud=(RelativeLayout)view.findViewById(R.id.b);
		textLayout=(RelativeLayout)view.findViewById(R.id.text_layout);
		contentLayout=(LinearLayout)view.findViewById(R.id.content_linear);
		imgPager = (ViewPager)view.findViewById(R.id.image_viewpager);
		imgPager.setPageMargin(ctx.getResources().getDimensionPixelOffset(R.dimen.view_pager_margin));
		imgPager.setPageMargin(ctx.getResources().getDimensionPixelOffset(R.dimen.view_pager_margin));
		imgPager.addOnPageChangeListener(this);
		titleText=(TextView)view.findViewById(R.id.text_title);
		contentText=(TextView)view.findViewById(R.id.text_content);
		leadText=(TextView)view.findViewById(R.id.current_index);
		totalText=(TextView)view.findViewById(R.id.totalNumber);
		downloadBtn=(ImageButton)view.findViewById(R.id.image_download);
		downloadBtn.setOnClickListener(this);
		shadeListener=new ShadeOnTouchListener(ctx);
		contentLayout.setOnTouchListener(shadeListener);
		imgPager.setCurrentItem(0);
		// ViewPager treats limits below 1 as 1, so neighbouring pages are still kept.
		imgPager.setOffscreenPageLimit(0);
		// Returning false leaves every touch to the pager's own swipe and zoom handling.
		imgPager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		report=(RelativeLayout)view.findViewById(R.id.report_rl);
		report.setOnClickListener(this);
		contentChange();
		return view;
	}

	
	private void contentChange() {
		// Defers measuring until the caption text has been laid out, because getHeight is 0 before
		// that.
		ViewTreeObserver vto = contentText.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onGlobalLayout() {
						int heigh = contentText.getHeight();
						// Both removal methods are called so the listener runs only once; the
						// annotation covers the newer method, which exists from API 16 on.
						contentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						// Only page 0 shows the title above the caption, so only page 0 counts its
						// height.
						if(currentIndex==0){
							heigh+=ctx.getResources().getDimensionPixelOffset(R.dimen.news_image_title_height);
						}
						// With hypothetical values of a 120px caption on page 0, a 40px title, a
						// 48px window title and a 10px diff, this passes 218 to the drag listener.
						heigh=ctx.getResources().getDimensionPixelOffset(R.dimen.height_window_title)+heigh
								+ctx.getResources().getDimensionPixelOffset(R.dimen.news_image_diff);
						shadeListener.setContentHeight(heigh);
					}
				});

	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * 处理点击事件
	 */
	@Override
	protected void disposeClick(View v) {
		// Dispatches clicks by view id: the download button saves the current image, and the
		// report row opens the report menu.
		switch (v.getId()) {
		case R.id.image_download:
			// A result of 0 stops the save with a toast before any dialog is shown.
			if(CommonUtil.isNetworkAvailable(ctx) == 0){
				ToastTool.showToast(ctx.getString(R.string.network_fail_info));
				return;
			}
			clickIndex = currentIndex;
			// The loading dialog and the downloader are created on first use and reused on later
			// clicks.
			if(loading == null){
				loading = new LoadingDialog((Activity) ctx);
				loading.setCancelable(true);
				loading.setCanceledOnTouchOutside(false);
			}
			loading.show();
			NewsImagePageObject pageObject = newsData.getImglist().get(clickIndex);
			if(pageObject != null){
				String imageUrl = newsData.getImglist().get(clickIndex).getUrl();
				if(fileDownLoad == null){
					fileDownLoad = new FileDownLoad(ctx.getApplicationContext());
				}
				// A new listener replaces the old one on each click, so callbacks read the latest
				// clickIndex.
				fileDownLoad.setFileListener(new FileDownloadListener() {
					@Override
					public void onSuccess() {
						loading.dismiss();
						Activity act = (Activity)ctx;
						// Skips the UI update if the activity is closing or the data no longer
						// holds the tapped index.
						if(act.isFinishing() || newsData == null || newsData.getImglist().size() <= clickIndex){
							return;
						}
						Toast.makeText(ctx.getApplicationContext(), "图片已保存(手机相册->qiluyidian)", Toast.LENGTH_SHORT).show();
						NewsImagePageObject pageObject = newsData.getImglist().get(clickIndex);
						if(pageObject != null){
							// Marks the image as saved so onPageSelected shows the checked icon
							// when the user returns to it.
							pageObject.setIsDownload(true);
						}
						// Changes the icon only if the user is still on the page that was saved.
						if(clickIndex == currentIndex){
							downloadBtn.setImageResource(R.mipmap.download_checked);
						}
					}
					@Override
					public void onFail() {
						loading.dismiss();
						Toast.makeText(ctx.getApplicationContext(), "保存失败，请重试!", Toast.LENGTH_SHORT).show();
					}
				});
				fileDownLoad.downFile(imageUrl);
			}
			break;
		case R.id.report_rl:
			showPopWindow(report);
			break;

		default:
			break;
		}
	}

	
	/**
	 * Opens the report menu from the bottom of the screen and shows the backgroud view while the
	 * menu is visible; the dismiss listener hides it again.
	 */
	private void showPopWindow(RelativeLayout report) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.report_dialog_layout, null);
		// The last argument makes the popup focusable, so touches outside it and the back key
		// dismiss it.
		final PopupWindow popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroud.setVisibility(View.GONE);
			}
		});
		popupWindow.setBackgroundDrawable(mActivity
				.getResources().getDrawable(R.drawable.popup));
		popupWindow.showAtLocation(report, Gravity.BOTTOM, 0, 0);

		if (popupWindow.isShowing()) {
			backgroud.setVisibility(View.VISIBLE);
		} else {
			backgroud.setVisibility(View.GONE);
		}
		dialogClick(view, popupWindow);

	}
	
	/**
	 * 举报dialog
	 */
	private void showReportDialog() {
		// Builds a bottom-anchored dialog from the same report layout; the content view is set
		// after show().
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.report_dialog_layout, null);
		Dialog dialog = builder.create();
		dialog.show();

		// 设置 Dialog 从屏幕底部弹出
		dialog.getWindow().setGravity(Gravity.BOTTOM);

		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthPixels = metric.widthPixels;

		dialog.setContentView(view);

	}
	
	private void dialogClick(View view, final PopupWindow popupWindow) {
		// Wires the four menu rows. The first two submit a fixed reason, "other" opens
		// ReportResionActivity with the news id and type "2", and each row dismisses the menu and
		// hides the backgroud view.
		TextView rubbish = (TextView) view.findViewById(R.id.rubbish_report);
		rubbish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitReport("广告或垃圾信息");
				popupWindow.dismiss();
				backgroud.setVisibility(View.GONE);
			}
		});
		TextView copy = (TextView) view.findViewById(R.id.copy_report);
		copy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitReport("抄袭或未授权转载");
				popupWindow.dismiss();
				backgroud.setVisibility(View.GONE);
			}
		});

		TextView other = (TextView) view.findViewById(R.id.other_report);
		other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mActivity,ReportResionActivity.class);
				intent.putExtra("news_id", newsId);
				intent.putExtra("news_type", "2");
				mActivity.startActivity(intent);
				popupWindow.dismiss();
				backgroud.setVisibility(View.GONE);
			}
		});

		TextView cancel = (TextView) view.findViewById(R.id.cancel_report);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroud.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 提交举报
	 * 
	 * @param content
	 */
	private void submitReport(String content) {
		// Posts the token, news id, type "2" and reason text as JSON, then reports the outcome
		// with a toast.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", MyApplication.getUserToken());
			jsonObject.put("news_id", newsId);
			jsonObject.put("news_type", "2");
			jsonObject.put("content", content);
		} catch (JSONException e) {
			// A put failure is only printed; the request is still sent with whatever fields were
			// added.
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(
				URLUtil.getInstance().getNEWSINFO_REPORT(), jsonObject,
				new NetworkResoponeInterface() {

					@Override
					public void onResponse(JSONObject response) {
						Logger.d("新闻举报----" + response.toString());
						int rc;
						try {
							rc = response.getInt("rc");
							// rc 0 means success; 301 and 404 map to string resources, and any
							// other code shows nothing.
							if (rc == 0) {
								showToast("举报成功", 1);
							} else if (rc == 301) {
								showToast(mActivity.getResources().getString(
										R.string.wrong_301), 1);
							} else if (rc == 404) {
								showToast(mActivity.getResources().getString(
										R.string.wrong_404), 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(mActivity.getResources().getString(
								R.string.volley_error), 1);
					}
				});

	}

	/**
	 * 
	 * finishNewsImageView(关闭新闻图片详情页)
	 */
	public void finishNewsImageView() {
		// Sets the result before finishing so the calling activity receives it.
		Activity activity = (Activity)ctx;
		setRequestCode();
		activity.finish();
	}

	/**
	 * 
	 * changeScreenMode(切换全屏状态)
	 */
	public void changeScreenMode() {
		// When isFull is true, shows the caption layout only if the current image has text and
		// hides the download button; otherwise hides the caption and shows the button. The flag is
		// then inverted.
		if(isFull){//全屏
			if(newsData!=null){
				if(newsData.getImglist()!=null&&newsData.getImglist().size()>currentIndex){
					NewsImagePageObject pageObject = newsData.getImglist().get(currentIndex);
					if(CommonUtil.isEmpty(pageObject.getContent())){
						textLayout.setVisibility(View.GONE);
					}else{
						textLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			downloadBtn.setVisibility(View.GONE);
		}else{
			textLayout.setVisibility(View.GONE);
			downloadBtn.setVisibility(View.VISIBLE);
		}
		isFull = !isFull;
	}
	
	/**
	 * 
	 * setNewsData(设置新闻图片数据)
	 * @param newsData    
	 */
	public void setNewsData(NewsImageObject newsData){
		// A null argument is stored but leaves the adapter and views unchanged.
		this.newsData = newsData;
		if(newsData != null){
			imagePageAdapter = new NewsImagePageAdapter(newsData,(NewsDetailImageActivity)ctx, this);
			imgPager.setAdapter(imagePageAdapter);
			onPageSelected(0);
			// Writes the count as "/N" beside the current index text, e.g. "/5" for five images,
			// or "/0" when the list is null.
			totalText.setText("/"+(newsData.getImglist() == null ? 0 : newsData.getImglist().size()));
		}
	}

	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Also called directly by setNewsData; assumes newsData is non-null.
	 */
	@Override
	public void onPageSelected(int index) {
		currentIndex = index;
		// The news title appears only on the first image.
		if(index == 0){
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(newsData.getTitle());
		}else{
			titleText.setVisibility(View.GONE);
		}
		// With no images, only the title is updated; the caption, counter and icon keep their
		// earlier values.
		if(newsData.getImglist() == null || newsData.getImglist().size() == 0){
			return;
		}
		NewsImagePageObject pageObject = newsData.getImglist().get(index);
		contentText.setText(pageObject.getContent());
		leadText.setText(String.valueOf(index+1));
		// Outside isFull mode, every page change drops the panel back to its resting position.
		if(!isFull){
			shadeListener.backInitial();
		}
		if(pageObject.getIsDownload()){
			downloadBtn.setImageResource(R.mipmap.download_checked);
		}else{
			downloadBtn.setImageResource(R.mipmap.download);
		}
		if(!isFull){
			if(CommonUtil.isEmpty(pageObject.getContent())){
				textLayout.setVisibility(View.GONE);
			}else{
				textLayout.setVisibility(View.VISIBLE);
				contentChange();
			}
		}
		// Animates the page being left back to scale 1. On the first call, previousIndex and index
		// are both 0.
		PhotoView photoView = imagePageAdapter.getImageView(previousIndex);
		if(photoView != null){
			photoView.setScale(1, true);
		}
		previousIndex = index;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	/**
	 *   设置返回结果
	 */
	public void setRequestCode() {
		// Packs the subscribe, id and collect flags for the caller. Activity.setResult overwrites,
		// so the caller receives result code 5.
		Intent intent = new Intent();
		/**
		 * 这里设置返回请求码
		 */
		if (newsData != null) {
			intent.putExtra("isSub", newsData.getIsSubscribe());
			intent.putExtra("newsid", newsData.getNewsId());
			intent.putExtra("isCollect", newsData.getIsCollect());
			Activity activity = (Activity)ctx;
			activity.setResult(4, intent);
			activity.setResult(5, intent);
		}

	}
	
	/**
	 * Lets the user drag the caption panel vertically by changing its top margin; a downward
	 * release of more than 10px snaps it back to initialY.
	 */
	class ShadeOnTouchListener implements OnTouchListener {

		/**
		 * Distance between the finger and the panel's top edge at touch-down, so the panel keeps
		 * the same offset under the finger while it moves.
		 */
		private int yDelta;
		public int initialY=0;
		private float downY=0;
		private int topDelta = 0;
		private int contentHeight=0;
		private Context mContext;
		private LayoutParams rLayout;
		
		public ShadeOnTouchListener(Context context) {
			this.mContext = context;
		}
		
		/**
		 * Stores the measured height and recomputes the rest position; rLayout is first set here.
		 */
		public void setContentHeight(int contentHeight){
			this.contentHeight=contentHeight;
			init();
		}
		
		private void init(){
			rLayout=(LayoutParams) contentLayout.getLayoutParams();
			// The height is capped by news_content_max_height. With hypothetical values of a
			// 1920px screen, content 218, cap 400 and bottom 60, initialY = 1920 - 278 - 10 =
			// 1632.
			int maxHeight=Math.min(contentHeight, mContext.getResources().getDimensionPixelOffset(R.dimen.news_content_max_height));
			int height=maxHeight+mContext.getResources().getDimensionPixelOffset(R.dimen.bottom_height);
			int screenHeight=Screens.getScreenSize(mContext)[1];
			initialY=screenHeight-height-10;
			backInitial();
			// Smallest top margin allowed while dragging, so the panel stops 5px below the top.
			topDelta = 5;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int Y = (int) event.getRawY();

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downY=event.getRawY();
				// Example: with topMargin 1632 and touch-down at raw Y 1700, yDelta is 68.
				yDelta = Y - rLayout.topMargin;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				break;

			case MotionEvent.ACTION_POINTER_UP:
				break;

			case MotionEvent.ACTION_UP:
				float upY=event.getRawY();
				// Only a net downward movement greater than 10px returns the panel to rest; an
				// upward drag leaves it where it was released.
				if((upY-downY)>10){
					backInitial();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Continuing the example, a finger at Y 1000 gives top 932, clamped to at least
				// topDelta.
				int top=Y - yDelta;
				top=Math.max(top, topDelta);
				rLayout.leftMargin = 0;
				rLayout.topMargin = top;
				rLayout.rightMargin = 0;
				// The negative bottom margin is kept on every move so it matches backInitial.
				rLayout.bottomMargin = -70;
				v.setLayoutParams(rLayout);
				textLayout.setBackgroundResource(R.color.dark_transparent_bg);
				contentLayout.setBackgroundResource(R.color.white_transparent_bg);
				break;
			}

			textLayout.invalidate();

			// Consumes every event so the pager beneath does not react to panel drags.
			return true;
		}
		
        /**
         * Puts the panel back at initialY and restores its resting backgrounds; before init runs,
         * only the backgrounds change.
         */
        public void backInitial(){
        	if(rLayout!=null){
        		rLayout.leftMargin = 0;
    			rLayout.topMargin = initialY;
    			rLayout.rightMargin = 0;
    			rLayout.bottomMargin = -70;
    			contentLayout.setLayoutParams(rLayout);
        	}
        	if(textLayout!=null){
        		textLayout.setBackgroundResource(R.color.white_transparent_bg);
        	}
        	
        	if(contentLayout!=null){
        		contentLayout.setBackgroundResource(R.drawable.image_shade_text_bg);
        	}
        }
	}
}
