/*
 * Binds one chat-room message: avatar, user name, publish time, text, the praise count and a
 * praise checkbox. fillData reads the stored praise state from DbFunction to set the checkbox. Its
 * click listener updates the count, the message object and the database locally, then pushPraise
 * posts the praise to the server. The view's context must be an RxAppCompatActivity, since
 * pushPraise casts it to one.
 */
package cn.com.renrano.qiluyidian.ui.Live.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import cn.com.renrano.qiluyidian.obj.NewsLiveChatroomObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatRoomHolder extends RecyclerView.ViewHolder {
    CircleImageView circleImageView;
    TextView tvName;
    TextView tvTime;
    TextView tvText;
    View line;
    Context context;
    TextView praiseCount;
    CheckBox checkBox;

    TextView zanCount;



    public LiveChatRoomHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        circleImageView = (CircleImageView)itemView.findViewById(R.id.civ_chatroom);
        tvName = (TextView)itemView.findViewById(R.id.tvName);
        tvTime = (TextView)itemView.findViewById(R.id.tvTime);
        tvText = (TextView)itemView.findViewById(R.id.tvText);
        line = itemView.findViewById(R.id.live_chatroom_line);
        praiseCount = (TextView)itemView.findViewById(R.id.live_chatroom_comment_p_txt);
        checkBox= (CheckBox) itemView.findViewById(R.id.live_chatroom_praise);
    }

    public void fillData(final Context context, final NewsLiveChatroomObj obj,final DbFunction dbFunction){
        Glide.with(context).load(obj.getUser_img()).placeholder(R.mipmap.user_mine_default).dontAnimate().into(circleImageView);
        tvName.setText(obj.getUser_name());
        // Dashes in the formatted date are shown as slashes.
        tvTime.setText(CommonUtil.formatDate(obj.getPublish_time()).replace("-","/"));
        tvText.setText(obj.getContent());

        // An empty count shows "0"; otherwise the text must be numeric, as Integer.valueOf throws
        // NumberFormatException on anything else.
        if (!obj.getPraisecount().equals("")){
            int praise_Count= Integer.valueOf(obj.getPraisecount());
            if (praise_Count==0){
                praiseCount.setText("0");
            }else{
                praiseCount.setText(obj.getPraisecount());
            }
        }else{
            praiseCount.setText("0");
        }
        //聊天室是否点赞
        String  isClike="1";
        LiveChatRoomClike clickLiveClike= dbFunction.isClickLiveChatroomClike(Integer.valueOf(obj.getContentid()));
        if (null!=clickLiveClike){
            isClike=clickLiveClike.getCommentType();
        }
        if ("1".equals(isClike)){
            checkBox.setChecked(false);
        }else{
            checkBox.setChecked(true);
        }
        // The praise state and count are captured at bind time, so a second click before the row
        // is rebound is caught by obj.isPraise() rather than by isClike1. Example: a count of "5"
        // displays 5, and a first click shows and stores "6".
        final String isClike1=isClike;
        final int Count=obj.getPraisecount().equals("")?0:Integer.valueOf(obj.getPraisecount());
        Logger.d("--------------聊天室："+obj.getContentid());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(isClike1)){
                    CommonUtil.showCustomToast(context,"您已经点过赞了！");
                    // A click toggles the box before this listener runs, so it is forced back to
                    // checked.
                    checkBox.setChecked(true);
                }else{
                    if (obj.isPraise()){
                        CommonUtil.showCustomToast(context,"您已经点过赞了！");
                        checkBox.setChecked(true);
                    }else {
                        checkBox.setChecked(true);
                        praiseCount.setText("" +(Count+1) );
                        obj.setPraisecount("" +(Count+1));
                        obj.setIsPraise(true);
                        // The local record is written as "2", so the next bind shows the box
                        // checked and refuses another praise.
                        dbFunction.saveLiveChatroomCheckDate(obj.getContentid(), "2");
                        pushPraise(obj.getContentid());
                    }
                }

            }
        });
    }
    private void pushPraise(String content_id) {
        JSONObject j = new JSONObject();
        try {
            j.put("newscommentid", content_id);
            j.put("token", MyApplication.getUserToken());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The request sends the comment id and the user token. The response is only logged and
        // errors are ignored, so the local count and database record stay incremented whatever the
        // request returns.
        new HttpManagerUtil.Builder((RxAppCompatActivity)context).setOnNextListener(new HttpOnNextListener() {

            @Override
            public void onNext(JSONObject response, String apiUrl) {
                Logger.d("--------------聊天室点赞："+response.toString());
            }

            @Override
            public void onError(Exception e, String apiUrl) {

            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).doPraiseComment(HttpUtil.getRequestBody(j)));

    }

}
