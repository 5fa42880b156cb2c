/*
 * Caches a shop row's two text views and its tel_img1 image once, at construction, so that
 * fillData can bind a FoodShopListModel without repeating the view lookups. fillData copies
 * addTitle1 and addTxt1 into the text views and leaves the row unchanged when the model is null.
 */
package cn.com.renrano.qiluyidian.food.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.food.model.FoodShopListModel;

public class FoodShopListHolder extends RecyclerView.ViewHolder{
    private TextView addTitle1;
    private TextView addTxt1;
    private ImageView telImg1;
    public FoodShopListHolder(View v) {
        super(v);
        addTitle1 = (TextView)v.findViewById(R.id.add_txt10);
        addTxt1 = (TextView)v.findViewById(R.id.add_txt11);
        telImg1 = (ImageView)v.findViewById(R.id.tel_img1);
    }

    public void fillData(FoodShopListModel model){
        if (model != null) {

            String addTitle = model.getAddTitle1();
            addTitle1.setText(addTitle);
            String addTxt = model.getAddTxt1();
            addTxt1.setText(addTxt);


        }
    }
}
