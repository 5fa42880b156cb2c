/*
 * Runs an auto-scrolling headline ticker inside a list item, where two stacked TextViews take
 * turns sliding up every 6000 ms, one leaving while the other enters. fillData loads the records
 * and resets the cursor, and each tick of handler advances the cursor and starts both animations.
 * About 500 ms later, hander2 or hander3 rewrites the view that has just slid out, so it holds the
 * next title before its next entry. currentItem is shared by all of these and marks the record
 * being shown; goHead uses it to open a detail screen chosen by that record's type. Tapping the
 * banner image opens a web page through goAd instead.
 */
package cn.com.renrano.qiluyidian.holder;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.OlympObj;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;

import java.util.ArrayList;

/**
 * 奥运新闻的跑马灯
 *
 */
public class OlymNewsViewHolder extends BaseAshItemHolder {

	private ImageView olymImage1;
	private TextView olymTxt1;
	private TextView olymTxt2;
	public RelativeLayout txtLy;
	ArrayList<OlympObj> objs;
	/**
	 * Index of the record whose title slid into view on the latest tick; goHead opens this record.
	 */
	int currentItem = 0;
	
	private int timer1 = 0;
	private int timer2 = 0;
	private boolean isRun = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(objs != null){
				// isShow starts true, so the first tick leaves it false. On odd ticks olymTxt1
				// enters from below and olymTxt2 leaves upward; even ticks do the reverse.
				isShow = !isShow;
				timer1++;
				if(isShow){
					// Trace with three records after fillData: tick 1 sets currentItem 0 and
					// position 1, tick 2 sets 1 and 2, and tick 3 sets 2 and wraps position to 0.
					currentItem = position;
					position++;
					if(position >= objs.size()){
						position = 0;
					}
					// The delay equals the animation length, so olymTxt1 gets its new title only
					// after it is fully out of view above.
					hander2.sendMessageDelayed(hander2.obtainMessage(), duration);
				}else{
					currentItem = position;
					position++;
					if(position >= objs.size()){
						position = 0;
					}
					// Here olymTxt2 is the view that just left, so hander3 loads the next title
					// into it.
					hander3.sendMessageDelayed(hander3.obtainMessage(), duration);
				}

				
				// Values are pixels for translationY. A leaving view moves from 0 to -offsetY and
				// an entering one from offsetY to 0, so both rise 100 px together.
				startY1 =isShow ? 0 : offsetY;
				endY1 = isShow ? -offsetY : 0;
				ObjectAnimator anim1 = ObjectAnimator
						.ofFloat(olymTxt1, "translationY", new  float[]{startY1,endY1 });
				anim1.setRepeatCount(0);
				anim1.setDuration(duration);
				anim1.start();
				
				startY2 = isShow ? offsetY : 0;
				endY2 = isShow ? 0 : -offsetY;
				ObjectAnimator anim = ObjectAnimator
						.ofFloat(olymTxt2, "translationY", new  float[]{startY2,endY2 });
				anim.setRepeatCount(0);
				anim.setDuration(duration);
				anim.start();
			}
			Message message = handler.obtainMessage();
			// Reposts every 6000 ms even while objs is null, so the loop keeps polling until data
			// arrives. The messages are removed when the item view leaves the window.
			handler.sendMessageDelayed(message, 6000);
		}
	};
	
	boolean isFrist = true;
	
	/**
	 * Unlike the two-argument constructor, this one posts no tick and registers no attach
	 * listener, so nothing here makes the titles rotate.
	 */
	public OlymNewsViewHolder(View view) {
		super(view, null);
		olymImage1 = (ImageView) view.findViewById(R.id.olym_img_1);
		// The context from the base class must be an Activity here, or this cast throws.
		Activity mActivity = (Activity) context;
		int w = CommonUtil.getWidthPixels(mActivity);
		
		int image1_w = (int) CommonUtil.dip2px(context, 320);
		int image1_h = (int) CommonUtil.dip2px(context, 40);
		
		int txt1_w =  (int) CommonUtil.dip2px(context, 150);
		int txt1_h =  (int) CommonUtil.dip2px(context, 40);
		
		olymImage1.getLayoutParams().width = w;
		// Keeps the 320:40 design ratio at full screen width. At density 3 that is 1080 * 120 /
		// 960 = 135 px on a 1080 px screen.
		olymImage1.getLayoutParams().height = w * image1_h / image1_w;
		olymTxt1 = (TextView) view.findViewById(R.id.olym_txt_1);
		olymTxt2 = (TextView) view.findViewById(R.id.olym_txt_2);
		txtLy = (RelativeLayout) view.findViewById(R.id.olym_ly);
	}
	
	public OlymNewsViewHolder(View view,DbFunction dbFunction) {
		super(view,dbFunction);
		olymImage1 = (ImageView) view.findViewById(R.id.olym_img_1);
		Activity mActivity = (Activity) context;
		int w = CommonUtil.getWidthPixels(mActivity);
		int image1_w = (int) CommonUtil.dip2px(context, 320);
		int image1_h = (int) CommonUtil.dip2px(context, 40);
		int txt1_w =  (int) CommonUtil.dip2px(context, 150);
		int txt1_h =  (int) CommonUtil.dip2px(context, 40);
		olymImage1.getLayoutParams().width = w;
		olymImage1.getLayoutParams().height = w * image1_h / image1_w;
		olymTxt1 = (TextView) view.findViewById(R.id.olym_txt_1);
		olymTxt2 = (TextView) view.findViewById(R.id.olym_txt_2);
		txtLy = (RelativeLayout) view.findViewById(R.id.olym_ly);
		// Starts the ticker immediately. Clearing the queue before each repost on attach leaves
		// only one pending tick, so repeated attach events never run parallel loops.
		Message message = handler.obtainMessage();
		handler.sendMessageDelayed(message, 0);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				handler.removeCallbacksAndMessages(null);
				handler.sendMessageDelayed(handler.obtainMessage(), 0);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				handler.removeCallbacksAndMessages(null);
			}
		});
	}

	// 切换动画
	private boolean isShow = true;
	private int startY1;
	private int endY1;
	private int startY2;
	private int endY2;
	private int offsetY = 100;
	int position = 0;
	int duration = 500;
	
	Handler hander2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// olymTxt2 is GONE after fillData, and the first even tick reveals it once it has slid
			// into place.
			olymTxt2.setVisibility(View.VISIBLE);
			// Guards the case where fillData swapped in a shorter list after the tick posted this
			// message.
			if(position < objs.size()){
				olymTxt1.setText(objs.get(position).getOlympictitle());
			}
		};
	};
	
	Handler hander3 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(position < objs.size()){
				olymTxt2.setText(objs.get(position).getOlympictitle());
			}
		};
	};
	
	@Override
	public void fillData(final News data) {
		if(data == null) return;
		// Rebinding restarts the cursor at the first record, but the running handler keeps its own
		// 6000 ms rhythm rather than restarting.
		position = 0;
		currentItem = 0;
		objs = data.getRecords();
		if(objs != null && objs.size() > 0){
			olymTxt1.setText(objs.get(0).getOlympictitle());
			if(objs.size() > 1){
				// With a single record both views hold the same title, so every swap shows it
				// again.
				olymTxt2.setText(objs.get(1).getOlympictitle());
			}else{
				olymTxt2.setText(objs.get(0).getOlympictitle());
			}
			// Stays hidden until hander2 makes it visible on the first even tick.
			olymTxt2.setVisibility(View.GONE);
		}else{
			olymTxt1.setText("");
			olymTxt2.setText("");
		}
		// Listeners are replaced on each bind, so the image always opens the URL of the latest
		// data.
		olymImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data != null) {
						String url = data.getOlympicurl();
						goAd(url,data.getConenttitle());
				}
			}
		});
		
		txtLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHead();
			}
		});
		
		olymTxt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHead();
			}
		});
		olymTxt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHead();
			}
		});
	}

	public void goAd(String url,String title) {
		// Starts the activity from the instance returned by Main.getIntance(), not from this
		// holder's context. isShare is passed as the string "true", while backtomain is a boolean.
		final Context ctx = Main.getIntance();
		Intent intent = new Intent();
		intent.putExtra("url", url);	
		intent.putExtra("title", title);	
		intent.putExtra("backtomain", true);	
		intent.putExtra("isShare", "true");	
		intent.setClass(ctx, AdActivity.class);
		ctx.startActivity(intent);
	}

	/**
	 * 跳转到新闻
	 */
	public void goHead() {
		if(objs != null && objs.size() > 0){
			final Context ctx = Main.getIntance();
			Intent intent = null;
			// Clamps the index in case a shorter list replaced objs after the tick that set
			// currentItem.
			if(currentItem > objs.size() -1){
				currentItem = objs.size() -1;
			}
			OlympObj o = objs.get(currentItem);
			String id = o.getOlympicid();
			// A non-numeric type throws NumberFormatException. A number outside 1 to 9 matches no
			// case, leaves intent null, and opens nothing.
			int viewType = Integer.parseInt(o.getOlympictype());
			String detailUrl = o.getOlympicdetailurl();
			
			switch (viewType) {
			case 1:
				intent = new Intent(ctx, NewsNormalDetailActivity.class);
				intent.putExtra("newsid", String.valueOf(id));
				intent.putExtra("newstype", viewType);
				intent.putExtra("detailUrl", detailUrl);
				Logger.d("-----------------detailUrl----------" + detailUrl);
				break;
			case 2:
				// Types 2 and 9 both open the image detail screen and pass only the id.
				intent = new Intent(ctx, NewsImageDetailActivity.class);
				intent.putExtra("newsid", String.valueOf(id));
				break;
			case 3:
				intent = new Intent(ctx, VideoDetailActivity.class);
				intent.putExtra("newsid", String.valueOf(id));
				intent.putExtra("newstype", viewType);
				intent.putExtra("detailUrl", detailUrl);
				break;
			case 4:
				intent = new Intent(ctx, SubjectActivity.class);
				intent.putExtra("newsid", String.valueOf(id));
				break;
			case 5:
				intent = new Intent(ctx, GoodsDetailActivity.class);
				intent.putExtra("newsid", String.valueOf(id));
				break;
			case 6:
				intent = new Intent(ctx, ActivitesDetailActivity.class);
				intent.putExtra("newsid", String.valueOf(id));
				break;
			case 7:
				intent = new Intent(ctx, TopicDetailActivity.class);
				// The topic screen receives the id under topicId, unlike the newsid key used by
				// every other case.
				intent.putExtra("topicId", String.valueOf(id));
				break;
			case 8:
				Logger.d("-------------点击进入直播界面----------------" + viewType);
				intent = new Intent(ctx, LiveImageTextActivity.class);
				intent.putExtra("newsid", String.valueOf(id));
				intent.putExtra("newstype", viewType);
				break;
			case 9:
				intent = new Intent(ctx, NewsImageDetailActivity.class);
				intent.putExtra("newsid", String.valueOf(id));
				break;
			}

			if (intent != null) {
				ctx.startActivity(intent);
			}
		}
	}
}
