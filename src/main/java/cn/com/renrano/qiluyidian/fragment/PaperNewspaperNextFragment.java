/*
 * Collects a newspaper card number and password and checks them with the server. It then looks up
 * the newspaper type whose ID equals the first two characters of the card number. disposeClick
 * validates the fields and calls submit, whose success path calls getType. Only a matching type
 * stores the type name and card number in static fields of BookNewspaperActivity and moves the
 * activity on. The card number and password are also saved in those static fields when the user
 * opens the instructions, and initData puts them back into the inputs when the fragment is built
 * again.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.base.BaseFragment;
import cn.com.renrano.qiluyidian.personal.BookNewspaperActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.HttpUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:
 * 预约报纸：输入报纸卡号和密码
 */
public class PaperNewspaperNextFragment extends BaseFragment {

    private EditText etPaperCardNumber,etPaperPsw;
    private Button btn_next;
    private TextView tv_instruction;
    private LoadingDialog loadingDialog;
    /**
     * Holds the last trimmed inputs; getType reads num after the asynchronous card check has
     * finished.
     */
    private String num;
    private String psw;

    @Override
    protected View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_papernewspaper_order,null);
        etPaperCardNumber = (EditText)v.findViewById(R.id.input_paper_card_number);
        etPaperPsw = (EditText)v.findViewById(R.id.input_paper_psw);
        btn_next = (Button)v.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        tv_instruction = (TextView) v.findViewById(R.id.tv_instruction);
        tv_instruction.setOnClickListener(this);
        loadingDialog = new LoadingDialog(getActivity());
        return v;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Refills the values saved by the instruction branch of disposeClick; empty or null saved
        // values leave the inputs blank.
        num = BookNewspaperActivity.Card_Num;
        if(!CommonUtil.isEmpty(num)){
            etPaperCardNumber.setText(num);
        }
        psw = BookNewspaperActivity.Card_Psw;
        if(!CommonUtil.isEmpty(psw)){
            etPaperPsw.setText(psw);
        }
    }

    @Override
    protected void disposeClick(View view) {
        BookNewspaperActivity bookNewspaperActivity = (BookNewspaperActivity)getActivity();
        // Both inputs are read before the switch so either branch sees the current trimmed text.
        num = etPaperCardNumber.getText().toString().trim();
        psw = etPaperPsw.getText().toString().trim();
        switch (view.getId()){
            case R.id.btn_next:
                // The card number is checked before the password, so with both empty only the card
                // field shakes.
                if(CommonUtil.isEmpty(num)){
                    CommonUtil.startShakeAnim(getActivity(), etPaperCardNumber);
                }else if(CommonUtil.isEmpty(psw)){
                    CommonUtil.startShakeAnim(getActivity(), etPaperPsw);
                }else{
                    //验证卡密码
                    submit(num,psw);
                }
                break;
            case R.id.tv_instruction:
                CommonUtil.hideSoftKeybord(getActivity());
                //记录用户在此界面输入的卡密信息
                BookNewspaperActivity.Card_Num = num;
                BookNewspaperActivity.Card_Psw = psw;
                //跳转到使用说明界面
                bookNewspaperActivity.setTitleAndStartFragment(7);
                break;
            default:
                break;
        }
    }

    /**
     * Description:判断卡密和密码是否有效
     * CardID：报纸卡ID
     * PassWord：报纸卡密码
     */
    private void submit(String CardID,String PassWord){
        CommonUtil.hideSoftKeybord(getActivity());
        // Without a connection only a toast is shown, and neither the dialog nor a request is
        // started.
        if(!CommonUtil.isNetworkConnected(getActivity())){
            CommonUtil.showCustomToast(getActivity(), getString(R.string.network_fail_check));
        }else{
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // Each request carries a fresh random ten-character key2 and its desEncodePaper result
            // as secret.
            String key2 = CommonUtil.getRandomString(10);
            HashMap<String,String> params = new HashMap<>();
            params.put("key2",key2);
            params.put("secret",CommonUtil.desEncodePaper(key2));
            params.put("CardID",CardID);
            params.put("PassWord",PassWord);
            HttpUtil.newInstance().post(URLUtil.getInstance().getCHECK_PAPER_CARD(),params,new HttpUtil.HttpConnectListener() {
                @Override
                public void onSuccessResponse(String response) {
                    // The dialog is closed on both the string and the error path before anything
                    // else happens.
                    loadingDialog.dismiss();
                        // Only a body exactly equal to true counts as a valid card; any other body
                        // shows the check-failure toast and stays on this screen.
                        if(response.equals("true")){
                            //验证成功
                            //获取报纸类型
                            getType();
                        }else{
                            Toast.makeText(getActivity(),getString(R.string.paper_newspaper_check_fail),Toast.LENGTH_SHORT).show();
                        }
                }

                @Override
                public void onSuccessResponse(JSONObject response) {

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    Toast.makeText(getActivity(),getString(R.string.volley_error),Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Description:获取报纸类型列表
     */
    private void getType(){
        String key2 = CommonUtil.getRandomString(10);
        HashMap<String,String> params = new HashMap<>();
        params.put("key2",key2);
        params.put("secret",CommonUtil.desEncodePaper(key2));
        HttpUtil.newInstance().post(URLUtil.getInstance().getGET_PAPERTYPELIST(), params, new HttpUtil.HttpConnectListener() {
            @Override
            public void onSuccessResponse(String response) {
                try{
                    // The type ID is the card number's first two characters, so a card starting
                    // with 01 selects the entry whose PaperTypeID is 01.
                    String s = num.substring(0,2);
                    Logger.i("s--"+s);
                    // The body is read as a JSON array of objects with PaperTypeID and
                    // PaperTypeName; a malformed body or a missing key ends in the catch block
                    // with the same toast.
                    JSONArray array = new JSONArray(response);
                    // If no PaperTypeID matches, the user stays on this screen and is shown a
                    // message.
                    boolean found = false;
                    for(int i =0;i<array.length();i++){
                        JSONObject j = array.getJSONObject(i);
                        if(j.getString("PaperTypeID").equals(s)){
                            BookNewspaperActivity.PAPERTYPE = j.getString("PaperTypeName");
                            Logger.i("type--"+ BookNewspaperActivity.PAPERTYPE);
                            BookNewspaperActivity.Card_Num = num;
                            // The password is cleared after a match, so a later initData refills
                            // only the card number.
                            BookNewspaperActivity.Card_Psw = null;
                            found = true;
                            ((BookNewspaperActivity)getActivity()).setTitleAndStartFragment(6);
                        }
                    }
                    if(!found){
                        Toast.makeText(getActivity(),"识别报刊类型失败，请重试。",Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"识别报刊类型失败，请重试。",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccessResponse(JSONObject response) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // No loading dialog is open for this request, so the error path only shows a
                // toast.
                Toast.makeText(getActivity(),"识别报刊类型失败，请重试。",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
