/*
 * Shows the subscription entries under one parent id, received as "subId". On activity creation it
 * first renders any cached JSON stored in shared preferences under "subscribe_channel" plus the
 * id. It then requests the list with the user token and that id as parentid, and a reply whose
 * text differs from the cache is saved and rendered. dealDate rebuilds the adapter on each render,
 * and a row tap opens SubscribeDetailActivity for a result. onActivityResult copies the returned
 * collect flag back into the list.
 */
package cn.com.renrano.qiluyidian.personal;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.SubscribeAdapter;
import cn.com.renrano.qiluyidian.libs.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubDetailFragment extends Fragment {
	/**
	 * Set directly by newInstance and restored from the arguments in onCreate, so a fragment
	 * recreated by the system still knows its id.
	 */
	private String subId;
	private RecyclerView recyclerView;
	private RelativeLayout emptyLayout;
	private LinearLayoutManager layoutManager;
	private SubscribeAdapter subAdapter;
	/**
	 * Replaced on each dealDate; the click listener and onActivityResult both index into whichever
	 * list is current.
	 */
	private ArrayList<SubscribeObject> arrayList;

	/**
	 * The id goes into the arguments bundle as well as the field, because a recreated fragment
	 * only gets the bundle back.
	 */
	public static SubDetailFragment newInstance(String subId) {
		SubDetailFragment fragment = new SubDetailFragment();
		fragment.subId = subId;
		Bundle args = new Bundle();
		args.putString("subId", subId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			subId = getArguments().getString("subId");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so no layout params from the container are applied to the root
		// view.
		View view = inflater.inflate(R.layout.layout_subscribe_search, null, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.search_recycle);
		recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 100);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		// Light grey dividers, inset by margin_lv1 on both sides.
		recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
				.color(Color.parseColor("#E5E5E5")).margin(getResources().getDimensionPixelSize(R.dimen.margin_lv1),
						getResources().getDimensionPixelSize(R.dimen.margin_lv1)).build());
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An empty default means nothing is cached, so the first render waits for the network
		// reply.
		final String str = SharePrefUtil.getString(getActivity().getApplicationContext(), "subscribe_channel" + subId, "");
		if (!CommonUtil.isEmpty(str)) {
			try {
				JSONObject object = new JSONObject(str);
				if (object != null) {
					dealDate(object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The request is sent whether or not a cached copy was shown.
		JSONObject object = new JSONObject();
		try {
			object.put("token", MyApplication.getUserToken());
			object.put("parentid", subId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSUBSCRIBE_LIST(), object,
				new NetworkConnect.NetworkResoponeInterface() {

					@Override
					public void onResponse(JSONObject response) {
						Logger.d("壹点号--------------：" + response.toString());
						// Compares the raw reply text with the cached string captured in str, so
						// an identical reply neither rewrites the cache nor rebuilds the adapter.
						// On a first run str is "", so any reply is saved and shown.
						if (!response.toString().equals(str)) {
							SharePrefUtil.saveString(getActivity().getApplicationContext(),
									"subscribe_channel" + subId, response.toString());
							dealDate(response);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}

				});
	}

	/**
	 * A null or empty parse result shows the empty layout, but the adapter is still built and
	 * attached with that list.
	 */
	private void dealDate(JSONObject response) {
		arrayList = SubscribeObject.parseList(response);
		if (arrayList == null || arrayList.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
		subAdapter = new SubscribeAdapter(arrayList, 3, getActivity());
		subAdapter.setShowFooter(false);
		recyclerView.setAdapter(subAdapter);
		subAdapter.setOnItemClickListener(new RecyclerOnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(getActivity(), SubscribeDetailActivity.class);
				intent.putExtra("subId", arrayList.get(position).getSubId());
				intent.putExtra("source", "classify");
				startActivityForResult(intent, ActivityRequestCode.SUBSCRIBE_DETIAL);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch reads resultCode, so this branch runs when the detail screen returns
		// SUBSCRIBE_DETIAL as its result code, with "subid" and "issub" extras.
		switch (resultCode) {
		case ActivityRequestCode.SUBSCRIBE_DETIAL:// 收藏或取消收藏
			String subscribeId = data.getStringExtra("subid");
			boolean issub = data.getBooleanExtra("issub", false);
			// 修改Adapter中的isCollect值
			if (arrayList != null) {
				// Linear search by sub id that stops at the first match. The adapter is refreshed
				// only when the flag really changed. For example, issub true with a stored flag
				// that is not collected sets "1" and notifies.
				for (int i = 0; i < arrayList.size(); i++) {
					SubscribeObject temp = arrayList.get(i);
					if (temp.getSubId().equals(subscribeId)) {
						if (temp.getIsCollect() != issub) {// 相等
															// 不修改，不相等，则修改
							temp.setIscollect(issub ? "1" : "0");
							if (subAdapter != null) {
								subAdapter.notifyDataSetChanged();
							}
						}
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		// Drops the callback registered for the list URL so a late reply is not handled after the
		// fragment stops.
		NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getSUBSCRIBE_LIST());
		super.onStop();
	}

}
