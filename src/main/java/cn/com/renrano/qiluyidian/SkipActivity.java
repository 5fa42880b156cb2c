/*
 * Opens a detail screen from an external link. The activity finishes as soon as it is created, and
 * while it is being destroyed it reads the newsid, newstype and detailurl query parameters from a
 * VIEW intent's URI and passes them to gotoDetail. gotoDetail maps the numeric content type to a
 * detail screen and starts it on top of Main, so leaving the detail screen returns to Main.
 * Unknown or unparsable types open Main alone. gotoDetail is static, so it can be called with any
 * Context and no instance of this activity.
 */
package cn.com.renrano.qiluyidian;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.interestcircle.CheckPostActivity;
import cn.com.renrano.qiluyidian.interestcircle.HomeCircleActivity;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.Logger;

public class SkipActivity extends AppCompatActivity {
	/**
	 * These are filled only from a VIEW intent's data URI; otherwise they stay null and gotoDetail
	 * falls back to Main.
	 */
	private String newsId,newsType,detailUrl;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skip);
		// Finishing here makes onDestroy run right away, so the routing happens there rather than
		// in onCreate.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = getIntent();
		String action = intent.getAction();
		// Only VIEW intents carry the link parameters, so any other action leaves all three values
		// null.
		if(Intent.ACTION_VIEW.equals(action)){
			Uri uri = intent.getData();
			if(uri!=null){
				newsId = uri.getQueryParameter("newsid");
				newsType = uri.getQueryParameter("newstype");
				detailUrl = uri.getQueryParameter("detailurl");
			}
		}
		gotoDetail(this,newsId,newsType,detailUrl);
	}

	public static void gotoDetail(Context context,String newsId, String newsType, String detailUrl){
		Logger.i("外链进入 --     newsType = "+newsType);
		Intent intent = null;
		// Main is placed first so it sits under the detail screen in the back stack; slot 1 is
		// filled below once a target screen is chosen.
		Intent[] intents = new Intent[]{new Intent(context, Main.class).putExtra("type","default"),intent};
		int type;
		try {
			// A null or non-numeric newsType throws NumberFormatException and becomes 0, which
			// matches no case; for example, "abc" gives 0 and opens only Main.
			type = Integer.parseInt(newsType);
		} catch (NumberFormatException e) {
			type = 0;
		}
		switch (type) {
			case 1:
				intent = new Intent(context, NewsNormalDetailActivity.class);
				break;
			case 2:
				intent = new Intent(context, NewsImageDetailActivity.class);
				break;
			case 3:
				intent = new Intent(context, VideoDetailActivity.class);
				break;
			case 4:
				intent = new Intent(context, SubjectActivity.class);
				break;
			case 5:
				intent = new Intent(context, GoodsDetailActivity.class);
				break;
			case 6:
				intent = new Intent(context, HomeCircleActivity.class);
				intent.putExtra("groupid",newsId);
				break;
			case 8:
				intent = new Intent(context, CheckPostActivity.class);
				intent.putExtra("postsid",newsId);
				intent.putExtra("isCollect", "-1");
				break;
			case 9:
				intent = new Intent(context, InformationDetailActivity.class);
				intent.putExtra("contentid",newsId);
				break;
			case 10:
				intent = new Intent(context, LiveImageTextActivity.class);
				intent.putExtra("newsid",newsId);
				break;
			case 100:
				intent = new Intent(context, ActivitesDetailActivity.class);
				intent.putExtra("deatilUrl",detailUrl);
				break;
			case 101:
				intent = new Intent(context, AdActivity.class);
				intent.putExtra("url",detailUrl);
				break;
			case 13:
				intent = new Intent(context, LivePlayActivity.class);
				intent.putExtra("live_id",newsId);
				intent.putExtra("contentid",newsId);
				break;
		}
		// intent is non-null only when parseInt succeeded and the type matched a case, so
		// Integer.valueOf below parses the same string without failing.
		if (intent != null) {
			intents[1] = intent;
			intent.putExtra("newsid", newsId);
			intent.putExtra("newstype", Integer.valueOf(newsType));
			intent.putExtra("detailUrl", detailUrl);
			// This flag tells the target screen it was opened from a link; SubjectActivity, for
			// example, starts Main on back when its flag is non-empty.
			intent.putExtra("flag","backMainAtivity");
			context.startActivities(intents);
		} else {
			context.startActivity(new Intent(context, Main.class).putExtra("type","default"));
		}
	}
}
