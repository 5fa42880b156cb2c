package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that can show a text with every occurrence of a keyword in another colour (search
 * results).
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows text with each occurrence of keyword in color, matching Latin letters without regard
     * to case. A null text shows as empty; a null or empty keyword leaves the text plain.
     */
    public void setTextKeyword(String text, String keyword, int color) {
        setText(highlight(text, keyword, color, true));
    }

    /**
     * Shows text with each exact occurrence of specifiedText in color. A null text shows as empty;
     * a null or empty specifiedText leaves the text plain.
     */
    public void setSpecifiedTextsColor(String text, String specifiedText, int color) {
        setText(highlight(text, specifiedText, color, false));
    }

    private static CharSequence highlight(String text, String keyword, int color, boolean ignoreCase) {
        if (text == null) {
            text = "";
        }
        if (TextUtils.isEmpty(keyword) || text.length() == 0) {
            return text;
        }
        String source = ignoreCase ? text.toLowerCase(Locale.ROOT) : text;
        String key = ignoreCase ? keyword.toLowerCase(Locale.ROOT) : keyword;
        // toLowerCase(ROOT) can change the length of some characters; then fall back to exact case.
        if (source.length() != text.length()) {
            source = text;
            key = keyword;
        }
        SpannableString span = new SpannableString(text);
        int from = 0;
        int index;
        while ((index = source.indexOf(key, from)) >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + key.length();
        }
        return span;
    }
}
