package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager for a RecyclerView that sits inside a scrolling parent (a ScrollView or a list
 * row) with a wrap_content height: the RecyclerView then becomes as tall as all of its items and the
 * parent does the scrolling. RecyclerView's auto-measure does the measuring; a scrolling parent
 * measures with an open (UNSPECIFIED) height, and since API 23 the size that comes with it would
 * still cut the layout off at the parent's height, so while measuring that way every item is laid
 * out. A bounded height is respected, so the list scrolls inside it instead of being cut off.
 */
public class MeasureLinearLayoutManager extends LinearLayoutManager {

    public MeasureLinearLayoutManager(Context context) {
        super(context);
    }

    public MeasureLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        int mode = getOrientation() == VERTICAL ? getHeightMode() : getWidthMode();
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            // Room for everything; the layout stops at the last item.
            return Integer.MAX_VALUE / 4;
        }
        return super.getExtraLayoutSpace(state);
    }
}
