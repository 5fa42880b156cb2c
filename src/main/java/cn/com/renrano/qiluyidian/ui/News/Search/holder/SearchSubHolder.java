/*
 * Binds one search result row that sums up the matching subscriptions. It shows the first match's
 * logo, name and intro, with the keyword highlighted in red when one is given, and a more button
 * when there are several matches. fillData runs on each bind: it refills the holder's own list
 * from the SearchSubscribeListObj and installs new click handlers that capture that object and
 * keyword. Tapping the row opens the first match's detail page. Tapping more opens the full list
 * screen with the keyword and a copy of all matches.
 */
package cn.com.renrano.qiluyidian.ui.News.Search.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.SearchSubscribeObj;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.Search.SearchSubcribeListActivity;
import cn.com.renrano.qiluyidian.ui.News.Search.model.SearchSubscribeListObj;
import cn.com.renrano.qiluyidian.view.MyTextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SearchSubHolder extends RecyclerView.ViewHolder{
	RelativeLayout subscribeMoreLayout;
	RelativeLayout subscribeLayout;
	ImageView imageView;
	MyTextView name;
	MyTextView content;
	TextView tvMore;
	Context context;
	/**
	 * Refilled on every fillData call and cleared first, so a recycled holder never keeps the
	 * previous row's matches.
	 */
	List<SearchSubscribeObj> list = new ArrayList<SearchSubscribeObj>();
	
	public SearchSubHolder(View itemView) {
		super(itemView);
		context = itemView.getContext();
		tvMore = (TextView)itemView.findViewById(R.id.btn_more_subscribe);
		imageView = (ImageView) itemView.findViewById(R.id.search_result_subscribe_img);
		name = (MyTextView)itemView.findViewById(R.id.search_result_subscribe_title);
		content = (MyTextView) itemView.findViewById(R.id.search_result_subscribe_content);
		subscribeMoreLayout = (RelativeLayout) itemView.findViewById(R.id.search_subscribe_more);
		subscribeLayout = (RelativeLayout) itemView.findViewById(R.id.search_subscribe);
	}

	public void fillData(final SearchSubscribeListObj obj, final String keyword) {
		list.clear();
		list.addAll(obj.getSearchSubscribeObjs());
		// The more button is hidden only for exactly one match; two or more matches, and also
		// zero, leave it visible.
		if(list.size() == 1)
			tvMore.setVisibility(View.GONE);
		else {
			tvMore.setVisibility(View.VISIBLE);
		}
		if(list!= null && list.size() > 0) {
			subscribeMoreLayout.setVisibility(View.VISIBLE);
			subscribeLayout.setVisibility(View.VISIBLE);
			Glide.with(context).load(list.get(0).getLogo()).placeholder(R.mipmap.image_default).into(imageView);
			// Only the empty string skips highlighting; on that path the intro is trimmed, while
			// the highlighted path passes it untrimmed.
			if("".equals(keyword)) {
				content.setText(list.get(0).getIntro().trim());
				name.setText(list.get(0).getChannelname());
			}else {
				name.setTextKeyword(list.get(0).getChannelname(), keyword, content.getResources().getColor(R.color.live_red));
				content.setTextKeyword(list.get(0).getIntro(), keyword, context.getResources ().getColor(R.color.live_red));
			}
		}else {
			subscribeMoreLayout.setVisibility(View.GONE);
			subscribeLayout.setVisibility(View.GONE);
		}

		// Handlers are replaced on every bind so they refer to this row's obj and keyword; this
		// one reads the first match's channel id from obj at click time, not from the holder's
		// list.
		subscribeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SubscribeDetailActivity.class);
				intent.putExtra("subId", obj.getSearchSubscribeObjs().get(0).getChannelid());
				intent.putExtra("source", "views");
				context.startActivity(intent);
			}
		});
		tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SearchSubcribeListActivity.class);
				intent.putExtra("key", keyword);
				intent.putParcelableArrayListExtra("list", getList(obj));
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Copies the matches into a new ArrayList because putParcelableArrayListExtra takes an
	 * ArrayList, not any List.
	 */
	public ArrayList<SearchSubscribeObj> getList(SearchSubscribeListObj obj){
		ArrayList<SearchSubscribeObj> list = new ArrayList<SearchSubscribeObj>();
		list.addAll(obj.getSearchSubscribeObjs());
		return list;
	}
}
