/*
 * Binds the header row of an activities list: a rolling image pager with a title and indicator
 * dots, an empty-state layout, and a two-button radio group that switches between a hot view and
 * an all view. fillData is the entry point; it creates the pager once and adds it to rollLayout.
 * On each call with a non-empty list it rebuilds the dots and gives the pager the image URLs and
 * titles. Page clicks and radio changes go to the ActivityHeaderListener passed in, and initDot
 * shares the dot views with the pager through dotList.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.ActivityObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.view.RollViewPager;

import java.util.ArrayList;

/**
 * 活动头部轮播viewholder
 *
 */
public class ActivitiesHeaderHolder extends RecyclerView.ViewHolder {

    private LinearLayout rollLayout;
    private TextView textView;
    private RadioButton allRadio;
    private RadioButton hotRadio;
    private RadioGroup radioGroup;
    private LinearLayout dotLayout;
    private RelativeLayout emptyLayout;

    private RollViewPager activityPager;
    /**
     * Indicator dot views built by initDot; a new list replaces it on each non-empty bind, so the
     * pager is given the current one through setDots.
     */
    private ArrayList<View> dotList;

    private Context mContext;

    public ActivitiesHeaderHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        hotRadio = (RadioButton) itemView.findViewById(R.id.hot_radio);
        allRadio = (RadioButton) itemView.findViewById(R.id.all_radio);
        radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
        dotLayout = (LinearLayout) itemView.findViewById(R.id.dots_ll);
        rollLayout = (LinearLayout) itemView.findViewById(R.id.rollLayout);
        textView = (TextView) itemView.findViewById(R.id.top_news_title);
        emptyLayout = (RelativeLayout) itemView.findViewById(R.id.empty_layout);
    }

    /**
     * A currentIndex of 0 checks the hot button and any other value checks the all button.
     * onItemClickListener is called without a null check, so it must be set whenever a page is
     * clicked or the selection changes.
     */
    public void fillData(final ArrayList<ActivityObject> activityObjectArrayList, final ActivityHeaderListener onItemClickListener, int currentIndex) {
        // A null list and an empty list both show the empty layout; the pager stays in place but
        // gets no new data.
        if (activityObjectArrayList == null || activityObjectArrayList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // The pager is created only on the first bind and reused after that, so its click callback
        // keeps the listener from that first call. On the first call dotList is still null here;
        // the real dots arrive through setDots below.
        if (activityPager == null) {
            activityPager = new RollViewPager(mContext, dotList, R.mipmap.dot_dark,
                    R.mipmap.dot_light, new RollViewPager.OnPagerClickCallback() {
                @Override
                public void onPagerClick(int position) {
                    // The view argument is always null; position is the pager's page index.
                    onItemClickListener.onItemClick(null, position);
                }
            }, "-ioshdslider");
            activityPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            rollLayout.addView(activityPager);
        }

        if (activityObjectArrayList != null && activityObjectArrayList.size() > 0) {
            ArrayList<String> urlList = new ArrayList<>();
            ArrayList<String> titleList = new ArrayList<>();
            // urlList and titleList stay index-aligned with the input, e.g. the third activity's
            // head image and title both sit at index 2.
            for (ActivityObject activityObject : activityObjectArrayList) {
                urlList.add(activityObject.getHeadImg());
                titleList.add(activityObject.getTitle());
            }
            // initDot runs before the pager calls, so setDots receives the freshly built list with
            // one dot per activity.
            initDot(activityObjectArrayList.size());
            activityPager.setTitle(textView, titleList);
            activityPager.setUriList(urlList);
            activityPager.setUpData();
            activityPager.startRoll();
            activityPager.setDots(dotList);
        }
        // The listener from the previous call is cleared first, so switching the checked button
        // here does not fire onHotClick or onAllClick.
        radioGroup.setOnCheckedChangeListener(null);
        // The checked button gets content_white text and the other gets border_red; the listener
        // below repeats the same pairing when the selection changes.
        if (currentIndex == 0) {
            hotRadio.setChecked(true);
            hotRadio.setTextColor(mContext.getResources().getColor(R.color.content_white));
            allRadio.setTextColor(mContext.getResources().getColor(R.color.border_red));
        } else {
            allRadio.setChecked(true);
            hotRadio.setTextColor(mContext.getResources().getColor(R.color.border_red));
            allRadio.setTextColor(mContext.getResources().getColor(R.color.content_white));
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup1, int i) {
                // i is the id of the checked button; any other id is ignored.
                switch (i) {
                    case R.id.hot_radio:
                        hotRadio.setTextColor(mContext.getResources().getColor(R.color.content_white));
                        allRadio.setTextColor(mContext.getResources().getColor(R.color.border_red));
                        onItemClickListener.onHotClick();
                        break;
                    case R.id.all_radio:
                        hotRadio.setTextColor(mContext.getResources().getColor(R.color.border_red));
                        allRadio.setTextColor(mContext.getResources().getColor(R.color.content_white));
                        onItemClickListener.onAllClick();
                        break;
                }
            }
        });

    }

    /**
     * 初始化轮播图小点数量
     */
    private void initDot(int size) {
        // A fresh list and a cleared layout on each call mean that rebinding with 5 items after 3
        // leaves exactly 5 dots, not 8.
        dotList = new ArrayList<View>();
        dotLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    CommonUtil.dip2px(mContext, 6), CommonUtil.dip2px(mContext, 6));
            layoutParams.setMargins(5, 0, 5, 0);
            View view = new View(mContext);
            // The first dot starts with dot_dark and the rest with dot_light, marking page 0 as
            // current.
            if (i == 0) {
                view.setBackgroundResource(R.mipmap.dot_dark);
            } else {
                view.setBackgroundResource(R.mipmap.dot_light);
            }
            view.setLayoutParams(layoutParams);
            dotLayout.addView(view);
            dotList.add(view);
        }
    }

    /**
     * onHotClick and onAllClick fire when the radio selection changes after fillData has installed
     * its listener; onItemClick fires on pager page clicks.
     */
    public interface ActivityHeaderListener {
        void onHotClick();

        void onAllClick();

        void onItemClick(View view, int position);
    }
}
