/*
 * Shows a paged list of invite records with pull-to-refresh and pull-up paging. onCreate reads the
 * "num" extra, and initView either shows only the empty image or wires the refresh layout and
 * loads page 1, from the network or from JSON cached in shared preferences under "persons". Every
 * successful page is parsed by dealDate and appended to friendsListObjs, the list the adapter was
 * built over, followed by notifyDataSetChanged. Pull-down resets PAGENO to 1 and clears the list
 * before requesting again. Pull-up advances PAGENO and fetches that page through requestNextData,
 * rolling the counter back if the request fails.
 */
package cn.com.renrano.qiluyidian;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.adapter.InviteFriendsAdapter;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.InviteFriendsListObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsActivity extends BottomAnimBaseActivity implements View.OnClickListener ,BGARefreshLayout.BGARefreshLayoutDelegate{
    private ListView friendsLv;
    /**
     * Holds only the most recently parsed page; dealDate reassigns it on every call, and the rows
     * themselves are kept in friendsListObjs.
     */
    private ArrayList<InviteFriendsListObj> friends;
    private InviteFriendsAdapter adapter;
    /**
     * Compared against "0" in initView to choose between the empty state and the list.
     */
    private String num;
    private ImageView emptyImage;

    private BGARefreshLayout bgaRefreshLayout;
    private BGACustomRefreshViewHolder bgHolder;
    /**
     * One-based number of the last requested page: it is advanced before a next-page request and
     * decremented again in the error callback.
     */
    private int PAGENO = 1;
    /**
     * Sent as the page size and also used as the page cap in onBGARefreshLayoutBeginLoadingMore,
     * so with 10 the highest page ever requested is 10.
     */
    private int PAGESIZE = 10;
    /**
     * Backing list for the adapter; code only mutates it (addAll, clear) and then notifies the
     * adapter, and never reassigns the field.
     */
    private ArrayList<InviteFriendsListObj> friendsListObjs=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        // Read before initView because initView branches on it.
        num=getIntent().getStringExtra("num");
        initView();
    }

    private void initView() {
        TextView title= (TextView) findViewById(R.id.txt_title);
        title.setText("邀请记录");

        friendsLv= (ListView) findViewById(R.id.invite_friends_lv);
        adapter=new InviteFriendsAdapter(this,friendsListObjs);
        friendsLv.setAdapter(adapter);
        emptyImage= (ImageView) findViewById(R.id.invite_friends_nofriends);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);

        // In the "0" branch no request is made and the refresh holder and delegate are never set,
        // so no refresh or load-more callbacks reach this activity.
        if (num.equals("0")){
            emptyImage.setVisibility(View.VISIBLE);
            bgaRefreshLayout.setVisibility(View.GONE);
        }else {
            emptyImage.setVisibility(View.GONE);
            bgaRefreshLayout.setVisibility(View.VISIBLE);

            // The holder and the delegate must be set before any refresh gesture can call back
            // into this activity.
            bgHolder = new BGACustomRefreshViewHolder(this, true);
            bgaRefreshLayout.setRefreshViewHolder(bgHolder);
            bgaRefreshLayout.setDelegate(this);
            if (CommonUtil.isNetworkConnected(this)) {
                requestData();
            } else {
                // Offline fallback: the last JSON cached by requestData; this is null when nothing
                // has been saved yet.
                String persons = SharePrefUtil.getString(this, "persons", null);
                dealDate(persons);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts token, pageno taken from PAGENO and pagesize, both as strings; on rc 0 a non-empty
     * persons payload is cached and appended, rc 404 shows a toast, and any other rc is ignored.
     */
    private void requestData() {
        JSONObject jsonObject =new JSONObject();
        String token= MyApplication.getUserToken();
        try {
            jsonObject.put("token",token);
            jsonObject.put("pageno", String.valueOf(PAGENO));
            jsonObject.put("pagesize", String.valueOf(PAGESIZE));
        } catch (JSONException e) {
            // A JSONException from put is only printed; the request is still sent with whatever
            // fields were added.
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this)
                .setUrl("my_invitefriend_list.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String serverTime) {
                        Logger.d("邀请好友 好友列表：" +response.toString());
                        try {
                            int rc=response.getInt("rc");
                            if (rc== 0){
                                String persons= GsonTools.removeServerInfo(response,"persons");
                                Logger.d("persons:"+persons);
                                if (!CommonUtil.isEmpty(persons)){
                                    // Only this path writes the cache, and it runs with PAGENO at
                                    // 1 (from initView or right after a refresh), so the cache
                                    // holds the first page.
                                    SharePrefUtil.saveString(InviteFriendsActivity.this,"persons",persons);
                                    dealDate(persons);
                                }
                            }else if(rc==404){
                                CommonUtil.showCustomToast(InviteFriendsActivity.this,getResources().getString(R.string.wrong_404));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Exception e, String errorCode) {
                        CommonUtil.showCustomToast(InviteFriendsActivity.this,getString(R.string.volley_error));
                    }
                }).create()
                .excute(HttpManagerUtil.createService(MineService.class).getInviteFriendList(HttpUtil.getRequestBody(jsonObject)));
    }

    /**
     * Appends instead of replacing, so a caller restarting from page 1 must clear friendsListObjs
     * first, as the refresh handler does.
     */
    private void dealDate(String persons) {
        friends= (ArrayList<InviteFriendsListObj>) GsonTools.changeGsonToList(persons,InviteFriendsListObj.class);
        friendsListObjs.addAll(friends);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same request as requestData but for an explicit page; it does not cache and always ends the
     * load-more indicator when a response arrives.
     */
    private void requestNextData(int pageno) {
        JSONObject jsonObject =new JSONObject();
        String token= MyApplication.getUserToken();
        try {
            jsonObject.put("token",token);
            jsonObject.put("pageno", String.valueOf(pageno));
            jsonObject.put("pagesize", String.valueOf(PAGESIZE));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this)
                .setUrl("my_invitefriend_list.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String serverTime) {
                        Logger.d("邀请好友 好友列表：" +response.toString());
                        // Ended before parsing, so the indicator stops even if reading rc throws.
                        bgaRefreshLayout.endLoadingMore();
                        try {
                            int rc = response.getInt("rc");
                            if (rc== 0){
                                String persons=GsonTools.removeServerInfo(response,"persons");
                                if (!CommonUtil.isEmpty(persons)){
                                    dealDate(persons);
                                }
                            }else if(rc==404){
                                CommonUtil.showCustomToast(InviteFriendsActivity.this,getResources().getString(R.string.wrong_404));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String errorCode) {
                        // Rolls the counter back so the next pull-up asks for the same page again:
                        // a failure on page 3 leaves PAGENO at 2, and the next load-more requests
                        // 3.
                        PAGENO--;
                        bgaRefreshLayout.endLoadingMore();
                        CommonUtil.showCustomToast(InviteFriendsActivity.this,getString(R.string.volley_error));
                    }
                }).create()
                .excute(HttpManagerUtil.createService(MineService.class).getInviteFriendList(HttpUtil.getRequestBody(jsonObject)));
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (CommonUtil.isNetworkConnected(this)) {
            // Reset and clear before requesting, because dealDate appends; the immediate notify
            // empties the list on screen while page 1 loads.
            PAGENO=1;
            friendsListObjs.clear();
            adapter.notifyDataSetChanged();
            requestData();
            // The refresh indicator is ended after a fixed 500 ms, independent of when the
            // response arrives; the Handler uses the looper of the calling thread.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    bgaRefreshLayout.endRefreshing();
                }
            }.sendEmptyMessageDelayed(0, 500);
        } else {
            ToastTool.showToast(getString(R.string.network_fail_info));
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Page number is compared with the page size: with PAGESIZE 10, pull-ups from PAGENO 1
        // through 9 request pages 2 through 10, and at 10 load-more is stopped and forbidden.
        if (PAGENO < PAGESIZE) {
            PAGENO=PAGENO+1;
            requestNextData(PAGENO);
        } else {
            bgaRefreshLayout .endLoadingMore();
            bgaRefreshLayout .endRefreshing();
            bgaRefreshLayout.forbidLoadMore();
        }
        // True is returned on both branches.
        return true;
    }
}
