/*
 * Shows a news article in a JS-bridge web view, with native strips below it: like button,
 * related-news list, channel or subscribe bar, keyword chips, and a like/dislike panel for the
 * beauty layout. The article page and the NewsObject data can arrive in either order. The web
 * view's progress callback and setNewsData share newsData, recommendReads and isNeedLoadLayoutAg,
 * so the channel-dependent layout is applied once both are present. setNewsData also registers the
 * bridge handlers the page calls back into. Votes, subscriptions and reports are posted through
 * NetworkConnect. The font level is kept in preferences and sent to the page with javascript:
 * calls.
 */
package cn.com.renrano.qiluyidian.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.ChannelNewsActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NewsBigActivity;
import cn.com.renrano.qiluyidian.NewsDetailImageActivity;
import cn.com.renrano.qiluyidian.NewsDetailTextActivity;
import cn.com.renrano.qiluyidian.NewsUrlActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ReportResionActivity;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.entities.NewsBeautyCheckEntity;
import cn.com.renrano.qiluyidian.fragment.NewsToolFragment;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.libs.TouchWebView;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeHandler;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;
import cn.com.renrano.qiluyidian.libs.jsbridge.CallBackFunction;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.NewsObject;
import cn.com.renrano.qiluyidian.obj.NewsTextObject;
import cn.com.renrano.qiluyidian.obj.NewsVideoObject;
import cn.com.renrano.qiluyidian.obj.ShowFirstTip;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.NewsViewObserver;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.custom.vg.list.CustomAdapter;
import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.custom.vg.list.OnItemLongClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情
 */

public class NewsDetailView extends BasePage {

	/**
	 * Shown only for owner type 1 or 2 with a non-empty channel name; a tap opens the channel's
	 * news list through doChannelClick.
	 */
	private RelativeLayout layoutChannel;//频道富媒体条
	RelativeLayout wb_thumbUp;//点赞条
	RelativeLayout wb_relative;//相关新闻
	/**
	 * Shown beside the like strip whenever the beauty layout is not used, and hidden while video
	 * is full screen.
	 */
	RelativeLayout wb_redirect;
	/**
	 * Shows the praise count (blank when zero); a tap posts a like through the no-argument
	 * doClickelike.
	 */
	private DrawableCenterButton favorBtn;
	private TextView txtChannelAction;
	private FrameLayout keywordFramlayout;

	private ListView listRelateNews;
	/**
	 * Created only in initView, so methods that guard on it do nothing until the view has been
	 * inflated.
	 */
	private TouchWebView webView;

	private LinearLayout subscribeLayout;
	private ImageView subscribeImg;
	private ImageView subscribeImg1;
	private RelativeLayout subscribeLayout1;
	private TextView subscribeName;
	private TextView subscribeName1;
	private TextView subscribeBtn;
	private LinearLayout zanTxt;
	private CustomListView keyWordGv;
	private View bg;
	private LinearLayout contentLayout;
	private NewsObject newsData;
	/**
	 * Straight-line distance in pixels between the two fingers at the start of a pinch, compared
	 * with the distance when the gesture ends.
	 */
	private double onTouchStart = 0.0;
	private int txtFontSize = 0;// 目前字体大小
	/**
	 * Together with minFontSize this bounds txtFontSize to the four levels 0 to 3 used by the
	 * toast texts in onTouchChangeTxtSize.
	 */
	private int maxFontSize = 3; // 最大字体
	private int minFontSize = 0;// 最小字体，默认为0
	private IThumbUpListener thumbUpListener;//点赞的回调
	/**
	 * Related news from the last setNewsData call; the progress callback and doFull show
	 * wb_relative only when it is non-empty.
	 */
	ArrayList<NewsObject.RelateNews> recommendReads;
	/**
	 * Created in initView over relativeLayout; fail() shows the reload state, success() removes
	 * it, and its reload listener replays the last load.
	 */
	LoadingControl loadingControl;

	private RelativeLayout relativeLayout;
	/**
	 * Last full-screen status reported by the page's "fullscreen" handler: true for status 1,
	 * false for anything else.
	 */
	private boolean isFull;
	private OnVideoListener onVideoListener;

	private RelativeLayout layoutNewsBeautyChannel;//美容频道
	private ImageView nBeautyUpImg;
	private TextView nBeautyUpTxt;
	private ImageView nBeautyDownImg;
	private TextView nBeautyDownTxt;

	private ViewGroup.LayoutParams layoutParams_full;
	private LinearLayout.LayoutParams layoutParams_wrap;
	/**
	 * Local store for vote records: beauty-panel like/dislike entries and the first-like marker
	 * checked before thumbUpListener fires.
	 */
	private DbFunction dbFunction;

	private final String TXT_REDIRECT_ACTION_0 = "订阅";
	private final String TXT_REDIRECT_ACTION_1 = "已订阅";
	boolean isClickLike, isClickHerd; // 是否点赞、踩
	private VideoFullListener videoFullListener;
	private String channelname;
	/**
	 * Set by the progress callback when the page finishes before newsData exists; setNewsData
	 * reads it, resets it and calls loadLayoutAg.
	 */
	private boolean isNeedLoadLayoutAg = false; // 是否需要加载美容频道、订阅条。
	private Activity mActivity;
	private String dataString;
	/**
	 * Rebuilt from the comma-separated tags each time a page load completes.
	 */
	private ArrayList<String> keywords;
	/**订阅状态是否改变*/
	private boolean subStatusChanged = false;

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public void setVideoFullListener(VideoFullListener videoFullListener) {
		this.videoFullListener = videoFullListener;
	}

	/**
	 * ctx must be an Activity whose Application is MyApplication, since both casts below are
	 * unchecked and would throw ClassCastException otherwise.
	 */
	public NewsDetailView(Context ctx){
		super(ctx);
		mActivity = (Activity) ctx;

		MyApplication app = (MyApplication) mActivity.getApplication();
		DbUtils db = app.getDbUtils();
		dbFunction = new DbFunction(db);
		isNeedLoadLayoutAg = false;
	}


	public BridgeWebView getWebView() {
		return webView;
	}

	/**
	 * The last requested id and type, kept so the reload listener can repeat the request and the
	 * report menu can send them.
	 */
	private String newsId;
	private String newsType;
	/**
	 * Stays empty when only the two-argument loader is used; the reload listener calls the
	 * three-argument loader only when this is non-empty.
	 */
	private String detailUrl = "";
	/**
	 * Builds the page address with getUrl and loads it. Without a connection, or before initView
	 * has created the web view, it marks the loading state as failed so the reload button appears.
	 */
	public void loadNewsFromUrl(String newsId,String type){
		this.newsId = newsId;
		this.newsType = type;
		String temp = getUrl(newsId, type);
		Logger.i("url:"+temp);
		Logger.d("-------ClientId-------:"+CommonUtil.getClientId(mActivity)+"--------newsId----------:"+newsId);
		if(CommonUtil.isNetworkConnected(ctx) && webView!=null) {
			webView.loadUrl(temp);
		}else{
			if(loadingControl != null)
				loadingControl.fail();
		}
	}

	/**
	 * Stores the id and type for reloads, then loads the bundled asset page held in detailUrl.
	 * Because detailUrl is left non-empty, later reloads go through this overload.
	 */
	public void loadNewsFromUrl(String newsId,String type, String detailUrl){
		this.newsId = newsId;
		this.newsType = type;
		this.detailUrl = detailUrl;
		this.detailUrl = "file:///android_asset/news/news_6_0.html";
		if(CommonUtil.isNetworkConnected(ctx) && webView!=null) {
			webView.loadUrl(this.detailUrl);
		}else{
			if(loadingControl!=null) {
				loadingControl.fail();
			}
		}
	}

	//向网页发送消息
	public void setNewsDataToWeb(String dataString){
		// Sends the JSON string to the page's "sendNewsDataToPage" handler. The page's reply is
		// ignored, and webView must already exist.
		webView.callHandler("sendNewsDataToPage", dataString, new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
			}
		});
	}

	/**
	 * 根据新闻数据填充界面
	 * @param newsData
	 */
	public void setNewsData(NewsObject newsData) {
		// Returns without doing anything if the data is null or initView has not yet created the
		// web view, so a caller can safely pass data early.
		if(newsData == null || webView == null) return;
		this.newsData = newsData;
		channelname = newsData.getChannelname();
		// Label for the channel strip, for example channel name "体育" gives "点击进入 [ 体育频道 ] ".
		txtChannelAction.setText("点击进入 [ "+channelname+"频道 ] ");
		// A zero praise count leaves the button text blank instead of showing "0".
		if(newsData.getPraisecount()==0) {
			favorBtn.setText("");
		} else {
			favorBtn.setText(String.valueOf(newsData.getPraisecount()));
		}
		recommendReads = newsData.getRecommendReads();
		if(recommendReads != null && recommendReads.size() > 0 ){
			if(!("100".equals(newsData.getChannelid()))) {
			}
			// The adapter's rows are measured at once by fixListViewHeight, which sets the list
			// height to fit every row without inner scrolling.
			RelateNewsAdapter adapter = new RelateNewsAdapter(recommendReads);
			listRelateNews.setAdapter(adapter);
			fixListViewHeight(listRelateNews);
		}else {
			// Hidden here for good: the progress callback re-shows wb_relative only when
			// recommendReads is non-empty.
			wb_relative.setVisibility(View.GONE);
		}
		// Channel "100" or content style "3" selects the beauty layout, which skips the channel
		// and subscribe strips. Any other news shows the channel strip for owner type 1 or 2, and
		// the two subscribe strips for owner type 3.
		if("100".equals(newsData.getChannelid()) || "3".equals(newsData.getContent_style())) {

		}else {
			layoutChannel.setVisibility(((newsData.getOwnertype() == 1) || (newsData.getOwnertype() == 2)) && !CommonUtil.isEmpty(channelname) ? View.VISIBLE : View.GONE);
			subscribeLayout.setVisibility(newsData.getOwnertype() == 3 ? View.VISIBLE : View.GONE);
			subscribeLayout1.setVisibility(newsData.getOwnertype() == 3 ? View.VISIBLE : View.GONE);
			Glide.with(ctx.getApplicationContext()).load(newsData.getChannelimg()).placeholder(R.mipmap.default_small).into(subscribeImg);
			Glide.with(ctx.getApplicationContext()).load(newsData.getChannelimg()).placeholder(R.mipmap.default_small).into(subscribeImg1);
			subscribeName.setText(newsData.getChannelname());
			subscribeName1.setText(newsData.getChannelname());
			// The subscribe button has two looks: gray outline with "已订阅" when subscribed, and a
			// yellow button with "订阅" otherwise. subscribeNetwork switches between them after a
			// successful request.
			subscribeBtn.setText(newsData.getIsSubscribe() ?"已订阅":"订阅");
			subscribeBtn.setTextColor(ctx.getResources().getColor(newsData.getIsSubscribe() ? R.color.lgt_black : R.color.yellow));
			subscribeBtn.setBackgroundDrawable(ctx.getResources().getDrawable(
					newsData.getIsSubscribe() ? R.drawable.rect_round_gray_line : R.drawable.rect_round_yellow));
		}

		//如果是美容频道
		if("100".equals(newsData.getChannelid()) || "3".equals(newsData.getContent_style())){
			// Looks up the local vote record by the numeric news id; a non-numeric id makes
			// Integer.parseInt throw. Type "1" restores a like and type "2" a dislike. Setting
			// isClickLike or isClickHerd blocks both vote buttons, so only one vote per article is
			// possible.
			NewsBeautyCheckEntity nBeautyCheckEntity = dbFunction.newsBeautyCheckIsExist(Integer.parseInt(newsData.getNewsId()));
			if(nBeautyCheckEntity != null){
				if("1".equals(nBeautyCheckEntity.getCommentType())) {
					isClickLike = true;
					nBeautyUpImg.setImageResource(R.mipmap.beauty_up_r);
					nBeautyUpTxt.setTextColor(ctx.getResources().getColor(R.color.intelligence_red));
					nBeautyDownTxt.setTextColor(ctx.getResources().getColor(R.color.gray_beauty));
				}else if("2".equals(nBeautyCheckEntity.getCommentType())){
					isClickHerd = true;
					nBeautyDownImg.setImageResource(R.mipmap.beauty_down_r);
					nBeautyDownTxt.setTextColor(ctx.getResources().getColor(R.color.intelligence_blue));
					nBeautyUpTxt.setTextColor(ctx.getResources().getColor(R.color.gray_beauty));
				}
			}else{
				// No stored vote: both icons and both counters are drawn in the neutral style.
				nBeautyUpImg.setImageResource(R.mipmap.beauty_up_d);
				nBeautyDownImg.setImageResource(R.mipmap.beauty_down_d);
				nBeautyUpTxt.setTextColor(ctx.getResources().getColor(R.color.gray_beauty));
				nBeautyDownTxt.setTextColor(ctx.getResources().getColor(R.color.gray_beauty));
			}
			// Counters come straight from the data, for example praise 12 and trample "3" give
			// "12人赞" and "3人踩".
			nBeautyUpTxt.setText(newsData.getPraisecount()+"人赞");
			nBeautyDownTxt.setText(newsData.getTrample_sum() + "人踩");
		}
		//网页先于数据加载完成时，补充调整布局
		if(isNeedLoadLayoutAg){
			isNeedLoadLayoutAg = false;
			loadLayoutAg();
		}


		// Runs only on KitKat or later. The page sends JSON such as {"status":1}. Layout changes
		// and videoFullListener only happen when a listener is set, but onVideoListener still
		// receives size 2 even if the JSON could not be parsed.
		webView.registerHandler("fullscreen", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Logger.i(data);
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
					try {
						JSONObject jsonObject = new JSONObject(data);
						int status = jsonObject.getInt("status");
						if(videoFullListener != null){
							isFull = status == 1?true:false;
							doFull(isFull);
							videoFullListener.videoFull(isFull);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(onVideoListener != null){
						onVideoListener.videoSize(2);
					}
				}
			}
		});
		// The page sends {"index":n,"list":[...]}. The list string is turned into URLs by
		// getImgList, and the viewer opens at position n.
		webView.registerHandler("images", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsonObj = new JSONObject(data);
					Intent i = new Intent();
					i.setClass(ctx, NewsBigActivity.class);
					i.putExtra("index",jsonObj.getInt("index"));
					i.putStringArrayListExtra("list", getImgList(jsonObj.getString("list")));

					ctx.startActivity(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		// The page sends the link in "address", which opens inside NewsUrlActivity; JSON without
		// that key is logged and ignored.
		webView.registerHandler("hyperRef", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {

				try {
					JSONObject jsonObject = new JSONObject(data);
					String strData = jsonObject.getString("address");
					Intent intent = new Intent();
					intent.setClass(ctx, NewsUrlActivity.class);
					intent.putExtra("url", strData);
					ctx.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		//点击图片或视频的时候改变webview容器大小的接口----ios专用
		webView.registerHandler("resizeHeight_IOS", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {

			}
		});
		//新闻举报接口
		webView.registerHandler("reportNews", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				// Opens the bottom report menu; the page's data and callback are not used.
				showPopWindow();
			}
		});
		// Always answers the page with the same fixed payload: rc "-1", "无数据" and empty live
		// fields.
		webView.registerHandler("getNewsInfo", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				String strData = "{\"des\":\"无数据\",\"data\":{\"contactid\":\"\",\"live_id\":\"\"," +
						"\"live_type\":\"\",\"onlines\":\"\",\"status\":\"\",\"title\":\"\"},\"rc\":\"-1\"}";
				function.onCallBack(strData);
			}
		});
		//获取字体大小
		txtFontSize = SharePrefUtil.getInt(mActivity, "txt_font_size", 0);

		//网页内跳转
		webView.registerHandler("gotoUrl", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// The page sends JSON with type, id and url; goSkipdoc decides which screen to
				// open.
				goSkipdoc(data);
			}
		});
	}

	/**
	 * 根据频道调整布局
	 */
	private void loadLayoutAg() {
		// Beauty news hides the web view and every native strip and shows only the like/dislike
		// panel. Other news shows the like and redirect strips. It is only called when the page
		// finished loading before setNewsData.
		if (newsData != null && newsData.getChannelid() != null
				&& ("100".equals(newsData.getChannelid()) || "3".equals(newsData.getContent_style()))) {
			layoutNewsBeautyChannel.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			wb_thumbUp.setVisibility(View.GONE);
			wb_relative.setVisibility(View.GONE);
			wb_redirect.setVisibility(View.GONE);
		}else{
			wb_thumbUp.setVisibility(View.VISIBLE);
			wb_redirect.setVisibility(View.VISIBLE);
			layoutNewsBeautyChannel.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the layout and keeps its widgets in fields. Everything that depends on the page or
	 * the data starts hidden. The web view's progress callback drives which strips appear.
	 */
	@Override
	protected View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.news_bridge_web_view,null);
		bg = v.findViewById(R.id.bg);
		bg.setVisibility(View.GONE);
		zanTxt = (LinearLayout) v.findViewById(R.id.dianzan_txt);
		zanTxt.setVisibility(View.GONE);
		keywordFramlayout = (FrameLayout) v.findViewById(R.id.kayword_framelayout);
		keyWordGv = (CustomListView) v.findViewById(R.id.news_detail_keyword_gv);
		keyWordGv.setVisibility(View.GONE);
		contentLayout = (LinearLayout) v.findViewById(R.id.rl_content_layout1);

		relativeLayout = (RelativeLayout) v.findViewById(R.id.relatitve);

		// Reload repeats whichever loader matches detailUrl. When a connection exists and the host
		// is NewsDetailTextActivity, it also asks that activity to fetch the data again.
		loadingControl = new LoadingControl(relativeLayout, new LoadingReloadListener() {

			@Override
			public void onReload() {
				if(CommonUtil.isEmpty(detailUrl)){
					loadNewsFromUrl(newsId, newsType);
				}else{
					loadNewsFromUrl(newsId, newsType, detailUrl);
				}
				if(CommonUtil.isNetworkConnected(mActivity)){
					if(mActivity instanceof NewsDetailTextActivity){
						((NewsDetailTextActivity)mActivity).initData();
					}
				}
			}
		});

		webView = (TouchWebView) v.findViewById(R.id.news_webView);
		final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.wb_progressBar);

		// onProgressChanged is the single place that switches between the loading, error and
		// finished layouts.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public View getVideoLoadingProgressView() {
				return new View(ctx);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);

				// webView.state is a string kept by TouchWebView; until it is set, progress only
				// moves the bar.
				if(webView == null || webView.state == null){
					return;
				}
				Logger.i("NewsDetailView -- "+webView.state);
				Logger.i("newProgress == "+newProgress);
				// Progress 100 runs the same finish sequence as the "finish" state below. Network
				// images, blocked in initView so text appears first, are released. The strips are
				// chosen by channel, and the stored font size and image loading are pushed to the
				// page.
				if(newProgress == 100){
					webView.getSettings().setBlockNetworkImage(false);
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					// Related news shows only when there is data with related items and the
					// channel is not "100".
					if(recommendReads != null && recommendReads.size() > 0 && newsData != null ){
						if(!("100".equals(newsData.getChannelid()))) {
							wb_relative.setVisibility(View.VISIBLE);
						}
					}
					// The page won before the data: setNewsData will apply loadLayoutAg when it
					// arrives.
					if(newsData == null){
						isNeedLoadLayoutAg = true;
					}
					// Beauty news shows its panel and no divider background. Other news shows the
					// like strip, the praise text, the redirect strip, and related news if any.
					if(newsData != null && newsData.getChannelid() != null
							&& ("100".equals(newsData.getChannelid()) || "3".equals(newsData.getContent_style()))){
						layoutNewsBeautyChannel.setVisibility(View.VISIBLE);
						bg.setVisibility(View.GONE);
					}else{
						bg.setVisibility(View.VISIBLE);
						wb_thumbUp.setVisibility(View.VISIBLE);
						zanTxt.setVisibility(View.VISIBLE);
						wb_thumbUp.setVisibility(View.VISIBLE);
						if(recommendReads != null && recommendReads.size() > 0) {
							wb_relative.setVisibility(View.VISIBLE);
						}
						wb_redirect.setVisibility(View.VISIBLE);
					}
					loadingControl.success();

					// 页面加载完成,设置字体大小
					webView.loadUrl("javascript:setFontSize(" + txtFontSize + ")");
					// Calls the page's loadImg function once text is shown.
					webView.loadUrl("javascript:loadImg()");

					//关键词接口
					if(newsData != null){
						// Keyword chips are built only when data is present. Empty tags hide the
						// chip list.
						if(!CommonUtil.isEmpty(newsData.getTags())){
							keyWordGv.setVisibility(View.VISIBLE);
							// Tags are split on commas, for example "经济,民生,交通" gives three chips;
							// trailing empty pieces are dropped by String.split.
							String[] array = newsData.getTags().split(",");
							keywords = new ArrayList<>();
							for (int i = 0; i < array.length; i++) {
								keywords.add(i,array[i]);
							}
							try {
								KeyWordAdapter adapter = new KeyWordAdapter();
								adapter.setList(keywords);
								keyWordGv.setAdapter(adapter);
								keyWordGv.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									}
								});
							} catch (Exception e) {
							}
						}else {
							keyWordGv.setVisibility(View.GONE);
						}
					}

				}else{
					// Below 100 the state string decides: "error" shows the failure view, "finish"
					// runs the finish sequence, and any other value is treated as still loading.
					switch (webView.state) {
					default://开始加载
						keyWordGv.setVisibility(View.GONE);
						// Shows the loading view only once; repeated progress events leave it in
						// place.
						if (!loadingControl.isShow())
							loadingControl.show();
						bg.setVisibility(View.GONE);
						// Hides the web view and every strip only on the first loading event, so
						// later events below 100 do not redo the work.
						if(webView.getVisibility() != View.GONE){
							webView.setVisibility(View.GONE);
							wb_thumbUp.setVisibility(View.GONE);
							wb_relative.setVisibility(View.GONE);
							wb_redirect.setVisibility(View.GONE);
							layoutNewsBeautyChannel.setVisibility(View.GONE);
						}
						break;
					case "error"://页面加载错误
						loadingControl.fail();
						break;
					case "finish"://页面加载完成
						// Same finish sequence as progress 100, for pages that report completion
						// before the bar reaches 100.
						webView.getSettings().setBlockNetworkImage(false);
						progressBar.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						if(recommendReads != null && recommendReads.size() > 0 && newsData != null ){
							if(!("100".equals(newsData.getChannelid()))) {
								wb_relative.setVisibility(View.VISIBLE);
							}
						}
						if(newsData == null){
							isNeedLoadLayoutAg = true;
						}
						if(newsData != null && newsData.getChannelid() != null
								&& ("100".equals(newsData.getChannelid()) || "3".equals(newsData.getContent_style()))){
							layoutNewsBeautyChannel.setVisibility(View.VISIBLE);
							bg.setVisibility(View.GONE);
						}else{
							bg.setVisibility(View.VISIBLE);
							wb_thumbUp.setVisibility(View.VISIBLE);
							zanTxt.setVisibility(View.VISIBLE);
							wb_thumbUp.setVisibility(View.VISIBLE);
							if(recommendReads != null && recommendReads.size() > 0) {
								wb_relative.setVisibility(View.VISIBLE);
							}
							wb_redirect.setVisibility(View.VISIBLE);
						}
						loadingControl.success();

						// 页面加载完成,设置字体大小
						webView.loadUrl("javascript:setFontSize(" + txtFontSize + ")");
						webView.loadUrl("javascript:loadImg()");

						//关键词接口
						if(newsData != null){
							if(!CommonUtil.isEmpty(newsData.getTags())){
								keyWordGv.setVisibility(View.VISIBLE);
								String[] array = newsData.getTags().split(",");
								keywords = new ArrayList<>();
								for (int i = 0; i < array.length; i++) {
									keywords.add(i,array[i]);
								}
								try {
									KeyWordAdapter adapter = new KeyWordAdapter();
									adapter.setList(keywords);
									keyWordGv.setAdapter(adapter);
									keyWordGv.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										}
									});
								} catch (Exception e) {
								}
							}else {
								keyWordGv.setVisibility(View.GONE);
							}
						}

						break;
					}
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		webView.getSettings().setNeedInitialFocus(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.getSettings().setSupportZoom(true);

		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		//先加载正文，再加载图片
		webView.getSettings().setBlockNetworkImage(true);

		listRelateNews = (ListView)v.findViewById(R.id.news_wb_list);
		subscribeLayout = (LinearLayout) v.findViewById(R.id.subscribe_layout);
		subscribeLayout1 = (RelativeLayout) v.findViewById(R.id.wb_dy_layout);
		subscribeImg = (ImageView) v.findViewById(R.id.subscribe_img);
		subscribeImg1 = (ImageView) v.findViewById(R.id.wb_redirect_icon);
		subscribeName = (TextView) v.findViewById(R.id.subscribe_name);
		subscribeName1 = (TextView) v.findViewById(R.id.wb_redirect_txt);
		subscribeBtn = (TextView) v.findViewById(R.id.btn_subcribe);
		// Both subscribe strips and the channel strip open the same destination through
		// doChannelClick.
		subscribeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doChannelClick();
			}
		});
		subscribeLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doChannelClick();
			}
		});
		// Cancelling ("2") needs no login check. Subscribing ("1") first requires a login; if the
		// user is not logged in, the login flow starts instead and the user must tap again
		// afterwards.
		subscribeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(newsData != null){
					final boolean f=newsData.getIsSubscribe();
					if(f){//取消订阅
						subscribeNetwork("2");
					}else{//订阅
						// 未登录时需要先登录
						if (!CommonUtil.isLogin()){
							CommonUtil.login(mActivity);
						}else{
							subscribeNetwork("1");
						}
					}
				}
			}
		});
		favorBtn = (DrawableCenterButton) v.findViewById(R.id.btn_favor);
		favorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doClickelike();
			}
		});

		layoutChannel = (RelativeLayout) v.findViewById(R.id.wb_pd_layout);
		layoutChannel.setVisibility(View.GONE);
		txtChannelAction = (TextView)v.findViewById(R.id.wb_pd_txt);
		layoutChannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doChannelClick();
			}
		});
		layoutChannel.setVisibility(View.GONE);

		wb_thumbUp = (RelativeLayout) v.findViewById(R.id.wb_thumbUp);
		wb_thumbUp.setVisibility(View.GONE);
		wb_relative = (RelativeLayout) v.findViewById(R.id.wb_relative);
		wb_relative.setVisibility(View.GONE);
		wb_redirect = (RelativeLayout) v.findViewById(R.id.wb_redirect);

		layoutNewsBeautyChannel = (RelativeLayout) v.findViewById(R.id.news_beauty_layout);
		layoutNewsBeautyChannel.setVisibility(View.GONE);

		nBeautyUpImg = (ImageView) v.findViewById(R.id.n_beauty_up_img);
		nBeautyUpTxt = (TextView) v.findViewById(R.id.n_beauty_up_txt);
		nBeautyDownImg = (ImageView) v.findViewById(R.id.n_beauty_down_img);
		nBeautyDownTxt = (TextView) v.findViewById(R.id.n_beauty_down_txt);
		//点赞点击事件
		nBeautyUpImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isNetworkConnected(ctx)) {
					ToastTool.showToast(ctx.getString(R.string.network_fail_info));
				} else if (!isClickLike && !isClickHerd) {
					isClickLike = true;
					nBeautyUpImg.setImageResource(R.mipmap.beauty_up_r);
					int count = newsData.getPraisecount();
					nBeautyUpTxt.setText(count + 1 + "人赞");
					nBeautyUpTxt.setTextColor(ctx.getResources().getColor(R.color.intelligence_red));
					dbFunction.saveNewsBeautyCheckData("" + newsData.getNewsId(), "1");
					doClickelike("" + newsData.getNewsId());
					NewsViewObserver.getInstance().notifyObserversCommentCount();
				}
			}
		});
		//踩的点击事件
		nBeautyDownImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isNetworkConnected(ctx)) {
					ToastTool.showToast(ctx.getString(R.string.network_fail_info));
				} else if (!isClickLike && !isClickHerd) {
					isClickHerd = true;
					nBeautyDownImg.setImageResource(R.mipmap.beauty_down_r);
					nBeautyDownTxt.setTextColor(ctx.getResources().getColor(R.color.intelligence_blue));
					// The dislike total is a string and is bumped only when numeric, for example
					// "12" becomes "13人踩"; other text is left as shown.
					String trample = newsData.getTrample_sum();
					boolean isNumber = NewsToolFragment.isNumeric(trample);
					if (isNumber) {
						int count = Integer.parseInt(trample);
						nBeautyDownTxt.setText(count + 1 + "人踩");
					}
					// Stores record "2" so setNewsData shows the disliked state next time, then
					// posts the dislike.
					dbFunction.saveNewsBeautyCheckData("" + newsData.getNewsId(), "2");
					doClickeHerd("" + newsData.getNewsId());
					NewsViewObserver.getInstance().notifyObserversCommentCount();
				}
			}
		});
		return v;
	}

	/**
	 * 点赞
	 */
	private void doClickelike(String nId) {
		// Posts the user token and news id to the praise endpoint. The beauty panel already showed
		// the new count, so the response is not reflected in the UI.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", MyApplication.getUserToken());
			jsonObject.put("newsid", nId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWS_PARISE(), jsonObject,
				new NetworkConnect.NetworkResoponeInterface() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					response.getInt("rc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * 踩
	 */
	private void doClickeHerd(String nId) {
		// Same request as the beauty-panel like, but to the tread endpoint; the response only has
		// its rc read.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", MyApplication.getUserToken());
			jsonObject.put("newsid", nId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWS_TREAD(), jsonObject,
				new NetworkConnect.NetworkResoponeInterface() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					response.getInt("rc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * Entering full screen hides every strip and panel. The screen's width and height are written
	 * swapped into the web view's own layout params, for example 1080×1920 gives width 1920 and
	 * height 1080. Leaving full screen restores the strips and gives the web view wrap-content
	 * LinearLayout params.
	 */
	void doFull(boolean isFull){
		if(isFull){
			wb_thumbUp.setVisibility(View.GONE);
			wb_relative.setVisibility(View.GONE);
			wb_redirect.setVisibility(View.GONE);
			subscribeLayout.setVisibility(View.GONE);
			zanTxt.setVisibility(View.GONE);
			keywordFramlayout.setVisibility(View.GONE);
			subscribeLayout1.setVisibility(View.GONE);
			layoutNewsBeautyChannel.setVisibility(View.GONE);
			DisplayMetrics metric = new DisplayMetrics();  
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);  
			int width = metric.widthPixels;  // 屏幕宽度（像素）  
			int height = metric.heightPixels;  // 屏幕高度（像素）
			// 横屏全屏，宽高互换
			layoutParams_full = webView.getLayoutParams();
			layoutParams_full.height = width;
			layoutParams_full.width = height;
			webView.setLayoutParams(layoutParams_full);
		}else{
			wb_thumbUp.setVisibility(View.VISIBLE);
			try {
				// Related news reappears only under the same rule as in the progress callback:
				// data present, list non-empty, channel not "100".
				if (recommendReads != null && recommendReads.size() > 0
						&& newsData != null) {
					if (!("100".equals(newsData.getChannelid()))) {
						wb_relative.setVisibility(View.VISIBLE);
					}
				} else {
					wb_relative.setVisibility(View.GONE);
				}
			}catch (Exception e){}
			// Leaving full screen reads the owner type, so newsData must already be set by then.
			subscribeLayout.setVisibility(newsData.getOwnertype() == 3 ? View.VISIBLE : View.GONE);
			subscribeLayout1.setVisibility(newsData.getOwnertype() == 3 ? View.VISIBLE : View.GONE);
			wb_redirect.setVisibility(View.VISIBLE);
			zanTxt.setVisibility(View.VISIBLE);
			keywordFramlayout.setVisibility(View.VISIBLE);
			layoutParams_wrap = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			webView.setLayoutParams(layoutParams_wrap);
		}
	}


	/**
	 * Asks the page's pause function to stop playback; does nothing before the web view exists.
	 */
	public void stopVideo(){
		if(webView != null){
			webView.loadUrl("javascript:pause()");
		}
	}

	/**
	 * Asks the page to leave full screen, then reports size 1 to the listener; the page's
	 * "fullscreen" handler reports 2.
	 */
	public void quitFull(){
		if(webView != null){
			webView.loadUrl("javascript:quitFull()");
		}
		if(onVideoListener != null){
			onVideoListener.videoSize(1);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	protected void disposeClick(View v) {

	}
	public void finishView(){
		// Puts the result on the activity before finishing it, so the caller can see a changed
		// subscription.
		setRequestCode();
		mActivity.finish();
	}
	/**
	 * 频道订阅
	 * 关注或取消关注
	 * @param type 1 订阅；2 取消订阅
	 */
	private void subscribeNetwork(final String type) {
		// Sends the stored token, the op code and the owner id. Only rc 0 changes anything:
		// subStatusChanged is set, and the local state flips based on the state at response time.
		// A subscribed item becomes "2" with a cancel toast, otherwise "1" with a success toast.
		// Other rc values and network errors leave the UI as it was.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", SharePrefUtil.getString(ctx, "TOKEN", ""));
			jsonObject.put("op", type);
			jsonObject.put("ownerid", newsData.getOwnerid());
			NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSUBSCRIBE_ORDER(), jsonObject,
					new NetworkConnect.NetworkResoponeInterface() {
				@Override
				public void onResponse(JSONObject jsondata) {
					try {
						int rc = jsondata.getInt("rc");

						if (rc == 0) {
							subStatusChanged = true;
							String toastStr = "";
							if (newsData.getIsSubscribe()) {// 已订阅,点击时为取消订阅
								toastStr = ctx.getString(R.string.subscribe_cancle);
								newsData.setIsubscribe("2");
								subscribeBtn.setText("订阅");
								subscribeBtn.setTextColor(ctx.getResources().getColor(R.color.yellow));
								subscribeBtn.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rect_round_yellow));
							} else {// 点击订阅
								newsData.setIsubscribe("1");
								toastStr = ctx.getString(R.string.subscribe_success);
								subscribeBtn.setText("已订阅");
								subscribeBtn.setTextColor(ctx.getResources().getColor(R.color.lgt_black));
								subscribeBtn.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rect_round_gray_line));
							}
							showToast(toastStr, Toast.LENGTH_LONG);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets result code 5 with isSub, newsid and isCollect only when a subscription request
	 * succeeded on this page; otherwise no result is set here.
	 */
	public void setRequestCode() {
		Intent i = new Intent();
		if (newsData != null && subStatusChanged) {
			// 请求码，如果资讯详情页面的订阅状态改变了，则列表页需要做刷新
			i.putExtra("isSub", newsData.getIsSubscribe());
			i.putExtra("newsid", newsData.getNewsId());
			i.putExtra("isCollect", newsData.getIsCollect());
			((Activity) ctx).setResult(5, i);
		}
	}

	/**
	 * Turns a JSON array string into strings via toString, for example "[\"a.jpg\",\"b.jpg\"]"
	 * gives two entries. If parsing fails, whatever was read before the error is returned, which
	 * may be an empty list.
	 */
	private ArrayList<String> getImgList(String s) {
		ArrayList<String> list = new ArrayList<String>();

		JSONArray j = null;
		try {
			j = new JSONArray(s);
			for (int i = 0; i < j.length(); i++) {
				String str = j.get(i).toString();
				list.add(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 设置点赞回调
	 * @param thumbUpListener
     */
	public void setThumbUpListener(IThumbUpListener thumbUpListener) {
		// The listener is called from the no-argument doClickelike, and only the first time this
		// article is liked on the device.
		this.thumbUpListener = thumbUpListener;
	}

	/**
	 * 点赞成功回调
	 */
	public interface IThumbUpListener {
		void thumUp();
	}

	/**
	 * Receives true on entering and false on leaving full screen, after doFull has changed the
	 * layout.
	 */
	public interface VideoFullListener{
		void videoFull(boolean isFull);
	}

	/**
	 * Receives 2 after the page's full-screen message and 1 from quitFull.
	 */
	public interface OnVideoListener{
		void videoSize(int size);
	}

	public void setOnVideoListener(OnVideoListener onVideoListener) {
		this.onVideoListener = onVideoListener;
	}

	/**
	 * 双指缩放修改文本字体大小
	 */
	public void onTouchChangeTxtSize(MotionEvent event) {
		// Two-finger pinch changes the font one level per gesture. The distance is measured at the
		// second pointer-down and again at ACTION_CANCEL with two pointers. For example, fingers
		// at (100,200) and (400,600) are 300 and 400 apart on the axes, so 500 px. A larger end
		// distance goes up a level and anything else goes down. Each result is clamped to 0–3,
		// shown in a toast, sent to the page's zoomIn or zoomOut, and saved under "txt_font_size".
		int nCnt = event.getPointerCount();
		int nPos = event.getAction();
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == nCnt) {
			for (int i = 0; i < nCnt; ++i) {
				float x = event.getX(i);
				float y = event.getY(i);
				Point point = new Point((int) x, (int) y);
			}

			int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
			int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
			onTouchStart = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL && 2 == nCnt) {

			for (int i = 0; i < nCnt; ++i) {
				float x = event.getX(i);
				float y = event.getY(i);
				Point point = new Point((int) x, (int) y);
			}
			int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
			int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
			double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);

			// Already at level 3, a spread still shows "特大号字体" and calls zoomIn(3) again.
			if (nLenEnd > onTouchStart) {
				txtFontSize += 1;
				if (txtFontSize > 3) {
					txtFontSize = 3;
				}
				String messageText = "";
				if (txtFontSize == 3) {
					messageText = "特大号字体";
				} else if (txtFontSize == 2) {
					messageText = "大号字体";
				} else if (txtFontSize == 1) {
					messageText = "中号字体";
				} else {
					messageText = "常规字体";
				}
				if (txtFontSize > maxFontSize) {
					txtFontSize = maxFontSize;
				}
				Toast.makeText(mActivity, messageText, Toast.LENGTH_SHORT).show();
				webView.loadUrl("javascript:zoomIn(" + txtFontSize + ")");
				SharePrefUtil.saveInt(mActivity, "txt_font_size", txtFontSize);
			} else {
				// A pinch with exactly the same start and end distance also counts as shrinking;
				// at level 0 it stays at 0 with "常规字体".
				txtFontSize -= 1;
				if (txtFontSize < 0) {
					txtFontSize = 0;
				}
				String messageText = "";
				if (txtFontSize == 3) {
					messageText = "特大号字体";
				} else if (txtFontSize == 2) {
					messageText = "大号字体";
				} else if (txtFontSize == 1) {
					messageText = "中号字体";
				} else {
					messageText = "常规字体";
				}
				if (txtFontSize < minFontSize) {
					txtFontSize = minFontSize;
				}
				Toast.makeText(mActivity, messageText, Toast.LENGTH_SHORT).show();
				webView.loadUrl("javascript:zoomOut(" + txtFontSize + ")");
				SharePrefUtil.saveInt(mActivity, "txt_font_size", txtFontSize);
			}
		}
	}

	/**
	 * 订阅请求
	 */
	private void subscribeRequest(String type, String subId, final CallBackFunction function) {

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("token", MyApplication.getUserToken());
			jsonObject.put("op", type);
			jsonObject.put("ownerid", subId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSUBSCRIBE_ORDER(), jsonObject,
				new NetworkConnect.NetworkResoponeInterface() {
			@Override
			public void onResponse(JSONObject response) {

				String result = "";
				try {
					response.getInt("rc");
					Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);

					if (c != null) {
						CommonUtil.creditShowInfoCenter(ctx, c.getCredits(), result);
						UserSubscribeManager.changeSubscribeState();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接超时，请重试！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

	}

	/**
	 * 新闻详情页地址
	 */
	public static String getUrl(String id, String type) {
		// Returns an empty string only when both id and type are null or empty. Otherwise it
		// appends "/app/news5_2_0/type/{type}/id/{id}" to the page host, for example type "1" and
		// id "42" give ".../type/1/id/42".
		StringBuffer sbf = new StringBuffer();
		if (("".equals(id) || id == null) && ("".equals(type) || type == null)) {
			return sbf.toString();
		}

		String h5_url = "http://apppage.newsportal.example";
		sbf.append(h5_url + "/" + "app" + "/news5_2_0/type/" + type + "/id/" + id);

		return sbf.toString();
	}

	/**
	 * Maps the content type to its web page: 0 invitation, 1 news, 2 gallery, 3 video, 4 special,
	 * 5 goods, 7 topic, 8 live. Any other type, such as "6" or "9", returns an empty string. For
	 * example, type "7" with id "15" ends in "/hotissue/hotissuenews/topic_id/15.html".
	 */
	public static String getShareUrl(String id, String type) {
		StringBuffer sbf = new StringBuffer();
		if (("".equals(id) || id == null) && ("".equals(type) || type == null)) {
			return sbf.toString();
		}

		String url = "http://www.newsportal.example";
		if ("0".equals(type)) {
			// 邀请好友
			sbf.append(url).append("/invitation/index.html?i=");
			sbf.append(id);
		} else if ("7".equals(type)) {
			// 话题
			sbf.append(url).append("/hotissue");
			sbf.append("/hotissuenews");
			sbf.append("/topic_id/").append(id).append(".html");
		} else if ("1".equals(type)) {
			// 新闻
			sbf.append(url).append("/news");
			sbf.append("/show/source/app");
			sbf.append("/id/").append(id).append(".html");
		} else if ("2".equals(type)) {
			// 图集
			sbf.append(url).append("/news");
			sbf.append("/images/source/app");
			sbf.append("/id/").append(id).append(".html");
		} else if ("3".equals(type)) {
			// 视频
			sbf.append(url).append("/news");
			sbf.append("/video/source/app");
			sbf.append("/id/").append(id).append(".html");
		} else if ("4".equals(type)) {
			// 专题
			sbf.append(url).append("/news");
			sbf.append("/subject/source/app");
			sbf.append("/id/").append(id).append(".html");
		} else if ("5".equals(type)) {
			sbf.append(url).append("/Good");
			sbf.append("/Index");
			sbf.append("/id/").append(id);
		} else if ("8".equals(type)) {
			// 直播
			sbf.append(url).append("/Speeding/Index/source/app");
			sbf.append("/id/").append(id).append(".html");
		}
		return sbf.toString();
	}

	/**
	 * Posts the like for the main button. On rc 0 it marks the data liked, shows count+1 with the
	 * red icon, and stores the new count. The thumbUpListener fires and the local marker is saved
	 * only if this article had no marker yet, so repeated likes fire it once. Other rc values
	 * toast the server's "des" text.
	 */
	private void doClickelike(){
		if(newsData != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("token", SharePrefUtil.getString(ctx, "TOKEN", ""));
				jsonObject.put("newsid", TextUtils.isEmpty(newsData.getNewsId()) ? "" : newsData.getNewsId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWS_PARISE(), jsonObject,
					new NetworkConnect.NetworkResoponeInterface() {
				@Override
				public void onResponse(JSONObject jsondata) {
					Logger.d("------------点赞-------------"+jsondata.toString()+newsData.getNewsId());
					try {
						int	rc = jsondata.getInt("rc");
						if(rc == 0){
							newsData.setIsClicklike(true);
							favorBtn.setText(String.valueOf(newsData.getPraisecount() + 1));
							favorBtn.setTextColor(ctx.getResources().getColor(R.color.like_red));
							favorBtn.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(R.mipmap.have_favor),null,null,null);
							newsData.setPraisecount(newsData.getPraisecount()+1);

							//判断是否顶过
							boolean isCheck = dbFunction.newsCheckIsExist(Integer.valueOf(newsData.getNewsId()));
							if (!isCheck) {
								if (thumbUpListener != null){
									thumbUpListener.thumUp();
								}
								dbFunction.saveNewsCheckData(newsData.getNewsId());
							}
						} else {
							Toast.makeText(mActivity, "" + jsondata.getString("des"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		}
	}
	private void redirect(){
		Intent intent = new Intent();
		if (newsData.getOwnertype() == 2 || newsData.getOwnertype() == 1){
			intent.setClass(ctx, ChannelNewsActivity.class);
			if (newsData instanceof NewsTextObject) {
				NewsTextObject newsTextObject = (NewsTextObject) newsData;
				intent.putExtra("channelId", newsTextObject.getChannelid());
				intent.putExtra("channelName", newsTextObject.getChannelname());
			}
			if (newsData instanceof NewsVideoObject) {
				NewsVideoObject newsVideoObject = (NewsVideoObject) newsData;
				intent.putExtra("channelId", newsVideoObject.getChannelid());
				intent.putExtra("channelName", newsVideoObject.getChannelname());
			}
			intent.putExtra("newsTitle",newsData.getTitle());
			intent.putExtra("newsid", newsData.getNewsId());
			ctx.startActivity(intent);
		}else if (newsData.getOwnertype() == 3){
			intent.setClass(ctx, SubscribeDetailActivity.class);
			intent.putExtra("subId", newsData.getOwnerid());
			intent.putExtra("source", "news_detail");
			ctx.startActivity(intent);
		}
	}

	/**
	 * 举报对话框
     */
	private void showReportDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View layout = LayoutInflater.from(mActivity).inflate(R.layout.report_dialog_layout,null);
		Dialog report_dialog = builder.create();
		report_dialog.show();
		Window window = report_dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		report_dialog.setContentView(layout);
	}
	/**
	 * Shows the report menu as a focusable, full-width popup at the bottom of relativeLayout. A
	 * ShowFirstTip(true) event is posted while it shows, and ShowFirstTip(false) when it is
	 * dismissed or fails to show.
	 */
	private void showPopWindow() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.report_dialog_layout,null);
		PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				EventBus.getDefault().post(new ShowFirstTip(false));
			}
		});
		pw.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popup));
		pw.showAtLocation(relativeLayout, Gravity.BOTTOM, 0, 0);
		if (pw.isShowing()) {
			EventBus.getDefault().post(new ShowFirstTip(true));
		} else {
			EventBus.getDefault().post(new ShowFirstTip(false));
		}
		dialogClick(view, pw);
	}
	/**
	 * The two fixed reasons submit their text directly. "Other" opens ReportResionActivity with
	 * the news id and type. Every choice, including cancel, closes the popup.
	 */
	private void dialogClick(View view,final PopupWindow dialog){
		TextView rubbish = (TextView) view.findViewById(R.id.rubbish_report);
		rubbish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitReport("广告或垃圾信息");
				dialog.dismiss();
			}
		});
		TextView copy = (TextView) view.findViewById(R.id.copy_report);
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitReport("抄袭或未授权转载");
				dialog.dismiss();
			}
		});
		TextView other = (TextView) view.findViewById(R.id.other_report);
		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ReportResionActivity.class);
				intent.putExtra("news_id", newsId);
				intent.putExtra("news_type", newsType);
				mActivity.startActivity(intent);
				dialog.dismiss();
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.cancel_report);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 新闻内容举报提交
	 * @param content
     */
	private void submitReport(String content) {
		// Sends the token, news id, news type and reason text. rc 0, 301 and 404 each get their
		// own toast; other codes stay silent, and a network error shows the generic error toast.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", MyApplication.getUserToken());
			jsonObject.put("news_id", newsId);
			jsonObject.put("news_type", newsType);
			jsonObject.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWSINFO_REPORT(), jsonObject,
				new NetworkConnect.NetworkResoponeInterface() {
			@Override
			public void onResponse(JSONObject jsondata) {
				Logger.d("新闻举报----"+jsondata.toString());
				try {
					int rc = jsondata.getInt("rc");
					if(rc == 0){
						showToast("举报成功", Toast.LENGTH_LONG);
					}else if (rc == 301){
						showToast(mActivity.getResources().getString(R.string.wrong_301), Toast.LENGTH_LONG);
					}else if (rc == 404) {
						showToast(mActivity.getResources().getString(R.string.wrong_404), Toast.LENGTH_LONG);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(mActivity.getResources().getString(R.string.volley_error), Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * Measures each row with unspecified size and sets the list height to the rows' total plus the
	 * dividers. For example, 3 rows of 120 px with 2 px dividers give 360 + 2×2 = 364. Each call
	 * inflates a fresh row per item.
	 */
	public void fixListViewHeight(ListView listView) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;

		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listViewItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listViewItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listViewItem.getMeasuredHeight();

		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	/**
	 * Binds related-news titles and opens the tapped item through CommonUtil.jumpActivityDetail.
	 */
	class RelateNewsAdapter extends BaseAdapter{
		ArrayList<NewsObject.RelateNews> _recommendReads;
		private LayoutInflater inflater;
		public RelateNewsAdapter(ArrayList<NewsObject.RelateNews> recommendReads){
			_recommendReads = recommendReads;
			this.inflater = LayoutInflater.from(ctx);
		}
		@Override
		public int getCount() {
			return _recommendReads == null?0:_recommendReads.size();
		}
		@Override
		public Object getItem(int i) {
			return _recommendReads == null?null:_recommendReads.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if(view == null){
				view = inflater.inflate(R.layout.related_news_item, null);
				holder = new ViewHolder();
				holder.title = (TextView)view.findViewById(R.id.related_news_title);
				holder.date = (TextView)view.findViewById(R.id.related_news_date);
				holder.line = view.findViewById(R.id.line4);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			// The click listener is replaced on every bind, so a recycled row always opens the
			// item now shown in it.
			final NewsObject.RelateNews obj = _recommendReads.get(i);
			holder.title.setText(obj.getTitle());
			view.setOnClickListener(new View.OnClickListener(){ //点击相关新闻跳转
				@Override
				public void onClick(View view) {
					String type = obj.getNews_type();
					String newsid = obj.getNews_id();
					String detailUrl = "";
					if(!CommonUtil.isEmpty(obj.getDetailurl())){
						detailUrl = obj.getDetailurl();
					}
					// The type string must be numeric, since Integer.valueOf throws on anything
					// else. An empty detail URL is passed as "".
					CommonUtil.jumpActivityDetail(Integer.valueOf(type), newsid, detailUrl, (Activity)ctx, false, -1);
				}
			});
			// Hides the divider under the last row only.
			if(i == recommendReads.size()-1) //最后一条没有下划线
				holder.line.setVisibility(View.GONE);
			else
				holder.line.setVisibility(View.VISIBLE);
			return view;
		}
		class ViewHolder{
			private TextView title;
			private TextView date;
			private View line;
		}
	}


	/**
	 * Feeds the keyword chip list. setList must be called before binding, since getItem reads the
	 * list without a null check.
	 */
	public class KeyWordAdapter extends CustomAdapter {
		private ArrayList lists;
		public void setList(ArrayList<String> lists) {
			this.lists = lists;
		}
		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}
		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.news_detail_keyword_item, null);
				viewHolder.keyword = (TextView) convertView.findViewById(R.id.key_word);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.keyword.setText(lists.get(position).toString());
			try {
				viewHolder.keyword.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			} catch (Exception e) {}

			return convertView;
		}

		class ViewHolder {
			TextView keyword;
		}

		@Override
		public void setOnItemLongClickListener(OnItemLongClickListener listener) {

		}
		@Override
		public void setOnItemClickListener(OnItemClickListener listener) {

		}
	}


	//触发栏目条
	private void doChannelClick() {
		// Owner type 1 or 2 opens the channel list. Channel extras are added only when the data is
		// a NewsTextObject or NewsVideoObject. Owner type 3 opens the subscription's detail page.
		// Any other owner type does nothing.
		Intent intent = new Intent();
		if (newsData.getOwnertype() == 2 || newsData.getOwnertype() == 1){
			intent.setClass(ctx, ChannelNewsActivity.class);
			if (newsData instanceof NewsTextObject) {
				NewsTextObject newsTextObject = (NewsTextObject) newsData;
				intent.putExtra("channelId", newsTextObject.getChannelid());
				intent.putExtra("channelName", newsTextObject.getChannelname());
			}
			if (newsData instanceof NewsVideoObject) {
				NewsVideoObject newsVideoObject = (NewsVideoObject) newsData;
				intent.putExtra("channelId", newsVideoObject.getChannelid());
				intent.putExtra("channelName", newsVideoObject.getChannelname());
			}
			intent.putExtra("newsTitle",newsData.getTitle());
			intent.putExtra("newsid", newsData.getNewsId());
			ctx.startActivity(intent);
		}else if (newsData.getOwnertype() == 3){
			intent.setClass(ctx, SubscribeDetailActivity.class);
			intent.putExtra("subId", newsData.getOwnerid());
			intent.putExtra("source", "news_detail");
			ctx.startActivity(intent);
		}
	}

	/**
	 * type, id and url must all be present, since a missing key makes getString throw and the
	 * whole jump is dropped. Links on the portal host with both id and type open a native screen
	 * through skip. Any other link opens AdActivity with a flag to return to the main screen. An
	 * empty url does nothing.
	 */
	void goSkipdoc(String data){
		try {
			JSONObject jsonObject = new JSONObject(data);
			String type = jsonObject.getString("type");
			String id = jsonObject.getString("id");
			String url = jsonObject.getString("url");
			if(CommonUtil.isEmpty(url)){
				//无跳转地址
			} else if(isPortalUrl(url)){
				boolean isId = !CommonUtil.isEmpty(id);
				boolean isType = !CommonUtil.isEmpty(type);
				if (isId & isType) {//可跳转
					if (!CommonUtil.isEmpty(url)){
						skip(type, id, url);
					}
				}
			} else if(!CommonUtil.isEmpty(url)){
				Intent intent = new Intent(ctx, AdActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "");//内容详情
				intent.putExtra("backtomain", true);
				ctx.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Accepts the portal domain itself or any host ending in a dot plus that domain, compared in
	 * lower case. A host that merely ends with the same letters without the dot is rejected. A
	 * link with no host returns false.
	 */
	private static boolean isPortalUrl(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("newsportal.example") || host.endsWith(".newsportal.example");
	}

	/**
	 * 跳新闻
	 *
	 */
	private void skip(String type, String id, String linkUrl){
		// The type string is parsed as an int and picks the target screen. Most screens take the
		// id as "newsid", but topics use "topicId" and type 9 uses "contentid". News (1) and video
		// (3) also pass the link as "detailUrl" and stop without navigating if it is empty. Any
		// unknown number opens Main.
		Intent intent;
		int sourceType = Integer.parseInt(type);
		switch (sourceType) {
		case 1:
			// 新闻
			intent = new Intent(ctx, NewsDetailTextActivity.class);
			intent.putExtra("newsid", id);
			intent.putExtra("newstype", 1);
			if(!CommonUtil.isEmpty(linkUrl)){
				intent.putExtra("detailUrl",linkUrl);
			}else {
				return;
			}
			break;
		case 2:
			// 图集
			intent = new Intent(ctx, NewsDetailImageActivity.class);
			intent.putExtra("newsid", id);
			break;
		case 3:
			// 视频
			intent = new Intent(ctx, VideoDetailActivity.class);
			intent.putExtra("newsid", id);
			intent.putExtra("newstype", 3);
			if(!CommonUtil.isEmpty(linkUrl)){
				intent.putExtra("detailUrl",linkUrl);
			}else {
				return;
			}
			break;
		case 4:
			// 专题
			intent = new Intent(ctx, SubjectActivity.class);
			intent.putExtra("newsid", id);
			break;
		case 5:
			// 商城
			intent = new Intent(ctx, GoodsDetailActivity.class);
			intent.putExtra("newsid", id);
			break;
		case 6:
			// 活动
			intent = new Intent(ctx, ActivitesDetailActivity.class);
			intent.putExtra("newsid", id);
			break;
		case 7:
			// 话题
			intent = new Intent(ctx, TopicDetailActivity.class);
			intent.putExtra("topicId", id);
			break;
		case 8:
			// 直播
			intent = new Intent(ctx, LiveImageTextActivity.class);
			intent.putExtra("newsid", id);
			break;
		case 9:
			intent = new Intent(ctx, InformationDetailActivity.class);
			intent.putExtra("contentid", id);
			break;
		default:
			intent = new Intent(ctx, Main.class);
			break;
		}
		if(intent != null)
			ctx.startActivity(intent);
	}
}
