/*
 * Shows one spring group's card, fetches its full details and related springs from the server, and
 * lets the user check in when standing within 500 metres of it. initView takes the SpringsObj
 * passed in the intent and its coordinates, then initUI wires the views, the horizontal adapter
 * and the loading overlay and calls loadData. A successful loadData replaces obj, appends related
 * springs to objs and calls initData, which fills the views and starts Baidu location updates.
 * Each location fix sets ll and isLocation, which sign() needs before it compares ll with sLl, and
 * onDestroy stops the location updates.
 */
package cn.com.renrano.qiluyidian.ui.Spring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.ui.Spring.adapter.SpringCardAdapter;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.ui.Spring.model.EventBusObj;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringObj;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringsObj;
import cn.com.renrano.qiluyidian.ui.Spring.util.BaiduUtil;
import cn.com.renrano.qiluyidian.ui.Spring.util.ExpandableTextView;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SpringCard extends BaseActivity implements View.OnClickListener {

    /**
     * Starts as an empty object so setTitle and loadData have something to read when no extra is
     * passed; the intent extra and later the server response replace it.
     */
    SpringsObj obj = new SpringsObj();
    ExpandableTextView content,springInfo;
    RelativeLayout contentView;
    ImageView springImg, springSmImg;
    TextView springName, springLoc;
    RecyclerView recyclerView;
    SpringCardAdapter adapter;
    /**
     * One list shared with the adapter: loadData appends to it and item clicks index into it by
     * position.
     */
    ArrayList<SpringObj> objs = new ArrayList<SpringObj>();
    private OnItemClickListener onItemClickListener = new OnItemClickListener();

    private LoadingDialog loadingDialog;
    private LoadingControl loadingControl;

    /**
     * ll is the user's latest fix from the location callback; sLl is the spring's position, taken
     * only from the intent object and not recomputed when loadData replaces obj.
     */
    LatLng ll,sLl;

    /**
     * Becomes true on the first non-null fix, and sign() refuses to run until then.
     */
    boolean isLocation = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setBack();
        setTitle(R.string.spring_card);
        setRight(R.drawable.btn_share_selector);
        
        // The extra key is the class's simple name, the same convention used when opening
        // ShowSpringOnMap and SpringDetail.
        if (getIntent().hasExtra(SpringsObj.class.getSimpleName())) {
            obj = (SpringsObj) getIntent().getExtras().get(SpringsObj.class.getSimpleName());
            sLl = new LatLng(obj.getLatitude(), obj.getLongitude());
        }
        // Replaces the title set from the string resource with the spring's name.
        setTitle(obj.getSpringname());

        initUI();
    }

    public void initUI() {
        recyclerView = (RecyclerView) findViewById(R.id.springs);
        // Lets up to 10 views of type 0 wait in the recycle pool while the horizontal list
        // scrolls.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        content = (ExpandableTextView) findViewById(R.id.expand_text_view);
        contentView = (RelativeLayout) findViewById(R.id.content_view);
        springImg =(ImageView) findViewById(R.id.spring_img);
        springInfo = (ExpandableTextView) findViewById(R.id.expand_text_view);
        springSmImg =(ImageView) findViewById(R.id.spring_small_img);
        springName = (TextView) findViewById(R.id.spring_name);
        springLoc = (TextView) findViewById(R.id.spring_loc);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SpringCardAdapter(this, objs);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
        // On reload, a new request is sent only when the network is connected; otherwise the
        // overlay goes straight back to its failed state.
        loadingControl = new LoadingControl(contentView, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(SpringCard.this)) {
                    loadData();
                } else {
                    loadingControl.fail();
                }
            }
        }, false);

        // The overlay is shown before the first request; when offline it fails at once, so the
        // user can tap reload later.
        loadingControl.show();

        if (!CommonUtil.isNetworkConnected(this)) {
            loadingControl.fail();
        } else {
            loadData();
        }

        // A separate dialog that covers only the check-in request, not the page load.
        loadingDialog = new LoadingDialog(this);

        findViewById(R.id.spring_map_layout).setOnClickListener(this);
        findViewById(R.id.btn_sign).setOnClickListener(this);
    }

    @Override
    protected void doRightButtonEvent() {
        super.doRightButtonEvent();

        // Share data is read from obj, so before loadData succeeds it reflects the intent object
        // rather than the server's.
        shareNews(getString(R.string.spring_share_title),
                getShareUrl(obj.getShare_url()),
                getShareUrl(obj.getShare_url()), 4);
    }

    public void initData() {
        ((TextView)findViewById(R.id.spring_entres_name)).setText("相关泉水");

        // The header image spans the screen width at a 5:8 height ratio, e.g. a screen 1080 px
        // wide gives 1080 × 5 / 8 = 675 px high.
        ViewGroup.LayoutParams lp = springImg.getLayoutParams();
        lp.width = Screens.getScreenSize(this)[0];
        lp.height = Screens.getScreenSize(this)[0] * 5 / 8;
        springImg.setLayoutParams(lp);

        Glide.with(this).load(obj.getTop_img())
                .placeholder(R.mipmap.default_long)
                .into(springImg);
        springInfo.setText(obj.getContent());
        Glide.with(this).load(obj.getLogo())
                .placeholder(R.mipmap.qlyd_b_z)
                .into(springSmImg);
        springName.setText(obj.getSpringname());
        springLoc.setText(obj.getAddress());

        // Gives the adapter the list that loadData has just filled.
        adapter.setObjs(objs);
        // The button is enabled only when is_sign is exactly "0"; any other value shows the
        // already-signed text with the button disabled.
        if(obj.getIs_sign().equals("0")){
            ((Button)findViewById(R.id.btn_sign)).setEnabled(true);
            ((Button)findViewById(R.id.btn_sign)).setText(getString(R.string.btn_sign));
        }else {
            ((Button)findViewById(R.id.btn_sign)).setEnabled(false);
            ((Button)findViewById(R.id.btn_sign)).setText(getString(R.string.btn_hav_sign));
        }

        // Location starts only after the data has loaded, so check-in cannot pass its location
        // check before initData has run.
        BaiduUtil.get().startLocation(this, BaiduUtil.get().new BDListener(){
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(100).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    // Saves the fix for sign(); the builder result above is not kept.
                    ll = new LatLng(location.getLatitude(),location.getLongitude());

                    isLocation = true;
                }
            }
        });
    }

    /**
     * Sends the user token and the spring's innerid; a network error puts the overlay in its
     * failed state.
     */
    public void loadData() {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("innerid", obj.getInnerid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork("https://api.example:8443/qlwb/springsDetail.do", j,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingControl.fail();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("泉群----------------------:" + response.toString());
                        // The overlay is marked successful for any response, before rc is checked,
                        // so a server-side error still shows the page.
                        loadingControl.success();
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // TextUtils.equals also copes with rc staying null when "rc" is missing,
                        // which falls through to the error branch.
                        if (TextUtils.equals(rc, "0")) {
                            // The "records" part becomes the related-spring list, and the rest of
                            // the payload is parsed into obj.
                            String json = GsonTools.removeServerInfo(response, "records");
                            obj = (SpringsObj) GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), SpringsObj.class);
                            // Appends rather than replaces, so each successful load adds to
                            // whatever objs already holds.
                            objs.addAll(GsonTools.changeGsonToList(json, SpringObj.class));
                            initData();

                        } else {
                            // On a non-zero rc the server's "des" text is shown, and the views
                            // keep their layout defaults.
                            try {
                                String errorText = response.getString("des");
                                CommonUtil.showCustomToast(SpringCard.this, errorText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sign:
                sign();
                break;

            case R.id.spring_map_layout:
                // The map screen expects a list, so the single spring is wrapped in one, with its
                // share URL passed alongside.
                ArrayList<SpringsObj> list = new ArrayList<SpringsObj>();
                list.add(obj);
                startActivity(new Intent(this,ShowSpringOnMap.class)
                        .putParcelableArrayListExtra(SpringsObj.class.getSimpleName(),list)
                        .putExtra("share_url",obj.getShare_url()));
                break;
        }
    }

    @Override
    public int setContentView() {
        return R.layout.activity_spring_card;
    }

    public class OnItemClickListener implements RecyclerOnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // The clicked SpringObj is passed under its class's simple name, which is the key
            // SpringDetail reads.
            startActivity(new Intent(SpringCard.this,SpringDetail.class)
            .putExtra(SpringObj.class.getSimpleName(),objs.get(position)));
        }
    }

    /**
     * Checks run in order: network, then a location fix, then distance, and only then is the
     * request sent.
     */
    public void sign(){
        if (CommonUtil.isNetworkConnected(SpringCard.this)) {
            if(isLocation) {
                // DistanceUtil gives metres: 320 m lets the check-in go ahead, while 620 m, or any
                // negative result, shows the out-of-range toast and stops.
                Double distance = DistanceUtil.getDistance(ll, sLl);
                if (distance > 500 || distance < 0.0) {
                    CommonUtil.showCustomToast(this, "当前位置不在签到范围");
                    return;
                }
                // Guards against calling show() on a dialog that is already visible.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                JSONObject j = new JSONObject();
                try {
                    j.put("token", MyApplication.getUserToken());
                    j.put("innerid", obj.getInnerid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetworkConnect.GetInstance().postNetwork("https://api.example:8443/qlwb/signSpring.do", j,
                        new NetworkConnect.NetworkResoponeInterface() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error the dialog closes with no message and the
                                // button stays enabled.
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onResponse(JSONObject response) {
                                loadingDialog.dismiss();
                                Logger.d("签到----------------------:" + response.toString());
                                String rc = null;
                                try {
                                    rc = response.getString("rc");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Only rc "0" changes the state; any other code just closes the
                                // dialog.
                                if (TextUtils.equals(rc, "0")) {
                                    Credits credits = (Credits) GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                                    CommonUtil.showCustomToast(SpringCard.this,getString(R.string.spring_add_credit,credits.getCredits()));
                                    // A sticky post is also delivered to subscribers that register
                                    // later, so other screens can learn which spring was signed.
                                    EventBus.getDefault().postSticky(new EventBusObj(obj.getInnerid()));
                                    ((Button)findViewById(R.id.btn_sign)).setEnabled(false);
                                    ((Button)findViewById(R.id.btn_sign)).setText(getString(R.string.btn_hav_sign));
                                }
                            }
                        });
            } else {
                // Shown while no fix has arrived yet.
                CommonUtil.showCustomToast(this, "正在定位，请稍后再试");
            }
        } else {
            Toast.makeText(this, getString(R.string.network_fail_info), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in initData.
        BaiduUtil.get().stop();
    }
}
