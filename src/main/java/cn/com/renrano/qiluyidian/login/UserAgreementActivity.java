/*
 * Screen showing the user agreement: setContentView names its layout, and initView adds a back
 * button and title and fills the text view from a string resource.
 */
package cn.com.renrano.qiluyidian.login;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.R;

/**
 * 用户协议页：标题栏带返回键，正文是资源中的协议全文，可上下滚动。
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        setTitle("用户协议");
        TextView tvAgreement = (TextView) findViewById(R.id.tv_user_agreement);
        tvAgreement.setText(R.string.user_agreement_content);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_user_agreement;
    }
}
