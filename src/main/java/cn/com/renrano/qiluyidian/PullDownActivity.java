/*
 * Shows the user's chosen channels in a draggable grid and the channels still available in a
 * second grid, and lets the user move channels between them. On start, both lists are filled from
 * MyChannelCache for logged-out users with usable cached data, or from the server otherwise. A
 * copy of the loaded selection is kept in oldChannelList so dataChange can tell whether the user
 * altered it. Tapping an available channel adds it; in edit mode, tapping a chosen channel moves
 * it back and dragging reorders. Exits can write both lists to the cache and return the chosen
 * list to Main, and changed selections of logged-in users are posted to the server.
 */
package cn.com.renrano.qiluyidian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.adapter.helper.MyChannelAdapter;
import cn.com.renrano.qiluyidian.adapter.helper.SimpleItemTouchHelperCallback;
import cn.com.renrano.qiluyidian.adapter.helper.UsableAdapter;
import cn.com.renrano.qiluyidian.control.RecyclerViewGridLayoutManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.OnStartDragListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.obj.EditChannel;
import cn.com.renrano.qiluyidian.obj.MyChannel;
import cn.com.renrano.qiluyidian.obj.MyChannelCache;
import cn.com.renrano.qiluyidian.obj.UserChannelListObj;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PullDownActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvPullEditChannel;// 编辑频道
    private RecyclerView recyclerMyChannel;//我的频道
    private GridView gvUsableChannel; // 可用频道列表
    private TextView drawChannel; //拖动调整频道顺序
    private RelativeLayout addChannelRl; //推荐频道
    /**
     * Host of the loading overlay; loadingControl switches it between loading, failure with a
     * reload action, and success.
     */
    private RelativeLayout container;
    LoadingControl loadingControl;

    private ArrayList<Channel> usableList;//可选频道数据集
    private ArrayList<Channel> currentList;//选择频道数据集
    /**
     * Selection as last loaded from the cache or the server; dataChange compares currentList
     * against it position by position.
     */
    private ArrayList<Channel> oldChannelList;
    private MyChannelAdapter myChannelAdapter;
    private UsableAdapter usableAdapter;
    private ItemTouchHelper touchHelper; // 实现RecyclerView item拖拽
    private boolean isEditing = false; //是否可以编辑频道
    /**
     * Last result of dataChange; for logged-in users it is passed to Main as the "isChanged"
     * extra.
     */
    private boolean isChanged = false;
    private ImageButton back;
    /**
     * Optional "channelId" extra from the launching intent, handed to myChannelAdapter after it is
     * built.
     */
    private String channelId;
    private boolean isNetWorkBreak; //网络是否断开
    /**
     * Device id sent with the channel request so it can be made without a login token.
     */
    private String imei;

    @Override
    public int setContentView() {
        return super.setContentView();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pull_down);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        StatusBarUtil.StatusBarLightMode(this);
        hideSupportActionBar();
        if(getIntent().hasExtra("channelId")) {
            channelId = getIntent().getExtras().getString("channelId");
        }

        tvPullEditChannel = (TextView) findViewById(R.id.tv_pull_edit_channel);
        recyclerMyChannel = (RecyclerView) findViewById(R.id.recycler_pull_my_channel);
        drawChannel = (TextView) findViewById(R.id.tv_pull_down_draw_channel);
        addChannelRl = (RelativeLayout) findViewById(R.id.recommend_channels_rl);
        gvUsableChannel = (GridView) findViewById(R.id.gv_pull_usable_channel);

        container = (RelativeLayout) findViewById(R.id.containerLayout);
        // Reload from the failure view repeats the channel request with the current token and
        // imei.
        loadingControl = new LoadingControl(container, new LoadingReloadListener() {
            @Override
            public void onReload() {
                requestUserChannel(MyApplication.getUserToken(),imei);
            }
        });
        // The loading view stays until requestUserChannel reports success or failure.
        loadingControl.show();

        back = (ImageButton) findViewById(R.id.ib_pull_back);

        back.setOnClickListener(this);

        //初始化数据
        initData();
        // isEditing is still false here, since initData never sets it, so the screen always opens
        // in view mode.
        if (isEditing) {
            tvPullEditChannel.setText(R.string.finish);
            drawChannel.setVisibility(View.VISIBLE);
            addChannelRl.setVisibility(View.GONE);
            gvUsableChannel.setVisibility(View.GONE);
        } else {
            tvPullEditChannel.setText(R.string.edit);
            drawChannel.setVisibility(View.GONE);
            addChannelRl.setVisibility(View.VISIBLE);
            gvUsableChannel.setVisibility(View.VISIBLE);
        }

        //可选频道的点击事件

        gvUsableChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adding is only handled outside edit mode, the only mode in which the available
                // grid is visible.
                if(!isEditing){

                    Channel channel = usableList.get(position);
                    // A channel already in the list, judged by Channel's equals, is not added a
                    // second time.
                    if(!currentList.contains(channel))
                        currentList.add(channel);
                    myChannelAdapter.setDataList(currentList);
                    recyclerMyChannel.setAdapter(myChannelAdapter);
                    // currentList is reassigned to the list the adapter now holds, so later
                    // comparisons and posts see what the grid shows.
                    currentList = myChannelAdapter.getDataList();
                    // Logged-in users get each addition posted right away. Logged-out users only
                    // get the cache updated when they leave the screen.
                    // Drops the "频道" placeholder at index 0 once a real channel is present.
                    if (myChannelAdapter.getDataList().size() > 0 && myChannelAdapter.getDataList().get(0).channelname.equals("频道")){
                        myChannelAdapter.getDataList().remove(0);
                    }
                    // Example: with an empty loaded selection, oldChannelList has size 0; after
                    // one channel is added and the placeholder dropped, currentList has size 1, so
                    // isChanged is true.
                    isChanged = dataChange();
                    if(CommonUtil.isLogin()&&isChanged){
                        postUserChannelToServer(MyApplication.getUserToken(),currentList);
                    }

                    // The channel leaves the available grid only after it has been placed in the
                    // chosen list, and both adapters then redraw.
                    usableList.remove(channel);
                    myChannelAdapter.notifyDataSetChanged();
                    usableAdapter.notifyDataSetChanged();


                }

            }
        });

        //编辑频道
        tvPullEditChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Switching mode needs a connection, because leaving edit mode may post the
               // selection.
               if(CommonUtil.isNetworkConnected(getApplicationContext())){
                   // changeState takes the mode being left and switches to the other one.
                   changeState(isEditing);
               } else{
                   ToastTool.showToast(getString(R.string.network_fail_info));
               }

            }
        });
        myChannelAdapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The tapped channel is looked up in currentList by adapter position.
                final Channel channel = currentList.get(position);
                if (isEditing) {
                    // The placeholder, with id "-1", cannot be removed.
                    if (currentList.size() > 0 && !"-1".equals(channel.channelid)) {
                        Logger.i("My Channel item "+channel.channelname+" has been deleted");
                        currentList.remove(channel);
                        myChannelAdapter.deleteItem(position);
                        myChannelAdapter.notifyDataSetChanged();
                        usableList.add(channel);
                        usableAdapter.setDataList(usableList);
                        usableAdapter.notifyDataSetChanged();

                        // Removing the last real channel puts the "频道" placeholder back, so the
                        // grid keeps one cell.
                        if(currentList.size()==0) {
                            Channel c = new Channel();
                            c.channelid = "-1";
                            c.channelname = "频道";
                            currentList.add(c);
                        }
                        myChannelAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    Logger.d("将用户选择的频道提交到服务器");
                    // Reads the adapter's list so that drag reordering is included before the
                    // comparison and the post.
                    currentList = myChannelAdapter.getDataList();
                    for(int i=0;i<currentList.size();i++) {
                        Logger.d(currentList.get(i).channelname);
                    }
                    isChanged = dataChange();
                    if(CommonUtil.isLogin()&&isChanged){
                        postUserChannelToServer(MyApplication.getUserToken(), currentList);
                    }

                    // The placeholder is stripped before caching and returning, so the list handed
                    // to Main does not carry it.
                    if (myChannelAdapter.getDataList().size() > 0 && myChannelAdapter.getDataList().get(0).channelname.equals("频道")){
                        myChannelAdapter.getDataList().remove(0);
                    }
                    MyChannelCache channelCache = MyChannelCache.getInstance();
                    channelCache.setHaschannellist(currentList);
                    channelCache.setNochannellist(usableList);
                    Intent intent = new Intent(PullDownActivity.this,Main.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("MyChannel",myChannelAdapter.getDataList());
                    intent.putExtras(bundle);
                    // Logged-out users always report true; logged-in users report whether the
                    // selection differs from what was loaded.
                    if(CommonUtil.isLogin()){
                        intent.putExtra("isChanged",isChanged);
                    }else{
                        intent.putExtra("isChanged",true);
                    }
                    // Tells Main which channel was tapped.
                    intent.putExtra("clickedId",channel.channelid);
                    // Every exit here that sets a result uses code 10 with the chosen list under
                    // "MyChannel".
                    setResult(10,intent);
                    finish();
                }

            }
        });

        //实现拖动排序
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(myChannelAdapter);
        // The adapter's drag listener calls touchHelper.startDrag, so touchHelper must exist
        // before any drag starts; it is created here, after initData.
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerMyChannel);

    }

    /**
     * 判断数据是否发生改变
     * @return true代表数据发生了改变，false则相反
     */
    private boolean dataChange() {

        // Example: old [A,B] and current [B,A] have equal sizes but differ at index 0, so the
        // result is true; old [A] and current [A,B] differ in size, which is also true.
        boolean isChanged = false;
        // Having no baseline at all counts as a change.
        if(oldChannelList == null) {
            isChanged = true;
        }
        else {
            if(currentList!=null&&oldChannelList!=null) {
                if(currentList.size() == oldChannelList.size()) {
                    for(int i=0;i<currentList.size();i++) {
                        if(currentList.get(i).channelid!=oldChannelList.get(i).channelid) {
                            isChanged = true;
                            break;
                        }
                    }
                }
                else {
                    isChanged = true;
                }
            }
            Logger.e("数据发生变化："+isChanged+"");
        }
        return isChanged;
    }

    //初始化数据
    private void initData() {

        imei = CommonUtil.getImei(getApplicationContext());
        // Both lists start with one shared placeholder so the chosen grid has a cell before data
        // arrives; oldChannelList is replaced once real data loads.
        oldChannelList = new ArrayList<>();
        currentList = new ArrayList<>();
        usableList = new ArrayList<>();
        //我的频道
        Channel c = new Channel();
        c.channelid = "-1";
        c.channelname = "频道";
        currentList.add(c);
        oldChannelList.add(c);
        usableAdapter = new UsableAdapter(usableList, this);
        usableAdapter.setDataList(usableList);
        gvUsableChannel.setAdapter(usableAdapter);
        // The drag listener reads touchHelper only when a drag begins, by which time initView has
        // assigned it.
        myChannelAdapter = new MyChannelAdapter(currentList, this, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                touchHelper.startDrag(viewHolder);
            }
        });
        myChannelAdapter.dataList = currentList;
        // Four columns; the layout manager also receives the adapter.
        RecyclerViewGridLayoutManager manager = new RecyclerViewGridLayoutManager(this,4,myChannelAdapter);
        recyclerMyChannel.setLayoutManager(manager);
        recyclerMyChannel.setAdapter(myChannelAdapter);
        myChannelAdapter.setChannelId(channelId);
        // Loading starts last, once both adapters exist, because the cache branch and the response
        // handler both update them.
        requestUserChannel(MyApplication.getUserToken(),imei);

    }

    /**
     * state is the mode being left: true ends editing, false starts it.
     */
    public void changeState(boolean state) {

        if (state) {
            tvPullEditChannel.setText(R.string.edit);
            drawChannel.setVisibility(View.GONE);
            addChannelRl.setVisibility(View.VISIBLE);
            gvUsableChannel.setVisibility(View.VISIBLE);
            isEditing = false;
            // Ending edit mode is where deletions and drag reordering are compared with the loaded
            // selection and, for logged-in users, posted.
            currentList = myChannelAdapter.getDataList();
            isChanged = dataChange();
            if(CommonUtil.isLogin()&&isChanged){
                postUserChannelToServer(MyApplication.getUserToken(),currentList);
            }
        } else {
            tvPullEditChannel.setText(R.string.finish);
            drawChannel.setVisibility(View.VISIBLE);
            addChannelRl.setVisibility(View.GONE);
            gvUsableChannel.setVisibility(View.GONE);
            isEditing = true;
        }
        // The adapter learns the new mode and is set again so every cell redraws for it.
        myChannelAdapter.setIsEditing(isEditing);
        recyclerMyChannel.setAdapter(myChannelAdapter);
        myChannelAdapter.notifyDataSetChanged();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_pull_back:
                // On a change, the cache is written and Main gets the chosen list with isChanged
                // true.
                if(dataChange()){
                    MyChannelCache channelCache = MyChannelCache.getInstance();
                    channelCache.setHaschannellist(currentList);
                    channelCache.setNochannellist(usableList);
                    if (myChannelAdapter.getDataList().size() > 0 && myChannelAdapter.getDataList().get(0).channelname.equals("频道")){
                        myChannelAdapter.getDataList().remove(0);
                    }
                    //数据发生变化，返回上个页面
                    Intent intent = new Intent(this,Main.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("MyChannel",myChannelAdapter.getDataList());
                    intent.putExtras(bundle);
                    intent.putExtra("isChanged",true);
                    setResult(10,intent);
                }else if(!CommonUtil.isLogin()){
                    MyChannelCache channelCache = MyChannelCache.getInstance();
                    channelCache.setHaschannellist(currentList);
                    channelCache.setNochannellist(usableList);
                    if (myChannelAdapter.getDataList().size() > 0 && myChannelAdapter.getDataList().get(0).channelname.equals("频道")){
                        myChannelAdapter.getDataList().remove(0);
                    }
                    Intent intent = new Intent(this,Main.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("MyChannel",myChannelAdapter.getDataList());
                    intent.putExtras(bundle);
                    intent.putExtra("isChanged",false);
                    setResult(10,intent);
                }
                // Logged-in users with no change finish without setting a result.
                finish();
                break;
        }
    }


    /**
     * 请求用户频道列表
     */
    private void requestUserChannel(String token,String imei){
        // Logged-out users are served from the cache when it holds both lists and at least one of
        // them is non-empty; every other case goes to the server.
        MyChannelCache channelCache = MyChannelCache.getInstance();
        if(!CommonUtil.isLogin()){
            ArrayList<Channel> haschannellist = channelCache.getHaschannellist();
            final ArrayList<Channel> nochannellist = channelCache.getNochannellist();
            if(haschannellist!=null&&nochannellist!=null){
                // Even with a usable cache, having no connection shows the failure view and loads
                // nothing.
                if(!CommonUtil.isNetworkConnected(this)) {
                    loadingControl.fail();
                    return;
                }
                if(haschannellist.size()!=0||nochannellist.size()!=0) {
                    loadingControl.success();
                    currentList.clear();
                    oldChannelList.clear();
                    // oldChannelList now refers to the cached list itself rather than a copy made
                    // here.
                    oldChannelList = haschannellist;
                    currentList.addAll(haschannellist);
                    // An empty cached selection gets the same placeholder object in both lists, so
                    // an untouched screen compares as unchanged.
                    if(currentList.size()==0) {
                        Channel c = new Channel();
                        c.channelid = "-1";
                        c.channelname = "频道";
                        currentList.add(c);
                        oldChannelList.add(c);
                    }
                    // The adapters are filled 200 ms later through a Handler on the calling
                    // thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            recyclerMyChannel.setAdapter(myChannelAdapter);
                            myChannelAdapter.setDataList(currentList);
                            usableList.addAll(nochannellist);
                            usableAdapter.notifyDataSetChanged();
                        }
                    }, 200);
                    return;
                }}
        }

        // Any load that goes through the server marks the data as changed.
        isChanged = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token",token);
            jsonObject.put("imei",imei);
            jsonObject.put("version","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent when token or imei is present; org.json drops a key whose put value
        // is null, so isNull is true for a missing one.
        if(!jsonObject.isNull("token")||!jsonObject.isNull("imei")) {
            new HttpManagerUtil.Builder(this)
                    .setOnNextListener(new HttpOnNextListener() {
                        @Override
                        public void onNext(JSONObject response,String url) {
                            loadingControl.success();
                            Logger.i("Pull down My Channel Response json---------"+response.toString());
                            String rc = null, des = null;
                            try {
                                rc = response.getString("rc");
                                des = response.getString("des");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            assert rc != null;
                            // rc "0" means success; any other code is only logged, leaving the
                            // lists as they were.
                            if (rc.equals("0")) {
                                try {
                                    JSONObject data = response.getJSONObject("data");
                                    MyChannel channel = GsonTools.changeGsonToBean(data.toString(),MyChannel.class);
                                    channel.notifyChannelList();
                                    currentList.clear();
                                    // 记录用户原先的频道列表
                                    oldChannelList = channel.getHaschannellist();
                                    currentList.addAll(channel.getHaschannellist());

                                    // Unlike the cache path, the placeholder goes only into
                                    // currentList here, so an empty server selection (size 0
                                    // against 1) compares as changed.
                                    if(currentList.size()==0) {
                                        Channel c = new Channel();
                                        c.channelid = "-1";
                                        c.channelname = "频道";
                                        currentList.add(c);
                                    }
                                    gvUsableChannel.setVisibility(View.GONE);
                                    gvUsableChannel.setVisibility(View.VISIBLE);
                                    myChannelAdapter.setDataList(currentList);
                                    // The available list is cleared and refilled in place because
                                    // usableAdapter keeps a reference to it.
                                    usableList.clear();
                                    usableList.addAll(channel.getNochannellist());

                                    usableAdapter.notifyDataSetChanged();
                                    Logger.i("Pull Down Request ----- current list size: " + currentList.size() + " usableList size: " + usableList.size());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Logger.i("Channel Response Error----------des=" + des + " rc=" + rc);
                            }
                        }

                        @Override
                        public void onError(Exception e, String url) {
                            // Errors show the failure view, whose reload action repeats this
                            // request.
                            loadingControl.fail();
                            ToastTool.showToast("连接超时，请重试");
                        }
                    })
                    .create()
                    .excute(HttpManagerUtil
                            .createService(NewsService.class)
                            .getUserChannels(HttpUtil
                                    .getRequestBody
                                            (jsonObject)));
        }
    }

    /**
     * 将用户选择的频道提交到服务器
     * @param token
     * @param userChannelList
     */
    private void postUserChannelToServer(String token, List<Channel> userChannelList) {

        UserChannelListObj channelListObj = new UserChannelListObj();
        channelListObj.token = token;
        channelListObj.haschannellist = new ArrayList<>();
        // Each channel is sent with its list index as rank, so its position in the grid becomes
        // its order; for [A,B,C] the ranks are "0", "1" and "2".
        for (int i = 0; i < userChannelList.size(); i++) {
            String id = userChannelList.get(i).channelid;
            String rank = String.valueOf(i);
            channelListObj.haschannellist.add(new EditChannel(id, rank));
        }
        // The object is turned into a Gson string and then into a JSONObject for
        // HttpUtil.getRequestBody.
        String json = GsonTools.createGsonString(channelListObj);
        Logger.i("postUserChannelToServer --------- channelListJson=" + json);
        try {
            final JSONObject requestJson = new JSONObject(json);
            new HttpManagerUtil.Builder(this)
                    .setOnNextListener(new HttpOnNextListener() {
                        @Override
                        public void onNext(JSONObject response, String url) {
                            try {
                                String rc = response.getString("rc");
                                // A non-zero rc shows a toast with the code; network errors are
                                // ignored.
                                if (!rc.equals("0")){
                                    CommonUtil.showCustomToast(getApplicationContext(), "频道信息提交错误，错误码：" + rc);
                                } else {
                                    Logger.i("postUserChannelToServer---> sucess");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception e, String url) {}
                    })
                    .create()
                    .excute(HttpManagerUtil
                            .createService(NewsService.class)
                            .getUserEditChannels(HttpUtil
                                    .getRequestBody
                                    (requestJson)));
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i("PullDownActivity ------------- onStop");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("PullDownActivity ------------- onDestroy");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    public _IBase.TransitionMode getOverridePendingTransitionMode() {
        // Selects the SLOWBOTTOM transition mode for this screen.
        return _IBase.TransitionMode.SLOWBOTTOM;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key takes the same exit path as the back button, which sets the result and
            // finishes, before the default key handling runs.
            back.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }

}
