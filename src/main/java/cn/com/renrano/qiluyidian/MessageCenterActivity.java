/*
 * Message center whose four pages are driven both by a RadioGroup of tabs and by a swipeable
 * ViewPager, each updating the other. The tab array, TAB_TITLES and the fragment list share one
 * index, so position i means the same page everywhere. Page changes also set the title bar's right
 * text. A tap on that text goes to the listener the matching page registered, which stays null
 * until registration.
 */
package cn.com.renrano.qiluyidian;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.renrano.qiluyidian.adapter.RushViewPagerChangeAdapter;
import cn.com.renrano.qiluyidian.fragment.MessageCommentFragment;
import cn.com.renrano.qiluyidian.fragment.MessageNotificationFragment;
import cn.com.renrano.qiluyidian.fragment.MessagePraiseFragment;
import cn.com.renrano.qiluyidian.fragment.MessagePushFragment;
import cn.com.renrano.qiluyidian.utils.OnMessageClear;

import java.util.ArrayList;

/**
 * 消息中心：评论、点赞、通知、推送四个页面，页面顺序即 Tab 顺序。
 * 评论页和点赞页在创建视图时向这里注册清空监听，标题栏右侧的“清空”交给当前页面的监听处理。
 */
public class MessageCenterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * 点赞页的清空回调，参数是当前页面的序号。
     */
    public interface OnClearMessage {
        void clearMessage(int currentItem);
    }

    /**
     * These indexes must match the order in which fragments are added below.
     */
    private static final int PAGE_COMMENT = 0;
    private static final int PAGE_PRAISE = 1;

    /**
     * Indexed by tab position; it needs at least as many entries as there are tabs, or the title
     * loop throws.
     */
    private static final String[] TAB_TITLES = {"评论", "点赞", "通知", "推送"};

    private RadioGroup radioGroup;
    private RadioButton[] tabs;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    private OnMessageClear onMessageClear;
    private OnClearMessage onClearMessage;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        setTitle("消息中心");

        radioGroup = (RadioGroup) findViewById(R.id.rg_message_center);
        tabs = new RadioButton[]{
                (RadioButton) findViewById(R.id.rb_message_comment),
                (RadioButton) findViewById(R.id.rb_message_praise),
                (RadioButton) findViewById(R.id.rb_message_notify),
                (RadioButton) findViewById(R.id.rb_message_push)};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setText(TAB_TITLES[i]);
        }

        fragments = new ArrayList<>();
        fragments.add(new MessageCommentFragment());
        fragments.add(new MessagePraiseFragment());
        fragments.add(new MessageNotificationFragment());
        fragments.add(new MessagePushFragment());

        viewPager = (ViewPager) findViewById(R.id.vp_message_center);
        viewPager.setAdapter(new RushViewPagerChangeAdapter(fragments, getSupportFragmentManager()));
        // All four pages stay alive, so the clear listeners registered by the comment and praise
        // pages keep pointing at live lists.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // Each direction checks before changing the other side, so a swipe checks the radio
        // button, whose listener finds the pager already there and stops.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (radioGroup.getCheckedRadioButtonId() != tabs[position].getId()) {
                    radioGroup.check(tabs[position].getId());
                }
                showClearButton(position);
            }
        });
        // Registered before the initial check, so any change that check makes passes through
        // onCheckedChanged, where the pager, already at 0, stays put.
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(tabs[PAGE_COMMENT].getId());
        // onPageSelected does not fire for the page shown at start, so the button text is set
        // here.
        showClearButton(PAGE_COMMENT);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_message_center;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked id to its index by linear search; an id that matches no tab leaves the
        // pager where it is.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getId() == checkedId) {
                if (viewPager.getCurrentItem() != i) {
                    viewPager.setCurrentItem(i);
                }
                break;
            }
        }
    }

    /**
     * Only the comment and praise pages can be cleared, so the button shows on those two only.
     */
    private void showClearButton(int position) {
        if (position == PAGE_COMMENT || position == PAGE_PRAISE) {
            setRightText("清空");
        } else {
            setRightText("");
        }
    }

    /**
     * 清空当前页面的消息：页面自己清空列表并通知服务器。
     */
    @Override
    protected void doRightButtonEvent() {
        // Dispatch follows the pager's current page. For example, page 1 with a registered praise
        // listener calls clearMessage(1), while pages 2 and 3, or a missing listener, do nothing.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == PAGE_COMMENT && onMessageClear != null) {
            onMessageClear.clear(currentItem);
        } else if (currentItem == PAGE_PRAISE && onClearMessage != null) {
            onClearMessage.clearMessage(currentItem);
        }
    }

    /**
     * 评论页注册的清空监听。
     */
    public void setOnMessageClear(OnMessageClear onMessageClear) {
        // A later registration replaces the earlier one.
        this.onMessageClear = onMessageClear;
    }

    /**
     * 点赞页注册的清空监听。
     */
    public void setOnClearMessageListener(OnClearMessage onClearMessage) {
        this.onClearMessage = onClearMessage;
    }
}
