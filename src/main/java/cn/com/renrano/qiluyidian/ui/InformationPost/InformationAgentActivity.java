/*
 * Lets a signed-in user apply to become an information agent and shows the server's verdict on an
 * earlier application. On start, loadStatus asks the server for the agent status. Depending on the
 * answer it shows an under-review overlay, closes the screen, or refills the form from the last
 * submission stored in SharedPreferences under "agent_info". Job and interests come back from
 * SelectJobAndIntersetActivity through onActivityResult, province and city come from a two-step
 * picker dialog, and all of them are kept in id fields. Submitting checks those fields, then apply
 * posts them and, on success, writes the same "agent_info" list that loadStatus reads back.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BottomAnimBaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.InfomationService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.ui.InformationPost.object.City;
import cn.com.renrano.qiluyidian.ui.InformationPost.object.ProAndCity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.datepicker.basic.ConvertUtils;
import cn.com.renrano.qiluyidian.view.singlepicker.OptionPicker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请情报员
 */
public class InformationAgentActivity extends BottomAnimBaseActivity implements View.OnClickListener {
    private RelativeLayout interest;
    private Context ctx;
    private ImageButton back;
    private TextView submit;
    /**
     * Sex code sent to the server: "1" for the man button, "2" otherwise. It is recomputed from
     * the radio group on every submit.
     */
    private String sexId = "1";
    private RadioGroup sex;
    private RelativeLayout job;
    private TextView tv_select_job;
    private RelativeLayout area;
    /**
     * Job id returned by the job picker or restored from "agent_info"; submit refuses to send
     * while it is empty.
     */
    private String jobId;
    private TextView tv_select_area;
    private TextView tv_select_interset;
    /**
     * Interest ids held as one string, passed back to the picker under "interset_id" and sent to
     * the server as "interests".
     */
    private String intersetIdStr;
    private RelativeLayout go_information;
    /**
     * Overlay made visible when the server reports status "1" (under review).
     */
    private RelativeLayout rl_is_checking;
    private LoadingDialog loadingDialog;
    /**
     * Drives the loading, success and failure states over containerLayout while the status request
     * runs; its reload callback repeats the request.
     */
    private LoadingControl loadingControl;
    private String cityName;
    /**
     * Province and city ids are sent as "address_pro" and "address_city" and are set by the area
     * picker or restored from "agent_info". Picking a new province clears cityId, so submit then
     * demands a fresh city.
     */
    private String provinceId;
    private String cityId;
    private String provinceName;
    private RelativeLayout containerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_information_agent);
        loadingDialog = new LoadingDialog(InformationAgentActivity.this);
        // initView must run before initData, because initData wraps containerLayout, which only
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        containerLayout = (RelativeLayout) findViewById(R.id.containerLayout);
        go_information = (RelativeLayout) findViewById(R.id.go_information);
        go_information.setOnClickListener(this);
        rl_is_checking = (RelativeLayout) findViewById(R.id.rl_is_checking);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.submit_btn);
        submit.setOnClickListener(this);
        sex = (RadioGroup) findViewById(R.id.sex);
        job = (RelativeLayout) findViewById(R.id.rl_job);
        job.setOnClickListener(this);
        area = (RelativeLayout) findViewById(R.id.rl_area);
        area.setOnClickListener(this);
        interest = (RelativeLayout) findViewById(R.id.rl_interest);
        interest.setOnClickListener(this);
        tv_select_job = (TextView) findViewById(R.id.tv_select_job);
        tv_select_area = (TextView) findViewById(R.id.tv_select_area);
        tv_select_interset = (TextView) findViewById(R.id.tv_select_interset);
    }

    private void initData() {
        // The reload callback retries only when the network is up; otherwise it goes back to the
        // failed state so the user can try again later.
        loadingControl = new LoadingControl(containerLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(ctx)) {
                    loadStatus();
                } else {
                    loadingControl.fail();
                }
            }
        }, false);
        // The loading state is shown first, so an offline start lands straight in the failed state
        // without sending any request.
        loadingControl.show();
        if (!CommonUtil.isNetworkConnected(InformationAgentActivity.this)) {
            loadingControl.fail();
            return;
        }else {
            loadStatus();
        }
    }

    private void loadStatus() {
        // Only the user token is sent; the reply is expected to carry rc, des and a status.
        JSONObject json = new JSONObject();
        try {
            json.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOnNextListener onNextListener = new HttpOnNextListener() {
            @Override
            public void onNext(final JSONObject jsonObject, String method) {
                String rc = null;
                String des_errinfo = null;
                try {
                    // If "rc" or "des" is missing, getString throws and the catch leaves the value
                    // null. Because TextUtils.equals(null, "0") is false, such a reply takes the
                    // failure branch.
                    rc = jsonObject.getString("rc");
                    des_errinfo = jsonObject.getString("des");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    loadingControl.success();
                    // The status is pulled out by GsonTools.removeServerInfo. Only "1", "2" and
                    // "3" change the screen; any other value leaves an empty form.
                    final String status = GsonTools.removeServerInfo(jsonObject, "status");
                    switch (status) {
                        case "1": {
                            //审核中
                            rl_is_checking.setVisibility(View.VISIBLE);
                            break;
                        }
                        case "2": {
                            //已通过
                            InformationAgentActivity.this.finish();
                            ToastTool.showToast("您已经是情报员啦,不需要再次申请");
                            // The string "isAgent" is posted on the default EventBus so that
                            // subscribers to String events elsewhere can react to the approved
                            // state.
                            EventBus.getDefault().post("isAgent");
                            break;
                        }
                        case "3": {
                            //未通过
                            String agent_info = SharePrefUtil.getString(ctx, "agent_info", "");
                            if (!CommonUtil.isEmpty(agent_info)) {
                                List<String> list = new ArrayList<String>();
                                list = CommonUtil.stringToList(agent_info);
                                sexId = list.get(0);
                                // Only a stored "1" selects the man button; any other value
                                // selects the woman button.
                                sex.check(sexId.equals("1") ? R.id.rb_sex_man : R.id.rb_sex_woman);
                                jobId = list.get(1);
                                provinceId = list.get(2);
                                cityId = list.get(3);
                                intersetIdStr = list.get(4);
                                tv_select_job.setText(list.get(5));
                                tv_select_area.setText(list.get(6));
                                tv_select_interset.setText(list.get(7));
                            }
                            break;
                        }
                    }
                } else {
                    // Any non-zero or unreadable rc puts the container into the failed state and
                    // shows the server's des text.
                    loadingControl.fail();
                    ToastTool.showToast(des_errinfo);
                }
            }

            @Override
            public void onError(Exception e, String method) {
                loadingControl.fail();
            }
        };
        //创建HttpUtil对象,传入参数
        new HttpManagerUtil.Builder(this).setOnNextListener(onNextListener).create()
                .excute(HttpManagerUtil.createService(InfomationService.class)
                        .getAgentStatus(HttpUtil.getRequestBody(json)));
    }

    private void apply() {
        // The body carries the token plus the five form values. onClick has already checked that
        // the job, province, city and interest ids are non-empty before calling this.
        JSONObject json = new JSONObject();
        try {
            json.put("token", MyApplication.getUserToken());
            json.put("sex", sexId);
            json.put("job", jobId);
            json.put("address_pro", provinceId);
            json.put("address_city", cityId);
            json.put("interests", intersetIdStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOnNextListener onNextListener = new HttpOnNextListener() {
            @Override
            public void onNext(final JSONObject jsonObject, String method) {
                // The loading dialog shown in onClick is dismissed first in both callbacks, so it
                // closes on success, on rejection and on network error alike.
                loadingDialog.dismiss();
                String rc = null;
                String des_errinfo = null;
                try {
                    rc = jsonObject.getString("rc");
                    des_errinfo = jsonObject.getString("des");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    // The submitted ids and their display texts are saved in a fixed eight-item
                    // order that loadStatus reads back when a later status is "3". For example,
                    // sexId "2" becomes item 0 and the area text "Province - City" becomes item 6.
                    List<String> list = new ArrayList<String>();
                    list.add(sexId);
                    list.add(jobId);
                    list.add(provinceId);
                    list.add(cityId);
                    list.add(intersetIdStr);
                    list.add(tv_select_job.getText().toString());
                    list.add(tv_select_area.getText().toString());
                    list.add(tv_select_interset.getText().toString());
                    SharePrefUtil.saveString(ctx, "agent_info", CommonUtil.listToString(list));
                    ToastTool.showToast("提交成功，请耐心等待审核");
                    // On success the screen closes right after saving, so the next visit starts
                    // again from loadStatus.
                    InformationAgentActivity.this.finish();
                } else {
                    ToastTool.showToast(des_errinfo);
                }
            }

            @Override
            public void onError(Exception e, String method) {
                loadingDialog.dismiss();
                ToastTool.showToast("请求失败");
            }
        };
        //创建HttpUtil对象,传入参数
        new HttpManagerUtil.Builder(this).setOnNextListener(onNextListener).create()
                .excute(HttpManagerUtil.createService(InfomationService.class)
                        .doApplyAgent(HttpUtil.getRequestBody(json)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_job:
                // The job and interest pickers open only when the network is connected; offline, a
                // toast is shown instead.
                if (!CommonUtil.isNetworkConnected(ctx)) {
                    ToastTool.showToast(ctx.getString(R.string.network_fail_info));
                } else {
                    Intent intent = new Intent(ctx, SelectJobAndIntersetActivity.class);
                    // Mode 2 starts SelectJobAndIntersetActivity with the current jobId under
                    // request code INFORMATION_SELECT_JOB. The interest branch below does the same
                    // with mode 3 and intersetIdStr.
                    intent.putExtra("mode", 2);
                    intent.putExtra("job_id", jobId);
                    startActivityForResult(intent, ActivityRequestCode.INFORMATION_SELECT_JOB);
                }
                break;
            case R.id.rl_area:
                if (!CommonUtil.isNetworkConnected(ctx)) {
                    // The area picker also requires a connection, even though its data is read
                    // from a bundled asset.
                    ToastTool.showToast(getString(R.string.network_fail_check));
                } else {
                    showChooseAreaDialog();
                }
                break;
            case R.id.rl_interest:
                if (!CommonUtil.isNetworkConnected(ctx)) {
                    ToastTool.showToast(ctx.getString(R.string.network_fail_info));
                } else {
                    Intent intent2 = new Intent(ctx, SelectJobAndIntersetActivity.class);
                    intent2.putExtra("mode", 3);
                    intent2.putExtra("interset_id", intersetIdStr);
                    startActivityForResult(intent2, ActivityRequestCode.INFORMATION_SELECT_INTERSET);
                }
                break;
            case R.id.submit_btn:
                // The sex code is read from the radio group at submit time, so a restored or
                // default sexId is overwritten here.
                sexId = (sex.getCheckedRadioButtonId() == R.id.rb_sex_man) ? "1" : "2";
                // Fields are checked in the order job, province, city, interests. The first empty
                // one shows its toast and breaks out of the switch without sending anything.
                if (CommonUtil.isEmpty(jobId)) {
                    ToastTool.showToast("职业为空！");
                    break;
                }
                if (CommonUtil.isEmpty(provinceId)) {
                    ToastTool.showToast("省份为空！");
                    break;
                }
                if (CommonUtil.isEmpty(cityId)) {
                    ToastTool.showToast("城市为空！");
                    break;
                }
                if (CommonUtil.isEmpty(intersetIdStr)) {
                    ToastTool.showToast("兴趣爱好为空！");
                    break;
                }
                // The dialog is shown before apply sends the request, and apply's callbacks close
                // it.
                loadingDialog.show();
                apply();
                break;
            case R.id.go_information:
                // The go_information view only closes the screen.
                this.finish();
                break;
        }
    }

    private void showChooseAreaDialog() {
        // Province and city data are parsed from the bundled asset city2.json into ProAndCity
        // entries on every call. A read or parse error is only logged and leaves the list empty.
        final ArrayList<ProAndCity> data = new ArrayList<>();
        try {
            String json = ConvertUtils.toString(getAssets().open("city2.json"));
            List<ProAndCity> objects = GsonTools.changeGsonToList(json, ProAndCity.class);
            data.addAll(objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // data2 holds the province names in asset order, so a picker index is also an index into
        // data.
        final List<String> data2 = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            data2.add(data.get(i).getPros().getName());
        }

        final OptionPicker picker = new OptionPicker(this, data2);
        picker.isCity = false;
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerVisible(false);
        // The last picked province index is kept in SharedPreferences under "agentProvinceCode",
        // defaulting to 30. With no saved value, the picker preselects data.get(30), the 31st
        // province, and lists its cities.
        picker.setSelectedIndex(SharePrefUtil.getInt(this,"agentProvinceCode",30));
        picker.setCycleDisable(true);
        picker.setTextSize(18);
        final List<String> data1 = new ArrayList<>();
        // Opening the dialog already assigns provinceName and provinceId from the saved index,
        // before the user picks anything.
        provinceName = data.get(SharePrefUtil.getInt(this,"agentProvinceCode",30)).getPros().getName();
        provinceId = data.get(SharePrefUtil.getInt(this,"agentProvinceCode",30)).getPros().getId();
        // The cancel text is set to the current province name and is updated whenever another
        // province is picked.
        picker.setCancelText(provinceName);
        for (int i = 0; i < data.get(SharePrefUtil.getInt(this,"agentProvinceCode",30)).getCitys().size(); i++) {
            City city = data.get(SharePrefUtil.getInt(this,"agentProvinceCode",30)).getCitys().get(i);
            data1.add(city.getName());
        }
        picker.setItemsCity(data1);
        // The city wheel starts at the saved "agentCityCode" index, which defaults to 0, the first
        // city.
        picker.setSelectedCityIndex(SharePrefUtil.getInt(this,"agentCityCode",0));//设置默认选中
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // isCity tells which step is showing: false means the province wheel and true
                // means the city wheel.
                if (!picker.isCity) {
                    // Picking a province saves its index and clears the city, so a new city must
                    // be chosen. It then refills the city wheel with that province's cities and
                    // switches to the city step.
                    SharePrefUtil.saveInt(InformationAgentActivity.this,"agentProvinceCode",index);
                    provinceName = data.get(index).getPros().getName();
                    provinceId = data.get(index).getPros().getId();
                    cityId = null;
                    cityName = null;
                    tv_select_area.setText(provinceName);
                    picker.setCancelText(provinceName);
                    List<String> data1 = new ArrayList<>();
                    for (int i = 0; i < data.get(index).getCitys().size(); i++) {
                        City city = data.get(index).getCitys().get(i);
                        data1.add(city.getName());
                    }
                    picker.setItemsCity(data1);
                    picker.wheelView.setVisibility(View.GONE);
                    picker.wheelViewCity.setVisibility(View.VISIBLE);
                    picker.isCity = true;
                } else {
                    SharePrefUtil.saveInt(InformationAgentActivity.this,"agentCityCode",index);
                    // The city is looked up under the saved province index, which the province
                    // step or an earlier session set, so cityName and cityId belong to the
                    // province shown. For example, province index 5 with city index 2 gives
                    // data.get(5).getCitys().get(2).
                    cityName = data.get(SharePrefUtil.getInt(InformationAgentActivity.this,"agentProvinceCode",30)).getCitys().get(index).getName();
                    cityId = data.get(SharePrefUtil.getInt(InformationAgentActivity.this,"agentProvinceCode",30)).getCitys().get(index).getId();
                    tv_select_area.setText(provinceName + " - " + cityName);
                }
            }

            @Override
            public void Left() {
                // Left returns from the city step to the province list and reselects the saved
                // province; on the province step it does nothing.
                if (picker.isCity) {
                    picker.isCity = false;
                    picker.setItems(data2);
                    picker.wheelView.setVisibility(View.VISIBLE);
                    picker.wheelViewCity.setVisibility(View.GONE);
                    picker.setSelectedIndex(SharePrefUtil.getInt(InformationAgentActivity.this,"agentProvinceCode",30));
                }

            }
        });
        picker.show();
        // These calls come after show() and switch the dialog to the city step, so it opens on the
        // cities of the saved province. The province list is brought back by the Left callback.
        picker.wheelView.setVisibility(View.GONE);
        picker.wheelViewCity.setVisibility(View.VISIBLE);
        picker.isCity = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by resultCode, not requestCode, so the picker must finish with
        // INFORMATION_SELECT_JOB or INFORMATION_SELECT_INTERSET as its result code. Any other
        // result code leaves the form unchanged.
        switch (resultCode) {
            case ActivityRequestCode.INFORMATION_SELECT_JOB:
                jobId = data.getStringExtra("job_id");
                tv_select_job.setText(data.getStringExtra("job_name"));
                break;
            case ActivityRequestCode.INFORMATION_SELECT_INTERSET:
                intersetIdStr = data.getStringExtra("interset_id");
                // With exactly one interest the name is shown as is. Any other "interset_size",
                // including a missing one read as 0, appends "..." to the name.
                if (data.getIntExtra("interset_size",0)==1){
                    tv_select_interset.setText(data.getStringExtra("interset_name"));
                }else {
                    tv_select_interset.setText(data.getStringExtra("interset_name")+"...");
                }

                break;
        }
    }
}
