/*
 * A frame holding an image loaded from a URI and a text line for the remaining count, inflated
 * from view_life_item. Each constructor first reads the surplusLocation attribute and then
 * inflates the children, so the text and image getters and setters work once construction ends.
 * surplusLocation selects TOP or BOTTOM margins for the text in setSurplusLocation.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;

import com.bumptech.glide.Glide;

/**
 * 生活商家item图片付控件，内含图片和剩余份数
 */

public class ShopItemView extends FrameLayout {
    private ImageView ivImage;
    private TextView tvSurplus;
    /**
     * Kept for resource lookups and Glide loads after construction.
     */
    private Context context;

    /**
     * Read from the first ShopItemView styleable attribute; it is -1 when the attribute is absent.
     */
    private int surplusLocation;
    /**
     * Compared against surplusLocation; any other value leaves the text's layout untouched.
     */
    private final int TOP=0;
    private final int BOTTOM=1;


    public ShopItemView(Context context) {
        super(context);
        this.context=context;
        init(null, 0);
        initView(context);
    }

    public ShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init(attrs, 0);
        initView(context);
    }

    public ShopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init(attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Inflating with this as root attaches the layout's children straight to this frame.
        View viewLifeItem= View.inflate(context, R.layout.view_life_item,this);
        tvSurplus= (TextView) viewLifeItem.findViewById(R.id.tv_view_life_item_surplus);
        ivImage= (ImageView) viewLifeItem.findViewById(R.id.iv_view_life_item_image);
    }
    /**
     * 设置剩余份数的
     */
    private void setSurplusLocation() {
        // Both branches use the same left margin and differ only in the top dimension.
        // getDimension gives pixels as a float and intValue truncates it, so 12.75 becomes 12.
        if(surplusLocation==TOP){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10,10,10,10);
            int left= Float.valueOf(context.getResources().getDimension(R.dimen.surplus_text_margin_left)).intValue();
            int top= Float.valueOf(context.getResources().getDimension(R.dimen.surplus_text_margin_top_top)).intValue();
            layoutParams.setMargins(left, top, 0, 0);
            tvSurplus.setLayoutParams(layoutParams);
        } else if (surplusLocation == BOTTOM) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            int left= Float.valueOf(context.getResources().getDimension(R.dimen.surplus_text_margin_left)).intValue();
            int top= Float.valueOf(context.getResources().getDimension(R.dimen.surplus_text_margin_top_bottom)).intValue();
            layoutParams.setMargins(left, top, 0, 0);
            tvSurplus.setLayoutParams(layoutParams);
        }
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ShopItemView, defStyle, 0);

        // Index 0 is the first attribute of the ShopItemView styleable, and -1 marks it as unset.
        surplusLocation =a.getInt(0,-1);

        // A TypedArray must be recycled after use; the value is already copied into
        // surplusLocation.
        a.recycle();
    }

    //    获取剩余份数字符串的位置
    public int getSurplusLocation(){
        return surplusLocation;
    }

    public String getSurplus() {
        return tvSurplus.getText().toString();
    }

    public void setSurplus(String surplus) {
        tvSurplus.setText(surplus);
    }

    public ImageView getImage() {
        return ivImage;
    }

    public void setImage(String uri) {
        // Glide loads the image asynchronously and sets it on ivImage when it is ready.
        Glide.with(context).load(uri).into(ivImage);
    }


}
