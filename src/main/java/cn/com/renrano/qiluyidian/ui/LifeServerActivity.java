/*
 * Menu of four bill payments. initView registers this activity as the click listener of each
 * entry, and onClick maps the tapped view to a payment type and starts the payment page with it.
 */
package cn.com.renrano.qiluyidian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.LifePaymentActivity;
import cn.com.renrano.qiluyidian.R;

/**
 * 生活服务: the four bill payments. Each entry opens LifePaymentActivity with its "type" (0 water,
 * 1 power, 2 gas, 3 heat) and "need", so the payment page asks for login and a bound mobile.
 */
public class LifeServerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * BaseActivity inflates the layout returned here, and the four ids used in initView must exist
     * in it, or findViewById returns null and setting the listener throws.
     */
    @Override
    public int setContentView() {
        return R.layout.activity_life_server;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        setTitle("生活服务");
        findViewById(R.id.life_water).setOnClickListener(this);
        findViewById(R.id.life_power).setOnClickListener(this);
        findViewById(R.id.life_gas).setOnClickListener(this);
        findViewById(R.id.life_heat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // type gets no initial value; every matching case assigns it and the default returns
        // early, so it is always set before it is put into the intent.
        int type;
        switch (v.getId()) {
            case R.id.life_water:
                type = 0;
                break;
            case R.id.life_power:
                type = 1;
                break;
            case R.id.life_gas:
                type = 2;
                break;
            case R.id.life_heat:
                type = 3;
                break;
            // A view with any other id starts nothing, so adding a new entry needs its own case
            // and type here.
            default:
                return;
        }
        Intent intent = new Intent(this, LifePaymentActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("need", true);
        startActivity(intent);
    }
}
