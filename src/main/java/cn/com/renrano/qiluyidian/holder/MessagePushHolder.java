/*
 * Binds one push-message row (time and title) and, on tap, maps the message's type string to a
 * screen to open. The click listener set in fillData reads the PushObject captured at bind time,
 * picks a target activity and its extras from newsType, and starts it through the item view's
 * context. Type "10" goes through confirmLiveStatus instead, which asks the server for the live
 * record and opens the live or playback screen from the reply. A type that matches no branch
 * leaves the intent null, so the tap does nothing.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.obj.PushObject;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.VRPlay.VRPlayActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePushHolder extends RecyclerView.ViewHolder {
    /**
     * Context of the item view; the intents built in fillData are started from it.
     */
    Context context;
    LinearLayout layout;
    TextView time;
    TextView content;

    public MessagePushHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        layout = (LinearLayout) itemView.findViewById(R.id.layout);
        time = (TextView) itemView.findViewById(R.id.message_time_notify);
        content = (TextView) itemView.findViewById(R.id.message_content_notify_tv);
    }

    /**
     * Runs on each bind and replaces the click listener, so a recycled row opens the screen for
     * its latest PushObject.
     */
    public void fillData(final PushObject object) {
        time.setText(object.getTime());
        content.setText(object.newsTitle);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = null;

                // Types are compared as exact strings, so "01" or " 1" match no branch. Only types
                // "1" and "3" also send "newstype" as an int, parsed from the same string, which
                // gives 1 and 3.
                if ("1".equals(object.newsType)) {
                    resultIntent = new Intent(context, NewsNormalDetailActivity.class);
                    resultIntent.putExtra("newsid", object.newsId);
                    resultIntent.putExtra("newstype", Integer.parseInt(object.newsType));
                    // Type "3" adds the same "push" extra; types "2", "4", "5" and "8" send only
                    // the id.
                    resultIntent.putExtra("push", "push");
                    Logger.d("-------------------PUSH--------------------" + object.newsId + "," + object.newsType);
                } else if (object.newsType.equals("2")) {
                    resultIntent = new Intent(context, NewsImageDetailActivity.class);
                    resultIntent.putExtra("newsid", object.newsId);
                } else if (object.newsType.equals("3")) {
                    resultIntent = new Intent(context, VideoDetailActivity.class);
                    resultIntent.putExtra("newsid", object.newsId);
                    resultIntent.putExtra("newstype", Integer.parseInt(object.newsType));
                    resultIntent.putExtra("push", "push");
                    Logger.d("-------------------PUSH--------------------" + object.newsId + "," + object.newsType);
                } else if (object.newsType.equals("4")) {
                    resultIntent = new Intent(context, SubjectActivity.class);
                    resultIntent.putExtra("newsid", object.newsId);
                } else if (object.newsType.equals("8")) {
                    resultIntent = new Intent(context, LiveImageTextActivity.class);
                    resultIntent.putExtra("newsid", object.newsId);
                } else if ("5".equals(object.newsType)) {  // 商品
                    resultIntent = new Intent(context, GoodsDetailActivity.class);
                    resultIntent.putExtra("newsid", object.newsId);
                } else if ("11".equals(object.newsType)) { // 广告
                    // Types "11" and "6" send detailurl and the title in place of the id; type "6"
                    // puts the URL under the key "deatilUrl".
                    resultIntent = new Intent(context, AdActivity.class);
                    resultIntent.putExtra("url", object.detailurl);
                    resultIntent.putExtra("title", object.newsTitle);
                    Logger.d("-------------------PUSH--------------------" + object.detailurl);
                } else if ("6".equals(object.newsType)) { // 活动
                    resultIntent = new Intent(context, ActivitesDetailActivity.class);
                    resultIntent.putExtra("deatilUrl", object.detailurl);
                    resultIntent.putExtra("title", object.newsTitle);
                } else if ("10".equals(object.newsType)) { // 直播
                    // Returns early because the screen is chosen later, in the network callback.
                    confirmLiveStatus(object.newsId, object.newsTitle, context);
                    return;
                } else if ("30".equals(object.newsType)) {
                    resultIntent = new Intent(context, VRPlayActivity.class);
                    // Type "30" sends the id under "id" rather than "newsid".
                    resultIntent.putExtra("id", object.newsId);
                }
                // A null intent here means newsType matched none of the branches.
                if (resultIntent != null) {
                    context.startActivity(resultIntent);
                }
            }
        });
    }

    /**
     * Posts the live id, with empty token and contactid, to the live-info URL. On rc "0" it maps
     * the reply through GsonTools into a Live and opens LivePlayActivity or LiveBackPlayActivity.
     * The context parameter shadows the field, and the callback starts activities from it.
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
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getLIVE_VIDEO_INFO(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("直播信息----------------------:" + response.toString());
                // rc stays null when the reply has no "rc" key. TextUtils.equals(null, "0") is
                // false, so such a reply takes the else branch.
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    Live live = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Live.class);
                    Intent resultIntent = null;
                    // Status "1" or "4" is still live; anything else opens playback
                    if (live.getStatus().equals("1") || live.getStatus().equals("4")) {
                        resultIntent = new Intent(context, LivePlayActivity.class);

                    } else {
                        resultIntent = new Intent(context, LiveBackPlayActivity.class);
                    }

                    // Only the content id is sent, under "contentid"; no "live_id" extra is set
                    // here.
                    resultIntent.putExtra("contentid", liveId);
                    context.startActivity(resultIntent);
                } else {
                    try {
                        // A reply with a non-zero rc opens no screen.
                        response.getString("des");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // This handler is empty, so a failed request gives the tap no visible result.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

}
