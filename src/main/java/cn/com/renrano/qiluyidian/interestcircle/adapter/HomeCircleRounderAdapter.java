/*
 * Binds a list of entries to rows showing a title, image, publish time, type and date range, and
 * switches the extra fields by content type. getView inflates a row once and stores its views in a
 * Holder set as the row's tag. On every call it rebinds text, image and visibility from the model
 * at that position. Content type "1" shows a people count; any other value shows the count and
 * money blocks instead.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleRounderChildModel;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class HomeCircleRounderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Replaced wholesale by setModels; null is allowed and yields zero rows.
     */
    private ArrayList<HomeCircleRounderChildModel> childModels;
    private Context ctx;

    public HomeCircleRounderAdapter(Context ctx, ArrayList<HomeCircleRounderChildModel> rounderModels) {
        this.ctx = ctx;
        this.childModels = rounderModels;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Only swaps the reference; the list shows the new data after the caller invokes
     * notifyDataSetChanged.
     */
    public void setModels(ArrayList<HomeCircleRounderChildModel> rounderModels) {
        this.childModels = rounderModels;
    }

    @Override
    public int getCount() {
        return childModels == null ? 0 : childModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of indexing when no list is set.
        return childModels == null ? null : childModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Filled with views only on inflation; for a recycled row it is replaced by the Holder
        // stored in the row's tag.
        Holder holder = new Holder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.circle_home_circle_rounder_child_view, null);
            holder.titleTxt = ((TextView) convertView.findViewById(R.id.circle_home_circle_rounder_title));
            holder.deadlineTxt = ((TextView) convertView.findViewById(R.id.circle_home_circle_rounder_deadline));
            holder.img = (ImageView) convertView.findViewById(R.id.circle_home_circle_rounder_img);

            holder.pushTimeTxt = (TextView) convertView.findViewById(R.id.circle_home_circle_rounder_p1);
            holder.peopleTxt = (TextView) convertView.findViewById(R.id.circle_home_circle_rounder_p2);
            holder.peopleLayout = (LinearLayout)convertView.findViewById(R.id.circle_home_circle_rounder_p2_layout);

            holder.count = (TextView) convertView.findViewById(R.id.circle_home_circle_rounder_p3);
            holder.countLayout = (LinearLayout)convertView.findViewById(R.id.circle_home_circle_rounder_p3_layout);

            holder.money = (TextView) convertView.findViewById(R.id.circle_home_circle_rounder_p4);
            holder.moneyLayout = (LinearLayout)convertView.findViewById(R.id.circle_home_circle_rounder_p4_layout);

            holder.typeTxt = (TextView) convertView.findViewById(R.id.circle_home_circle_rounder_p5);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        HomeCircleRounderChildModel itemModel = childModels.get(position);
        // Rows are recycled across both content types, so each branch sets visibility on every
        // block it toggles instead of relying on layout defaults. Otherwise a row could keep
        // fields that were shown for the other type.
        if(itemModel.getContentype().equals("1")) {
            holder.countLayout.setVisibility(View.GONE);
            holder.moneyLayout.setVisibility(View.GONE);
            holder.deadlineTxt.setVisibility(View.GONE);
            holder.peopleLayout.setVisibility(View.VISIBLE);
            holder.titleTxt.setText(itemModel.getTitle());
            // An empty begin time hides the date range. Otherwise the range reads begin,
            // separator, end, with spaces around the separator in this branch only.
            if(itemModel.getBegintime().equals("")) {
                holder.deadlineTxt.setVisibility(View.GONE);
            }else{
                holder.deadlineTxt.setVisibility(View.VISIBLE);
                holder.deadlineTxt.setText(itemModel.getBegintime() + "  至  " + itemModel.getEndtime());
            }

            Glide.with(ctx).load(itemModel.getImgurl())
                    .placeholder(R.mipmap.circle_deflut_f_big).into(holder.img);
            holder.pushTimeTxt.setText(itemModel.getPublishtime());
            holder.peopleTxt.setText(itemModel.getPeoplecount());
            holder.countLayout.setVisibility(View.GONE);
            holder.moneyLayout.setVisibility(View.GONE);
            holder.typeTxt.setText(itemModel.getType());
        }else{
            holder.countLayout.setVisibility(View.VISIBLE);
            holder.moneyLayout.setVisibility(View.VISIBLE);
            holder.deadlineTxt.setVisibility(View.VISIBLE);
            holder.peopleLayout.setVisibility(View.GONE);
            holder.titleTxt.setText(itemModel.getTitle());
            // Same empty-begin rule as above, but here the separator has no spaces, and visibility
            // was already set to shown at the top of this branch.
            if(itemModel.getBegintime().equals("")) {
                holder.deadlineTxt.setVisibility(View.GONE);
            }else {
                holder.deadlineTxt.setText(itemModel.getBegintime() + "至" + itemModel.getEndtime());
            }
            Glide.with(ctx).load(itemModel.getImgurl())
                    .placeholder(R.mipmap.circle_deflut_f_big).into(holder.img);
            holder.pushTimeTxt.setText(itemModel.getPublishtime());
            holder.peopleTxt.setText(itemModel.getPeoplecount());
            // The money label gets a fixed string, not a value from the model.
            holder.money.setText("90元");
            holder.typeTxt.setText(itemModel.getType());

            holder.peopleLayout.setVisibility(View.GONE);
        }

        Logger.e("******************* view" + childModels.size());

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class Holder {
        TextView titleTxt;
        TextView typeTxt;
        ImageView img;
        TextView pushTimeTxt;
        TextView deadlineTxt;
        TextView peopleTxt;
        TextView money;
        LinearLayout peopleLayout;
        TextView count;
        LinearLayout countLayout;
        LinearLayout moneyLayout;
    }
}
