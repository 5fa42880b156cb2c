/*
 * Shows a digital newspaper's table of contents for one date as a list. The data comes from a JSON
 * string cached in shared preferences under that date or, when nothing is cached, from the
 * newspapersearch_index.do request. initView wires the views and then either parses the cache
 * through dealData or calls requestData. A successful response is cached under the date and passed
 * to dealData, which replaces or appends rows depending on PAGE_NO. update switches to another
 * date and reloads from page 1, and tapping a row that has a content id opens the detail activity.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.DitigalDetailActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.NewsPagerContentsAdapter;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.NewsPagerContentsObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPagerContentsFragment extends NewsPagerBaseFragment implements
        BGARefreshLayout.BGARefreshLayoutDelegate {

    private ListView listView;
    private NewsPagerContentsAdapter adapter;
    private List<NewsPagerContentsObj> list;
    /**
     * Paper date sent as paperdate, and also the shared-preferences key under which that date's
     * contents are cached; it starts from the CALENDAR preference.
     */
    private String date;
    /**
     * One-based page number sent as pageno; dealData clears the list when it is 1 or less and
     * appends otherwise.
     */
    private int PAGE_NO = 1;
    private String PAGE_SIZE = "15";
    private BGARefreshLayout bgaRefreshLayout;
    private Handler mHandler = new Handler();
    private LoadingControl loadingControl;
    private RelativeLayout no_newsPager;
    private BGACustomRefreshViewHolder bgaHolder;
    private Handler handler = new Handler();
    /**
     * Kept as RxAppCompatActivity because HttpManagerUtil.Builder is built from it; the cast in
     * onCreateView throws ClassCastException if the host activity is not one.
     */
    protected RxAppCompatActivity act;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news_pager_contents, container, false);
        // Must be set before initView, since initView can call requestData, which passes act to
        // the request builder.
        act = (RxAppCompatActivity) getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.newspager_bga_layout);
        bgaHolder = new BGACustomRefreshViewHolder(getActivity(), true);
        bgaHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgaRefreshLayout.setDelegate(this);
        // Read before the cache lookup below and before any request, both of which depend on it.
        date = SharePrefUtil.getString(getActivity(), "CALENDAR", "");
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.newspager_contents_frame);
        no_newsPager = (RelativeLayout) view.findViewById(R.id.no_newspager_rl);
        // The loading overlay covers the frame layout; its reload callback retries with whatever
        // date and PAGE_NO are current.
        loadingControl = new LoadingControl(frameLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                requestData();
            }
        });
        listView = (ListView) view.findViewById(R.id.newspager_contents_lv);
        // The same list instance is handed to the adapter, so dealData changes it in place and
        // then only has to notify.
        list = new ArrayList<>();
        adapter = new NewsPagerContentsAdapter(getActivity(), list);
        listView.setAdapter(adapter);

        String data_cache = SharePrefUtil.getString(getActivity(), date, "");
        // A cached string skips the network entirely and the loading overlay is never shown.
        if (CommonUtil.isEmpty(data_cache)) {
            loadingControl.show();
            requestData();
        } else {
            dealData(data_cache);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a content id do nothing when tapped.
                if(!CommonUtil.isEmpty(list.get(position).getContentid())){
                    // 跳转到新闻详情页
                    Intent intent = new Intent(getActivity(), DitigalDetailActivity.class);
                    intent.putExtra("contentid", list.get(position).getContentid());
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("paperdate", date);
            jsonObject.put("pageno", PAGE_NO);
            jsonObject.put("pagesize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String method) {
                Logger.d("数字报--目录："+response.toString());
                // The response can arrive after the fragment is detached, when getActivity would
                // return null.
                if (!isAdded()) {
                    return;
                }
                try {
                    // rc 0 caches and renders the list, rc 1 shows the no-paper view, and rc 404
                    // hides it and shows an error toast. Any other code, or a missing rc, which is
                    // caught below, leaves the loading overlay showing.
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        loadingControl.success();
                        String contentlist = GsonTools.removeServerInfo(response, "contentlist");
                        // Stored under the date before parsing, so reopening the same date reads
                        // this string. A later page's response overwrites it, so the cache holds
                        // the most recently fetched page.
                        SharePrefUtil.saveString(getActivity(), date, contentlist);
                        dealData(contentlist);
                    }else if (rc == 1) {
						loadingControl.success();
						no_newsPager.setVisibility(View.VISIBLE);
					} else if (rc == 404) {
                    	loadingControl.success();
                    	no_newsPager.setVisibility(View.GONE);
                    	CommonUtil.showCustomToast(getActivity(),getActivity().getResources().getString(R.string.wrong_404));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String method) {
                // The overlay is switched to its failure state even when detached; only the toast
                // needs an attached activity.
                loadingControl.fail();
                if (isAdded()) {
                    CommonUtil.showCustomToast(getActivity(),
                            getActivity().getResources().getString(R.string.volley_error));
                }
            }
        };
        new HttpManagerUtil.Builder(act)
                .setUrl("newspapersearch_index.do")
                .setOnNextListener(listener)
                .create()
                .excute(HttpManagerUtil.createService(MineService.class)
                        .getNewsPagerIndex(HttpUtil.getRequestBody(jsonObject)));
    }


    private void dealData(String contentlist) {
        List<NewsPagerContentsObj> newsPagerContentsObjs = GsonTools.changeGsonToList
                (contentlist, NewsPagerContentsObj.class);
        // A null or empty result shows the no-paper view and leaves any rows already in the list
        // untouched.
        if (newsPagerContentsObjs != null && newsPagerContentsObjs.size() > 0) {
            no_newsPager.setVisibility(View.GONE);

            // With PAGE_NO 1, 15 new rows replace the old ones and the list scrolls to the top;
            // with PAGE_NO 2, 15 rows are appended after the existing 15, giving 30.
            if (this.PAGE_NO <= 1) {
                list.clear();
                list.addAll(newsPagerContentsObjs);
                listView.smoothScrollToPosition(0);
                adapter.notifyDataSetChanged();
            } else {
                list.addAll(newsPagerContentsObjs);
                adapter.notifyDataSetChanged();
            }
        } else {
            no_newsPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pull-to-refresh start is accepted but triggers no reload here.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    }

    // 刷新数据
    private void refreshDate() {
        // Offline: a one-off handler ends both the refresh and load-more indicators after 300 ms
        // and a network toast is shown, with no request.
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            // 结束刷新动作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bgaRefreshLayout.endRefreshing();
                    bgaRefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
            ToastTool.showToast(getString(R.string.network_fail_check));
        } else {
            // Reset so that dealData replaces the list instead of appending.
            this.PAGE_NO = 1;
            requestData();
        }
    }


    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return true;
    }

    /**
     * 获取更多数据
     */
    private void loadMoreDate() {
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            // 结束刷新动作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bgaRefreshLayout.endRefreshing();
                    bgaRefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
            ToastTool.showToast(getString(R.string.network_fail_check));
        } else {
            // Incremented before the request so that pageno asks for the next page.
            this.PAGE_NO++;
            requestData();
            // Indicators are stopped 1.5 s after dispatch whether or not the response has arrived.
            onLoaded();
        }

    }

    private void onLoaded() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgaRefreshLayout.endRefreshing();
                bgaRefreshLayout.endLoadingMore();
                bgaRefreshLayout.releaseLoadMore();
            }
        }, 1500);
    }

    @Override
    public void update(String newDate) {
        // The new date is assigned first because requestData reads it, and the page resets to 1 so
        // the result replaces the old date's rows. The cache for the new date is not consulted.
        this.date = newDate;
        this.PAGE_NO = 1;
        requestData();
        // Called after the request is sent; a success or failure callback will switch the overlay
        // off.
        loadingControl.show();
    }
}
