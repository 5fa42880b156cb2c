/*
 * Collects a free-text reason for reporting a news item and submits it. The news id and type come
 * from the launching intent, and the text box accepts at most 200 characters. Tapping the right
 * title button checks that the text is not blank, returns the reason to the caller with result
 * code 171, then posts the report and shows a message for codes 0, 301 and 404; code 0 also closes
 * the screen. The hardware back key is routed through the title bar's back view.
 */
package cn.com.renrano.qiluyidian;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报原因页面
 */
public class ReportResionActivity extends BaseActivity implements View.OnClickListener{

	private EditText resion_et;
	/**
	 * Together with news_type, sent so the server knows which news item is reported.
	 */
	private String news_id;//与下面一块区分新闻
	private String news_type;
	private String resion;
	

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setBack();
		setTitle("举报原因");
		setRightText(R.string.submmit);
		Intent intent=getIntent();
		news_id = intent.getStringExtra("news_id");
		news_type=intent.getStringExtra("news_type");
		initView();
	}
	
	@Override
	public int setContentView() {
		return R.layout.activity_report_resion;
	}

	private void initView() {
		resion_et = ((EditText) findViewById(R.id.resion_et));
		// The length filter enforces the 200-character limit while typing, so no later length
		// check is needed.
		resion_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
	}
	
	@Override
	protected void doRightButtonEvent() {
		resion=resion_et.getText().toString();
		// Both empty and whitespace-only input get the same "content cannot be empty" message.
		if(!CommonUtil.isEmpty(resion)&&resion.trim().length()!=0){
			submitReport();
		}else {
			CommonUtil.showCustomToast(ReportResionActivity.this, "内容不能为空");
		}
		// The base class handling runs whether or not the report was submitted.
		super.doRightButtonEvent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}

	/**
	 * 提交新闻举报
	 */
	private void submitReport() {
		
		// The result is set before the request, so the caller receives the reason even if the post
		// fails or returns an error code.
		setResult(171, new Intent().putExtra("report_other_content", resion));
		
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("token",  MyApplication.getUserToken());
			jsonObject.put("news_id", news_id);
			jsonObject.put("news_type", news_type);
			jsonObject.put("content", resion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().
		postNetwork(URLUtil.getInstance().getNEWSINFO_REPORT(), jsonObject, new NetworkConnect.NetworkResoponeInterface() {
			
			@Override
			public void onResponse(JSONObject response) {
				Logger.d("新闻举报----"+response.toString());
				try {
					int rc=response.getInt("rc");
					// Only rc 0 closes the screen; 301 and 404 show their messages and keep the
					// text so it can be resubmitted, and other codes show nothing.
					if(rc==0){
						CommonUtil.showCustomToast(ReportResionActivity.this, "举报成功");
						ReportResionActivity.this.finish();
					}else if (rc==301) {
						CommonUtil.showCustomToast(ReportResionActivity.this, ReportResionActivity.this.getResources().getString(R.string.wrong_301));
					}else if (rc==404) {
						CommonUtil.showCustomToast(ReportResionActivity.this, ReportResionActivity.this.getResources().getString(R.string.wrong_404));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtil.showCustomToast(ReportResionActivity.this, ReportResionActivity.this.getResources().getString(R.string.volley_error));
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clicks the title bar's left view so the hardware back key does the same as the
			// on-screen back button; the event is still passed to the superclass afterwards.
			findViewById(R.id.left).performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
