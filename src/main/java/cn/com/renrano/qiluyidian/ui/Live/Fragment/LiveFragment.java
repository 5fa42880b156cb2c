/*
 * Shows a paged list of scene items for one live event in a pull-to-refresh RecyclerView.
 * onViewCreated reads the live id, shows the loading view and asks for the first page at once if
 * the network is connected. refresh, the reload listener and both refresh-layout callbacks all go
 * through requestLiveScreneDate. Its handler resets the list on page 1, appends each non-empty
 * page, sets hasMore from the page size and toggles the empty view. No user token is sent, and
 * nothing tracks whether a request is already in flight.
 */
package cn.com.renrano.qiluyidian.ui.Live.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.NewsLiveScene;
import cn.com.renrano.qiluyidian.ui.Live.adapter.LiveTvAdapter;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.BAG.NewBGA.BGANewNormalRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.NewBGA.BGANewRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends Fragment implements BGANewRefreshLayout.BGANewRefreshLayoutDelegate{
	LinearLayout containerLayout;

	BGANewRefreshLayout bgaRefreshLayout;
	RecyclerView recyclerView;
	/**
	 * List shared with the adapter through setItems; page 1 clears it and later pages are
	 * appended.
	 */
	List<NewsLiveScene> list = new ArrayList<>();
	LiveTvAdapter adapter;
	LoadingControl loadingControl;
	private int PAGE_SIZE = 10;
	/**
	 * 1-based page index; load-more raises it before the request, and a failed later page lowers
	 * it again.
	 */
	private int pageNum = 1;
	boolean hasMore = true;
	String live_id  = "";
	boolean isRefreshAble = true;
	LinearLayout empty_layout;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_scene, container, false);
		containerLayout=(LinearLayout) view.findViewById(R.id.container);
		bgaRefreshLayout = (BGANewRefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
		recyclerView = (RecyclerView) view.findViewById(R.id.chats);
		bgaRefreshLayout.setRefreshViewHolder(new BGANewNormalRefreshViewHolder(getActivity(), true));
		bgaRefreshLayout.setDelegate(this);
		recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		// The adapter starts with no items; each response passes the list in through setItems.
		adapter=new LiveTvAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(manager);
		empty_layout = (LinearLayout) view.findViewById(R.id.empty_layout);
		ImageView iv_empty = (ImageView) view.findViewById(R.id.ic_empty);
		iv_empty.setImageResource(R.mipmap.ic_empty);
		return view;
	}

	public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		live_id = getArguments().getString("live_id");
		loadingControl = new LoadingControl(containerLayout, new LoadingReloadListener() {
			@Override
			public void onReload() {
				requestLiveScreneDate();
			}
		},false);
		loadingControl.show();
		// Without a connection nothing is requested here, so the first load waits for the reload
		// listener or a refresh.
		if(CommonUtil.isNetworkConnected(getActivity()))requestLiveScreneDate();
	}


    public void refresh(){
        pageNum=1;
        hasMore=true;
        requestLiveScreneDate();
    }



	private void requestLiveScreneDate() {

		JSONObject params = new JSONObject();
		try {
			params.put("pageno",pageNum);
			params.put("pagesize",PAGE_SIZE);
			params.put("live_id",live_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpOnNextListener listener = new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String api) {
				// The success state is set and the animations stop before parsing, on every
				// response whatever its rc.
				loadingControl.success();
				onLoad();

				Logger.d("-----------在现场---------------"+response.toString());

				// rc starts at 0, so if it cannot be read the payload is still parsed as a
				// success.
				int rc=0;
				try {
					rc = response.getInt("rc");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (null==list) {

					list =new ArrayList<>();
				}else{
					// On page 1 the list is cleared and the empty list is pushed to the adapter
					// first. This happens even when rc is non-zero.
					if(pageNum==1){
						list.clear();
						adapter.setItems(list);
					}

				}
				if(rc==0){
					String s = GsonTools.removeServerInfo(response, "contentlist");
					List<NewsLiveScene> newsLiveSceneList = GsonTools.changeGsonToList(s, NewsLiveScene.class);
					if (newsLiveSceneList.size() > 0) {
						list.addAll(newsLiveSceneList);
						adapter.setItems(list);
						// With PAGE_SIZE 10, 4 items end paging and add the footer; 10 items keep
						// load-more on and clear the footer.
						if (newsLiveSceneList.size() < PAGE_SIZE) {
							hasMore = false;
							adapter.setFooter(new CommonFooterData());
						} else {
							hasMore = true;
							adapter.setFooter(null);
						}
					} else {
						hasMore = false;
						adapter.setFooter(new CommonFooterData());
					}

				}
				// The empty view depends on the whole list, not on the last page alone.
				if(list.size()==0){
					empty_layout.setVisibility(View.VISIBLE);
				}else{
					empty_layout.setVisibility(View.GONE);
				}
				onLoad();
			}
			@Override
			public void onError(Exception e, String api) {
				onLoad();
				// A failed first page shows the failure state; a failed later page steps pageNum
				// back so the next load-more asks for the same page.
				if(pageNum==1)loadingControl.fail(); else pageNum--;
				CommonUtil.makeText(getActivity(),getString(R.string.volley_error), Toast.LENGTH_SHORT);
			}
		};

		new HttpManagerUtil.Builder((BaseActivity) getActivity())
				.setOnNextListener(listener).create().excute(
                HttpManagerUtil.createService(NewsService.class)
                .getImgLiveContentList(HttpUtil.getRequestBody(params)));
	}

	/**
	 * Stops both the pull-down and the load-more indicators.
	 */
	public void onLoad() {
		bgaRefreshLayout.endRefreshing();
		bgaRefreshLayout.endLoadingMore();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGANewRefreshLayout refreshLayout) {
		pageNum = 1;
		hasMore = true;
		requestLiveScreneDate();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGANewRefreshLayout refreshLayout) {
		// Each load-more callback with hasMore true raises pageNum and sends a request, even if
		// one is already running.
		if (hasMore) {
			pageNum++;
			requestLiveScreneDate();
		}
		return hasMore;
	}


}
