/*
 * Binds one comment object to a RecyclerView row: a Glide-loaded avatar, name, text, time, praise
 * count and an optional quoted reply block. Each call to fillData re-attaches the click listeners,
 * so a recycled holder always acts on the object it was last bound to. Tapping the praise checkbox
 * either shows an "already praised" toast or records the praise locally, bumps the count and posts
 * it to the server. The reply button rotates and opens a WxPopupWindow, whose item clicks come
 * back through onItemClick and go to the adapter listener together with the row index given to
 * setListener.
 */
package cn.com.renrano.qiluyidian.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.CommentsAdapter;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.WxPopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentRecycleHolder extends RecyclerView.ViewHolder implements WxPopupWindow.OnItemClickListener{
	private ImageView userLogo;
	private TextView userName;
	private TextView userComment;
	private TextView commentTime;
	private CheckBox zanCheck;//点赞
	private TextView commentCheckNum;
	private ImageButton chatPubBtn;
	private TextView clickNum;
	/**
	 * Text colours from the layout, saved once so that an unpraised row can go back to them after
	 * a praised row has turned the count red.
	 */
	private final ColorStateList clickNumColors;
	private TextView chatName;
	private TextView chatContent;
	private LinearLayout chatLayout;
	WxPopupWindow wxPopupWindow;
	private RelativeLayout optLayout;
	private final View line;
	private Context mContext;
	/**
	 * Paired rotations: 0 to 90 degrees when the popup opens and 90 back to 0 when it is
	 * dismissed, both pivoting on the button's centre.
	 */
	RotateAnimation rotateAnimation;
	RotateAnimation rotateAnimation1;
	public CommentRecycleHolder(View itemView) {
		super(itemView);
		mContext = itemView.getContext();
		userLogo = (ImageView)itemView.findViewById(R.id.user_logo);
		userName = (TextView)itemView.findViewById(R.id.user_name);
		userComment = (TextView)itemView.findViewById(R.id.user_comment);
		commentTime = (TextView)itemView.findViewById(R.id.comment_time);
		commentCheckNum = (TextView) itemView.findViewById(R.id.comment_check_btn);
		commentCheckNum.setVisibility(View.GONE);
		zanCheck = (CheckBox)itemView.findViewById(R.id.cb_praise);
		chatName = (TextView)itemView.findViewById(R.id.chat_name);
		chatContent = (TextView)itemView.findViewById(R.id.chat_comment);
		chatLayout = (LinearLayout)itemView.findViewById(R.id.chat_comment_layout);
		chatPubBtn = (ImageButton) itemView.findViewById(R.id.cb_comment_pub);
		clickNum = (TextView)itemView.findViewById(R.id.cb_comment_p_txt);
		clickNumColors = clickNum.getTextColors();
		optLayout = (RelativeLayout) itemView.findViewById(R.id.opt_layout);
		line = itemView.findViewById(R.id.comment_line);
		wxPopupWindow = new WxPopupWindow(mContext, true);
		rotateAnimation = new RotateAnimation(0,90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		//动画播放完成后保持最后的状态 Important！
		rotateAnimation.setFillAfter(true);
		rotateAnimation1 = new RotateAnimation(90,0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation1.setFillAfter(true);
	}

	private CommentsAdapter.OnPushCommentBtnListener listener;
	private int pos;
	/**
	 * Should be called for each binding, because onItemClick reports this stored position; until
	 * it is called, popup clicks are dropped.
	 */
	public void setListener(CommentsAdapter.OnPushCommentBtnListener listener,int pos) {
		this.listener = listener;
		this.pos = pos;
	}

	public void fillData(final CommentObject obj, final Activity activity,final DbFunction dbFunction, boolean hasHead) {
		if(hasHead){
			line.setVisibility(View.GONE);
		}else{
			line.setVisibility(View.GONE);
		}
		// The same pixel size is passed as both width and height, so the avatar is requested as a
		// square thumbnail.
		int widht=mContext.getResources().getDimensionPixelOffset(R.dimen.mine_icon_height);
		String headImg= CommonUtil.formatUrlCustom(obj.getHeadimg(),widht,widht);
		// A custom ViewTarget sets the placeholder and the loaded drawable straight onto the
		// avatar view.
		Glide.with(mContext).load(headImg).placeholder(R.mipmap.user_mine_default).into(new ViewTarget<ImageView, GlideDrawable>(userLogo) {
			@Override
			public void onLoadStarted(Drawable placeholder) {
				userLogo.setImageDrawable(placeholder);
			}

			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				userLogo.setImageDrawable(resource);
			}
		});
		userName.setText(obj.getUsername());
		userComment.setText(obj.getContent());
		commentTime.setText(obj.getTimestr());
		// Praise state is rebound from the object every time, so a recycled row never keeps the
		// previous comment's checkbox or red colour.
		clickNum.setText(obj.getPraisecount());
		zanCheck.setChecked(obj.isZan());
		if(zanCheck.isChecked()){
			clickNum.setTextColor(mContext.getResources().getColor(R.color.intelligence_red));
		}else{
			clickNum.setTextColor(clickNumColors);
		}
		commentCheckNum.setVisibility(obj.isCheck()?View.VISIBLE:View.GONE);
		// A missing value that String.valueOf turns into the text "null" is handled the same as an
		// empty name.
		String tChatName = String.valueOf(obj.getChatName());
		if(tChatName==null||tChatName.equals("")||tChatName.equals("null")){
			chatLayout.setVisibility(View.GONE);
			chatName.setVisibility(View.GONE);
			chatContent.setVisibility(View.GONE);
		}else{
			chatName.setText(tChatName+":");
			chatLayout.setVisibility(View.VISIBLE);
			chatName.setVisibility(View.VISIBLE);
			chatContent.setVisibility(View.VISIBLE);
		}
		chatName.setLongClickable(false);
		// Because this check runs second, its result decides the final visibility of the whole
		// chat block, even when the name check above has just hidden it.
		String tChatContent = String.valueOf(obj.getChatContent());
		if(tChatContent==null||tChatContent.equals("")||tChatContent.equals("null")){
			chatLayout.setVisibility(View.GONE);
			chatName.setVisibility(View.GONE);
			chatContent.setVisibility(View.GONE);
		}else{
			chatContent.setText(tChatContent);
			chatLayout.setVisibility(View.VISIBLE);
			chatName.setVisibility(View.VISIBLE);
			chatContent.setVisibility(View.VISIBLE);
		}
		wxPopupWindow.setmItemClickListener(this);
		wxPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the 90 degree turn started on click, whatever way the popup was closed.
				chatPubBtn.startAnimation(rotateAnimation1);
			}

		});
		chatPubBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chatPubBtn.startAnimation(rotateAnimation);
				// The popup gets false as its second argument only when the comment's is_opt value
				// is exactly "2".
				wxPopupWindow.showPopupWindow(v, !obj.getIs_opt().equals("2"), mContext);
			}
		});

		zanCheck.setOnClickListener(new View.OnClickListener() {
			private int integer;
			@Override
			public void onClick(View v) {
				// Only the object's isZan flag is tested, not the checkbox, so a second tap on a
				// praised comment restores the checked look and shows a toast.
				if(obj.isZan()){
					zanCheck.setChecked(true);
					clickNum.setTextColor(mContext.getResources().getColor(R.color.intelligence_red));
					CommonUtil.showCustomToast(mContext, mContext.getString(R.string.zan_already));
				}else{
					dbFunction.saveCommentData(obj.getCommentid(),"1");
					zanCheck.setVisibility(View.VISIBLE);
					Animation anim= AnimationUtils.loadAnimation(mContext, R.anim.zan_add);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					try{
						// Example: a count of "12" becomes "13"; a count that is not a plain
						// integer is left as it was, but the comment is still marked praised.
						integer = Integer.valueOf(obj.getPraisecount());
						obj.setPraisecount((integer + 1) + "");
					}catch (Exception e){
						obj.setPraisecount(obj.getPraisecount());
					}
					obj.setIsZan(true);
					clickNum.setText(obj.getPraisecount());
					clickNum.setTextColor(mContext.getResources().getColor(R.color.intelligence_red));
					JSONObject jsonObject = new JSONObject();
					try {
						// The request carries the user token and the comment id; a JSONException
						// only gets logged, after the local state has already been updated.
						jsonObject.put("token", MyApplication.getUserToken());
						jsonObject.put("newscommentid",obj.getCommentid());
						NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWS_COMMENT_PRAISE(), jsonObject, activity);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// A comment id of "-9999" hides the options area. An empty id leaves the visibility from
		// the row's previous binding unchanged.
		if(!TextUtils.isEmpty(obj.getCommentid())){
			if(obj.getCommentid().equals("-9999")){
				optLayout.setVisibility(View.GONE);
			}else{
				optLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	public ImageView getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(ImageView userLogo) {
		this.userLogo = userLogo;
	}

	public TextView getUserName() {
		return userName;
	}

	public void setUserName(TextView userName) {
		this.userName = userName;
	}

	public TextView getUserComment() {
		return userComment;
	}

	public void setUserComment(TextView userComment) {
		this.userComment = userComment;
	}

	public TextView getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(TextView commentTime) {
		this.commentTime = commentTime;
	}

	public CheckBox getZanCheck() {
		return zanCheck;
	}

	public void setZanCheck(CheckBox zanCheck) {
		this.zanCheck = zanCheck;
	}

	public TextView getCommentNum() {
		return commentCheckNum;
	}

	public void setCommentNum(TextView commentNum) {
		this.commentCheckNum = commentNum;
	}

	public ImageButton getChatPubBtn() {
		return chatPubBtn;
	}

	public void setChatPubBtn(ImageButton chatPubBtn) {
		this.chatPubBtn = chatPubBtn;
	}

	@Override
	public void onItemClick(int position) {
		if(listener!=null){
			listener.onPushCommentBtnClick(pos, position);
		}
	}
}
