package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Input field of the address search: a ClearEditText (clear icon while it has text and focus).
 */
public class SearchEditText extends ClearEditText {

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
