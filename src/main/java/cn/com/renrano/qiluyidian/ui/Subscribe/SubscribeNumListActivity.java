/*
 * Shows a two-pane list: category rows on the left and the page of the chosen category on the
 * right. Start-up shows the loading state, draws any cached answer at once, then asks the server,
 * and an answer that differs from the cache is saved and replaces the lists. handleChannels drops
 * the old pages and selection and calls showPage(0). showPage builds or reuses a page, swaps it
 * into the content frame and marks the selected row. currentIndex is shared by page lookup, row
 * marking and result forwarding.
 */
package cn.com.renrano.qiluyidian.ui.Subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.SubscribeListObject;
import cn.com.renrano.qiluyidian.ui.Subscribe.adapter.SubscribeChannelAdapter;
import cn.com.renrano.qiluyidian.ui.Subscribe.fragment.SubscribesView;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现订阅号: the account categories on the left (all_subchannelinfo.do, cached under
 * "subscribe_channel_list") and the accounts of the chosen category on the right, one
 * SubscribesView per category. The screen always returns result 22, which makes the main screen
 * show the subscription channel.
 */
public class SubscribeNumListActivity extends BaseActivity {

    /**
     * Set in initView before anything loads, so leaving the screen at any point returns it.
     */
    public static final int RESULT_SUBSCRIBE = 22;
    private static final String CACHE_KEY = "subscribe_channel_list";

    RecyclerView channelList;
    FrameLayout contentLayout;
    LinearLayout containerLayout;
    LoadingControl loadingControl;
    SubscribeChannelAdapter channelAdapter;
    ArrayList<SubscribeListObject> channels = new ArrayList<>();
    /**
     * One page per category position, built when the category is first shown.
     */
    HashMap<Integer, SubscribesView> pages = new HashMap<>();
    /**
     * -1 means no category is shown. handleChannels resets it to -1 so that showPage(0) is not
     * skipped as the current one.
     */
    int currentIndex = -1;
    /**
     * Last answer text seen, from preferences or the server; each new answer is compared with it
     * to skip redrawing equal data.
     */
    String cacheJson;

    @Override
    public int setContentView() {
        return R.layout.activity_subscribe_num_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        setTitle(R.string.find_subscribe);
        setResult(RESULT_SUBSCRIBE, new Intent());

        containerLayout = (LinearLayout) findViewById(R.id.container_layout);
        contentLayout = (FrameLayout) findViewById(R.id.subscribe_content);
        channelList = (RecyclerView) findViewById(R.id.recycler_channel);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        channelList.setLayoutManager(manager);
        channelAdapter = new SubscribeChannelAdapter(channels, this);
        channelList.setAdapter(channelAdapter);
        // Rows that attach later, for example on scrolling, are marked here; markSelected only
        // reaches rows attached when it runs.
        channelList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setSelected(channelList.getChildAdapterPosition(view) == currentIndex);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        channelAdapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showPage(position);
            }
        });

        // A reload only repeats the request and does not read the cache again.
        loadingControl = new LoadingControl(containerLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                requestChannels();
            }
        });
        // Loading is shown first. A usable cache switches it to success at once through
        // handleChannels.
        loadingControl.show();
        cacheJson = SharePrefUtil.getString(this, CACHE_KEY, "");
        if (!CommonUtil.isEmpty(cacheJson)) {
            try {
                handleChannels(new JSONObject(cacheJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even after the cache was shown, so the list is refreshed from the server.
        requestChannels();
    }

    private void requestChannels() {
        // When offline, categories already shown from the cache stay as they are; only an empty
        // list shows the failure view.
        if (!CommonUtil.isNetworkConnected(this)) {
            if (channels.size() == 0) {
                loadingControl.fail();
            }
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String method) {
                // An answer equal to the cache is already on screen.
                if (!response.toString().equals(cacheJson)) {
                    // Saved before parsing, so an answer with no categories still replaces the
                    // cache even though handleChannels ignores it.
                    cacheJson = response.toString();
                    SharePrefUtil.saveString(SubscribeNumListActivity.this, CACHE_KEY, cacheJson);
                    handleChannels(response);
                }
                // An answer without categories leaves any earlier list on screen; failure is shown
                // only when nothing is listed at all.
                if (channels.size() == 0) {
                    loadingControl.fail();
                } else {
                    loadingControl.success();
                }
            }

            @Override
            public void onError(Exception e, String method) {
                // Errors keep what the cache showed; the failure view appears only when there are
                // no categories.
                if (channels.size() == 0) {
                    loadingControl.fail();
                }
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getSubscribeListByType(HttpUtil.getRequestBody(object)));
    }

    /**
     * Replaces the categories and their pages and shows the first category.
     */
    private void handleChannels(JSONObject response) {
        ArrayList<SubscribeListObject> list = SubscribeListObject.parseList(response);
        // A null or empty parse leaves the current categories, pages and selection untouched.
        if (list == null || list.size() == 0) {
            return;
        }
        channels.clear();
        channels.addAll(list);
        // Old pages are dropped because positions may now stand for other categories.
        pages.clear();
        currentIndex = -1;
        channelAdapter.notifyDataSetChanged();
        // Also called here, so a cached list hides the loading state before the server answers.
        loadingControl.success();
        showPage(0);
    }

    private void showPage(int position) {
        // Out-of-range positions and taps on the category already shown do nothing, so the page is
        // not re-added or reloaded.
        if (position < 0 || position >= channels.size() || position == currentIndex) {
            return;
        }
        currentIndex = position;
        SubscribeListObject channel = channels.get(position);
        // Pages are kept by position until handleChannels clears them, so switching back reuses
        // the built view.
        SubscribesView page = pages.get(position);
        if (page == null) {
            page = new SubscribesView(this, channel);
            pages.put(position, page);
        }
        // Only one page's view is in the frame at a time.
        contentLayout.removeAllViews();
        contentLayout.addView(page.getContentView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Runs on every switch, including for a reused page.
        page.initData(channel);
        markSelected();
    }

    /**
     * Marks the row of the shown category as selected; rows attached later are marked as they are
     * attached.
     */
    private void markSelected() {
        // Deferred with post so the loop runs later on the UI thread, not inside the current call.
        channelList.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < channelList.getChildCount(); i++) {
                    View child = channelList.getChildAt(i);
                    child.setSelected(channelList.getChildAdapterPosition(child) == currentIndex);
                }
            }
        });
    }

    /**
     * Results of the account page (result 3 with "subid" and "issub") go to the shown category.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page is chosen by currentIndex. If nothing is shown or there is no data intent, only
        // the base class sees the result.
        SubscribesView page = pages.get(currentIndex);
        if (page != null && data != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}
