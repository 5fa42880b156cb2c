package cn.com.renrano.qiluyidian.view.singlepicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.renrano.qiluyidian.view.datepicker.basic.ConvertUtils;
import cn.com.renrano.qiluyidian.view.wheel.WheelAdapter;
import cn.com.renrano.qiluyidian.view.wheel.WheelView;

/**
 * Picker of one option from a list, shown as a sheet at the bottom of the screen: a bar with the
 * cancel text at the left and "确定" at the right above a wheel. It has two wheels in the same
 * place: wheelView (items from the constructor / setItems) and wheelViewCity (setItemsCity),
 * of which the callers show one; isCity tells the picker (and the callers) which one is in use.
 * <p>
 * "确定" hands the current option of the wheel in use to onOptionPicked. A pick on wheelView that
 * makes the listener switch to wheelViewCity (isCity false before, true after) keeps the sheet open
 * for the second step; any other pick closes it. The cancel button calls Left(); when that takes
 * the picker back from wheelViewCity to wheelView (isCity true before, false after) the sheet stays
 * open, otherwise it closes.
 */
public class OptionPicker {
    private static final int COLOR_BUTTON = 0xFF666666;
    private static final int COLOR_LINE = 0xFFDDDDDD;

    public interface OnOptionPickListener {
        /** index and item of the chosen option on the wheel in use (see isCity). */
        void onOptionPicked(int index, String item);

        /** The cancel (left) button was tapped. */
        void Left();
    }

    /** true while wheelViewCity is the wheel in use. */
    public boolean isCity;
    /** Wheel of the items given to the constructor or setItems. */
    public WheelView wheelView;
    /** Wheel of the items given to setItemsCity; hidden at first. */
    public WheelView wheelViewCity;

    private final Activity activity;
    private final Dialog dialog;
    private final TextView cancelView;
    private final TextView submitView;
    private final List<String> items = new ArrayList<>();
    private final List<String> itemsCity = new ArrayList<>();
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, List<String> items) {
        this.activity = activity;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ConvertUtils.toPx(activity, 16);
        cancelView = makeButton("取消", padding);
        submitView = makeButton("确定", padding);
        topBar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        topBar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        topBar.addView(submitView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.toPx(activity, 44)));

        View line = new View(activity);
        line.setBackgroundColor(COLOR_LINE);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, ConvertUtils.toPx(activity, 0.5f))));

        FrameLayout wheels = new FrameLayout(activity);
        int wheelPadding = ConvertUtils.toPx(activity, 10);
        wheels.setPadding(wheelPadding, wheelPadding, wheelPadding, wheelPadding);
        wheelView = new WheelView(activity);
        wheelViewCity = new WheelView(activity);
        wheelViewCity.setVisibility(View.GONE);
        wheels.addView(wheelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheels.addView(wheelViewCity, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setItems(items);
        wheelViewCity.setAdapter(new ListAdapter(itemsCity));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasCity = isCity;
                if (onOptionPickListener != null) {
                    onOptionPickListener.Left();
                }
                if (!(wasCity && !isCity)) {
                    dialog.dismiss();
                }
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasCity = isCity;
                WheelView wheel = isCity ? wheelViewCity : wheelView;
                List<String> list = isCity ? itemsCity : OptionPicker.this.items;
                int index = wheel.getCurrentItem();
                if (index < 0 || index >= list.size()) {
                    // Nothing to choose from.
                    dialog.dismiss();
                    return;
                }
                if (onOptionPickListener != null) {
                    onOptionPickListener.onOptionPicked(index, list.get(index));
                }
                if (!(!wasCity && isCity)) {
                    dialog.dismiss();
                }
            }
        });

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView makeButton(String text, int padding) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(COLOR_BUTTON);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    /** Options of wheelView; the first one becomes current. A null list counts as empty. */
    public void setItems(List<String> items) {
        List<String> copy = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        this.items.clear();
        this.items.addAll(copy);
        wheelView.setAdapter(new ListAdapter(this.items));
        wheelView.setCurrentItem(0);
    }

    /** Options of wheelViewCity; the first one becomes current. A null list counts as empty. */
    public void setItemsCity(List<String> items) {
        List<String> copy = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        itemsCity.clear();
        itemsCity.addAll(copy);
        wheelViewCity.setAdapter(new ListAdapter(itemsCity));
        wheelViewCity.setCurrentItem(0);
    }

    /** Current option of wheelView; clamped to the options. */
    public void setSelectedIndex(int index) {
        wheelView.setCurrentItem(index);
    }

    /** Current option of wheelViewCity; clamped to the options. */
    public void setSelectedCityIndex(int index) {
        wheelViewCity.setCurrentItem(index);
    }

    /** Text of the left (cancel) button. */
    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    /** Text size of the options, in sp. */
    public void setTextSize(int sp) {
        wheelView.setTextSize(sp);
        wheelViewCity.setTextSize(sp);
    }

    /** false lets the wheels go round from the last option to the first. */
    public void setCycleDisable(boolean cycleDisable) {
        wheelView.setCyclic(!cycleDisable);
        wheelViewCity.setCyclic(!cycleDisable);
    }

    /** Whether lines are drawn above and below the middle row. */
    public void setDividerVisible(boolean visible) {
        wheelView.setDividerVisible(visible);
        wheelViewCity.setDividerVisible(visible);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    /** Shows the sheet (not when the activity is finishing). */
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    private static final class ListAdapter implements WheelAdapter {
        private final List<String> list;

        ListAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public String getItem(int index) {
            return index >= 0 && index < list.size() ? list.get(index) : null;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        public int getMaximumLength() {
            int max = 0;
            for (String item : list) {
                if (item != null) {
                    max = Math.max(max, item.length());
                }
            }
            return max;
        }
    }
}
