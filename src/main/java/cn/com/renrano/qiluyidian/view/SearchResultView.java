/*
 * Shows search results as a vertical list inside a pull-to-refresh layout, with a loading overlay
 * and an empty-state panel. initView builds the refresh layout, the list and the LoadingControl,
 * and the caller then supplies the adapter and listeners through the setters. When the layout
 * begins loading more, the IloadMoreListener is called. The caller reports back through onLoaded,
 * showSuccess or showFail, and each of these re-checks whether the empty panel should show. The
 * adapter must be set before any of those report methods run, since adjustEmpty reads its item
 * count.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.libs.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

public class SearchResultView extends BasePage implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Asked for the next page when the layout begins loading more; it may stay null, and then a
     * load-more gesture fetches nothing.
     */
    private IloadMoreListener iloadMoreListener;
    private LoadingControl loadingControl;
    private BGARefreshLayout bgaRefreshLayout;
    /**
     * Passed to LoadingControl when it is built in initView; setLoadingReloadListener also hands
     * it on later.
     */
    private LoadingReloadListener loadingReloadListener;
    //装载搜索结果RecyclerView
    private RecyclerView recyclerSearch;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager manager;
    private LinearLayout emptyLayout;
    private RecyclerOnItemClickListener resultItemClickListener;


    public SearchResultView(Context ctx) {
        super(ctx);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerSearch.setAdapter(adapter);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_view_search_list, null);
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        // The refresh layout reports pull-down and load-more gestures back to this class, its
        // delegate.
        BGACustomRefreshViewHolder refreshViewHolder = new BGACustomRefreshViewHolder(ctx, true);
        bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        bgaRefreshLayout.setDelegate(this);

        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_sub);

        recyclerSearch = (RecyclerView) view.findViewById(R.id.recycler_result_search);
        manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerSearch.setHasFixedSize(true);
        //设置横向的分割线
        recyclerSearch.addItemDecoration(new HorizontalDividerItemDecoration.Builder(ctx).
                        color(Color.parseColor("#E5E5E5")).build()
        );
        recyclerSearch.setLayoutManager(manager);

        RelativeLayout rl_content = (RelativeLayout) view.findViewById(R.id.rl_content_layout);
        // Covers rl_content with a loading state from the start, which showSuccess or showFail
        // ends. The listener passed here is whatever loadingReloadListener holds at this moment.
        loadingControl = new LoadingControl(rl_content, loadingReloadListener, false);
        loadingControl.show();
        return view;
    }

    public void showSuccess() {
        if (loadingControl != null) {
            loadingControl.success();
        }
        adjustEmpty();
    }

    public void showFail() {
        if (loadingControl != null) {
            loadingControl.fail();
        }
        adjustEmpty();
    }

    /**
     * Relies on loadingControl, which only exists once initView has run.
     */
    public void setLoadingReloadListener(LoadingReloadListener loadingReloadListener) {
        this.loadingReloadListener = loadingReloadListener;
        loadingControl.setOnLoadingReloadListener(this.loadingReloadListener);
    }

    public void setIloadMoreListener(IloadMoreListener iloadMoreListener) {
        this.iloadMoreListener = iloadMoreListener;
    }

    /**
     * Refreshes the list only if an adapter is already attached.
     */
    @Override
    public void initData() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void disposeClick(View v) {

    }

    public void fillData() {

    }

    /**
     * Unlike initData, this assumes the adapter has been set.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setResultItemClickListener(RecyclerOnItemClickListener resultItemClickListener) {
        this.resultItemClickListener = resultItemClickListener;
    }

    //刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down refresh is closed again at once, and no listener is asked for new data.
        bgaRefreshLayout.endRefreshing();
        bgaRefreshLayout.endLoadingMore();
    }

    //加载更多
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns true whether or not a listener is set.
        if (iloadMoreListener != null)
            iloadMoreListener.loadMore();
        return true;
    }

    /**
     * has tells whether more results remain: false forbids further load-more gestures, and true
     * allows them again.
     */
    public void onLoaded(boolean has) {
        if (!has) {
            bgaRefreshLayout.forbidLoadMore();
        } else {
            bgaRefreshLayout.releaseLoadMore();
        }
        // A Handler created here binds to the calling thread's Looper, so onLoaded must run on a
        // thread that has one, normally the UI thread. The load-more indicator closes 300 ms
        // later.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                bgaRefreshLayout.endLoadingMore();
            }
        }.sendEmptyMessageDelayed(0, 300);
        adjustEmpty();
    }

    /**
     * Shows emptyLayout exactly when the adapter holds no rows: with 0 items it is visible, and
     * with 3 items it is gone.
     */
    public void adjustEmpty() {
        if (adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the caller to fetch the next page of results; this class closes the load-more
     * state in onLoaded.
     */
    public interface IloadMoreListener {
        void loadMore();
    }
}
