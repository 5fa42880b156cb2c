/*
 * Keeps a clear icon in the right compound-drawable slot only while the field has focus and holds
 * text, and empties the field when a finger lifts over that icon. init picks and sizes the icon
 * once, then a text watcher and onFocusChanged both call updateClearIcon, which puts the icon into
 * the slot or takes it out. onTouchEvent reads whatever sits in that slot, so it acts only while
 * the icon is showing.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end: the icon shows while the field has focus and text,
 * and a tap on it empties the field. The icon is the layout's drawableRight, or the platform's
 * clear icon when the layout gives none.
 */
public class ClearEditText extends EditText {
    private Drawable clearDrawable;
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Compound drawables come as left, top, right, bottom, so index 2 is the drawableRight
        // from the layout.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is capped near the text height: a text size of 40 px gives 48 px.
        int size = (int) (getTextSize() * 1.2f);
        // setCompoundDrawables draws a drawable at its own bounds, so empty bounds must be filled
        // in. For example, a 64x64 icon with size 48 becomes 48x48, and one with no intrinsic
        // width gets a size-by-size square.
        if (clearDrawable.getIntrinsicWidth() > 0 && clearDrawable.getBounds().isEmpty()) {
            clearDrawable.setBounds(0, 0, Math.min(size, clearDrawable.getIntrinsicWidth()),
                    Math.min(size, clearDrawable.getIntrinsicHeight()));
        } else if (clearDrawable.getBounds().isEmpty()) {
            clearDrawable.setBounds(0, 0, size, size);
        }
        hasFocus = hasFocus();
        // Without focus or text, this takes a drawableRight given by the layout out of the slot
        // until it is needed.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        hasFocus = focused;
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (clearDrawable == null) {
            // Called from the super constructor (setText) before init.
            return;
        }
        boolean visible = hasFocus && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = visible ? clearDrawable : null;
        // The drawables are replaced only when the right slot must change, so typing does not
        // reset them on every key; the other three slots are kept.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // For example, width 600, right padding 20 and a 48 px icon give 532, so a lift
            // anywhere from x 532 to the right edge, padding included, clears the field.
            int iconLeft = getWidth() - getPaddingRight() - right.getBounds().width();
            if (event.getX() >= iconLeft && event.getX() <= getWidth()) {
                // This fires afterTextChanged, and updateClearIcon then hides the icon because the
                // text is empty.
                setText("");
                // The lift is consumed here, so the EditText does not also handle it as a tap on
                // its text.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
