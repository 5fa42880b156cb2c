/*
 * Receives Getui push SDK callbacks. Most callbacks only log, and onReceiveCommandResult turns
 * tag-setting and feedback receipts into log lines. onReceiveMessageData acknowledges each
 * message, parses the payload as JSON into a PushObject and passes it to showNormalTest.
 * showNormalTest records qualifying pushes through PushDataUtil, picks a target screen by newsType
 * and posts a notification whose tap action depends on whether the app is in the background. Live
 * pushes (type 10) first request live info over HTTP: the response sets the liveStatus field, and
 * showLiveNotifation then reads it to choose the live or playback screen.
 */
package cn.com.renrano.qiluyidian.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.CheckPostActivity;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.obj.PushObject;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.VRPlay.VRPlayActivity;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.FeedBackChat;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class YDIntentService extends GTIntentService {
	private static final String TAG = YDIntentService.class.getSimpleName();
	public static final String USRAPPLYINTELLIGENCE = "USRAPPLYINTELLIGENCE";

	/**
	 * Reassigned from the system service each time a notification is posted.
	 */
	private NotificationManager manager;
	/**
	 * 1 opens the live player and any other value opens playback. It starts at 3 and is changed
	 * only by the live-info response handler in confirmLiveStatus.
	 */
	private int liveStatus = 3;

	/**
	 * 记录推送服务进程 pid
	 */
	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Logger.d(TAG + "onReceiveServicePid -> " + pid);
	}

	/**
	 * 接收并处理透传数据,payload为透传数据 ，通过 PushManager.getInstance().sendFeedbackMessage
	 * 返回消息反馈（回执）
	 */
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();

		// 第三方回执调用接口
		boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		Logger.d(TAG + "call sendFeedbackMessage = " + (result ? "success" : "failed"));

		Logger.d(TAG + "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = "
				+ messageid + "\npkg = " + pkg + "\ncid = " + cid);

		if (payload == null) {
			Logger.e(TAG + "receiver payload = null");
		} else {
			// Decodes with the platform default charset.
			String data = new String(payload);
			Logger.d(TAG + "receiver payload = " + data);
			Logger.i("推送内容 -- " + data);
			PushObject push = null;
			// If parsing returns null or throws an Error, push stays null and no notification is
			// shown.
			try {
				push = GsonTools.changeGsonToBean(data, PushObject.class);
			} catch (Error e) {
				e.printStackTrace();
			}
			Logger.d("------------------------------------------------个推: " + data + " " + payload.length);
			if (push != null) {
				showNormalTest(context, push);
			}
		}
		Logger.d(TAG + "----------------------------------------------------------------------------------------------");
	}

	/**
	 * 接收 cid
	 */
	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Logger.e(TAG + "onReceiveClientId -> " + "clientid = " + clientid);
	}

	/**
	 * cid 离线上线通知
	 */
	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Logger.d(TAG + "onReceiveOnlineState -> " + (online ? "online" : "offline"));
	}

	/**
	 * 各种事件处理回执
	 */
	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Logger.d(TAG + "onReceiveCommandResult -> " + cmdMessage);

		int action = cmdMessage.getAction();

		// 10009: 设置标签结果, 10006: 第三方回执结果
		if (action == 10009) {
			setTagResult((SetTagCmdMessage) cmdMessage);
		} else if ((action == 10006)) {
			feedbackResult((FeedbackCmdMessage) cmdMessage);
		}
	}

	private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
		String sn = setTagCmdMsg.getSn();
		String code = setTagCmdMsg.getCode();

		String text = "设置标签失败, 未知异常";
		// A non-numeric code makes Integer.valueOf throw NumberFormatException. Codes without a
		// case keep the default unknown-error text.
		switch (Integer.valueOf(code)) {
		case 0:
			text = "设置标签成功";
			break;

		case 20001:
			text = "设置标签失败, tag数量过大, 最大不能超过200个";
			break;

		case 20002:
			text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
			break;

		case 20003:
			text = "设置标签失败, 标签重复";
			break;

		case 20004:
			text = "设置标签失败, 服务未初始化成功";
			break;

		case 20005:
			text = "设置标签失败, 未知异常";
			break;

		case 20006:
			text = "设置标签失败, tag 为空";
			break;

		case 20008:
			text = "还未登陆成功";
			break;
		case 20009:
			text = "该应用已经在黑名单中,请联系售后支持!";
			break;

		case 20010:
			text = "已存 tag 超过限制";
			break;
		default:
			break;
		}

		Logger.d(TAG + "settag result sn = " + sn + ", code = " + code + ", text = " + text);
	}

	private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
		String appid = feedbackCmdMsg.getAppid();
		String taskid = feedbackCmdMsg.getTaskId();
		String actionid = feedbackCmdMsg.getActionId();
		String result = feedbackCmdMsg.getResult();
		long timestamp = feedbackCmdMsg.getTimeStamp();
		String cid = feedbackCmdMsg.getClientId();

		Logger.d(TAG + "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = "
				+ actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
	}

	/**
	 * 接收普通文本消息
	 * 
	 * @param context
	 * @param push
	 */
	private void showNormalTest(Context context, PushObject push) {
		// A push is recorded only if newsType is numeric and either below 12 or equal to 30, and
		// its title has none of the like, comment or reply phrases. For example, "20" and "31" are
		// never recorded. "7" is recorded but then hits the final else below, so it gets no
		// notification.
		if (!TextUtils.isEmpty(push.newsType) && CommonUtil.isNumeric(push.newsType)
				&& (Integer.parseInt(push.newsType) < 12 || Integer.parseInt(push.newsType)==30)
				&&!push.newsTitle.contains("赞了你发布的内容")
				&&!push.newsTitle.contains("评论了你发布的内容")
				&&!push.newsTitle.contains("回复了你发布的内容")) {
			PushDataUtil.savePushObj(context, push);
 		}
		Logger.d("-------------------PUSH--------------------" + push.newsId + "," + push.newsType);
		Intent resultIntent = null;
		// Picks the target screen by newsType. Types 1 and 3 also pass the type as an int plus a
		// "push" marker. Types 11 and 6 use detailurl and title instead of newsId. Any type not
		// listed (such as 7, 9 or 12) returns without a notification.
		if ("1".equals(push.newsType)) {
			resultIntent = new Intent(context, NewsNormalDetailActivity.class);
			resultIntent.putExtra("newsid", push.newsId);
			resultIntent.putExtra("newstype", Integer.parseInt(push.newsType));
			resultIntent.putExtra("push", "push");
			Logger.d("-------------------PUSH--------------------" + push.newsId + "," + push.newsType);
		} else if ("2".equals(push.newsType)) {
			resultIntent = new Intent(context, NewsImageDetailActivity.class);
			resultIntent.putExtra("newsid", push.newsId);
		} else if ("3".equals(push.newsType)) {
			resultIntent = new Intent(context, VideoDetailActivity.class);
			resultIntent.putExtra("newsid", push.newsId);
			resultIntent.putExtra("newstype", Integer.parseInt(push.newsType));
			resultIntent.putExtra("push", "push");
			Logger.d("-------------------PUSH--------------------" + push.newsId + "," + push.newsType);
		} else if ("4".equals(push.newsType)) {
			resultIntent = new Intent(context, SubjectActivity.class);
			resultIntent.putExtra("newsid", push.newsId);
		} else if ("8".equals(push.newsType)) {
			resultIntent = new Intent(context, LiveImageTextActivity.class);
			resultIntent.putExtra("newsid", push.newsId);
		} else if ("5".equals(push.newsType)) {
			resultIntent = new Intent(context, GoodsDetailActivity.class);
			resultIntent.putExtra("newsid", push.newsId);
		} else if ("11".equals(push.newsType)) {
			resultIntent = new Intent(context, AdActivity.class);
			resultIntent.putExtra("url", push.detailurl);
			resultIntent.putExtra("title", push.newsTitle);
			Logger.d("-------------------PUSH--------------------" + push.detailurl);
		} else if ("6".equals(push.newsType)) {// 活动详情
			resultIntent = new Intent(context, ActivitesDetailActivity.class);
			resultIntent.putExtra("deatilUrl", push.detailurl);
			resultIntent.putExtra("title", push.newsTitle);
		} else if ("18".equals(push.newsType) || "19".equals(push.newsType)) {
			resultIntent = new Intent(context, InformationDetailActivity.class);
			resultIntent.putExtra("contentid", push.newsId);
		} else if ("16".equals(push.newsType) || "17".equals(push.newsType)) {// 帖子详情
			resultIntent = new Intent(context, CheckPostActivity.class);
			resultIntent.putExtra("postsid", push.newsId);
			resultIntent.putExtra("isCollect", "-1");
		} else if ("20".equals(push.newsType)) { // 意见反馈留言
			resultIntent = new Intent(context, FeedBackChat.class);
			resultIntent.putExtra("feed_id", push.newsId);
		} else if ("10".equals(push.newsType)) {// 直播
			// The live notification is posted later, and only if the live-info request succeeds.
			confirmLiveStatus(push.newsId, push.newsTitle, context);
			return;
		} else if ("30".equals(push.newsType)) {
			resultIntent = new Intent(context, VRPlayActivity.class);
			resultIntent.putExtra("id", push.newsId);
		} else if ("31".equals(push.newsType)) {
			// 跳转 Main 的 Intent 在下面构建
		} else {
			return;
		}
		
		// newsId is used as an int when it parses; otherwise (e.g. "11" and "6", which use only
		// detailurl) the hash of detailurl is used. It serves as both the PendingIntent request code
		// and the notification id. A later push with the same newsId therefore replaces the shown
		// notification, and FLAG_UPDATE_CURRENT overwrites the extras of the earlier
		// PendingIntent.
		int id;
		// String.valueOf turns a null detailurl into "null", so a hash is always produced.
		try {
			id = Integer.parseInt(push.newsId);
		} catch (NumberFormatException e) {
			id = String.valueOf(push.detailurl).hashCode();
		}
		PendingIntent resultPendingIntent = null;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// In the background, a restarted Main task is placed under the target so Back returns to
		// Main; type 31 opens only a restarted Main. In the foreground, the target is launched
		// directly on the current task.
		if (CommonUtil.isApplicationBroughtToBackground(context)) {
			if ("31".equals(push.newsType)) {
				Intent it = Intent.makeRestartActivityTask(new ComponentName(context, Main.class));
				// The flag is true unless the title contains the not-yet-approved phrase.
				it.putExtra(USRAPPLYINTELLIGENCE, !push.newsTitle.contains("暂未通过"));
				resultPendingIntent = PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				Intent[] intents = { Intent.makeRestartActivityTask(new ComponentName(context, Main.class)),
						resultIntent };
				resultPendingIntent = PendingIntent.getActivities(context, id, intents, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			Logger.e("后台");
		} else {
			if ("31".equals(push.newsType)) {
				Intent it = new Intent(context, Main.class);
				it.putExtra(USRAPPLYINTELLIGENCE, !push.newsTitle.contains("暂未通过"));
				resultPendingIntent = PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				resultPendingIntent = PendingIntent.getActivity(context, id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			Logger.e("前台");
		}

		// The title is the app name and the push title is the text and ticker. Auto-cancel removes
		// the notification on tap, and DEFAULT_ALL applies the default sound, vibration and
		// lights.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		Notification notification = new NotificationCompat.Builder(context).setLargeIcon(bitmap)
				.setSmallIcon(R.mipmap.ic_launch_small).setTicker(push.newsTitle)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(push.newsTitle)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(resultPendingIntent).build();

		// Posting with an id already shown replaces that notification.
		manager.notify(id, notification);
	}

	/**
	 * Sends live_id with empty token and contactid to the live-info endpoint. The response arrives
	 * asynchronously in onNext. onError is empty, so a failed request posts no notification.
	 */
	public void confirmLiveStatus(final String liveId, final String title, final Context context) {
		JSONObject j = new JSONObject();
		try {
			j.put("token", "");
			j.put("live_id", liveId);
			j.put("contactid", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpOnNextListener onNextListener = new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject resobj, String responseTag) {
				Logger.d("直播信息----------------------:" + resobj.toString());
				String rc = null;
				try {
					rc = resobj.getString("rc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An rc of "0" means success. Status "1" or "4" selects the live player
				// (liveStatus 1), and any other status selects playback (3). For any other rc,
				// "des" is read and discarded and nothing is shown.
				if (TextUtils.equals(rc, "0")) {
					Live live = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(resobj), Live.class);
					if (live.getStatus().equals("1") || live.getStatus().equals("4")) {
						liveStatus = 1;
					} else {
						liveStatus = 3;
					}
					showLiveNotifation(context, liveId, title);
				} else {
					try {
						resobj.getString("des");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Exception e, String responseTag) {
				
			}

		};
		HttpManagerUtil httpManagerUtil = new HttpManagerUtil.Builder(context).setOnNextListener(onNextListener).create();
		httpManagerUtil.excute(HttpManagerUtil.<NewsService> createService(NewsService.class).getLiveInfo(HttpUtil.getRequestBody(j)));
	}

	/**
	 * liveId is parsed as the request code and notification id, so a non-numeric id throws
	 * NumberFormatException. This id space is shared with showNormalTest, so a live push and a
	 * news push with the same numeric id replace each other's notification.
	 */
	public void showLiveNotifation(Context context, String liveId, String title) {
		Intent resultIntent = null;
		// Reads the field set just before this call in confirmLiveStatus; on any other call it
		// holds the last value set, or 3 initially.
		if (liveStatus == 1) {
			resultIntent = new Intent(context, LivePlayActivity.class);
		} else {
			resultIntent = new Intent(context, LiveBackPlayActivity.class);
		}
		resultIntent.putExtra("contentid", liveId);
		int id = Integer.parseInt(liveId);
		PendingIntent resultPendingIntent = null;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same back-stack rule as showNormalTest: in the background Main is restarted
		// under the live screen, and in the foreground the live screen is launched directly.
		if (CommonUtil.isApplicationBroughtToBackground(context)) {
			Intent[] intents = { Intent.makeRestartActivityTask(new ComponentName(context, Main.class)), resultIntent };
			resultPendingIntent = PendingIntent.getActivities(context, id, intents, PendingIntent.FLAG_UPDATE_CURRENT);
			Logger.e("后台");
		} else {

			resultPendingIntent = PendingIntent.getActivity(context, id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Logger.e("前台");
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		Notification notification = new NotificationCompat.Builder(context).setLargeIcon(bitmap)
				.setSmallIcon(R.mipmap.ic_launch_small).setTicker(title)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(title)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(resultPendingIntent).build();

		manager.notify(id, notification);
	}
}
