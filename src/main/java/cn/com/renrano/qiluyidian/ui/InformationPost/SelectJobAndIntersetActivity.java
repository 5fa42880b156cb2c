/*
 * Lets the user pick one industry (mode 2) or several interests (mode 3) from a grid loaded from
 * the server, and returns the choice to the caller on leaving. onCreate reads the mode and any
 * earlier picks from the intent, initView builds the grid and its click handling, and initData
 * fetches the options behind a loading overlay. list holds every option shown and selectList the
 * picked ones; the click handler and initSelect keep both in step with each Select's checked flag,
 * and back turns selectList into the result extras.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BottomAnimBaseActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.InfomationService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.ui.InformationPost.adapter.SelectJobAndInterestAdapter;
import cn.com.renrano.qiluyidian.ui.InformationPost.model.Select;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectJobAndIntersetActivity extends BottomAnimBaseActivity implements View.OnClickListener {
	private ImageButton back;
	private TextView title;
	private RecyclerView recyclerView;
	private SelectJobAndInterestAdapter adapter;
	private RelativeLayout containerLayout;
	private Context ctx;
	private LoadingControl loadingControl;
	/**
	 * All options shown in the grid, filled once per successful load; the adapter is given this
	 * same list.
	 */
	private ArrayList<Select> list=new ArrayList<>();
	/**
	 * Options currently picked; in mode 2 the click handler keeps it to at most one.
	 */
	private ArrayList<Select> selectList=new ArrayList<>();
	public static final int CHECKED_SINGLE=2;
	public static final int CHECKED_MULTI=3;
	private int mode=-1;   //2：选行业单选；3：选兴趣多选
	/**
	 * Comma-separated ids of earlier picks passed in by the caller; null when the extra is absent.
	 */
	private String hasSelectJobId="";
	private String hasSelectIntersetId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this;
		setContentView(R.layout.activity_select_job);
		mode=getIntent().getIntExtra("mode",-1);
		hasSelectJobId=getIntent().getStringExtra("job_id");
		hasSelectIntersetId=getIntent().getStringExtra("interset_id");
		initView();
		initData();
	}

	private void initView(){
		title= (TextView) findViewById(R.id.title);
		if(mode==CHECKED_SINGLE){
			title.setText("选择行业");
		}else if(mode==CHECKED_MULTI){
			title.setText("选择兴趣");
		}
		back = (ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		containerLayout=(RelativeLayout) findViewById(R.id.containerLayout);
		recyclerView= (RecyclerView) findViewById(R.id.recycler_job);
		// Four-column grid whose span sizes are chosen per option label.
		SelectJobGridLayoutManager manager=new SelectJobGridLayoutManager(this,4,adapter);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Labels longer than 16 bytes in the platform charset (UTF-8 on Android) take two
				// columns: a 5-character Chinese label is 15 bytes and takes one, a 6-character
				// label is 18 bytes and takes two.
				byte[] buff= list.get(position).getDicvalue().toString().getBytes();
				if(buff.length>16){
					return 2;
				}else{
					return 1;
				}
			}
		});
		recyclerView.setLayoutManager(manager);
		adapter=new SelectJobAndInterestAdapter(this);
		adapter.setItem(list);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickPositionListener(new SelectJobAndInterestAdapter.OnRecyclerViewItemClickPositionListener() {
			@Override
			public void onItemClick(View view, Select data, int position) {
				// Single mode unchecks every option and makes the clicked one the only pick.
				if(mode==CHECKED_SINGLE){
					for (Select item:list){
						item.setChecked(false);
					}
					selectList.clear();
					list.get(position).setChecked(true);
					selectList.add(data);
					adapter.setItem(list);
				}

				// Multi mode toggles: a click on an option already in selectList unchecks and
				// removes it, otherwise the option is checked and added.
				if(mode==CHECKED_MULTI){
					boolean isAdd=true;
					for(Select item:selectList){
						if(item.getDicid()==data.getDicid()){
							isAdd=false;
							break;
						}
					}
					if(isAdd){
						list.get(position).setChecked(true);
						selectList.add(data);
					}else{
						list.get(position).setChecked(false);
						selectList.remove(data);
					}
					adapter.setItem(list);
				}
			}
		});
	}

	private  void initData(){
		// Retry from the overlay reloads only when the network is up, otherwise it shows the
		// failure state again.
		loadingControl = new LoadingControl(containerLayout, new LoadingReloadListener() {

			@Override
			public void onReload() {
				if (CommonUtil.isNetworkConnected(ctx)) {
					loadData();
				} else {
					loadingControl.fail();
				}
			}
		}, false);
		loadingControl.show();
		if (!CommonUtil.isNetworkConnected(this)) {
			loadingControl.fail();
		} else {
			loadData();
		}

	}

	private void loadData(){
		JSONObject json=new JSONObject();
		try {
			// The server is asked for the option set matching the mode, sent as a string such as
			// "2".
			json.put("type", mode+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpManagerUtil.Builder(this)
				.setOnNextListener(new HttpOnNextListener(){
					@Override
					public void onNext(JSONObject response, String url) {
						String rc=null;
						String errorText=null;
						try {
							rc=response.getString("rc");
							errorText = response.getString("des");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// rc "0" means success; a missing rc or des leaves it null, which falls to
						// the failure branch and its toast.
						if (TextUtils.equals(rc, "0")) {
							String json = GsonTools.removeServerInfo(response, "contents");
							List<Select> dataList=GsonTools.changeGsonToList(json, Select.class);
							// Without earlier picks the options are shown unchecked; otherwise
							// initSelect marks them before they are added.
							if(CommonUtil.isEmpty(hasSelectJobId)&&CommonUtil.isEmpty(hasSelectIntersetId)){
								list.addAll(dataList);
								adapter.setItem(list);
							}else{
								initSelect(dataList);
							}

							loadingControl.success();
						} else {
							loadingControl.fail();
							ToastTool.showToast(errorText);
						}
					}

					@Override
					public void onError(Exception e, String url) {
						loadingControl.fail();
					}
				})
				.create()
				.excute(HttpManagerUtil.createService(InfomationService.class).getJobInterest(HttpUtil.getRequestBody(json)));
	}

	private void initSelect(List<Select> dataList) {
		// An earlier job id is matched exactly and only checked, not added to selectList, so
		// leaving without a new click sets no result.
		if(!CommonUtil.isEmpty(hasSelectJobId)){
			for (Select data:dataList){
				if(hasSelectJobId.equals(data.getDicid())){
					data.setChecked(true);
				}
			}
			list.addAll(dataList);
			adapter.setItem(list);
		}else if(!CommonUtil.isEmpty(hasSelectIntersetId)){
			for (Select data:dataList){
				// Wrapping both sides in commas matches whole ids: for "3,12" the text ",3,12,"
				// contains ",12," but not ",1,", so id 1 is not picked by accident; matches are
				// checked and added to selectList.
				if(("," + hasSelectIntersetId + ",").contains("," + data.getDicid() + ",")){
					selectList.add(data);
					data.setChecked(true);
				}
			}
			list.addAll(dataList);
			adapter.setItem(list);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back:
				back();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}
	private void back(){
		// With nothing picked no result is set and the screen just closes.
		if(selectList.size()>0){
			if(mode==CHECKED_SINGLE){
				Intent intent=new Intent();
				intent.putExtra("job_id",selectList.get(0).getDicid());
				intent.putExtra("job_name",selectList.get(0).getDicvalue());
				setResult(ActivityRequestCode.INFORMATION_SELECT_JOB,intent);
			}

			// Ids are joined newest first: picks with ids 3, 7 and 12 in that order give "12,7,3";
			// interset_size carries the count and interset_name only the first pick's label.
			if(mode==CHECKED_MULTI){
				String str="";
				for (int i=0;i<selectList.size();i++) {
					if(i==0){
						str=selectList.get(0).getDicid();
					}else{
						str=selectList.get(i).getDicid()+","+str;
					}
				}

				Intent intent=new Intent();
				intent.putExtra("interset_id",str);
				intent.putExtra("interset_size",selectList.size());
				intent.putExtra("interset_name",selectList.get(0).getDicvalue());
				setResult(ActivityRequestCode.INFORMATION_SELECT_INTERSET,intent);
			}
		}

		finish();

	}

}
