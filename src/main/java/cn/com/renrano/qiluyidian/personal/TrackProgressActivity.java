/*
 * Shows the reply to one submitted item and lets the user append a follow-up to it. On creation it
 * builds the views, then posts the item id from the launching intent to a detail endpoint and
 * fills the answer content and time from the response. The same id is reused to open a detail
 * screen and, with the user token and typed text, to post to an append endpoint. Both requests
 * read "rc" the same way: 0 is success, while 301 and 404 show fixed messages.
 */
package cn.com.renrano.qiluyidian.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackProgressActivity extends Activity implements View.OnClickListener{

	private ImageButton backBtn;
	private Button submitBtn;
	private Button detailBtn;
	private EditText et;
	private TextView tvContent;
	private TextView tvTime;
	/**
	 * Trimmed input captured when submit is clicked; submit() reads it from here.
	 */
	private String etString;
	/**
	 * Never null after initData, since a missing extra becomes an empty string.
	 */
	private String detailId;
	
	/**
	 * Shown only while the submit request runs; both submit callbacks dismiss it.
	 */
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_progress);
		loadingDialog = new LoadingDialog(this);
		// Views are looked up before the request is sent, so the response handler has the text
		// views it fills.
		initView();
		initData();
	}

	private void initData() {
		detailId = getIntent().getStringExtra("detailid")==null?"":getIntent().getStringExtra("detailid");
		JSONObject j = new JSONObject();
		try {
			j.put("detailid",detailId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request body holds only the "detailid" key, even when the id is empty.
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getMY_NEWSOURCE_DETAIL(), j, new cn.com.renrano.qiluyidian.utils.NetworkConnect.NetworkResoponeInterface() {
			
			@Override
			public void onResponse(JSONObject response) {
				String des = null;
				try {
					int rc = response.getInt("rc");
					des = response.getString("des");
					// Any other rc value is ignored without a message.
					if(rc == 0){
						JSONObject j = response.getJSONObject("data");
						tvContent.setText(j.getString("answer_content"));
						tvTime.setText(j.getString("answer_time"));
					}else if(rc == 301){
						CommonUtil.makeText(getApplicationContext(), getString(R.string.wrong_301), 0);
					}else if(rc == 404){
						CommonUtil.makeText(getApplicationContext(), getString(R.string.wrong_404), 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If reading "rc" or "des" threw, des is still null here; otherwise it carries
					// the server's text.
					CommonUtil.makeText(getApplicationContext(), des, 0);
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					CommonUtil.makeText(getApplicationContext(), getString(R.string.volley_error), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		((TextView)findViewById(R.id.txt_title)).setText("跟踪进度");
		backBtn = (ImageButton) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Detail and submit clicks go to this activity's onClick, while back has its own listener.
		detailBtn = (Button) findViewById(R.id.detail_btn);
		detailBtn.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(this);
		et = (EditText) findViewById(R.id.et_speck);
		tvContent = (TextView) findViewById(R.id.tv_answer_content);
		tvTime = (TextView) findViewById(R.id.tv_answer_time);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_btn:
			Intent intent = new Intent(this, InformationDetailActivity.class);
			// The same id is passed on under a different key, "contentid".
			intent.putExtra("contentid",detailId);
			startActivity(intent);
			break;
		case R.id.btn_submit:
			etString = et.getText().toString().trim();
			// Whitespace-only input is trimmed first, so it shakes the field instead of
			// submitting.
			if(CommonUtil.isEmpty(etString)){
				CommonUtil.startShakeAnim(this, et);
			}else{
				submit();
			}
			break;
		default:
			break;
		}
	}

	private void submit() {
		// The dialog is dismissed in both callbacks, so it closes on success, on error responses
		// and on network failure.
		loadingDialog.show();
		JSONObject j = new JSONObject();
		try {
			j.put("token",MyApplication.getUserToken());
			j.put("sourceid",detailId);
			j.put("content",etString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getMY_NEWSOURCE_APPEND(), j, new cn.com.renrano.qiluyidian.utils.NetworkConnect.NetworkResoponeInterface() {
			
			@Override
			public void onResponse(JSONObject response) {
				loadingDialog.dismiss();
				String des = null;
				try {
					int rc = response.getInt("rc");
					des = response.getString("des");
					if(rc == 0){
						CommonUtil.showCustomToast(getApplicationContext(), "提交成功");
						// On success the screen closes through the back button's listener, the
						// same path the back key uses.
						backBtn.performClick();
						setResult(0);
					}else if(rc == 301){
						CommonUtil.makeText(getApplicationContext(), getString(R.string.wrong_301), 0);
					}else if(rc == 404){
						CommonUtil.makeText(getApplicationContext(), getString(R.string.wrong_404), 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtil.makeText(getApplicationContext(), des, 0);
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				try {
					CommonUtil.makeText(getApplicationContext(), getString(R.string.volley_error), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key behaves like the title bar's back button
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backBtn.performClick();
			return true;
		}
		// Keys other than back keep the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
