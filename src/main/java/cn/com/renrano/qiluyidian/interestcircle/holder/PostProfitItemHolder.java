/*
 * Binds one profit post into one of two preview slots, chosen by the model's type, and lays that
 * slot out as an activity or a goods item by content type. The constructor builds both Holder
 * slots through initItem1 and initItem2, which also fix each image's height once. setData loads
 * the image into a SimpleTarget kept on the slot, so the previous load can be cleared when the row
 * is rebound. groupId and isCollect come from setters and are read only when a goods item is
 * tapped, so callers set them before any tap.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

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
import cn.com.renrano.qiluyidian.interestcircle.model.PostProfitItemModel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class PostProfitItemHolder extends RecyclerView.ViewHolder {
    private Context context;
    private Holder holder1;
    private Holder holder2;
    /**
     * Passed to the goods detail screen on tap; it stays null until setGroupId is called.
     */
    private String groupId;
    private String isCollect;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * The slots are sized once here rather than on every bind, since their size depends only on
     * the screen.
     */
    public PostProfitItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        holder1 = new Holder();
        holder2 = new Holder();
        initItem1(itemView,holder1);
        initItem2(itemView,holder2);
    }



    /**
     * Type "2" shows slot one and any other type shows slot two, so exactly one slot is visible.
     * getType must be non-null, and a null model leaves the slots as they were.
     */
    public void fillData(PostProfitItemModel model){
        if (model != null){
            if (model.getType().equals("2")){
                holder2.setVisibility(View.GONE);
                holder1.setVisibility(View.VISIBLE);
                setData(holder1,model);
            }else {
                holder1.setVisibility(View.GONE);
                holder2.setVisibility(View.VISIBLE);
                setData(holder2,model);
            }

        }
    }
    /**
     * Content type "1" is an activity: people count shown, stock and price hidden, and a tap opens
     * ActivitesDetailActivity with the content id. Any other type is goods: stock and price shown,
     * and a tap opens GoodsDetailActivity with the content id, groupId and isCollect.
     * getContentype and getBegintime must be non-null.
     */
    void setData(final Holder holder, final PostProfitItemModel model){
        if(model.getContentype().equals("1")){
            // Every optional block is set on each bind, because the slot may have shown the other
            // type before.
            holder.countLayout.setVisibility(View.GONE);
            holder.moneyLayout.setVisibility(View.GONE);
            holder.deadlineTxt.setVisibility(View.GONE);
            holder.peopleLayout.setVisibility(View.VISIBLE);
            holder.titleTxt.setText(model.getTitle());
            if (model.getBegintime().equals("")){
                holder.deadlineTxt.setVisibility(View.GONE);
            }else {
                holder.deadlineTxt.setVisibility(View.VISIBLE);
                holder.deadlineTxt.setText(model.getBegintime()+"  至  "+model.getEndtime());
            }
            // The URL is loaded as given, with no suffix. The target is not tied to holder.img, so
            // the drawable is set by hand, and the row's earlier load is cleared before a new one.
            if (holder.imgTarget != null) Glide.clear(holder.imgTarget);
            holder.imgTarget = Glide.with(context).load(model.getImgurl()).placeholder(R.mipmap.circle_deflut_f_long).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    holder.img.setImageDrawable(resource);
                }
            });
            holder.pushTimeTxt.setText(model.getPublishtime());
            // The block was made visible above, so a nonzero count shows it and an empty or "0"
            // count hides it. The text is set either way, e.g. "5" becomes 5人.
            if (CommonUtil.isEmpty(model.getPeoplecount())||model.getPeoplecount().equals("0")){
                holder.peopleLayout.setVisibility(View.GONE);
            }
            holder.peopleTxt.setText(model.getPeoplecount()+"人");
            holder.typeTxt.setText(model.getType());
            // The listener captures this model and replaces the previous one, so a tap opens the
            // item bound last.
            holder.outLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(context,ActivitesDetailActivity.class);
                    intent.putExtra("newsid",String.valueOf(model.getContentid()));
                    context.startActivity(intent);
                }
            });
        }else {
            holder.countLayout.setVisibility(View.VISIBLE);
            holder.moneyLayout.setVisibility(View.VISIBLE);
            holder.deadlineTxt.setVisibility(View.VISIBLE);
            holder.peopleLayout.setVisibility(View.GONE);
            holder.titleTxt.setText(model.getTitle());
            // The date was shown above and is hidden only for an empty begin time; the range is
            // joined with 至 padded by two spaces.
            if (model.getBegintime().equals("")){
                holder.deadlineTxt.setVisibility(View.GONE);
            }else {
                holder.deadlineTxt.setText(model.getBegintime()+"  至  "+model.getEndtime());
            }

            // Same clear-then-load as the activity branch, so the previous item's request is
            // cancelled before this one starts.
            if (holder.imgTarget != null) Glide.clear(holder.imgTarget);
            holder.imgTarget = Glide.with(context).load(model.getImgurl()).placeholder(R.mipmap.circle_deflut_f_long).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    holder.img.setImageDrawable(resource);
                }
            });


            holder.pushTimeTxt.setText(model.getPublishtime());
            // peopleTxt is filled even though its layout is hidden in this branch.
            holder.peopleTxt.setText(model.getPeoplecount());
            // Stock gets 件 and price gets 元 appended, e.g. price "30" shows 30元.
            holder.count.setText(model.getLeftcount()+"件");
            holder.money.setText(model.getPrice()+"元");
            holder.typeTxt.setText(model.getType());
            holder.outLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(context,GoodsDetailActivity.class);
                    intent.putExtra("newsid",String.valueOf(model.getContentid()));
                    // groupId and isCollect are the holder's fields at tap time; if the setters
                    // were never called, both extras are null.
                    intent.putExtra("groupId",groupId);
                    intent.putExtra("isCollect",isCollect);
                    context.startActivity(intent);

                }
            });
        }
    }

    void initItem1(View view,Holder holder){
        holder.outLayout = (LinearLayout) view.findViewById(R.id.rounder_layout_1);
        holder.titleTxt = (TextView)view.findViewById(R.id.circle_home_circle_rounder_title);
        holder.deadlineTxt = (TextView)view.findViewById(R.id.circle_home_circle_rounder_deadline);
        holder.img = (ImageView)view.findViewById(R.id.circle_home_circle_rounder_img);
        holder.pushTimeTxt = (TextView)view.findViewById(R.id.circle_home_circle_rounder_p1);
        holder.peopleTxt = (TextView) view.findViewById(R.id.circle_home_circle_rounder_p2);
        holder.peopleLayout = (LinearLayout) view.findViewById(R.id.circle_home_circle_rounder_p2_layout);
        holder.count = (TextView) view.findViewById(R.id.circle_home_circle_rounder_p3);
        holder.countLayout = (LinearLayout) view.findViewById(R.id.circle_home_circle_rounder_p3_layout);
        holder.money = (TextView) view.findViewById(R.id.circle_home_circle_rounder_p4);
        holder.moneyLayout = (LinearLayout) view.findViewById(R.id.circle_home_circle_rounder_p4_layout);
        holder.typeTxt =(TextView) view.findViewById(R.id.circle_home_circle_rounder_p5);
        // The image height is a third of the screen width after 16 dp on each side. With width
        // 1080 px and 16 dp as 48 px, (1080 − 96) / 3 = 328 px, and integer division drops any
        // remainder.
        int primitiveWidth =Screens.getScreenSize(context)[0];
        int padding= CommonUtil.dip2px(context,16);
        int width=(primitiveWidth-padding*2)/3;
        // Only the height is changed, making the image as tall as one third-width column; its
        // width comes from the layout.
        int height=width;
        holder.img.getLayoutParams().height=height;
    }
    /**
     * Same as initItem1, but with the second slot's IDs, which end in 2, and the same square
     * sizing.
     */
    void initItem2(View view,Holder holder){
        holder.outLayout = (LinearLayout) view.findViewById(R.id.rounder_layout_2);
        holder.titleTxt = (TextView)view.findViewById(R.id.circle_home_circle_rounder_title2);
        holder.deadlineTxt = (TextView)view.findViewById(R.id.circle_home_circle_rounder_deadline2);
        holder.img = (ImageView)view.findViewById(R.id.circle_home_circle_rounder_img2);
        holder.pushTimeTxt = (TextView)view.findViewById(R.id.circle_home_circle_rounder_p12);
        holder.peopleTxt = (TextView) view.findViewById(R.id.circle_home_circle_rounder_p22);
        holder.peopleLayout = (LinearLayout) view.findViewById(R.id.circle_home_circle_rounder_p2_layout2);
        holder.count = (TextView) view.findViewById(R.id.circle_home_circle_rounder_p32);
        holder.countLayout = (LinearLayout) view.findViewById(R.id.circle_home_circle_rounder_p3_layout2);
        holder.money = (TextView) view.findViewById(R.id.circle_home_circle_rounder_p42);
        holder.moneyLayout = (LinearLayout) view.findViewById(R.id.circle_home_circle_rounder_p4_layout2);
        holder.typeTxt =(TextView) view.findViewById(R.id.circle_home_circle_rounder_p52);
        int primitiveWidth =Screens.getScreenSize(context)[0];
        int padding= CommonUtil.dip2px(context,16);
        int width=(primitiveWidth-padding*2)/3;
        int height=width;
        holder.img.getLayoutParams().height=height;
    }
    class Holder{
        LinearLayout outLayout;
        TextView titleTxt;
        TextView deadlineTxt;
        ImageView img;
        TextView pushTimeTxt;
        TextView peopleTxt;
        TextView typeTxt;
        TextView money ;
        LinearLayout moneyLayout;
        TextView count;
        LinearLayout countLayout;
        LinearLayout peopleLayout;
        /**
         * The request from the slot's last image load, kept so setData can clear it before
         * starting the next one.
         */
        SimpleTarget<GlideDrawable> imgTarget;

        /**
         * Toggles only the outer layout; the inner blocks keep what setData last set.
         */
        public void setVisibility(int flag){
            outLayout.setVisibility(flag);
        }
    }
}
