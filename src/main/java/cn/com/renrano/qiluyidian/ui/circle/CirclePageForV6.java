package cn.com.renrano.qiluyidian.ui.circle;

import android.content.Context;

import cn.com.renrano.qiluyidian.interestcircle.view.CirclePage;

/**
 * The circle tab of the main screen. interestcircle/view/CirclePage is the page itself.
 */
public class CirclePageForV6 extends CirclePage {

    public CirclePageForV6(Context act) {
        super(act);
    }
}
