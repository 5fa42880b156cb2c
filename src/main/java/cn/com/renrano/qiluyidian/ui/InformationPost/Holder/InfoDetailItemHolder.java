/*
 * Binds one entry of a detail list into a recycled RecyclerView row: avatar, name, time, body, an
 * optional quoted reply and, for type 3, a tappable link card that opens a news, image or video
 * detail screen. The constructor looks up the views and builds the popup and both rotate
 * animations once. fillData then runs on every bind and resets each piece of view state that
 * differs between items. setListener supplies the adapter callback and this row's position, which
 * onItemClick forwards when the user picks an entry in the popup.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.Holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.CommentsAdapter;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.obj.IntelligenceDetailListObj;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.WxPopupWindow;

import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailItemHolder  extends RecyclerView.ViewHolder implements WxPopupWindow.OnItemClickListener  {
	Context context;
	CircleImageView avatar;
	TextView userName;
	TextView time;
	TextView content;
	TextView replyContent;
	TextView replyName;
	RelativeLayout linkLayout;
	TextView linkContent;
	LinearLayout replyLayout;
	ImageButton chatPubBtn;
	WxPopupWindow wxPopupWindow;
	/**
	 * Row position stored by setListener and passed back on popup item clicks; it stays 0 until
	 * setListener is called.
	 */
	int pos;
	/**
	 * Turns the comment button from 0 to 90 degrees around its centre when the popup opens, and
	 * rotateAnimation1 turns it back on dismiss; fillAfter on both keeps the end angle after each
	 * animation finishes.
	 */
	RotateAnimation rotateAnimation;
	RotateAnimation rotateAnimation1;
	private CommentsAdapter.OnPushCommentBtnListener listener;

	public InfoDetailItemHolder(View itemView) {
		super(itemView);
		context = itemView.getContext();
		avatar = (CircleImageView) itemView.findViewById(R.id.info_post_list_user_img);
		userName = (TextView) itemView.findViewById(R.id.info_post_list_user_name);
		time = (TextView) itemView.findViewById(R.id.info_post_list_time);
		content = (TextView) itemView.findViewById(R.id.item_info_post_content);

		replyContent = (TextView) itemView.findViewById(R.id.item_info_post_reply_content);
		replyName = (TextView) itemView.findViewById(R.id.chat_name);
		//图文链接
		linkLayout = (RelativeLayout) itemView.findViewById(R.id.item_info_post_detail_z_link);
		linkContent = (TextView)itemView.findViewById(R.id.item_info_post_content_link);

		replyLayout = (LinearLayout) itemView.findViewById(R.id.chat_comment_layout);
		chatPubBtn = (ImageButton) itemView.findViewById(R.id.info_post_comment);
		// One popup per holder, reused across binds; fillData registers its listeners again on
		// each bind.
		wxPopupWindow = new WxPopupWindow(context, false);
		// Animation
		rotateAnimation = new RotateAnimation(0.0f, 90.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setFillAfter(true);
		rotateAnimation1 = new RotateAnimation(90.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation1.setFillAfter(true);
	}

	public void setListener(CommentsAdapter.OnPushCommentBtnListener listener, int pos) {
		this.listener = listener;
		this.pos = pos;
	}

	public void fillData(final IntelligenceDetailListObj obj) {

		// An empty or null content_type falls back to 2, the normal-user layout.
		Integer type = 2;
		if (!TextUtils.isEmpty(obj.getContent_type())) {
			type = Integer.parseInt(obj.getContent_type());
		}

		// The quoted reply shows only when chat content is present and the chat name is non-null,
		// non-empty and not the literal text "null"; every branch sets all three visibilities, so
		// a recycled row never keeps the last item's state.
		if (TextUtils.isEmpty(obj.getChat_content())) {
			replyLayout.setVisibility(View.GONE);
			replyName.setVisibility(View.GONE);
			replyContent.setVisibility(View.GONE);
		} else {

			String tChatName = obj.getChatName();
			if (tChatName != null && !tChatName.equals("") && !tChatName.equals("null")) {
				replyName.setText(tChatName + ":");

				replyLayout.setVisibility(View.VISIBLE);
				replyName.setVisibility(View.VISIBLE);
				replyContent.setVisibility(View.VISIBLE);
			} else {
				replyLayout.setVisibility(View.GONE);
				replyName.setVisibility(View.GONE);
				replyContent.setVisibility(View.GONE);
			}
		}

		// Reply text is set from getChatContent even when the block is hidden.
		replyContent.setText(obj.getChatContent());
		// Clears any badge left from an earlier binding; the user_flag check further down sets it
		// again.
		userName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);

		// Types 1 and 3 use a fixed name, yellow text and the yidian placeholder, while type 2
		// uses the user's own name in blue; any other type leaves avatar, name, body and link card
		// as an earlier bind left them.
		if (type == 1) {// 智能发布
			Glide.with(context).load(obj.getUser_img()).placeholder(R.mipmap.yidian).into(avatar);
			userName.setText("齐鲁壹点");
			userName.setTextColor(context.getResources().getColor(R.color.yellow));

			linkLayout.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			content.setText(obj.getContent());

		} else if (type == 2) {// 普通用户
			Glide.with(context).load(obj.getUser_img()).placeholder(R.mipmap.user_mine_default).into(avatar);
			userName.setText(obj.getUser_name());
			userName.setTextColor(context.getResources().getColor(R.color.blue));

			linkLayout.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			content.setText(obj.getContent());
		} else if (type == 3) {// 智能发布

			Glide.with(context).load(obj.getUser_img()).placeholder(R.mipmap.yidian).into(avatar);
			userName.setText("齐鲁壹点");
			userName.setTextColor(context.getResources().getColor(R.color.yellow));

			// For type 3 the body holds a JSON object with id, type, url and title, shown as a
			// link card in place of plain text.
			linkLayout.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
			String id = "";
			String type1 = "";
			String url = "";
			String title = "";
			String contentTv = obj.getContent();
			if (!CommonUtil.isEmpty(contentTv)) {
				Logger.d("情报站详情--------链接内容：" + contentTv);
				JSONObject jsonObject = null;
				// If parsing fails, fields read before the error keep their values and the rest
				// stay empty, so the check in the click listener blocks navigation.
				try {
					jsonObject = new JSONObject(contentTv);
					id = jsonObject.getString("id");
					type1 = jsonObject.getString("type");
					url = jsonObject.getString("url");
					title = jsonObject.getString("title");
					Logger.d("---url----" + url + "--title--" + title + "-------id------" + id + "-------type1-----" + type1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Final copies let the anonymous click listener capture the parsed values.
				final String _id = id;
				final String _type = type1;
				final String _url = url;

				linkContent.setText(title);
				linkLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The link navigates only when id, type and url are all non-empty; type 1
						// opens the normal news page with newsid, newstype and detailUrl, 2 the
						// image page with newsid only, 3 the video page with newsid, newstype and
						// detailUrl, and any other type starts nothing.
						if (!CommonUtil.isEmpty(_id) && !CommonUtil.isEmpty(_type) && !CommonUtil.isEmpty(_url)) {
							Intent intent = null;
							int newsType = Integer.parseInt(_type);
							switch (newsType) {
								case 1:// 普通新闻
									intent = new Intent(context, NewsNormalDetailActivity.class);
									intent.putExtra("newsid", _id);
									if ("null".equals(_type)) {
										intent.putExtra("newstype", "");
									} else {
										intent.putExtra("newstype", Integer.valueOf(_type));
									}
									intent.putExtra("detailUrl", _url);
									break;
								case 2:// 图文新闻
									intent = new Intent(context, NewsImageDetailActivity.class);
									intent.putExtra("newsid", String.valueOf(_id));
									break;
								case 3:// 视频
									intent = new Intent(context, VideoDetailActivity.class);
									intent.putExtra("newsid", String.valueOf(_id));
									intent.putExtra("newstype", newsType);
									intent.putExtra("detailUrl", _url);
									break;
							}
							if (intent != null) {
								context.startActivity(intent);
							}
						}
					}
				});
			} else {
				// Clearing the text and listener stops a recycled row from opening the previous
				// item's link.
				linkContent.setText("");
				linkLayout.setOnClickListener(null);
			}


		}
		// Numeric publish times go through CommonUtil.formatDatess; any other text is shown as it
		// is.
		if (CommonUtil.isNumeric(obj.getPublic_time())) {
			time.setText(CommonUtil.formatDatess(obj.getPublic_time()));
		} else {
			time.setText(obj.getPublic_time());
		}

		// Flag "1" puts the info_q_v badge to the right of the name, "-1" the info_g_v badge, and
		// any other value none.
		if (obj.getUser_flag().equals("1")) {
			userName.setCompoundDrawablesWithIntrinsicBounds(null,null, context.getResources().getDrawable(R.mipmap.info_q_v),null);
		} else if (obj.getUser_flag().equals("-1")) {
			userName.setCompoundDrawablesWithIntrinsicBounds(null,null, context.getResources().getDrawable(R.mipmap.info_g_v),null);
		} else {
			userName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
		}

		wxPopupWindow.setmItemClickListener(this);
		wxPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				chatPubBtn.startAnimation(rotateAnimation1);
			}
		});
		// Opening the popup turns the button; the dismiss listener set just above turns it back.
		chatPubBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//按钮动画
				chatPubBtn.startAnimation(rotateAnimation);
				wxPopupWindow.showPopupWindow(v,true,context);

			}
		});
	}

	/**
	 * Called by the popup with the chosen entry's index; forwards it together with this row's pos,
	 * and does nothing when no listener has been set.
	 */
	@Override
	public void onItemClick(int position) {
		if (listener != null) {
			listener.onPushCommentBtnClick(pos, position);
		}
	}
}
