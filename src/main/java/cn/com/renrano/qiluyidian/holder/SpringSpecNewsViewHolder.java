/*
 * Turns a list item into a tappable image that opens ActivitesDetailActivity for a news entry kept
 * in static fields. Callers set the entry id and the detail URL through the static setters. Every
 * instance reads those shared values when it is tapped, so the values in place at tap time decide
 * where the tap goes, not the News passed to fillData. The show flag and the share URL are only
 * stored and returned here.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.DbFunction;

public class SpringSpecNewsViewHolder extends BaseAshItemHolder {
	private ImageView img;
	/**
	 * This is shared by all instances and starts at "-1". Only its getter and setter touch it.
	 */
	private static String SPRING_SHOW = "-1";
	private static String share_url;
	private static String newsid = "";
	private static String deatilUrl = "";

	public static String getSpringShow() {
		return SPRING_SHOW;
	}

	public static void setSpringShow(String springShow) {
		SPRING_SHOW = springShow;
	}

	public static String getShare_url() {
		return share_url;
	}

	public static void setShare_url(String share_url) {
		SpringSpecNewsViewHolder.share_url = share_url;
	}

	public static void setNewsid(String newsid) {
		SpringSpecNewsViewHolder.newsid = newsid;
	}

	public static void setDeatilUrl(String deatilUrl) {
		SpringSpecNewsViewHolder.deatilUrl = deatilUrl;
	}

	public SpringSpecNewsViewHolder(View itemView) {
		super(itemView, null);
		img = (ImageView) itemView.findViewById(R.id.rec_txt_2);

	}

	public SpringSpecNewsViewHolder(View itemView, DbFunction mDbFunction) {
		super(itemView, mDbFunction);
		img = (ImageView) itemView.findViewById(R.id.rec_txt_2);

	}

	@Override
	public void fillData(final News data) {
		// A listener is attached only for a non-null item. The item is not read beyond this check.
		if (data != null) {
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					goAd();
					
				}
			});
		}
	}

	public void goAd() {
		// The instance from Main.getIntance() serves as the Context for the launch. The intent
		// carries the static id and URL under the keys "newsid" and "deatilUrl".
		Context ctx = Main.getIntance();
		Intent intent = new Intent();
		intent.putExtra("newsid", newsid);
		intent.putExtra("deatilUrl", deatilUrl);
		intent.setClass(ctx, ActivitesDetailActivity.class);
		ctx.startActivity(intent);
	}

}
