/*
 * An EditText that keeps the cursor out of a leading topic prefix of topicLength characters. When
 * a selection starts inside the prefix, the cursor is moved to its end instead. For example, with
 * topicLength 5, a tap at position 2 calls setSelection(5). That call re-enters this method with
 * selStart 5, which reaches super.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 自动添加话题输入框光标固定在话题后
 */
public class CircleSubmitEditText extends EditText {

    //话题的长度
    private int topicLength = 0;

    public CircleSubmitEditText(Context context) {
        super(context);
    }

    public CircleSubmitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleSubmitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 重写edittext的该方法使光标锁定不可以移动至话题区域内
     * @param selStart 当前光标所在的位置
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (topicLength>0) {
            if (selStart < topicLength) {
                // If the text is shorter than the prefix, the cursor is left as it is and super is
                // not called.
                if (topicLength <= this.getText().length()) {
                    //移动后的位置不能小于话题长度
                    this.setSelection(topicLength);
                }
            } else {
                super.onSelectionChanged(selStart, selEnd);//调整光标用
            }
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * 保存话题长度
     */
    public void setTopicLength(int length) {
        // A length of 0 or less turns off the cursor lock.
        this.topicLength = length;
    }

}
