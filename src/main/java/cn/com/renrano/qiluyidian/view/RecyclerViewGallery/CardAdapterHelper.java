package cn.com.renrano.qiluyidian.view.RecyclerViewGallery;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes of the card gallery, in dp: each card is as wide as the gallery less
 * 2 x (page padding + left peek), so the neighbouring cards peek in at both sides; cards are
 * page padding apart. An adapter can size its cards with onCreateViewHolder/onBindViewHolder.
 */
public class CardAdapterHelper {
    private static final int PAGE_PADDING = 15;
    private static final int SHOW_LEFT_CARD_WIDTH = 15;

    /** Space between two cards, dp. */
    public static int getmPagePadding() {
        return PAGE_PADDING;
    }

    /** Width of the neighbouring card that shows at each side, dp. */
    public static int getmShowLeftCardWidth() {
        return SHOW_LEFT_CARD_WIDTH;
    }

    /**
     * Gives a new card view its width: parent width less 2 x (page padding + left peek).
     */
    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int parentWidth = parent.getWidth() > 0 ? parent.getWidth()
                : parent.getResources().getDisplayMetrics().widthPixels;
        lp.width = parentWidth - dp(parent, 2 * (PAGE_PADDING + SHOW_LEFT_CARD_WIDTH));
        itemView.setLayoutParams(lp);
    }

    /**
     * Sets the card's side margins for its position: half the page padding between cards, and room
     * for the peek before the first card and after the last, so every card can sit in the middle.
     */
    public void onBindViewHolder(View itemView, int position, int itemCount) {
        if (!(itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int half = dp(itemView, PAGE_PADDING) / 2;
        int edge = dp(itemView, PAGE_PADDING + SHOW_LEFT_CARD_WIDTH);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        int left = position == 0 ? edge : half;
        int right = position == itemCount - 1 ? edge : half;
        if (lp.leftMargin != left || lp.rightMargin != right) {
            lp.setMargins(left, lp.topMargin, right, lp.bottomMargin);
            itemView.setLayoutParams(lp);
        }
    }

    private static int dp(View view, int dp) {
        return (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
