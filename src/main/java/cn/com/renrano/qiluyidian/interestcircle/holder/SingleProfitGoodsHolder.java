/*
 * Binds one SingleProfitGoodsModel to a RecyclerView row and adds a group id and a collect flag
 * set from outside, plus a divider image toggled on each bind. fillData sizes the image area from
 * the screen width, chooses the visible rows from the content type, fills the text and image, and
 * sets the tap. Type "1" opens ActivitesDetailActivity. Any other type opens GoodsDetailActivity
 * and passes along the group id and the collect flag. Those two fields are read when the row is
 * tapped, so they can be set before or after fillData.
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
import cn.com.renrano.qiluyidian.interestcircle.model.SingleProfitGoodsModel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import com.bumptech.glide.Glide;

public class SingleProfitGoodsHolder  extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * Only setGroupId sets this, and it stays null until that is called. The goods click listener
     * reads it at tap time.
     */
    private String groupId;
    /**
     * Only setIsCollect sets this, and it is passed as a String extra to the goods detail screen
     * when the row is tapped.
     */
    private String isCollect;
    LinearLayout outLayout;//外层layout

    TextView titleTxt;//标题
    TextView deadlineTxt;//起止日期
    RelativeLayout imgContainerLayout;
    ImageView img;//图片
    TextView pushTimeTxt;//发布时间
    TextView peopleTxt;//设置参选人数
    LinearLayout peopleLayout;//参选人数的Layout
    TextView count;//件数
    LinearLayout countLayout;//件数的Layout
    TextView money;//市场价格
    LinearLayout moneyLayout;//市场价格的Layout
    TextView typeTxt;//类型
    /**
     * Divider image whose visibility fillData sets from showLine.
     */
    ImageView line_img;
    /**
     * Leaves every view field and the context null, so fillData cannot be used with a holder built
     * this way.
     */
    public SingleProfitGoodsHolder(View itemView) {
        super(itemView);
    }

    public SingleProfitGoodsHolder(View view, Context ctx) {
        super(view);
        this.context = ctx;

        outLayout = (LinearLayout) view.findViewById(R.id.rounder_layout_1);

        //标题
        titleTxt = (TextView) view.findViewById(R.id.circle_home_circle_rounder_title);
        deadlineTxt = (TextView) view.findViewById(R.id.circle_home_circle_rounder_deadline);
        //照片
        imgContainerLayout = (RelativeLayout) view.findViewById(R.id.img_container);
        img = (ImageView) view.findViewById(R.id.circle_home_circle_rounder_img);
        //发布时间
        pushTimeTxt = (TextView) view.findViewById(R.id.circle_home_circle_rounder_p1);
        //设置参选人数
        peopleTxt = (TextView) view.findViewById(R.id.circle_home_circle_rounder_p2);
        //参选人数的Layout
        peopleLayout = (LinearLayout) view.findViewById(R.id.circle_home_circle_rounder_p2_layout);
        //件数
        count = (TextView) view.findViewById(R.id.circle_home_circle_rounder_p3);
        //件数的Layout
        countLayout = (LinearLayout) view.findViewById(R.id.circle_home_circle_rounder_p3_layout);
        //市场价格
        money = (TextView) view.findViewById(R.id.circle_home_circle_rounder_p4);
        //市场价格的Layout
        moneyLayout = (LinearLayout) view.findViewById(R.id.circle_home_circle_rounder_p4_layout);
        //类型
        typeTxt = (TextView) view.findViewById(R.id.circle_home_circle_rounder_p5);
        // Must exist in the layout, because fillData changes its visibility on every bind.
        line_img = (ImageView) view.findViewById(R.id.line_img);

    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
    /**
     * 填充数据方法
     */
    public void fillData(final SingleProfitGoodsModel model, boolean showLine, boolean showExtra) {
        if (model != null) {
            // true hides the divider and false shows it. The value is applied on every bind, so a
            // reused row takes on the new state.
            if(showLine){
                line_img.setVisibility(View.GONE);
            }else{
                line_img.setVisibility(View.VISIBLE);
            }


            // The context must be an Activity, or this cast throws ClassCastException.
            Activity mActivity = (Activity) context;
            int w = CommonUtil.getWidthPixels(mActivity);
            int px = CommonUtil.dip2px(context, 16);
            //图片高度为屏幕宽度减去两侧边距后的三分之一
            img.getLayoutParams().height = (w - 2 * px) / 3;
            imgContainerLayout.getLayoutParams().height = (w - 2 * px) / 3;


            // Type "1" shows the participant row only. Any other value shows count, price and
            // dates and hides the participant row. getContentype must be non-null.
            if(model.getContentype().equals("1")){
                countLayout.setVisibility(View.GONE);
                moneyLayout.setVisibility(View.GONE);
                deadlineTxt.setVisibility(View.GONE);
                peopleLayout.setVisibility(View.VISIBLE);
                //设置标题
                titleTxt.setText(model.getTitle());

                //设置起止日期
                if(model.getBegintime().equals("")){
                    deadlineTxt.setVisibility(View.GONE);
                }else {
                    deadlineTxt.setVisibility(View.VISIBLE);
                    // This branch puts two spaces on each side of "至", while the other branch
                    // joins begin and end with no spaces.
                    deadlineTxt.setText(model.getBegintime()+"  至  "+model.getEndtime());
                }


                //设置图片
                String url = model.getImgurl()+"-contentimage";
                // The image URL is the model's URL with "-contentimage" appended. Glide shows the
                // placeholder until the image loads.
                Glide.with(context).load(url).placeholder(R.mipmap.circle_deflut_f_long).into(img);

                //P1 Layout
                pushTimeTxt.setText(model.getPublishtime());


                //P2 Layout
                if(CommonUtil.isEmpty(model.getPeoplecount())||model.getPeoplecount().equals("0")){
                    // A count that is empty or "0" overrides the VISIBLE set at the top of this
                    // branch.
                    peopleLayout.setVisibility(View.GONE);
                }
                // The text is set even if the row was just hidden, with "人" appended.
                peopleTxt.setText(model.getPeoplecount() + "人");


                //P5 Layout
                typeTxt.setText(model.getType());



                // Type "1" rows open the activity detail screen and pass only the content id as
                // "newsid".
                outLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ActivitesDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(model.getContentid()));
                        context.startActivity(intent);
                    }
                });

            }else{
                // Restores the four visibilities that the type "1" branch changes, so a reused row
                // shows the right set.
                countLayout.setVisibility(View.VISIBLE);
                moneyLayout.setVisibility(View.VISIBLE);
                deadlineTxt.setVisibility(View.VISIBLE);
                peopleLayout.setVisibility(View.GONE);
                //设置标题
                titleTxt.setText(model.getTitle());

                //设置起止日期
                if(model.getBegintime().equals("")){
                    deadlineTxt.setVisibility(View.GONE);
                }else {
                    // deadlineTxt is already VISIBLE from above, so only its text is set.
                    deadlineTxt.setText(model.getBegintime()+"至"+model.getEndtime());
                }


                //设置图片
                String url = model.getImgurl()+"-contentimage";
                Glide.with(context).load(url).placeholder(R.mipmap.circle_deflut_f_long).into(img);
                //P1 Layout
                pushTimeTxt.setText(model.getPublishtime());


                //P2 Layout
                peopleTxt.setText(model.getPeoplecount());

                //P3 Layout
                count.setText(model.getLeftcount()+"件");

                // The price text is used as given, with no unit added.
                money.setText(model.getPrice());

                //P5 Layout
                typeTxt.setText(model.getType());

                // Replaces the previous listener. The model is fixed now, but groupId and
                // isCollect are read from the fields when the row is tapped.
                outLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(model.getContentid()));
                        // groupId and isCollect go out as String extras and are null if their
                        // setters were never called.
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("isCollect", isCollect);
                        context.startActivity(intent);
                    }
                });


            }
        }
    }
}
