/*
 * Fills a horizontal strip of circle entries. For each child model it inflates an item with an
 * image and a name that opens HomeCircleActivity for that circle id, then appends a trailing item
 * that opens MoreCircleActivity. While building, it joins the ids into a caret-delimited string
 * and saves it in shared preferences under "collectStr".
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.HomeCircleActivity;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedRounderChildModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedRounderModel;
import cn.com.renrano.qiluyidian.ui.circle.MyCircle.MoreCircleActivity;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SelectPostRounderHolder extends RecyclerView.ViewHolder {
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout gallery;
    private ArrayList<SelectedRounderChildModel> models;

    public SelectPostRounderHolder(View itemView) {
        super(itemView);
    }

    /**
     * Only this constructor sets the inflater and gallery that fillData uses.
     */
    public SelectPostRounderHolder(View itemView,Context context) {
        super(itemView);
        this.context = context;
        inflater =  LayoutInflater.from(context);
        gallery = (LinearLayout)itemView.findViewById(R.id.circle_select_post_rounder_gallery);
    }

    /**
     * A null child list leaves the strip untouched, including the trailing item; a null model
     * throws NullPointerException.
     */
    public void fillData( SelectedRounderModel model) {
        ArrayList<SelectedRounderChildModel>models = model.getChildModelArrayList();
        if(models!=null){
            // Clearing first keeps a rebind from adding a second set of items.
            gallery.removeAllViews();
            // Every id is closed by carets, so ids 3 and 7 give "^3^7^" and an empty list gives
            // "^"; a search for "^3^" cannot match inside "^13^".
            String collectStr = "^";
            for(int i=0;i<models.size();i++){
                final SelectedRounderChildModel m = models.get(i);
                collectStr = collectStr+m.getCententid()+"^";
                // Inflated with gallery for its layout params but not attached, because addView
                // below adds it once its listener and content are set.
                final View item = inflater.inflate(R.layout.circle_select_post_rounder_gallery_item, gallery, false);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, HomeCircleActivity.class);
                        intent.putExtra("groupid",m.getCententid());
                        context.startActivity(intent);

                    }
                });

                ImageView img = (ImageView)item.findViewById(R.id.rounder_img);
                TextView tv = (TextView)item.findViewById(R.id.rounder_txt);
                Glide.with(context)
                        .load(m.getContentimg())
                        .into(img);

                tv.setText(m.getContentname());
                gallery.addView(item);
            }
            // Saved on each bind with a non-null list, replacing the previous value.
            SharePrefUtil.saveString(context,"collectStr",collectStr);

            // The trailing item is added after all circle items.
            View lastView = inflater.inflate(R.layout.circle_select_post_rounder_gallery_item_last, gallery, false);
            lastView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context,MoreCircleActivity.class);
                    context.startActivity(intent);

                }
            });
            gallery.addView(lastView);


        }
    }

    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Toast.makeText(context, "gallery 编写item方法",Toast.LENGTH_SHORT).show();
        };
    };
}
