/*
 * Binds live-chatroom comments into list rows. The caller supplies the comments with setList, and
 * getView fills each recycled row with the avatar, name, time, text and like count. Each comment's
 * like state is read from the local database through DbFunction. A like tap updates the row and
 * the item, stores type "2" locally, then posts the like through pushPraise. All of getView runs
 * inside one catch-all, so a failed bind still returns the row.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.entities.LiveChatRoomClike;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.obj.NewsLiveChatroomObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻直播间聊天视图
 */
public class NewsLiveChatroomAdapter extends BaseAdapter {
	/**
	 * Must be an RxAppCompatActivity, because pushPraise casts it to one to build the request.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference; getCount treats null as an empty list.
	 */
	private List<NewsLiveChatroomObj> list;
	private final DbFunction dbFunction;
	
	public NewsLiveChatroomAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		DbUtils db = MyApplication.getInstance().getDbUtils();
		this.dbFunction = new DbFunction(db);
	}
	
	public void setList(List<NewsLiveChatroomObj> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	
	@Override
	public NewsLiveChatroomObj getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try{
			final ViewHolder viewHolder;
			// Views are inflated and cached only for a new row; a recycled row reuses the
			// ViewHolder stored in its tag.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_live_chatroom, null);
				viewHolder.circleImageView = (CircleImageView) convertView.findViewById(R.id.civ_chatroom);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				viewHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
				viewHolder.line =  convertView.findViewById(R.id.live_chatroom_line);
				viewHolder.praiseCount = (TextView) convertView.findViewById(R.id.live_chatroom_comment_p_txt);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.live_chatroom_praise);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final NewsLiveChatroomObj obj = getItem(position);
			// Hides the divider under the last row only. The VISIBLE branch is needed because a
			// recycled row may still have it hidden.
			if(position == list.size() - 1){
				viewHolder.line.setVisibility(View.GONE);
			}else{
				viewHolder.line.setVisibility(View.VISIBLE);
			}
			String imgurl = obj.getUser_img();
			// An empty avatar URL shows the built-in head image; otherwise Glide loads the URL and
			// shows a placeholder until it arrives.
			if(CommonUtil.isEmpty(imgurl)){
				viewHolder.circleImageView.setImageResource(R.mipmap.live_user_head);
			}else{
				Glide.with(context).load(imgurl).placeholder(R.mipmap.user_mine_default).into(viewHolder.circleImageView);
			}
			viewHolder.tvName.setText(obj.getUser_name());
			String s = CommonUtil.formatDate(obj.getPublish_time());
			viewHolder.tvTime.setText(s.replace("-", "/"));
			viewHolder.tvText.setText(obj.getContent());
			viewHolder.praiseCount.setText(obj.getPraisecount());
			// Parsed once here and captured by the click listener. A non-numeric count throws, the
			// catch below handles it, and the row is returned partly bound.
			final int praiseCount = Integer.valueOf(obj.getPraisecount());
			// A zero count shows an empty label rather than a number: "0" shows "", "4" shows "4".
			if (praiseCount == 0) {
				viewHolder.praiseCount.setText("");
			} else {
				viewHolder.praiseCount.setText(obj.getPraisecount());
			}
			// No stored record means not liked, so the type defaults to "1"; any other stored type
			// shows the box checked.
			LiveChatRoomClike liveClike = dbFunction.isClickLiveChatroomClike(Integer.valueOf(obj.getContentid()));
			String commentType = "1";
			if (liveClike != null) {
				commentType = liveClike.getCommentType();
			}
			final String isClike = commentType;
			if ("1".equals(isClike)) {
				viewHolder.checkBox.setChecked(false);
			} else {
				viewHolder.checkBox.setChecked(true);
			}
			Logger.d("--------------聊天室：" + obj.getContentid());
			// setOnClickListener replaces the listener from an earlier bind, so a recycled row
			// acts only on its current comment.
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// isClike was read at bind time, so a second tap before the row is rebound
					// still sees "1"; the isPraise flag set below catches that case. Each refusal
					// re-checks the box, because the tap has just toggled it.
					if ("2".equals(isClike)) {
						CommonUtil.showCustomToast(context, "您已经点过赞了！");
						viewHolder.checkBox.setChecked(true);
					} else if (obj.isPraise()) {
						CommonUtil.showCustomToast(context, "您已经点过赞了！");
						viewHolder.checkBox.setChecked(true);
					} else {
						// Example: a count of 4 shows 5, and the item stores "5" so a rebind keeps
						// it. "2" is then saved locally before the request is sent.
						viewHolder.checkBox.setChecked(true);
						viewHolder.praiseCount.setText((praiseCount + 1) + "");
						obj.setPraisecount((praiseCount + 1) + "");
						obj.setIsPraise(true);
						dbFunction.saveLiveChatroomCheckDate(obj.getContentid(),"2");
						pushPraise(obj.getContentid());
					}
				}
			});
		}catch(Exception e1){
			e1.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Sends the comment id and the user token as a JSON body. The listener ignores both the
	 * response and any error, so the local like stays even if the request fails.
	 */
	private void pushPraise(String content_id) {//点赞每一条评论
		JSONObject j = new JSONObject();
		try {
			j.put("newscommentid", content_id);
			j.put("token", MyApplication.getUserToken());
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
		}).create().excute(HttpManagerUtil.createService(NewsService.class).doPraiseComment(HttpUtil.getRequestBody(j)));
	}
	
	class ViewHolder{
		CircleImageView circleImageView;
		TextView praiseCount;//点赞数
		CheckBox checkBox;//点赞
		TextView zanCount;
		TextView tvName;
		TextView tvTime;
		TextView tvText;
		View line;
    }
}
