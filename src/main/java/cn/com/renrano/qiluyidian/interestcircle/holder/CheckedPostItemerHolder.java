/*
 * Binds one comment of a circle post into a list row and handles what the user can do with it:
 * praising, replying, copying, deleting and reporting. fillData fills the avatar (through Glide),
 * name, time, text, quoted reply block, praise count and image grid, and points the per-row popup
 * menu and praise checkbox at the bound model. Praises are stored through DbFunction and sent to
 * the server. Replying needs a login and a follow of the circle; the follow state arrives through
 * LoginListenManager, StateListener and EventBus, which the constructor registers this holder
 * with. unRigistListener undoes that registration. The fields model, groupId, postid, isCollect
 * and loginFromReply carry state between the popup, the dialogs and the network callbacks.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NewsBigActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ReportResionActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.interestcircle.PostListListenManager;
import cn.com.renrano.qiluyidian.interestcircle.StateListener;
import cn.com.renrano.qiluyidian.interestcircle.adapter.CheckedPostItemerChildImgsAdapter;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostItemChildImgsModel;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostItemModel;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.ObjFilter;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.ViewTurnHelp;
import cn.com.renrano.qiluyidian.view.MyGridView;
import cn.com.renrano.qiluyidian.view.WxPopupWindow;
import cn.com.renrano.qiluyidian.view.dialog.IAlertDialog;
import cn.com.renrano.qiluyidian.view.dialog.IPushCommentsDialog2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row holder that also listens for login and follow-state changes, so each instance built with the
 * three-argument constructor stays reachable from those broadcasters until unRigistListener runs.
 */
public class CheckedPostItemerHolder extends RecyclerView.ViewHolder implements
		LoginListenManager.OnLoginChangeListener, StateListener.OnStateChangeListener {

	private TextView content;
	private TextView userName;
	private TextView userCommentTime;
	private CircleImageView userImg;
	private MyGridView myGridView;
	private CheckBox cb;
	private TextView countPr;
	private LinearLayout chatLayout;
	private TextView chatTx;
	private TextView chatContent;
	/**
	 * Model bound by the last fillData call with a non-null model; goSub, attr and the popup
	 * actions all work on it.
	 */
	private CheckedPostItemModel model;
	private String groupId;
	private ClipboardManager clipboardManager;
	private RelativeLayout backGroud;
	private RelativeLayout container;
	private ImageButton rePorder;
	/**
	 * Each network call casts this to RxAppCompatActivity, so the host Activity has to be one or
	 * those calls throw ClassCastException.
	 */
	private Activity context;
	/**
	 * "1" means the user follows the circle. It is written by setIsCollect, getAttr and
	 * onStateChanged(String), and read before a reply is allowed.
	 */
	private String isCollect;
	private String postid;
	/**
	 * Set when Reply is tapped while logged out, so onUserLoginChanged knows to resume the
	 * follow-and-reply flow once the login completes.
	 */
	private boolean loginFromReply = false;
	/**
	 * One popup per holder, reused across binds; fillData calls setObject to point it at the
	 * current model.
	 */
	WxPopupWindowForCircle wxPopupWindow;

	/**
	 * This constructor sets no views or context, so fillData on a holder built this way would
	 * fail.
	 */
	public CheckedPostItemerHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Turns the more button from 0 to 90 degrees when the popup opens; rotateAnimation1 turns it
	 * back on dismiss. fillAfter keeps the end angle between the two.
	 */
	RotateAnimation rotateAnimation;
	RotateAnimation rotateAnimation1;

	/**
	 * container is the view zoomed out while the reply dialog is open.
	 */
	public CheckedPostItemerHolder(final View itemView, final Activity context, RelativeLayout container) {
		super(itemView);
		this.container = container;
		this.context = context;
		this.userImg = (CircleImageView) itemView.findViewById(R.id.user_logo);
		this.userName = (TextView) itemView.findViewById(R.id.user_name);
		this.userCommentTime = (TextView)itemView.findViewById(R.id.cb_comment_p_txt);
		this.content = (TextView) itemView.findViewById(R.id.circle_post_content);
		this.myGridView = (MyGridView) itemView.findViewById(R.id.circle_post_gridview_imgs);
		this.cb = (CheckBox) itemView.findViewById(R.id.cb_praise);
		this.countPr = (TextView) itemView.findViewById(R.id.cb_comment_p_txt1);
		this.chatLayout = (LinearLayout)itemView.findViewById(R.id.chat_comment_layout);
		this.chatTx = (TextView)itemView.findViewById(R.id.chat_name);
		this.chatContent = (TextView)itemView.findViewById(R.id.chat_comment);
		this.rePorder = (ImageButton)itemView.findViewById(R.id.cb_comment_pub);
		this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		wxPopupWindow = new WxPopupWindowForCircle(context, true);

		// Pivots at 0.5 of the view's own width and height, so the button rotates about its
		// centre.
		rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setFillAfter(true);
		rotateAnimation1 = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation1.setFillAfter(true);

		// The holder registers itself here, and unRigistListener is the matching teardown.
		LoginListenManager.registerItemState(this);
		StateListener.registerItemState(this);
		EventBus.getDefault().register(this);
	}
	
	public void setIsCollect(String str){
		this.isCollect = str;
	}
	
	/**
	 * With a null model nothing is rebound, so the row keeps whatever the previous bind left.
	 * Every listener set below captures this call's model and postid.
	 */
	public void fillData(final CheckedPostItemModel model, final DbFunction dbFunction, String groupId, final String postid, boolean first) {

		if (model != null) {
			this.model = model;
			this.groupId = groupId;
			this.postid = postid;
			String imgUrl = model.getHeadimg();
			// A custom ViewTarget sets the placeholder in onLoadStarted and the loaded image in
			// onResourceReady straight onto the CircleImageView.
			Glide.with(context).load(imgUrl).placeholder(R.mipmap.circle_defult_user).into(new ViewTarget<CircleImageView, GlideDrawable>(userImg) {

				@Override
				public void onLoadStarted(Drawable placeholder) {
					userImg.setImageDrawable(placeholder);
				}

				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
					userImg.setImageDrawable(resource);
				}
			});

			String nameStr = model.getUsername();
			userName.setText(nameStr);

			String commentTypeStr = model.getTimestr();
			userCommentTime.setText(commentTypeStr);

			String contentStr = model.getContent();
			content.setText(contentStr);

			// Visibility depends on getChat_content, while the text comes from getChatName and
			// getChatContent; submitComment fills both fields with the same quoted text.
			if(CommonUtil.isEmpty(model.getChat_content())){
				chatLayout.setVisibility(View.GONE);
			}else{
				chatLayout.setVisibility(View.VISIBLE);
				chatTx.setText(model.getChatName());
				chatContent.setText(model.getChatContent());
			}
			// The count is hidden when the server gives null or "0", and a non-null value is shown
			// as the raw string.
			if (model.getPraisecount() != null && !model.getPraisecount().equals("0")) {
				countPr.setVisibility(View.VISIBLE);
				countPr.setText(model.getPraisecount());
			} else {
				countPr.setVisibility(View.GONE);
			}

			ArrayList<CheckedPostItemChildImgsModel> imgls = model.getImglist();
			// Cell side _w is the screen width minus the row's insets, divided by three. For
			// example, at 1080 px and a density of 3: padding 9, left 177, right 27, so _w = (1080
			// - 177 - 27 - 36) / 3 = 280. The grid is then 569 px square for two cells across, or
			// 858 px for three.
			if (imgls != null) {
				myGridView.setVisibility(View.VISIBLE);
				int h = CommonUtil.getWidthPixels(context);
				int padding = CommonUtil.dip2px(context, 3);
				int left = CommonUtil.dip2px(context, 59);
				int right = CommonUtil.dip2px(context, 9);
				int _w = (h - left - right - 4 * padding) / 3;
				// A single image fills a 2x2 area in one column, and four images form a 2x2 grid;
				// every other count uses three columns.
				if (imgls.size() == 1) {
					myGridView.setLayoutParams(new FrameLayout.LayoutParams(_w * 2 + padding, _w * 2 + padding));
					myGridView.setNumColumns(1);
				} else if (imgls.size() == 4) {
					myGridView.setLayoutParams(new FrameLayout.LayoutParams(_w * 2 + padding, _w * 2 + padding));
					myGridView.setNumColumns(2);
				} else {
					myGridView.setLayoutParams(new FrameLayout.LayoutParams(_w * 3 + padding * 2, _w * 3 + padding * 2));
					myGridView.setNumColumns(3);
				}
				myGridView.setHorizontalSpacing(padding);
				myGridView.setVerticalSpacing(padding);
				CheckedPostItemerChildImgsAdapter adapter = new CheckedPostItemerChildImgsAdapter(context, imgls);
				myGridView.setAdapter(adapter);
				// A tap opens NewsBigActivity at the tapped grid position, with the original paths
				// from getAllImagePathList as the list.
				final ArrayList<PhotoModel> photoModels = model.getAllImagePathList();
				myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						Intent intent = new Intent();
						intent.setClass(context, NewsBigActivity.class);
						intent.putExtra("index", i);
						intent.putStringArrayListExtra("list", getImgList(photoModels));
						context.startActivity(intent);
					}
				});
			} else {
				// The adapter and listener are cleared so a recycled row does not show or open the
				// previous post's images.
				myGridView.setVisibility(View.GONE);
				myGridView.setAdapter(null);
				myGridView.setOnItemClickListener(null);
			}

			// Looked up in the host Activity on every bind. It is both the anchor and the shaded
			// overlay for the report sheet in showPopWindow.
			backGroud = (RelativeLayout) context.findViewById(R.id.b);

			// The popup has to point at the current model before any of its items are tapped;
			// otherwise it would act on a previously bound comment.
			wxPopupWindow.setObject(model);
			wxPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					rePorder.startAnimation(rotateAnimation1);
				}
			});
			
			rePorder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					rePorder.startAnimation(rotateAnimation);
					// An is_opt of "1" labels the last popup item as delete; any other value
					// labels it as report, as rawDel acts.
					wxPopupWindow.showPopupWindow(view, "1".equals(model.getIs_opt()),context);
				}
			});

			//点赞信息
			if(dbFunction.circlePostCheckIsExist(Integer.parseInt(model.getCommentid())) != null){
				// The local database holds the comment ids the user has praised. When this id is
				// found, the row shows as praised and the count reads at least "1", even if the
				// server sent nothing or "0".
				cb.setChecked(true);
				cb.setTextColor(context.getResources().getColor(R.color.intelligence_red));
				model.setIsZan(true);
				if (model.getPraisecount() != null && !model.getPraisecount().equals("0")) {
					countPr.setText(model.getPraisecount());
				}else{
					countPr.setText("1");
				}
				countPr.setVisibility(View.VISIBLE);
				countPr.setTextColor(context.getResources().getColor(R.color.intelligence_red));
			}else{
				// In the unpraised case only the colours change; countPr keeps the visibility set
				// by the praise-count check above.
				cb.setChecked(false);
				cb.setTextColor(context.getResources().getColor(R.color.circle_black_1));
				countPr.setTextColor(context.getResources().getColor(R.color.circle_black_1));
			}
			// A praise can be given only once per model. A later tap only shows a toast and never
			// takes the praise back.
			cb.setOnClickListener(new View.OnClickListener() {
				private int integer;
				@Override
				public void onClick(View v) {
					// A CheckBox toggles itself on click, so it is forced back to checked;
					// otherwise a second tap would show an already praised item as unpraised.
					cb.setChecked(true);
					cb.setTextColor(context.getResources().getColor(R.color.intelligence_red));
					if(model.isZan()){
						ToastTool.showToast(context.getString(R.string.zan_already));
					}else{
						// The displayed count becomes "1" when empty and n+1 when numeric (for
						// example, "12" becomes "13"); any other text is shown unchanged.
						int num = 0;
						model.setIsZan(true);
						if(CommonUtil.isEmpty(model.getPraisecount())){
							num = 0;
							countPr.setText(String.valueOf(num +1));
						}else if(CommonUtil.isNumeric(model.getPraisecount())){
							num = Integer.parseInt(model.getPraisecount());
							countPr.setText(String.valueOf(num +1));
						}else{
							countPr.setText(model.getPraisecount());
						}
						countPr.setTextColor(context.getResources().getColor(R.color.intelligence_red));
						// Comments with id "-999" are the ones submitComment adds locally, so a
						// praise on them changes only the screen. It is not saved or sent.
						if(!model.getCommentid().equals("-999")){
							dbFunction.saveCirclePostCheckData(model.getCommentid(),postid);
							countPr.setVisibility(View.VISIBLE);
							// The model's count is raised so a rebind shows the new number. An
							// empty count makes Integer.valueOf throw and stays empty, but the
							// saved database record then makes fillData show "1".
							try {
								integer = Integer.valueOf(model.getPraisecount());
								model.setPraisecount(""+(integer+1));
							}catch (Exception e){
								model.setPraisecount(model.getPraisecount());
							}
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("token", MyApplication.getUserToken());
								jsonObject.put("commentid", model.getCommentid());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The server reply is only logged and errors are ignored, so the row
							// stays praised locally even if the request fails.
							new HttpManagerUtil.Builder(((RxAppCompatActivity)context))
									.setUrl("postscomment_praise.do")
									.setOnNextListener(new HttpOnNextListener() {

										@Override
										public void onError(Exception e, String url) {

										}

										@Override
										public void onNext(JSONObject response, String url) {
											Logger.d("点赞-----："+response.toString());
										}
									})
									.create()
									.excute(HttpManagerUtil.createService(CircleService.class).getCommentPraise(HttpUtil.getRequestBody(jsonObject)));
						}
					}
				}
			});
		}
	}
	
	/**
	 * Collects the original paths in order; a null list gives an empty list.
	 */
	private ArrayList<String> getImgList(ArrayList<PhotoModel> photoModels){
		ArrayList<String> images = new ArrayList<>();
		if(photoModels!=null){
			for(int i=0;i<photoModels.size();i++){
				images.add(photoModels.get(i).getOriginalPath());
			}
		}
		return images;
	}

	/**
	 * Runs when the popup's last item is tapped. Without a network it only shows a toast. For an
	 * is_opt of "1", the server delete is skipped for local "-999" comments. In both cases,
	 * PostListListenManager is told to remove the item at once, without waiting for the server.
	 * Any other is_opt opens the report sheet.
	 */
	void rawDel(CheckedPostItemModel commentObject1) {
		if (!CommonUtil.isNetworkConnected(context)) {
			ToastTool.showToast("网络不可用");
		} else {
			String type = commentObject1.getIs_opt();
			if ("1".equals(type)) {
				if(!commentObject1.getCommentid().equals("-999")){
					del(commentObject1.getCommentid());
				}else{
					ObjFilter filter = new ObjFilter();
				}
				
				PostListListenManager.changeItemStateDel(commentObject1.getCommentid());
			} else {
				showPopWindow(backGroud, commentObject1.getCommentid());
			}
		}
	}

	/**
	 * Shows the report sheet along the bottom of the report view. The backGroud overlay is shown
	 * while the sheet is open and hidden again by the dismiss listener.
	 */
	private void showPopWindow(RelativeLayout report, final String commentId) {
		final View view = LayoutInflater.from(context).inflate(R.layout.report_dialog_layout, null);
		final PopupWindow dialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backGroud.setVisibility(View.GONE);
			}
		});
		dialog.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup));
		dialog.showAtLocation(report, Gravity.BOTTOM, 0, 0);
		// isShowing is checked because showAtLocation may not have shown the sheet; the overlay
		// must only appear when it did.
		if (dialog.isShowing()) {
			backGroud.setVisibility(View.VISIBLE);
		} else {
			backGroud.setVisibility(View.GONE);
		}
		dialogClick(view, dialog, commentId);
	}

	/**
	 * Wires the four choices of the report sheet, all of which close it. The copy-report choice is
	 * hidden, so only the spam, other and cancel choices can be reached.
	 */
	private void dialogClick(View view, final PopupWindow dialog, final String commentId) {
		TextView rubbish = (TextView) view.findViewById(R.id.rubbish_report);
		rubbish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sends a fixed reason text for this comment id, then closes the sheet.
				submitReport("广告或垃圾信息",commentId);
				dialog.dismiss();
			}
		});
		TextView copy = (TextView) view.findViewById(R.id.copy_report);
		copy.setVisibility(View.GONE);
		copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				submitReport("抄袭或未授权转载",commentId);
				dialog.dismiss();
			}
		});
		TextView other = (TextView) view.findViewById(R.id.other_report);
		other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Hands the comment id, with news_type "-4", to ReportResionActivity, where the
				// user can write their own reason.
				Intent intent = new Intent(context, ReportResionActivity.class);
				intent.putExtra("news_id", commentId);
				intent.putExtra("news_type", "-4");
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.cancel_report);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The success toast appears before the request is sent, whenever a network is up. The server's
	 * reply is ignored, and only a failure shows the error toast. In this request news_type is
	 * sent empty.
	 */
	private void submitReport(String content, String commentId) {
		if (CommonUtil.isNetworkConnected(context)) {
			ToastTool.showToast("举报成功");
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", MyApplication.getUserToken());
			jsonObject.put("news_id", commentId);
			jsonObject.put("news_type", "");
			jsonObject.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(((RxAppCompatActivity)context))
				.setUrl("newsinfo_report.do")
				.setOnNextListener(new HttpOnNextListener() {

					@Override
					public void onError(Exception e, String url) {
						ToastTool.showToast(context.getResources().getString(R.string.volley_error));
					}

					@Override
					public void onNext(JSONObject response, String url) {

					}
				})
				.create()
				.excute(HttpManagerUtil.createService(CircleService.class).getNewsReport(HttpUtil.getRequestBody(jsonObject)));
	}

	/**
	 * 评论删除请求
	 *
	 * @param id
	 */
	private void del(String id) {
		// Only asks the server to delete the comment; rawDel has already told the list to drop the
		// item.
		JSONObject object = new JSONObject();
		try {
			object.put("token", MyApplication.getUserToken());
			object.put("comment_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(((RxAppCompatActivity)context))
				.setUrl("postscomment_opt.do")
				.setOnNextListener(new HttpOnNextListener() {

					@Override
					public void onError(Exception e, String url) {
						CommonUtil.showCustomToast(context, context.getResources().getString(R.string.volley_error));
					}

					@Override
					public void onNext(JSONObject response, String url) {
					}
				})
				.create()
				.excute(HttpManagerUtil.createService(CircleService.class).getCommmentDel(HttpUtil.getRequestBody(object)));
	}

	/**
	 * Zooms container out while the reply dialog is open and restores it on dismiss. The text box
	 * is prefilled with a reply prefix and the author's name, or left empty when there is no name.
	 */
	public void addComment(final CheckedPostItemModel commentObject) {
		if (commentObject != null) {
			ViewTurnHelp.turnZoom(container);
			new IPushCommentsDialog2.Builder(context)
					.setEditText(CommonUtil.isEmpty(commentObject.getUsername())?"":"回复："+commentObject.getUsername())
					.setOndismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							ViewTurnHelp.turnDeploy(container);
						}
					}).setSubmitListener(new IPushCommentsDialog2.SubmitListener() {

						@Override
						public void onSubmit(String content) {
							submitComment(commentObject, content);
						}
					}).create().show();
		}
	}

	/**
	 * Empty text only shows a toast. A reply to a local "-999" comment is not sent to the server;
	 * it is built locally and added to the list at once. Any other reply is sent with the post,
	 * circle and parent ids, and is added locally only after the server returns rc 0.
	 */
	private void submitComment(final CheckedPostItemModel commentObject, final String content) {
		if (content.isEmpty()) {
			ToastTool.showToast(context.getString(R.string.comment_not_empty));
		} else {
			if(commentObject.getCommentid()!=null && commentObject.getCommentid().equals("-999")){
				// The author's name and avatar come from the user_info JSON kept in
				// SharedPreferences and parsed into UserInfo by Gson.
				String string = SharePrefUtil.getString(context, "user_info", "");
				UserInfo info = GsonTools.changeGsonToBean(string, UserInfo.class);
				CheckedPostItemModel model1 = new CheckedPostItemModel();
				model1.setUsername(info.getNickname());
				model1.setHeadimg(info.getHeadpic());
				model1.setContent(content);
				model1.setCommentid("-999");
				model1.setTimestr("刚刚");
				model1.setChat_content(commentObject.getContent());
				model1.setChatName(commentObject.getUsername());
				model1.setChatContent(commentObject.getContent());
				model1.setIs_opt("1");
				PostListListenManager.changeItemStateAdd(model1);
			}else{
				JSONObject json = new JSONObject();
				try {
					json.put("postsid", postid);
					json.put("token", MyApplication.getUserToken());
					json.put("replyid", commentObject.getCommentid());
					json.put("content", content);
					json.put("circleid", groupId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new HttpManagerUtil.Builder(((RxAppCompatActivity)context))
						.setUrl("newposts_2reply.do")
						.setOnNextListener(new HttpOnNextListener() {

							@Override
							public void onError(Exception e, String url) {
								ToastTool.showToast(context.getResources().getString(R.string.volley_error));
							}

							@Override
							public void onNext(JSONObject response, String url) {
								Logger.d("添加评论-----："+response.toString());
								try {
									int rc = response.getInt("rc");
									if(rc == 0){
										String string = SharePrefUtil.getString(context, "user_info", "");
										UserInfo info = GsonTools.changeGsonToBean(string, UserInfo.class);
										CheckedPostItemModel model1 = new CheckedPostItemModel();
										model1.setUsername(info.getNickname());
										model1.setHeadimg(info.getHeadpic());
										model1.setContent(content);
										// Giving the new reply the id "-999" keeps later praises,
										// deletes and replies on it local, as the "-999" checks
										// above and in rawDel show.
										model1.setCommentid("-999");
										model1.setTimestr("刚刚");
										// This empty value is replaced two lines below with the
										// quoted comment's text.
										model1.setChat_content("");
										model1.setIs_opt("1");
										model1.setChat_content(commentObject.getContent());
										model1.setChatName(commentObject.getUsername());
										model1.setChatContent(commentObject.getContent());
										// Marks the new item as followed, so replying to it skips
										// the follow check in the popup.
										model1.setIscollect("1");
										PostListListenManager.changeItemStateAdd(model1);
										ToastTool.showToast("评论成功");
										Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response),Credits.class);
										if(c!=null){
											CommonUtil.creditShowInfo(context, c.getCredits(), "");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						})
						.create()
						.excute(HttpManagerUtil.createService(CircleService.class).getPostReply2(HttpUtil.getRequestBody(json)));

			}
		}
	}

	/**
	 * greenrobot EventBus delivers String events to this method on the main thread. Only the
	 * "loginFromReply_false" event clears the flag; every other string is ignored.
	 */
	public void onEventMainThread(String type){
		if("loginFromReply_false".equals(type)){
			loginFromReply = false;
		}
	}
	
	/**
	 * After a login that began from Reply, this re-reads the follow state and sends a follow
	 * request; when that succeeds, attr opens the reply dialog. A logout clears the flag.
	 */
	@Override
	public void onUserLoginChanged() {
		if(CommonUtil.isLogin() && loginFromReply){
			getAttr(this.groupId, true);
			attr(groupId);
		}else if(!CommonUtil.isLogin()){
			loginFromReply = false;
		}
	}

	/**
	 * Asks the user to follow the circle first. Confirming starts a login if needed; otherwise it
	 * sends the follow request, which opens the reply dialog when it succeeds.
	 */
	private void doAttrDialog() {
		IAlertDialog dialog = new IAlertDialog.Builder(context).setContent("关注该圈子后才能操作，是否关注？")
				.setImgResId(R.mipmap.ic_dialog_sub)
				.setPositive("去关注")
				.setNagation("下次吧")
				.setIAlertDialogListener(new IAlertDialog.IAlertDialogListener() {

					@Override
					public void onCancle() {

					}

					@Override
					public void onConfirm() {
						if (!CommonUtil.isLogin()) {
							CommonUtil.login(context);
						} else {
							attr(groupId);
						}
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * Receives the follow result as a string: "0" opens the reply dialog for the bound model, and
	 * any other value shows a retry toast.
	 */
	@Override
	public void onUserLoinChanged(String ip) {
		if(ip.equals("0")){
			goSub();
		}else{
			Toast.makeText(context, "获取关注信息失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	private void goSub() {
		addComment(model);
	}

	/**
	 * Sends a follow request with opt_id "1". A response of rc 0, or a des saying the circle is
	 * already followed, marks the model as followed and opens the reply dialog. Any other answer
	 * marks it as not followed. Either way the new value goes to StateListener.changeItemState.
	 */
	private void attr(String id) {
		JSONObject object = new JSONObject();
		try {
			object.put("token", MyApplication.getUserToken());
			object.put("group_id", id);
			object.put("opt_id", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(((RxAppCompatActivity)context))
				.setUrl("groupfollow_opt.do")
				.setOnNextListener(new HttpOnNextListener() {

					@Override
					public void onError(Exception e, String url) {
						// A network error counts as a failed follow, so the retry toast shows
						// along with the error toast.
						onUserLoinChanged("1");
						ToastTool.showToast(context.getResources().getString(R.string.volley_error));
					}

					@Override
					public void onNext(JSONObject response, String url) {
						try {
							int rc = response.getInt("rc");
							if (rc == 0) {
								ToastTool.showToast("关注成功");
								model.setIscollect("1");
								onUserLoinChanged("0");
							} else {
								String des = response.getString("des");
								if (des != null && des.equals("已关注")) {
									model.setIscollect("1");
									onUserLoinChanged("0");
								} else {
									model.setIscollect("0");
									onUserLoinChanged("1");
								}
							}
							StateListener.changeItemState(model.getIscollect());
						} catch (JSONException e) {
							e.printStackTrace();
							// A response without rc or des is treated as a failed follow, and
							// StateListener is not told.
							onUserLoinChanged("1");
						}
					}
				})
				.create()
				.excute(HttpManagerUtil.createService(CircleService.class).getPostFollow(HttpUtil.getRequestBody(object)));
	}

	/**
	 * Has to be called when the row is dropped; otherwise the two managers and EventBus keep
	 * references to this holder and its Activity.
	 */
	public void unRigistListener() {
		LoginListenManager.unRegisterItemState(this);
		StateListener.unRegisterItemState(this);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Unlike the other calls, a response of rc 1 here means followed, and any other rc sets
	 * isCollect to "0". An error leaves isCollect as it was.
	 */
	private void getAttr(String id, final boolean isNeedCallback) {
		JSONObject object = new JSONObject();
		try {
			object.put("token", MyApplication.getUserToken());
			object.put("group_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpManagerUtil.Builder(((RxAppCompatActivity)context))
				.setUrl("group_isfollow.do")
				.setOnNextListener(new HttpOnNextListener() {

					@Override
					public void onError(Exception e, String url) {
					}

					@Override
					public void onNext(JSONObject response, String url) {
						try {
							int rc = response.getInt("rc");
							if (rc == 1) {
								isCollect = "1";
							} else {
								isCollect = "0";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				})
				.create()
				.excute(HttpManagerUtil.createService(CircleService.class).getGroupIsFollow(HttpUtil.getRequestBody(object)));
	}

	@Override
	public void onStateChanged() {

	}

	/**
	 * Stores the follow state sent through StateListener, such as the value attr sends after a
	 * follow request.
	 */
	@Override
	public void onStateChanged(String ip) {
		isCollect = ip;
	}

	/**
	 * An inner class, so its menu items can call the holder's rawDel, goSub and doAttrDialog and
	 * set loginFromReply.
	 */
	class WxPopupWindowForCircle extends PopupWindow implements View.OnClickListener {
		public static final int REPLY = 170;
		public static final int COPY = 187;
		public static final int REPORT = 188;
		private WxPopupWindow.OnItemClickListener mItemClickListener;
		private CheckedPostItemModel commentObject;  // 添加评论的对象
		private View line2;
		private TextView tvReport;

		/**
		 * The content is measured with no size limits before showing, so the fixed width and
		 * height are known; showPopupWindow needs them for its offsets. When isShowReport is
		 * false, the last item and its divider are hidden.
		 */
		public WxPopupWindowForCircle(Context context, boolean isShowReport) {
			View view = LayoutInflater.from(context).inflate(R.layout.view_comments_popup, null);
			view.findViewById(R.id.view_comments_pop_reply).setOnClickListener(this);
			view.findViewById(R.id.view_comments_pop_copy).setOnClickListener(this);
			view.findViewById(R.id.view_comments_pop_report).setOnClickListener(this);
			line2 = view.findViewById(R.id.line2);
			tvReport = (TextView) view.findViewById(R.id.view_comments_pop_report);
			if (isShowReport) {
				tvReport.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
			} else {
				tvReport.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
			}
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			mShowMorePopupWindowWidth = view.getMeasuredWidth();
			mShowMorePopupWindowHeight = view.getMeasuredHeight();
			setWidth(mShowMorePopupWindowWidth);
			setHeight(mShowMorePopupWindowHeight);
			setContentView(view);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			// A transparent background is set, which together with setOutsideTouchable lets a
			// touch outside close the popup.
			setBackgroundDrawable(new ColorDrawable(0));
			setAnimationStyle(R.style.WxPopupAnim);
		}

		private int mShowMorePopupWindowWidth;

		private int mShowMorePopupWindowHeight;

		/**
		 * The last item's label and icon are set first: delete when isDel is true, report
		 * otherwise. A tap while the popup is open closes it instead of showing it again.
		 */
		public void showPopupWindow(View parent, boolean isDel,Context context) {
			if (isDel) {
				tvReport.setText("删除");
				tvReport.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.btn_comments_del), null, null, null);
			} else {
				tvReport.setText("举报");
				tvReport.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.btn_comments_report), null, null, null);
			}
			// showAsDropDown places the popup below the anchor, so x = -width puts it to the left
			// of the button, and y = -(H + h) / 2 centres it on the button. For a popup 120 px
			// high and a button 48 px high, y = -84: the popup's top is 36 px above the button and
			// its centre lines up with the button's.
			int heightMoreBtnView = parent.getHeight();
			if (!isShowing()) {
				showAsDropDown(parent, -mShowMorePopupWindowWidth, -(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);
			} else {
				dismiss();
			}
		}

		public void setObject(CheckedPostItemModel commentObject) {
			this.commentObject = commentObject;
		}

		/**
		 * The popup closes before any action, so the dialogs it opens are not stacked on top of
		 * it.
		 */
		@Override
		public void onClick(View view) {
			dismiss();
			switch (view.getId()) {
				case R.id.view_comments_pop_report:
					rawDel(commentObject);
					break;
				case R.id.view_comments_pop_reply:
					if (!(CommonUtil.isLogin())) {
						loginFromReply = true;
						CommonUtil.login(context);
					} else {
						// Reply goes ahead when either the holder's isCollect or the model's own
						// iscollect is "1"; otherwise the user is asked to follow first.
						if ((isCollect != null && isCollect.equals("1")) || commentObject.getIscollect().equals("1")) {// 判断当前是否是话题的关注者
							goSub();
						} else {
							doAttrDialog();
						}
					}
					break;
				case R.id.view_comments_pop_copy:
					// Copies the bound comment's text to the clipboard as plain text with the
					// label "clip".
					ClipData clipData = ClipData.newPlainText("clip", commentObject.getContent());
					CheckedPostItemerHolder.this.clipboardManager.setPrimaryClip(clipData);
					ToastTool.showToast("内容已复制至剪贴板");
					break;
			}
		}
	}
}
