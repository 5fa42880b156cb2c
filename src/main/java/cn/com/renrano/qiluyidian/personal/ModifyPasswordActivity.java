/*
 * Collects the old password and a new password typed twice, checks them locally, then submits a
 * password change. submit tests the fields in order and stops at the first problem: an empty field
 * shakes, while a short new password or a mismatch shows a toast. modifyPsW is called only when
 * the network is connected. It puts md5 digests of both passwords into a JSON body with the token,
 * passes that body through CommonUtil.desEncodeBody, and sends it together with a timestamp. A
 * zero rc sets result 10004 and finishes the activity; rc 400, 404 and 409 each show their own
 * message.
 */
package cn.com.renrano.qiluyidian.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BottomAnimBaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BottomAnimBaseActivity {
    private EditText etOldPsw,etNewPsw,etNewAgainPsw;
    private LoadingDialog loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        loading=new LoadingDialog(this);
        initView();
    }

    private void initView() {
        etOldPsw = (EditText) findViewById(R.id.input_old_psw);
        etNewPsw = (EditText) findViewById(R.id.input_new_psw);
        etNewAgainPsw = (EditText) findViewById(R.id.input_new_paw_again);
    }
    /**
     * Dispatches by view id; any other id is ignored.
     */
    public void click(View v){
        switch (v.getId())
        {
            case R.id.btn_back_modifyPsw:finish();
                break;
            case R.id.finish_btn_modifyPsw: submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        String oldPsw=etOldPsw.getText().toString();
        if(CommonUtil.isEmpty(oldPsw)){
            CommonUtil.startShakeAnim(this, etOldPsw);
        }else{
            String newPsw=etNewPsw.getText().toString();
            if(CommonUtil.isEmpty(newPsw)){
                CommonUtil.startShakeAnim(this, etNewPsw);
            }else if(newPsw.length()<6){
                Toast.makeText(getApplicationContext(), getString(R.string.less_newpwd_tips), Toast.LENGTH_SHORT).show();
            }else{
                String newAgainPsw=etNewAgainPsw.getText().toString();
                if(CommonUtil.isEmpty(newAgainPsw)){
                    CommonUtil.startShakeAnim(this, etNewAgainPsw);
                }else{
                    // The two new entries must match exactly, case included, before any network
                    // check.
                    if(newPsw.equals(newAgainPsw)){
                        if(CommonUtil.isNetworkConnected(getApplicationContext())){
                            modifyPsW(oldPsw,newPsw);
                        }else{
                            ToastTool.showToast(getString(R.string.network_fail_check));
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),"两次密码不一致，请核对", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void modifyPsW(String oldPsw,String newPsw) {
        loading.show();
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", MyApplication.getUserToken());
            // Only md5 digests of the passwords go into the body, never the typed text.
            obj.put("oldpwd",CommonUtil.md5(oldPsw));
            obj.put("newpwd",CommonUtil.md5(newPsw));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = obj.toString();
        // The timestamp travels as a string next to the encoded body, not inside it.
        int time = CommonUtil.getTimestamp();
        // 请求体加密后与时间戳一起提交
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", String.valueOf(time));
            json.put("body", CommonUtil.desEncodeBody(body));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManagerUtil.Builder builder = new HttpManagerUtil.Builder(this);
        builder.setUrl("usermodifypwd.do");
        builder.setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                loading.dismiss();
                try {
                    int rc = response.getInt("rc");
                    // Any rc other than 0, 400, 404 or 409 closes the dialog with no message and
                    // keeps the screen open.
                    if (rc == 0) {
                        setResult(10004);
                        finish();
                    } else if (rc == 400) {
                        Toast.makeText(getApplicationContext(), getString(R.string.wrong_400), Toast.LENGTH_SHORT).show();
                    } else if (rc == 404) {
                        Toast.makeText(getApplicationContext(), getString(R.string.wrong_token), Toast.LENGTH_SHORT).show();
                    } else if (rc == 409) {
                        Toast.makeText(getApplicationContext(), getString(R.string.wrong_409), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response without a readable rc still closes the dialog.
                    loading.dismiss();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                // On a transport error the dialog closes and the fields are kept, so the user can
                // submit again.
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "密码修改失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().excute(HttpManagerUtil.createService(MineService.class).getModifyPWD(HttpUtil.getRequestBody(json)));
    }
}
