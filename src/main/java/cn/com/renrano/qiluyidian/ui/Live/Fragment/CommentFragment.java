/*
 * Shows a paged list of chat-room entries for one live event in a pull-to-refresh RecyclerView,
 * and offers that list as the scrollable view of a ScrollableHelper container. onCreateView builds
 * the views and onViewCreated reads the live id, but neither loads data. Loading starts only from
 * refresh, onRefresh, the reload listener or the two refresh-layout callbacks. Each of these goes
 * through requestChatData, which posts pageNum, PAGE_SIZE, live_id and the user token. Its handler
 * fills the shared chatroomObjs list, sets hasMore from the page size, and calls onLoaded to clear
 * isLoding and stop both refresh animations.
 */
package cn.com.renrano.qiluyidian.ui.Live.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.NewsLiveChatroomObj;
import cn.com.renrano.qiluyidian.ui.Live.adapter.LiveChatRoomAdapter;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate, ScrollableHelper.ScrollableContainer {

    BGARefreshLayout bgaRefreshLayout;
    /**
     * Backing list handed to the adapter; a page-1 response clears it and each non-empty page is
     * appended to it.
     */
    List<NewsLiveChatroomObj> chatroomObjs = new ArrayList<>();
    LiveChatRoomAdapter adapter;
    RecyclerView recyclerView;
    FrameLayout containerLayout;
    LoadingControl loadingControl;
    LinearLayout empty_layout;
    /**
     * A page that returns fewer entries than this marks the end of the list.
     */
    private int PAGE_SIZE = 10;
    /**
     * 1-based page index sent as pageno; raised before a load-more request and lowered again if
     * that request fails.
     */
    private int pageNum = 1;
    /**
     * Cleared when a page comes back short or empty; while false, load-more sends nothing.
     */
    boolean hasMore = true;
    String live_id = "";
    /**
     * Set once onViewCreated has run, so outside callers can tell that the views and
     * loadingControl exist.
     */
    public boolean isCreateView = false;
    /**
     * Lets onRefresh(false) load only until some onRefresh call has loaded; every loading path
     * through onRefresh clears it.
     */
    boolean isRefresh = true;
    boolean isRefreshAble = true;
    /**
     * True while a request is in flight, which stops load-more from sending a second one; onNext
     * and onLoaded reset it.
     */
    boolean isLoding = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_comment, container, false);
        containerLayout = (FrameLayout) view.findViewById(R.id.container);
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.chats);
        empty_layout = (LinearLayout) view.findViewById(R.id.empty_layout);
        bgaRefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(getActivity(), true));
        bgaRefreshLayout.setDelegate(this);
        bgaRefreshLayout.setStopRefresh(true);
        // Keeps up to 10 recycled holders of view type 0 in the pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter gets chatroomObjs at construction, and setItems passes it again after each
        // append.
        adapter = new LiveChatRoomAdapter(getActivity(), chatroomObjs);
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs arguments to be set; a missing "live_id" leaves the field null, which the reload
        // guard below treats as empty.
        live_id = getArguments().getString("live_id");
        loadingControl = new LoadingControl(containerLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (!TextUtils.isEmpty(live_id)) {
                    isLoding = true;
                    requestChatData();
                }
            }
        });
        // Only the loading view appears here; the first request waits for refresh, onRefresh or a
        // refresh gesture.
        loadingControl.show();
        isCreateView = true;
    }

    /**
     * Starts again from page 1, so the handler clears the list before adding the new entries.
     */
    public void refresh() {
        pageNum = 1;
        hasMore = true;
        requestChatData();
    }

    /**
     * Before onCreateView the layout is null, so only the field changes; later calls also pass the
     * flag to the layout.
     */
    public void setIsRefreshAble(boolean isRefreshAble) {
        this.isRefreshAble = isRefreshAble;
        if (bgaRefreshLayout != null)
            bgaRefreshLayout.setStopRefresh(isRefreshAble);
    }

    public void requestChatData() {
        isLoding = true;
        JSONObject params = new JSONObject();

        try {
            params.put("pageno", pageNum);
            params.put("pagesize", PAGE_SIZE);
            params.put("live_id", live_id);
            // The token is sent with each page request along with the paging fields.
            params.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String api) {
                // Every response sets the stop-refresh flag to false, whatever its rc, and onError
                // does the same.
                bgaRefreshLayout.setStopRefresh(false);
                isLoding = false;
                loadingControl.success();
                String des = null;
                try {
                    int rc = response.getInt("rc");
                    des = response.getString("des");
                    if (rc == 0) {
                        // The "contentlist" payload comes back as a string; an empty string or the
                        // literal "[]" is treated as the end of the data.
                        String s = GsonTools.removeServerInfo(response, "contentlist");
                        if (!CommonUtil.isEmpty(s) && !s.equals("[]")) {
                            List<NewsLiveChatroomObj> objs = GsonTools.changeGsonToList(s, NewsLiveChatroomObj.class);
                            // A first-page response replaces the list instead of adding to it, so
                            // a refresh does not duplicate entries.
                            if (pageNum == 1) {
                                chatroomObjs.clear();
                            }
                            chatroomObjs.addAll(objs);
                            adapter.setItems(chatroomObjs);
                            // With PAGE_SIZE 10, a page of 7 adds the footer and stops load-more.
                            // A page of exactly 10 clears the footer and allows one more request,
                            // which may come back empty and then add the footer.
                            if (objs.size() < PAGE_SIZE) {
                                adapter.setFooter(new CommonFooterData());
                                hasMore = false;
                            } else {
                                hasMore = true;
                                adapter.setFooter(null);
                            }
                            // After a refresh that returned entries, the list scrolls back to the
                            // top.
                            if (pageNum == 1 && chatroomObjs.size() > 0) {
                                recyclerView.smoothScrollToPosition(0);
                            }
                            onLoaded();
                        } else {
                            hasMore = false;
                            adapter.setFooter(new CommonFooterData());
                            onLoaded();
                        }

                        // The empty view depends on the whole list, so an empty later page keeps
                        // the earlier entries visible.
                        empty_layout.setVisibility(chatroomObjs.size() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        // A non-zero rc leaves the list as it is and shows the server's des text
                        // as a toast.
                        onLoaded();
                        try {
                            String mess = response.getString("des");
                            CommonUtil.showCustomToast(getActivity(), mess);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    // The toast shows des, which holds text only if the des field was read before
                    // the parse failure.
                    e.printStackTrace();
                    onLoaded();
                    CommonUtil.makeText(getActivity(), des, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Exception e, String api) {
                bgaRefreshLayout.setStopRefresh(false);
                try {
                    onLoaded();
                    // Only a failed first page swaps in the full-screen failure view. A failed
                    // load-more shows a toast and steps pageNum back so that page is asked again.
                    if (pageNum == 1) {
                        loadingControl.fail();
                    } else {
                        pageNum--;
                    }
                    CommonUtil.makeText(getActivity(), getString(R.string.volley_error), Toast.LENGTH_SHORT);
                } catch (Exception e1) {
                    // An exception thrown while reporting the failure is logged here and does not
                    // leave the callback.
                    e1.printStackTrace();
                }
            }
        };
        // The host activity is cast to BaseActivity, so the fragment must be attached to one; the
        // body is params sent to getImgLiveChatRoom.
        new HttpManagerUtil.Builder((BaseActivity) getActivity()).
                setOnNextListener(listener).create().excute(
                HttpManagerUtil.createService(NewsService.class)
                        .getImgLiveChatRoom(HttpUtil.getRequestBody(params))
        );
    }


    /**
     * Runs after every response and error, so the pull-down and load-more indicators always stop
     * and load-more is allowed again.
     */
    public void onLoaded() {
        isLoding = false;
        bgaRefreshLayout.endRefreshing();
        bgaRefreshLayout.endLoadingMore();
    }


    /**
     * With alwaysRefresh true it always reloads page 1; with false it reloads only while isRefresh
     * is still set. Both paths clear isRefresh.
     */
    public void onRefresh(boolean alwaysRefresh) {
        if (alwaysRefresh) {
            pageNum = 1;
            hasMore = true;
            requestChatData();
            isRefresh = false;
        } else {
            if (isRefresh) {
                pageNum = 1;
                hasMore = true;
                requestChatData();
                isRefresh = false;
            }
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down resets paging, and the response replaces the whole list.
        pageNum = 1;
        hasMore = true;
        requestChatData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page advances only when more data is expected and no request is running. The return
        // value is hasMore whether or not a request was sent.
        if (hasMore && !isLoding) {
            pageNum++;
            requestChatData();
        }
        return hasMore;
    }


    @Override
    public View getScrollableView() {
        // Gives the helper this RecyclerView as the fragment's scrollable view.
        return recyclerView;
    }
}
