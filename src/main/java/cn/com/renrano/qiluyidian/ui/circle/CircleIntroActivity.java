package cn.com.renrano.qiluyidian.ui.circle;

import cn.com.renrano.qiluyidian.interestcircle.CircleIntroductionActivity;

/**
 * Circle introduction, opened from a circle's home with the extra "model"
 * (HomeCircleHeaderModel). interestcircle/CircleIntroductionActivity is the screen itself.
 */
public class CircleIntroActivity extends CircleIntroductionActivity {
}
