/*
 * Opens a search result screen for the keyword passed in the intent extra "keyword", and on create
 * posts that keyword with page 1 and page size 15 as JSON to the keyword search address.
 */
package cn.com.renrano.qiluyidian;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends AppCompatActivity {

	
	private String keyword;
	/**
	 * Sent as JSON numbers, while SearchActivity1 sends its page values as strings.
	 */
	private int PAGENO = 1;
	private int PAGESIZE = 15;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		// If the extra is missing, keyword is null, and JSONObject.put then leaves the key out of
		// the request.
		keyword = getIntent().getStringExtra("keyword");
		initView();
		initDate();
	}
	
	private void initView(){
		
	}
	
	private void initDate(){
		requestSearchResultDate();
	}
	
	private void requestSearchResultDate(){
		JSONObject jsonObject  = new JSONObject();
		try {
			jsonObject.put("keyword", keyword);
			jsonObject.put("pageno", PAGENO);
			jsonObject.put("pagesize", PAGESIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		 NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSEARCH_KEYWORDS(), jsonObject, new NetworkConnect.NetworkResoponeInterface() {
			@Override
			public void onResponse(JSONObject response) {
				
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}

		});
		
	}
}
