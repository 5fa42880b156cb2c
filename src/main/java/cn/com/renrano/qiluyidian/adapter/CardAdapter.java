/*
 * Backs a ListView of search-result posts. setList stores the results and the search keyword.
 * getView inflates a row or reuses one, highlights the keyword in the post text, shows the post
 * time and opens the post detail screen on tap. A row's ViewHolder is kept in its view tag, so
 * every visible state is set again on each bind.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.CheckPostActivity;
import cn.com.renrano.qiluyidian.obj.SearchCardObj;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.MyTextView;

import java.util.List;

/**
 * Function：搜索广场话题
 */
public class CardAdapter  extends BaseAdapter {
	private List<SearchCardObj> cardLvList;
	private Context context;
	private String keyWord;

	public CardAdapter(Context context) {
		this.context = context;
	}
	

	/**
	 * Sets the list and the keyword together so the highlight matches the results shown. It does
	 * not call notifyDataSetChanged, so the caller must refresh the ListView itself.
	 */
	public void setList(List<SearchCardObj> cardLvList,String keyWord){
		this.cardLvList = cardLvList;
		this.keyWord = keyWord;//搜索的关键字
		Logger.d("---------CardAdapter---------"+keyWord);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can sit on a ListView before any search
		// has run.
		return (cardLvList != null && cardLvList.size() > 0) ? cardLvList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cardLvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		ViewHolder viewHolder = null;
		// On first use the row is inflated and its child views are cached in the tag; a recycled
		// row gets them back from the tag instead of calling findViewById again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_card, null);
			viewHolder = new ViewHolder();
			viewHolder.card_content = (MyTextView) convertView.findViewById(R.id.card_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.card_time);
			viewHolder.line = convertView.findViewById(R.id.card_line);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.card_ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//关键字加载颜色
		viewHolder.card_content.setTextKeyword(cardLvList.get(position).getPostscontent(), keyWord, context.getResources().getColor(R.color.live_red));
		
		viewHolder.time.setText(cardLvList.get(position).getPoststimer());
		//最后一个隐藏下面的线
		if (position == cardLvList.size()-1) {
			viewHolder.line.setVisibility(View.GONE);
		}else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		//跳转详情页
		viewHolder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CheckPostActivity.class);
				// The post id is read from the list when the row is tapped, using the position
				// captured at bind.
				intent.putExtra("postsid", cardLvList.get(position).getPostsid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {	
		MyTextView card_content;//话题
		TextView time;//时间
		View line;//水平的线
		LinearLayout ll;
	}
	
}
