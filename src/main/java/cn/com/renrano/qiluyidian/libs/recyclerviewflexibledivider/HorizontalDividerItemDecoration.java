/*
 * Draws a thin horizontal bar under each list row that has a row after it, and reserves the same
 * space below that row. getItemOffsets and onDraw both decide through hasDivider, so the gap the
 * layout leaves and the bar drawn into it cover the same rows. The bar's colour and side margins
 * come from the Builder when the decoration is built, and its height is the size field.
 */
package cn.com.renrano.qiluyidian.libs.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1 px line below every row of a vertical list except the last, in a colour, indented by a left
 * and a right margin. Built with {@link Builder}.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Configured once in the constructor and reused for every bar drawn.
     */
    private final Paint paint = new Paint();
    private final int size;
    private final int marginLeft;
    private final int marginRight;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
    }

    /**
     * True only for a child bound to an adapter position that is not the last. A child being
     * removed or not yet bound reports NO_POSITION and gets no bar. With 5 items, positions 0 to 3
     * get a bar and position 4 does not.
     */
    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return position != RecyclerView.NO_POSITION && adapter != null && position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so each qualifying row is followed by a gap of size
        // pixels. The left, top and right offsets stay 0.
        outRect.set(0, 0, 0, hasDivider(view, parent) ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The horizontal span is the same for every row, so it is computed once: the list width
        // minus its padding and the configured margins.
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        // Only attached children are visited, so rows that are off screen are never drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts just below the child's bottom margin and follows its translationY, so
            // it moves with the row during item animations. For example, bottom 200, margin 8 and
            // translation -3.4 give a top of 205.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        /**
         * Used when color() is never called. size keeps 1 pixel because the Builder has no setter
         * for it.
         */
        private int color = Color.parseColor("#E5E5E5");
        private int size = 1;
        private int marginLeft;
        private int marginRight;

        public Builder(Context context) {
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder margin(int leftMargin, int rightMargin) {
            this.marginLeft = leftMargin;
            this.marginRight = rightMargin;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
