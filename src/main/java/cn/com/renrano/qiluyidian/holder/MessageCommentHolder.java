/*
 * Binds one comment message row with the commenter's name, time, reply text and original content,
 * and loads the avatar with Glide. Clicking the message_ll1 layout opens a detail screen chosen by
 * the message's source_type, passing the source id under the key that screen reads.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.CheckPostActivity;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.obj.MessageCommentObj;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.VRPlay.VRPlayActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;

import com.bumptech.glide.Glide;

public class MessageCommentHolder extends  RecyclerView.ViewHolder {
    Context context;
    LinearLayout message;
    /**
     * Looked up from message_ll, but never given text or a listener in this holder.
     */
    LinearLayout comment;
    CircleImageView userImg;
    TextView userName;
    TextView time;
    TextView replay;
    TextView content1;
    public MessageCommentHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        userImg = (CircleImageView) itemView.findViewById(R.id.message_item_user_img1);
        userName = (TextView) itemView.findViewById(R.id.message_name);
        time = (TextView) itemView.findViewById(R.id.message_time);
        replay = (TextView) itemView.findViewById(R.id.message_replay);
        content1 = (TextView) itemView.findViewById(R.id.message_comment);
        comment = (LinearLayout) itemView.findViewById(R.id.message_ll);
        message = (LinearLayout) itemView.findViewById(R.id.message_ll1);
    }

    /**
     * A new click listener is set on every bind, and it captures this object, so a recycled row
     * always opens the item it currently shows.
     */
    public void fillData(final MessageCommentObj object){
        userName.setText(object.getUser_name());
        time.setText(object.getTimestr());
        replay.setText(object.getChat_content());
        content1.setText(object.getContent());
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps source_type to a screen: "1" normal news, "3" video, "2" image news, "10"
                // circle post, "8" picture-and-text live, "9" information post and "30" VR
                // playback. Any other value, including null, does nothing.
                String type = object.getSource_type();
                if("1".equals(type)){
                    Intent intent = new Intent(context, NewsNormalDetailActivity.class);
                    intent.putExtra("newsid",object.getSource_id());
                    // newstype is the numeric form of source_type. This branch runs only when the
                    // type equals "1", so Integer.valueOf returns 1, and "3" and "2" give 3 and 2
                    // the same way. The three news-style screens also get detailUrl.
                    intent.putExtra("newstype",Integer.valueOf(object.getSource_type()));
                    intent.putExtra("detailUrl",object.getDetaiurl());
                    context.startActivity(intent);
                }else if("3".equals(type)){
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("newsid",object.getSource_id());
                    intent.putExtra("newstype",Integer.valueOf(object.getSource_type()));
                    intent.putExtra("detailUrl",object.getDetaiurl());
                    context.startActivity(intent);
                }else if("2".equals(type) ){
                    Intent intent = new Intent(context, NewsImageDetailActivity.class);
                    intent.putExtra("newsid",object.getSource_id());
                    intent.putExtra("newstype",Integer.valueOf(object.getSource_type()));
                    intent.putExtra("detailUrl",object.getDetaiurl());
                    context.startActivity(intent);
                }else if("10".equals(type)){
                    // Post, live, information and VR screens each get only the source id, under
                    // their own keys "postsid", "newsid", "contentid" and "id".
                    Intent intent = new Intent(context, CheckPostActivity.class);
                    intent.putExtra("postsid", object.getSource_id());
                    context.startActivity(intent);
                }else if("8".equals(type)){
                    Intent intent = new Intent(context, LiveImageTextActivity.class);
                    intent.putExtra("newsid",object.getSource_id());
                    context.startActivity(intent);
                }else if("9".equals(type)){
                    Intent intent = new Intent(context, InformationDetailActivity.class);
                    intent.putExtra("contentid", object.getSource_id());
                    context.startActivity(intent);
                }else if("30".equals(type)){
                    Intent intent = new Intent(context, VRPlayActivity.class);
                    intent.putExtra("id", object.getSource_id());
                    context.startActivity(intent);
                }
            }
        });
        // The avatar is loaded with no placeholder, so the view keeps whatever image it last had
        // until the load finishes.
        Glide.with(context).load(object.getUser_img()).into(userImg);
    }
}
