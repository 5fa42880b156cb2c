/*
 * Binds one system notification row with its time, its text and an optional thumbnail, which is
 * the first image in the list. Clicking the row opens a screen chosen by the notification type.
 * Each branch builds its own Intent with the extras that screen reads, and a type with no matching
 * branch does nothing.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.interestcircle.CheckPostActivity;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.obj.ImgObj;
import cn.com.renrano.qiluyidian.obj.MessageNotification;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.FeedBackChat;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import com.bumptech.glide.Glide;

public class MessageNotificationHolder extends   RecyclerView.ViewHolder {
    Context context;
    private LinearLayout message_notify_ll;
    private ImageView message_img_motify_iv;
    private TextView message_content_notify_tv;
    private TextView message_time;
    private View message_notify_line;

    public MessageNotificationHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        message_notify_ll = (LinearLayout) itemView.findViewById(R.id.message_notify_ll);
        message_img_motify_iv = (ImageView) itemView.findViewById(R.id.message_img_motify_iv);
        message_content_notify_tv = (TextView) itemView.findViewById(R.id.message_content_notify_tv);
        message_time = (TextView) itemView.findViewById(R.id.message_time_notify);
    }

    public void fillData(final MessageNotification object){
        message_time.setText(object.getTimestr());
        message_content_notify_tv.setText(object.getContent());
        // The thumbnail shows only when the image list is non-null and non-empty and its first URL
        // is non-empty. Every other case sets it to GONE so a reused row does not show an older
        // image, and later images in the list are ignored.
        if(object.getImg_list()!=null && object.getImg_list().size()>0) {
            if(!CommonUtil.isEmpty(object.getImg_list().get(0).getImgurl())){
                message_img_motify_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(object.getImg_list().get(0).getImgurl()).placeholder(R.mipmap.image_default).into(message_img_motify_iv);
            }else{
                message_img_motify_iv.setVisibility(View.GONE);
            }
        }else{
            message_img_motify_iv.setVisibility(View.GONE);
        }
        // The type is read once at bind time and kept for the listener, and each bind replaces the
        // listener so clicks follow the current item.
        final String type =object.getType();
        message_notify_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types "1" and "3" both open the normal news detail with newstype 1 or 3, parsed
                // from the type that just matched. currentItem is set to 0, as it is for image
                // news.
                if("1".equals(type) || "3".equals(type) ){
                    Intent intent = new Intent(context, NewsNormalDetailActivity.class);
                    intent.putExtra("newsid",object.getSource_id());
                    intent.putExtra("newstype",Integer.valueOf(object.getType()));
                    intent.putExtra("detailUrl",object.getDetailurl());
                    intent.putExtra("currentItem",0);
                    context.startActivity(intent);
                }else if("2".equals(type) ){
                    Intent intent = new Intent(context, NewsImageDetailActivity.class);
                    intent.putExtra("newsid",object.getSource_id());
                    intent.putExtra("newstype",Integer.valueOf(object.getType()));
                    intent.putExtra("detailUrl",object.getDetailurl());
                    intent.putExtra("currentItem",0);
                    context.startActivity(intent);
                }else if("6".equals(type)){
                    Intent intent = new Intent(context,ActivitesDetailActivity.class);
                    if(CommonUtil.isEmpty(object.getSource_id())){
                        intent.putExtra("deatilUrl",object.getDetailurl());
                    }else{
                        intent.putExtra("newsid", object.getSource_id());
                        intent.putExtra("need",true);
                    }
                    context.startActivity(intent);
                }else if("5".equals(type)){
                    // Goods notifications send productid, not source_id, under the "newsid" key.
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("newsid",object.getProductid());
                    context.startActivity(intent);
                }else if("11".equals(type)){
                    // Type "11" opens AdActivity with the detail URL and the notification title.
                    Intent intent = new Intent(context,AdActivity.class);
                    intent.putExtra("url",object.getDetailurl());
                    intent.putExtra("title", object.getTitle());
                    context.startActivity(intent);
                }else if("10".equals(type)){
                    Intent intent = new Intent(context, CheckPostActivity.class);
                    intent.putExtra("postsid", object.getSource_id());
                    context.startActivity(intent);
                }else if ("20".equals(type)){
                    Intent intent = new Intent(context, FeedBackChat.class);
                    intent.putExtra("feed_id",object.getSource_id());
                    context.startActivity(intent);
                }
            }
        });
    }
}
