/*
 * Shows the app introduction under the shared title bar. After the base setup it sets a back
 * action and the title, then builds a padded text view that holds the fixed introduction plus the
 * current version name. It wraps that view in a ScrollView and appends it to the first child of
 * the content frame.
 */
package cn.com.renrano.qiluyidian;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.utils.CommonUtil;

/**
 * 软件简介: the introduction page opened from the About screen, under the shared title bar.
 */
public class AbstractActivity extends BaseActivity {

    /**
     * Paragraphs are separated by blank lines; the version line is appended after this text when
     * it is shown.
     */
    static final String INTRODUCTION = "本应用是一款本地新闻资讯客户端。\n\n"
            + "新闻：本地与全国要闻、图集、视频、专题和直播，支持评论、点赞、收藏与分享。\n\n"
            + "订阅：关注感兴趣的订阅号，及时获取更新。\n\n"
            + "报料：随时随地用文字、图片和视频提供新闻线索。\n\n"
            + "圈子与话题：和兴趣相投的人交流互动。\n\n"
            + "生活：商品、活动、积分与生活服务。";

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        setTitle("软件简介");

        int padding = CommonUtil.dip2px(this, 16);
        TextView text = new TextView(this);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setLineSpacing(0, 1.3f);
        text.setPadding(padding, padding, padding, padding);
        // A version name of 2.1 would end the text with 当前版本：v2.1 after one blank line.
        text.setText(INTRODUCTION + "\n\n当前版本：v" + CommonUtil.getVersionName(this));

        ScrollView scroll = new ScrollView(this);
        scroll.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The root of activity_parent (a vertical LinearLayout under the title bar).
        LinearLayout root = (LinearLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
