/*
 * Reserves a strip one dp high under each row but the last, then paints a dashed line in that
 * strip across the parent's width inside its padding. getItemOffsets and onDraw use the same
 * last-row test on state.getItemCount(), so the reserved space and the painted line line up; rows
 * with no adapter position are the one case where they differ.
 */
package cn.com.renrano.qiluyidian.ui.Spring.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a grey dashed line below every row of a vertical RecyclerView except the last.
 */
public class DashlineItemDivider extends RecyclerView.ItemDecoration {
    private static final int COLOR = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Both the height of the reserved strip and the stroke width, so the line fills the strip
     * exactly.
     */
    private final int lineHeight;

    public DashlineItemDivider(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Floored to at least 1 px so low-density screens still get a line: at density 0.75, 1 dp
        // is 0.75 and the cast gives 0, which max raises to 1.
        lineHeight = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(COLOR);
        paint.setStrokeWidth(lineHeight);
        // Dashes 4 dp long with 3 dp gaps; at density 2 that is 8 px on and 6 px off.
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows without an adapter position still get the strip. With 5 items, positions 0 to 3 get
        // it and position 4 gets none.
        if (position == RecyclerView.NO_POSITION || position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, lineHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skips the last row and rows without an adapter position, so for a row with no
            // position a strip is reserved but left blank.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Centres the stroke in the strip under the child, following its bottom margin and any
            // running translation. For example, bottom 200, margin 0 and lineHeight 3 give y
            // 201.5.
            float y = child.getBottom() + params.bottomMargin + child.getTranslationY() + lineHeight / 2f;
            // The one shared path is reset for each row; without it, earlier rows' segments would
            // be drawn again.
            path.reset();
            path.moveTo(left, y);
            path.lineTo(right, y);
            // Dash effects need a path; drawLine ignores them with hardware drawing on old versions.
            c.drawPath(path, paint);
        }
    }
}
