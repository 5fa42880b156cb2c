package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView for use inside a ScrollView: like MyListView it shows all rows and leaves scrolling to
 * the ScrollView around it.
 */
public class ScrollviewListView extends MyListView {

    public ScrollviewListView(Context context) {
        super(context);
    }

    public ScrollviewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollviewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
