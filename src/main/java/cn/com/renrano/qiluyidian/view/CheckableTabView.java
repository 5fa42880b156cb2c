/*
 * A horizontal tab that shows an icon above or beside a title and swaps both the icon and the
 * title colour between a checked and an unchecked look. Each constructor first reads the styled
 * attributes in init and then inflates the layout in initView. That order is required, because
 * initView pushes the title and checked state just read into the inflated children. check stores a
 * new state and repaints, while setIsChecked only stores it.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.Logger;

/**
 * 切换时，改变图标
 */

public class CheckableTabView extends LinearLayout{

    private ImageView ivImage;
    private TextView tvTitle;

    private Drawable unCheckedIcon;
    private Drawable checkedIcon;
    private String tabTitle;
    private boolean isChecked;


    public CheckableTabView(Context context) {
        super(context);
        init(null, 0);
        initView(context);
    }

    public CheckableTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
        initView(context);
    }

    public CheckableTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        View view = View.inflate(context, R.layout.view_checkable_tab, this);
        ivImage = (ImageView) view.findViewById(R.id.iv_tab_image);
        tvTitle = (TextView) view.findViewById(R.id.tv_tab_title);
        setTabTitle(tabTitle);
        setColorByCheck();
    }

    /**
     * The checked state uses checkedIcon with the border_red colour, and the unchecked state uses
     * unCheckedIcon with gray. It needs ivImage and tvTitle to be set, so it can only run after
     * initView.
     */
    private void setColorByCheck() {
        if (isChecked){
            setIcon(checkedIcon);
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.border_red));
        } else {
            setIcon(unCheckedIcon);
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.gray));
        }
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CheckableTabView, defStyle, 0);

        // Attributes are read by their position in the CheckableTabView styleable array: 0 is the
        // checked flag, 1 the checked icon, 2 the unchecked icon and 3 the title. The one-argument
        // constructor passes null attrs, so it gets false, null icons and a null title.
        isChecked = a.getBoolean(0, false);
        unCheckedIcon = a.getDrawable(2);
        checkedIcon = a.getDrawable(1);
        tabTitle = a.getString(3);

        Logger.e("CheckableTabView ---------- init() isChecked=" + isChecked() + " tabTitle=" + tabTitle);
        // The TypedArray must not be used after recycle, so every value is copied into a field
        // first.
        a.recycle();
    }

    public void check(boolean isCheck) {
        isChecked = isCheck;
        setColorByCheck();
    }

    /**
     * Returns the drawable stored for the current state, which can differ from what is on screen
     * after setIsChecked or setIcon.
     */
    public Drawable getIcon() {
        return isChecked ? checkedIcon : unCheckedIcon;
    }

    /**
     * Changes only the displayed image; the next check call replaces it with a stored icon.
     */
    public void setIcon(Drawable icon) {
         ivImage.setImageDrawable(icon);
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * No repaint happens here; call check to update the icon and colour.
     */
    public void setIsChecked(boolean isChecked){
        this.isChecked = isChecked;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
        tvTitle.setText(tabTitle);
    }
}
