/*
 * Shows a paged list of live-scene items for the live id held by NewsLiveActivity, with
 * pull-to-refresh and load-more. getData builds a Volley POST itself, decodes the body as UTF-8
 * and queues the request on the application's shared queue. Each request remembers the page it
 * asked for. Its response therefore clears the list only for page 1, and on any failure
 * rollbackPage can undo the increment that loadMore made before sending. The adapter is given the
 * same list instance the fragment appends to, so a notify call after changing list is enough to
 * redraw.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.NewsLiveSceneAdapter;
import cn.com.renrano.qiluyidian.adapter.prepared.AlphaInAnimationAdapter;
import cn.com.renrano.qiluyidian.adapter.prepared.AnimationAdapter;
import cn.com.renrano.qiluyidian.obj.NewsLiveScene;
import cn.com.renrano.qiluyidian.ui.NewsLiveActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsLiveSceneFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

	BGARefreshLayout bgarefreshLayout;
	ListView listView;
	NewsLiveSceneAdapter newsLiveSceneAdapter;
	List<NewsLiveScene> list = new ArrayList<>();
	RelativeLayout rlLiveNull;
	int PAGE_SIZE = 10;
	int PAGE_NO = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page 1 is requested before the view exists, and the response handler uses the adapter
		// and refresh layout created in onCreateView.
		getData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_news_live_scene,null);

		bgarefreshLayout = (BGARefreshLayout) v.findViewById(R.id.bga_recycler_refresh);
		bgarefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(getActivity(), true));
		bgarefreshLayout.setDelegate(this);

		newsLiveSceneAdapter = new NewsLiveSceneAdapter(getActivity());
		// Adapter and fragment share this list object, which is why the page-1 clear below needs
		// only notifyDataSetChanged.
		newsLiveSceneAdapter.setList(list);
		listView = (ListView) v.findViewById(R.id.listview);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.intelligence_bottom, null);//添加底部控件
		listView.addFooterView(view);
		setAlphaAdapter();

		rlLiveNull = (RelativeLayout) v.findViewById(R.id.rl_no_live);
		rlLiveNull.setVisibility(View.GONE);

		return v;
	}

	private void setAlphaAdapter() {
		AnimationAdapter animAdapter = new AlphaInAnimationAdapter(newsLiveSceneAdapter);
		animAdapter.setAbsListView(listView);
		listView.setAdapter(animAdapter);
	}

	/*
	加载最新数据
	 */
	public void refresh() {
		// Being public, this can be called from outside the fragment to reload page 1; offline it
		// only stops the spinners after 300 ms.
		if (!CommonUtil.isNetworkConnected(getActivity())) {//无网
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					bgarefreshLayout.endRefreshing();
					bgarefreshLayout.endLoadingMore();
				}
			};
			handler.sendEmptyMessageDelayed(0, 300);
			ToastTool.showToast(getString(R.string.network_fail_check));
		} else {
			// Resetting to 1 before getData makes the captured pageNo 1, so the response clears
			// the list and rollbackPage leaves the counter alone.
			PAGE_NO = 1;
			getData();
		}
	}

	/*
	加载更多数据
	 */
	private void loadMore() {
		if (!CommonUtil.isNetworkConnected(getActivity())) {//无网
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					bgarefreshLayout.releaseLoadMore();
					bgarefreshLayout.endLoadingMore();
				}
			};
			handler.sendEmptyMessageDelayed(0, 300);
			ToastTool.showToast(getString(R.string.network_fail_check));
		} else {
			// PAGE_NO is advanced before the request, set back when that request fails, and not
			// set back on an empty page.
			PAGE_NO++;
			getData();
		}
	}

	private void getData() {
		JSONObject params = new JSONObject();
		// The page is captured at send time so the callbacks act on the page this request asked
		// for, even if a refresh or another load-more changed PAGE_NO meanwhile.
		final int pageNo = PAGE_NO;
		try {
			params.put("pageno", PAGE_NO);
			params.put("pagesize", PAGE_SIZE);
			params.put("live_id", NewsLiveActivity.newsId);
			params.put("token", MyApplication.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URLUtil.getInstance().getLIVE_CONTENTLIST(), params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// A response arriving after the fragment is detached is dropped without
						// touching list or views, and PAGE_NO keeps any increment.
						if (getActivity() == null) {
							return;
						}
						String des = null;
						int rc;
						try {
							rc = jsonObject.getInt("rc");
							des = jsonObject.getString("des");
							if(list == null){
								list = new ArrayList<>();
							}else if(pageNo == 1){
								list.clear();
								newsLiveSceneAdapter.notifyDataSetChanged();
							}
							// A non-empty page does not advance PAGE_NO here, because loadMore
							// already did so before sending.
							if (rc == 0) {
								String s = GsonTools.removeServerInfo(jsonObject, "contentlist");
								List<NewsLiveScene> newsLiveSceneList = GsonTools.changeGsonToList(s, NewsLiveScene.class);
								if (newsLiveSceneList.size() > 0) {
									list.addAll(newsLiveSceneList);
									newsLiveSceneAdapter.setList(list);
									newsLiveSceneAdapter.notifyDataSetChanged();
									bgarefreshLayout.endRefreshing();
									bgarefreshLayout.endLoadingMore();
									bgarefreshLayout.releaseLoadMore();
								} else {
									bgarefreshLayout.endRefreshing();
									bgarefreshLayout.endLoadingMore();
									// An empty page forbids further load-more until a later
									// response releases it: after pages 1 and 2, an empty page 3
									// stops paging with PAGE_NO at 3.
									bgarefreshLayout.forbidLoadMore();
								}
								if (list.size() == 0) {
									rlLiveNull.setVisibility(View.VISIBLE);
								}else{
									rlLiveNull.setVisibility(View.GONE);
								}
								//非0
							} else if (rc == 301) {
								rollbackPage(pageNo);
								CommonUtil.makeText(getActivity(), getString(R.string.wrong_301), Toast.LENGTH_SHORT);
								bgarefreshLayout.endRefreshing();
								bgarefreshLayout.endLoadingMore();
								bgarefreshLayout.releaseLoadMore();
							} else if (rc == 404) {
								rollbackPage(pageNo);
								CommonUtil.makeText(getActivity(), getString(R.string.wrong_404), Toast.LENGTH_SHORT);
								bgarefreshLayout.endRefreshing();
								bgarefreshLayout.endLoadingMore();
								bgarefreshLayout.releaseLoadMore();
							} else {
								// Other non-zero codes roll back and stop the spinners without
								// showing any message.
								rollbackPage(pageNo);
								bgarefreshLayout.endRefreshing();
								bgarefreshLayout.endLoadingMore();
								bgarefreshLayout.releaseLoadMore();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed body undoes the page increment too; des is null here if
							// rc or des was missing.
							rollbackPage(pageNo);
							CommonUtil.makeText(getActivity(), des, Toast.LENGTH_SHORT);
							bgarefreshLayout.endRefreshing();
							bgarefreshLayout.endLoadingMore();
							bgarefreshLayout.releaseLoadMore();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Rolled back before the try, so the counter is restored even if the toast fails
				// because the fragment is detached.
				rollbackPage(pageNo);
				try {
					CommonUtil.makeText(getActivity(), getString(R.string.volley_error), Toast.LENGTH_SHORT);
					bgarefreshLayout.endRefreshing();
					bgarefreshLayout.endLoadingMore();
					bgarefreshLayout.releaseLoadMore();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				Response<JSONObject> retData = null;
				try {
					// The body is decoded as UTF-8 whatever charset the response headers name,
					// then parsed as a JSON object.
					JSONObject jsonObject = new JSONObject(new String(response.data, "UTF-8"));
					// Cache headers are parsed from the response so the queue can cache it
					// according to those headers.
					retData = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					retData = Response.error(new ParseError(e));
				} catch (Exception je) {
					// Any parse failure, JSON included, becomes a ParseError, which Volley hands
					// to the error listener, so it also rolls the page back.
					retData = Response.error(new ParseError(je));
				}
				return retData;
			}
		};
		MyApplication.getQueue().add(request);
	}

	/**
	 * Steps PAGE_NO back only when the failed request was a load-more page and no later request
	 * has moved the counter. For example, with PAGE_NO at 2, loadMore makes it 3 and page 3 fails,
	 * so PAGE_NO returns to 2. If a refresh had set it to 1 before the failure arrived, 1 differs
	 * from 3 and nothing changes.
	 */
	private void rollbackPage(int pageNo) {
		if (pageNo > 1 && PAGE_NO == pageNo) {
			PAGE_NO--;
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		refresh();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The spinner this event starts is stopped by getData's callbacks or, offline, by the
		// delayed Handler.
		loadMore();
		return true;
	}

}
