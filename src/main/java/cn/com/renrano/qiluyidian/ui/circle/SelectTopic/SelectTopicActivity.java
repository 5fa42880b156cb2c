/*
 * Full-screen activity form of the topic picker. It reads the group id from the "groupid" Intent
 * extra and fetches up to 100 topics of that group from groupTopicList.do into a ListView. When a
 * topic is tapped, it finishes with RESULT_OK and that topic's "topicId" and "topicName" extras.
 * onCreate reads the extra before initView and initData, so loadNet sees the group id on its first
 * request. LoadingControl wraps rl_topic, and its reload callback repeats the network check and
 * the request.
 */
package cn.com.renrano.qiluyidian.ui.circle.SelectTopic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.BaseActivityForVersion6;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择话题
 *
 */
public class SelectTopicActivity extends BaseActivityForVersion6 {
    private RelativeLayout rl_topic;
    private ImageView iv_no_data;
    private ListView listView;
    /**
     * Shared with the adapter; loadNet replaces it and passes the new list to adapter.setObjects,
     * so click positions match the rows shown.
     */
    private List<TopicModel> topicList = new ArrayList<>();
    private SelectTopicAdapter adapter;
    private String groupid;
    private LoadingControl loadingControl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_topic_popview);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // getStringExtra returns null when the caller supplied no "groupid", and that value goes
        // unchanged into the request body.
        groupid=getIntent().getStringExtra("groupid");
        initView();
        initData();
    }

    private void initView() {
        rl_topic = (RelativeLayout) findViewById(R.id.rl_topic);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new SelectTopicAdapter(this, topicList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller receives the choice in onActivityResult under the keys "topicId" and
                // "topicName".
                Intent intent=new Intent();
                intent.putExtra("topicId",topicList.get(position).getTopic_id());
                intent.putExtra("topicName",topicList.get(position).getTitle());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void initData() {
        // A reload checks the network again before requesting, so retrying offline fails at once.
        loadingControl = new LoadingControl(rl_topic, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(SelectTopicActivity.this)) {
                    loadNet();
                } else {
                    loadingControl.fail();
                }
            }
        });
        loadingControl.show();
        if (CommonUtil.isNetworkConnected(SelectTopicActivity.this)) {
            loadNet();
        } else {
            loadingControl.fail();
        }
    }

    private void loadNet() {
        JSONObject j = new JSONObject();
        try {
            j.put("groupid",groupid);
            j.put("token", MyApplication.getUserToken());
            // Only the first page of at most 100 topics is requested.
            j.put("pageno", 1);
            j.put("pagesize", 100);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setUrl("groupTopicList.do").setOnNextListener(new HttpOnNextListener() {

            @Override
            public void onNext(JSONObject response, String url) {
                String rc = null;
                String errorText = "";
                try {
                    // A missing "rc" leaves rc null and takes the failure branch. A missing "des"
                    // keeps the parsed rc and an empty errorText, so an rc of "0" still succeeds.
                    rc = response.getString("rc");
                    errorText = response.getString("des");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    loadingControl.success();
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    // Unlike the dialog version, an empty result or "[]" also shows a toast; the
                    // list keeps its previous contents.
                    if(CommonUtil.isEmpty(json)||("[]").equals(json)){
                        iv_no_data.setVisibility(View.VISIBLE);
                        ToastTool.showToast("没有话题数据");
                    }else {
                        topicList = GsonTools.changeGsonToList(json, TopicModel.class);
                        adapter.setObjects(topicList);
                        iv_no_data.setVisibility(View.GONE);
                    }

                } else {
                    loadingControl.fail();
                    ToastTool.showToast(errorText);
                }
            }

            @Override
            public void onError(Exception e, String url) {
                // Network or parsing errors only mark the load failed, with no toast.
                loadingControl.fail();
            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getTopicList(HttpUtil.getRequestBody(j)));
    }

    @Override
    public void onBackPressed() {
        // Leaving by back never calls setResult, so the caller gets RESULT_CANCELED and no topic
        // extras.
        super.onBackPressed();
        finish();
    }
}
