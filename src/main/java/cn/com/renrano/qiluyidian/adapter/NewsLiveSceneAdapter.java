/*
 * Binds live-scene posts into list rows. setList supplies the posts, and getView fills each row
 * with the time, text and like count. Each row also gets either an image grid or a 16:9 video
 * cover, chosen by live_type. Like state comes from the local database through DbFunction; a like
 * tap updates the row and the post, saves type "2" locally and posts the like through pushPraise.
 * Tapping a grid image opens NewsBigActivity at that index, tapping the cover opens
 * MediaPlayActivity, and the share button pops up a CustomShareBoardView.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MediaPlayActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NewsBigActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.entities.LiveScreneClike;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.obj.NewsLiveScene;
import cn.com.renrano.qiluyidian.obj.NewsLiveSceneImg;
import cn.com.renrano.qiluyidian.ui.Live.adapter.LiveTvImageGridAdapter;
import cn.com.renrano.qiluyidian.ui.Spring.util.ExpandableTextView;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;
import cn.com.renrano.qiluyidian.view.MyGridView;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播现场
 */
public class NewsLiveSceneAdapter extends BaseAdapter {
	/**
	 * Cast to Activity in getView and shareNews and to RxAppCompatActivity in pushPraise, so it
	 * must be an activity of that type.
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<NewsLiveScene> list;
	private List<NewsLiveSceneImg> imgList;
	private final DbFunction dbFunction;
	
	public NewsLiveSceneAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		DbUtils db = MyApplication.getInstance().getDbUtils();
		this.dbFunction = new DbFunction(db);
	}
	
	public void setList(List<NewsLiveScene> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	
	@Override
	public NewsLiveScene getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The screen width minus a 74dp margin gives the video cover width used further down.
		int width = CommonUtil.getWidthPixels((Activity) context);
		int padding = CommonUtil.dip2px(context, 74);
		final NewsLiveScene newsLiveScene = list.get(position);
		// Parsed before any binding. A non-numeric count throws out of getView, since nothing here
		// catches it.
		final int praiseCount = Integer.valueOf(newsLiveScene.getPraisecount());
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.live_screne_big_iv, null);
			viewHolder = new ViewHolder();
			viewHolder.live_screne_publictime = (TextView) convertView.findViewById(R.id.live_screne_publictime);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.live_screne_tvTitle);
			viewHolder.tvContent = (ExpandableTextView) convertView.findViewById(R.id.live_screne_tvContent);
			viewHolder.big_video = (FrameLayout) convertView.findViewById(R.id.live_screne_big_or_video_rl);
			viewHolder.big_video_iv = (ImageView) convertView.findViewById(R.id.live_screne_big_video_iv);
			viewHolder.video_iv = (ImageView) convertView.findViewById(R.id.live_screne_video_iv);
			viewHolder.img_count = (TextView) convertView.findViewById(R.id.live_screne_img_count);
			viewHolder.share_ib = (Button) convertView.findViewById(R.id.live_screne_big_share_ib);
			viewHolder.zan_count_tv = (TextView) convertView.findViewById(R.id.live_screne_big_zan_tv);
			viewHolder.zan_rb = (CheckBox) convertView.findViewById(R.id.live_screne_big_zan_rb);
			viewHolder.img_content = (FrameLayout) convertView.findViewById(R.id.img_content);
			viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.gridview);
			viewHolder.img_layout = (FrameLayout) convertView.findViewById(R.id.live_screne_img_rl);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset first, so a recycled row that showed media hides it unless a live_type branch
		// below turns it back on. Any type other than "1" or "2" leaves the media hidden.
		viewHolder.img_content.setVisibility(View.GONE);
		viewHolder.live_screne_publictime.setText(CommonUtil.formatDate(newsLiveScene.getPublish_time()));
		viewHolder.tvContent.setText(newsLiveScene.getContent());
		// Looks up the stored like for this post; the content id must be numeric text.
		LiveScreneClike liveClike = dbFunction.isClickLiveClike(Integer.valueOf(newsLiveScene.getContent_id()));
		String s = "1";
		if (praiseCount == 0) {
			viewHolder.zan_count_tv.setText("0");
		} else {
			viewHolder.zan_count_tv.setText(praiseCount + "");
		}
		if (liveClike != null) {
			s = liveClike.getCommentType();
		}
		final String isClike = s;
		// Type "1", the default when no record exists, shows the box unchecked; any other type
		// shows it checked.
		if ("1".equals(isClike)) {
			viewHolder.zan_rb.setChecked(false);
		} else {
			viewHolder.zan_rb.setChecked(true);
		}
		// Replaces the listener from any earlier bind of this recycled row. isClike is fixed at
		// bind time, so after a like the post's isPraise flag stops a second count before the row
		// is rebound. Each refusal re-checks the box, because the tap has just toggled it.
		viewHolder.zan_rb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("2".equals(isClike)) {
					CommonUtil.showCustomToast(context, "您已经点过赞了！");
					viewHolder.zan_rb.setChecked(true);
				} else if (newsLiveScene.isPraise()) {
					CommonUtil.showCustomToast(context, "您已经点过赞了！");
					viewHolder.zan_rb.setChecked(true);
				} else {
					// Example: with 7 likes, both the label and the post become 8, "2" is stored
					// under the content id, and then the request is sent.
					viewHolder.zan_rb.setChecked(true);
					viewHolder.zan_count_tv.setText((praiseCount + 1) + "");
					newsLiveScene.setPraisecount((praiseCount + 1) + "");
					newsLiveScene.setIsPraise(true);
					dbFunction.saveLiveScreneCheckDate(newsLiveScene.getContent_id(),"2");
					pushPraise(newsLiveScene.getContent_id());
				}
			}
		});
		// Shares the post's URL and title; the post content is passed as shareNews' third
		// argument.
		viewHolder.share_ib.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareNews(viewHolder.share_ib,newsLiveScene.getShareurl(),newsLiveScene.getTitle(),newsLiveScene.getContent());
			}
		});
		// Live type "1" is an image post; with a null image list its media area stays hidden.
		if ("1".equals(newsLiveScene.getLive_type())) {
			final List<NewsLiveSceneImg> img_list = newsLiveScene.getImg_list();
			if (img_list != null) {
				viewHolder.img_content.setVisibility(View.VISIBLE);
				viewHolder.big_video.setVisibility(View.GONE);
				viewHolder.img_layout.setVisibility(View.VISIBLE);
				// The count badge shows only for more than three images: 5 images show "5", 3
				// images show no badge.
				viewHolder.img_count.setVisibility(img_list.size() > 3?View.VISIBLE:View.GONE);
				viewHolder.img_count.setText(String.valueOf(img_list.size()));
				// One image takes one column, two take two, and three or more take three, so 5
				// images fill a 3-column grid over two rows.
				if(img_list.size() ==1){
					viewHolder.gridView.setNumColumns(1);
				}else if(img_list.size() ==2){
					viewHolder.gridView.setNumColumns(2);
				}else{
					viewHolder.gridView.setNumColumns(3);
				}
				// A new grid adapter is built on every bind, so a recycled row never keeps the
				// previous post's images.
				LiveTvImageGridAdapter adapter = new LiveTvImageGridAdapter(context, img_list);
				viewHolder.gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Rebuilds the URL list from the post at tap time, then opens the browser
						// at the tapped grid position.
						ArrayList<String> listTemp = new ArrayList<String>();
						for(NewsLiveSceneImg o : newsLiveScene.getImg_list()){
							listTemp.add(o.getUrl());
						}
						imageBrower(position, listTemp);
					}
				});
			} else {
				viewHolder.img_content.setVisibility(View.GONE);
			}
		} else if ("2".equals(newsLiveScene.getLive_type())) {
			// Live type "2" is a video post: the cover frame and play icon show, while the image
			// grid and count badge hide.
			viewHolder.img_content.setVisibility(View.VISIBLE);
			viewHolder.big_video.setVisibility(View.VISIBLE);
			viewHolder.video_iv.setVisibility(View.VISIBLE);
			viewHolder.img_content.setVisibility(View.VISIBLE);
			viewHolder.img_count.setVisibility(View.GONE);
			viewHolder.img_layout.setVisibility(View.GONE);
			// Integer division keeps the cover at 16:9. For example, a 1080 px screen with a 222
			// px margin gives 858 by 482 px.
			int swidth = width - padding;
			viewHolder.big_video_iv.getLayoutParams().width = swidth;
			viewHolder.big_video_iv.getLayoutParams().height = swidth * 9 / 16;
			viewHolder.big_video_iv.setScaleType(ScaleType.CENTER_CROP);
			// Any exception thrown while starting the Glide load is swallowed, and the cover is
			// left as it was.
			try {
				//使用Glide框架加载图片
				Glide.with(context).load(newsLiveScene.getVideo_img()).placeholder(R.mipmap.qlyd_default_c).into(viewHolder.big_video_iv);
			}catch (Exception e1){}
			//单击视频
			viewHolder.big_video_iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Passes the post's video URL to MediaPlayActivity under the extra "urlPlay".
					Intent intent = new Intent(context, MediaPlayActivity.class);
					intent.putExtra("urlPlay", newsLiveScene.getVideo_url());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	/**
	 * Posts only the content id as a JSON body. The listener ignores both the response and any
	 * error, so the local like stays even if the request fails.
	 */
	private void pushPraise(String content_id) {
		JSONObject j = new JSONObject();
		try {
			j.put("content_id", content_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		new HttpManagerUtil.Builder((RxAppCompatActivity)context).setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String operation) {
			}
			 @Override
			 public void onError(Exception e, String operation) {
			 }
		}).create().excute(HttpManagerUtil.createService(NewsService.class).doPraiseLive(HttpUtil.getRequestBody(j)));
	}
	/**
	 * 将图片装入集合
	 * @param newsLiveScene
	 * @return
	 */
	public ArrayList<String> getArrayListImg(NewsLiveScene newsLiveScene){
		// Collects each image URL in list order; the post's image list must be non-null.
		List<NewsLiveSceneImg> img_list = newsLiveScene.getImg_list();
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < img_list.size() ; i++) {
			arrayList.add(img_list.get(i).getUrl());
		}
		return arrayList;
	}

	private void shareNews(Button share_ib, String shareUrl,String shareTitle,String shareImg) {

		// The board is focusable, resizes for the soft keyboard, and pops up at the bottom of the
		// share button's window.
		CustomShareBoardView shareView = new CustomShareBoardView((Activity) context);
		shareView.setFocusable(true);
		shareView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		shareView.showAtLocation(share_ib, Gravity.BOTTOM, 0, 0);
		Logger.d("--------子直播分享---------"+shareUrl);
		shareView.setShareContent(shareTitle, shareUrl,shareUrl,"");
	}
	/**
	 * 点击图片放大显示
	 * @param list
	 */
	protected void imageBrower(int position, ArrayList<String> list) {
		// Opens NewsBigActivity with the tapped position under "index" and the URL list under
		// "list".
		Intent intent = new Intent();
		intent.setClass(context, NewsBigActivity.class);
		if (list.size() == 1) {
			intent.putExtra("index", position);
		} else {
			intent.putExtra("index", position);
		}
		intent.putStringArrayListExtra("list", list);
		context.startActivity(intent);
	}

	/**
	 * Caches the row's child views in its tag, so rebinding a recycled row skips findViewById.
	 */
	class ViewHolder{
    	TextView tvTitle;
    	ExpandableTextView tvContent;
    	TextView tvMD;
    	
    	ImageView video_iv;
    	FrameLayout img_layout;
    	FrameLayout big_video;
    	TextView img_count;
    	FrameLayout img_content;
    	MyGridView gridView;
    	ImageView big_video_iv;
    	Button share_ib;
    	CheckBox zan_rb;
    	TextView zan_count_tv;
    	
    	 TextView live_screne_publictime;
    }
}
