/*
 * Binds one home-circle row that previews up to two child posts from a HomeCircleRounderModel,
 * with a header that shows the interaction count and opens MultiProfitActivity. The constructor
 * looks up the header views and fills two Holder slots through initItem1 and initItem2, which read
 * the same kinds of views from two sets of IDs. fillData picks how many slots to show from the
 * child count and hands each shown slot to setData. setData lays the slot out as an activity or a
 * goods item by the child's content type and wires its click to the matching detail screen. The
 * collect flag taken in fillData is kept in a field that goods clicks read later.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.interestcircle.MultiProfitActivity;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleRounderChildModel;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleRounderModel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.ArrayList;

public class HomeCircleRounderHolder extends RecyclerView.ViewHolder{
    private Context context;
    private LinearLayout listView;
    private TextView countTxt;
    private View view;
    private TextView moreTxt;
    private RelativeLayout titleLayout;
    private Holder holder1;
    private Holder holder2;
    private ArrayList<HomeCircleRounderChildModel> childModels;
    /**
     * Collect flag of the last bound model. It starts as "0" and is overwritten on each non-null
     * fillData; goods clicks read it when tapped, not when bound.
     */
    private String isColleat="0";
    /**
     * Looks up no views, so every field stays null and fillData would throw; rows that get bound
     * need the two-argument constructor.
     */
    public HomeCircleRounderHolder(View itemView) {
        super(itemView);
    }

    /**
     * context is used to start screens and is cast to Activity in setData, so it must be an
     * Activity.
     */
    public HomeCircleRounderHolder(View itemView, Context context) {
        super(itemView);
        this.context =context;
        countTxt = (TextView) itemView.findViewById(R.id.circle_home_rounder_num);
        listView = (LinearLayout) itemView.findViewById(R.id.circle_home_rounder_list);
        titleLayout = (RelativeLayout) itemView.findViewById(R.id.circle_home_rounder_layout1);
        holder1 =new Holder();
        holder2 = new Holder();
        // Both slots must be filled here before fillData, which toggles their outer layouts.
        initItem1(itemView,holder1);
        initItem2(itemView,holder2);
        view = itemView.findViewById(R.id.view);
    }

    /**
     * A null model leaves the row as it was. The list and header are made visible first, so a row
     * reused after an empty bind shows them again.
     */
    public void fillData(final HomeCircleRounderModel model){
        if (model !=null){
            isColleat = model.getIscollect();
          listView.setVisibility(View.VISIBLE);
          titleLayout.setVisibility(View.VISIBLE);
            childModels=model.getChildModels();
            String count = model.getContentsize();
            // The content size is wrapped in the header text, e.g. "12" gives 社区互动(12).
            countTxt.setText("社区互动("+count+")");
            // With no children, both slots and the header are hidden and view is shown instead.
            // Branches exist only for zero, one and two children.
            if (childModels==null||childModels.size()==0){
              holder1.setVisibility(View.GONE);
              holder2.setVisibility(View.GONE);
              titleLayout.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }else if (childModels.size()==1){
                holder1.setVisibility(View.VISIBLE);
                holder2.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                setData(holder1,childModels.get(0),model.getGroupId());
            }else if (childModels.size()==2){
                holder1.setVisibility(View.VISIBLE);
                holder2.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                setData(holder1,childModels.get(0),model.getGroupId());
                setData(holder2,childModels.get(1),model.getGroupId());
            }

            // The listener captures this model, so a reused row opens the circle of whichever
            // model was bound last.
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,MultiProfitActivity.class);
                    intent.putExtra("groupid",model.getGroupId());
                    intent.putExtra("isCollect",model.getIscollect());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Fills one slot from a child. Content type "1" is laid out as an activity that opens
     * ActivitesDetailActivity; any other type is laid out as goods that opens GoodsDetailActivity
     * with the group and collect flag. getContentype and getBegintime must be non-null, since
     * equals is called on them.
     */
    void setData(final Holder holder, final HomeCircleRounderChildModel model, final String groupId){
        if(model.getContentype().equals("1")){
            // Each branch sets every optional block explicitly, because a slot may have shown the
            // other type before.
            holder.countLayout.setVisibility(View.GONE);
            holder.moneyLayout.setVisibility(View.GONE);
            holder.deadlineTxt.setVisibility(View.GONE);
            holder.peopleLayout.setVisibility(View.VISIBLE);
            holder.titleTxt.setText(model.getTitle());
            // An empty begin time hides the date range; otherwise begin and end are joined with 至,
            // padded by two spaces on each side.
            if (model.getBegintime().equals("")){
                holder.deadlineTxt.setVisibility(View.GONE);
            }else {
                holder.deadlineTxt.setVisibility(View.VISIBLE);
                holder.deadlineTxt.setText(model.getBegintime()+"  至  "+model.getEndtime());
            }
            // The image URL gets the suffix -contentimage appended.
            String url =model.getImgurl()+"-contentimage";
            // The cast throws ClassCastException if context is not an Activity.
            Activity mActivity = (Activity)context;
            int h = CommonUtil.getWidthPixels(mActivity);
            int padding =CommonUtil.dip2px(context,16);
            // The image is a square a third of the screen width after 16 dp padding on each side.
            // On a 1080 px screen where 16 dp is 48 px, (1080 − 96) / 3 = 328 px, with integer
            // division dropping any remainder.
            int width =(h-padding*2)/3;
            int height = width;
            holder.img.getLayoutParams().height =height;
            Logger.d("----------------圈子："+url);
            // This target is bound to holder.img and the drawable is set by hand. Glide cancels
            // it when the row is rebound for another child.
            Glide.with(context).load(url) .placeholder(R.mipmap.circle_deflut_f_long).into(new ViewTarget<ImageView, GlideDrawable>(holder.img) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    holder.img.setImageDrawable(resource);
                }
            });
            holder.pushTimeTxt.setText(model.getPublishtime());
            // The people block was made visible above and is hidden again when the count is empty
            // or "0"; its text is still set either way, e.g. "5" becomes 5人.
            if (CommonUtil.isEmpty(model.getPeoplecount())||"0".equals(model.getPeoplecount())){
                holder.peopleLayout.setVisibility(View.GONE);
            }
            holder.peopleTxt.setText(model.getPeoplecount()+"人");
            holder.typeTxt.setText(model.getType());
            // Replaces any listener from a previous bind, so a tap opens the child bound last.
            holder.outLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(context,ActivitesDetailActivity.class);
                    intent.putExtra("newsid",String.valueOf(model.getContentid()));
                    context.startActivity(intent);
                }
            });
        }else {
            // Goods layout: stock, price and date are shown, and the people block is hidden.
            holder.countLayout.setVisibility(View.VISIBLE);
            holder.moneyLayout.setVisibility(View.VISIBLE);
            holder.deadlineTxt.setVisibility(View.VISIBLE);
            holder.peopleLayout.setVisibility(View.GONE);
            holder.titleTxt.setText(model.getTitle());
            // Unlike the activity branch, the date stays visible unless begin time is empty, and
            // the range uses 至 with no spaces.
            if (model.getBegintime().equals("")){
                holder.deadlineTxt.setVisibility(View.GONE);
            }else {
                holder.deadlineTxt.setText(model.getBegintime()+"至"+model.getEndtime());
            }
            String url = model.getImgurl()+"-contentimage";
            Activity mActivity = (Activity)context;
            int h = CommonUtil.getWidthPixels(mActivity);
            int padding =CommonUtil.dip2px(context,16);
            int width =(h-padding*2)/3;
            int height = width;
            holder.img.getLayoutParams().height =height;
            Logger.d("----------------圈子："+url);
            // Here Glide loads straight into holder.img, so it manages the view's pending request
            // itself.
            Glide.with(context).load(url).placeholder(R.mipmap.circle_deflut_f_long).into(holder.img);
            holder.pushTimeTxt.setText(model.getPublishtime());
            // peopleTxt is filled even though its layout is hidden in this branch.
            holder.peopleTxt.setText(model.getPeoplecount());
            // The stock count gets 件 appended; the price is shown as given, with no unit.
            holder.count.setText(model.getLeftcount()+"件");
            holder.money.setText(model.getPrice());
            holder.typeTxt.setText(model.getType());
            holder.outLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(context,GoodsDetailActivity.class);
                    intent.putExtra("newsid",String.valueOf(model.getContentid()));
                    intent.putExtra("groupId",groupId);
                    // isColleat is read at tap time, so it reflects the latest fillData on this
                    // row.
                    intent.putExtra("isCollect",isColleat);
                    context.startActivity(intent);

                }
            });
        }
    }

    /**
     * Fills a Holder from the first slot's IDs. initItem2 does the same with the second slot's
     * IDs, which end in 2.
     */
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
    }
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
    }
    /**
     * Groups the views of one preview slot so setData can fill either slot the same way.
     */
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
         * Toggles only the outer layout; the inner blocks keep the visibility setData last gave
         * them.
         */
        public void setVisibility(int flag){
            outLayout.setVisibility(flag);
        }
    }
}
