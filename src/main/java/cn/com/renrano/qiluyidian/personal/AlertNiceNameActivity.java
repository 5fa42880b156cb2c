/*
 * Lets the user edit the nickname passed in the "nickname" intent extra and save it in two server
 * round trips. A tap on the finish button runs local checks in order: the name must be non-empty,
 * at least two characters long, and the network must be up. It then shows the loading dialog and
 * posts the name to an availability check. Only rc 0 from that check leads to the second post,
 * which wraps the name in an encoded body with a timestamp. On success the name is stored in
 * MineEditActivity.name, a credits message is shown, and the activity finishes with result 10003.
 */
package cn.com.renrano.qiluyidian.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

//修改昵称
public class AlertNiceNameActivity extends Activity {
    /**
     * Prefilled from the intent in onCreate and read again by submit; its text is the only source
     * of the new name.
     */
    private EditText etNickName;

    /**
     * Created once in onCreate, shown by submit before the first request, and dismissed by the
     * response handlers of either request.
     */
    private LoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_nickname);
        etNickName = ((EditText) findViewById(R.id.input_nick_name));
        // A missing extra gives null, which the EditText shows as an empty field.
        String nickName = getIntent().getStringExtra("nickname");
        etNickName.setText(nickName);
        loading = new LoadingDialog(this);
    }

    /**
     * Handles the back and finish buttons; any other view id falls through with no action.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.finish_btn:
                submit();
                break;
        }
    }

    private void submit() {
        // Checks run empty first, then length, so an empty field only shakes. For example, "A"
        // (length 1) gets the toast, while "Ab" goes on to the network check.
        String update_name = etNickName.getText().toString();
        if (CommonUtil.isEmpty(update_name)) {
            CommonUtil.startShakeAnim(AlertNiceNameActivity.this, etNickName);
        } else {
            if (update_name.length() < 2) {
                Toast.makeText(AlertNiceNameActivity.this, "昵称长度不得小于2", Toast.LENGTH_SHORT).show();
            } else {
                // Connectivity is checked before the dialog is shown, so an offline tap never
                // leaves it on screen.
                if (CommonUtil.isNetworkConnected(getApplicationContext())) {
                    loading.show();
                    checkNickName(update_name);
                } else {
                    ToastTool.showToast(getString(R.string.network_fail_check));
                }
            }
        }
    }

    /**
     * Posts token and nickname to the availability endpoint. An rc of 0 means the name is free and
     * hands over to uploadNickName with the dialog still showing. An rc of 1 means the name is
     * taken, and 400 and 404 map to string-resource messages.
     */
    private void checkNickName(final String nickname) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", MyApplication.getUserToken());
            obj.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getIS_HAD_NACK_NAME(), obj, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without an integer "rc" throws and lands in the catch, which only
                    // dismisses the dialog.
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        //修改昵称
                        uploadNickName(nickname);
                    } else if (rc == 1) {
                        //昵称存在
                        loading.dismiss();
                        Toast.makeText(AlertNiceNameActivity.this, "昵称已经存在", Toast.LENGTH_SHORT).show();
                    } else if (rc == 400) {
                        loading.dismiss();
                        Toast.makeText(AlertNiceNameActivity.this, getString(R.string.wrong_400), Toast.LENGTH_SHORT).show();
                    } else if (rc == 404) {
                        loading.dismiss();
                        Toast.makeText(AlertNiceNameActivity.this, getString(R.string.wrong_token), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(AlertNiceNameActivity.this, "昵称修改失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds an inner payload with contenttype "1" and the name as content, then serialises it.
     * The result is sent as "body" beside a "timestamp" string in the outer object that is
     * actually posted.
     */
    private void uploadNickName(final String nickname) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", MyApplication.getUserToken());
            obj.put("contenttype", "1");
            obj.put("content", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String body = obj.toString();
        int time = CommonUtil.getTimestamp();
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", String.valueOf(time));
            // desEncodeBody receives the serialised JSON text, not the JSONObject, which is why
            // body is converted to a string first.
            json.put("body", CommonUtil.desEncodeBody(body));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getUSER_MODIFY_COMMON_INFO(), json, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before rc is read, so every reply that reaches onResponse closes the
                // dialog whatever its code.
                loading.dismiss();
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        //成功
                        MineEditActivity.name=nickname;
                        // The response is trimmed by removeBeanInfo and mapped to Credits. Only a
                        // non-null result leads to the credit message, result 10003 and finish.
                        Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                        if (c != null) {
                            CommonUtil.creditShowInfo(getApplicationContext(), c.getCredits(), getString(R.string.user_name_edit_success));
                            setResult(10003);
                            finish();
                        }
                    } else if (rc == 400) {
                        Toast.makeText(AlertNiceNameActivity.this, getString(R.string.wrong_400), Toast.LENGTH_SHORT).show();
                    } else if (rc == 404) {
                        Toast.makeText(AlertNiceNameActivity.this, getString(R.string.wrong_token), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(AlertNiceNameActivity.this, "昵称修改失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
