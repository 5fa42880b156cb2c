/*
 * Shows a channel picker as a dialog, with two lists: a four-column RecyclerView of chosen
 * channels, and a GridView of channels available for the current city, loaded from the server.
 * Tapping an available channel moves it into the chosen list. The edit/finish label toggles a mode
 * in which tapping a chosen channel deletes it through CurrentChannelAdapter. Other code can send
 * SAVE_ITEM_MESSAGE to the Handler from getHandler to reload the chosen list from shared
 * preferences. That reload and changeState both use views set up in onActivityCreated, and on
 * dismiss the chosen list goes to the OnDataComplete callback.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.CurrentChannelAdapter;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道设置界面
 */
public class PullDownDialog extends DialogFragment {
    private TextView tvEditChannel;
    private RecyclerView rvCurrentChannel;
    private GridView gvUsableChannel;
    private CurrentChannelAdapter currentAdapter;
    private UsableAdapter usableAdapter;
    private MyApplication myApplication;

    /**
     * Chosen channels. This list is created fresh in onCreate and passed to the callback on
     * dismiss; changeState may replace it with the adapter's own data list.
     */
    private ArrayList<Channel> currentList;
    /**
     * Available channels. The list is kept across onCreate calls when already set, and
     * getChannelListByCity fills it asynchronously.
     */
    private ArrayList<Channel> usableList;

    private Context context;
    private String city = "";
    private View view;
    private Handler handler;
    /**
     * True while tapping a chosen channel deletes it; only changeState flips it.
     */
    private boolean isEditing = false;
    /**
     * Message code handled by DialogHandler: a message with this what reloads the chosen channels
     * from preferences.
     */
    public final int SAVE_ITEM_MESSAGE = 21;
    private OnDataComplete onDataComplete;
    /**
     * Counts runs of onActivityCreated. The server fetch happens only while it is still zero, so a
     * rebuilt view reuses usableList.
     */
    private int showCount = 0;


    @SuppressLint("ValidFragment")
    public PullDownDialog(Context context, OnDataComplete onDataComplete){
        this.context = context;
        this.onDataComplete = onDataComplete;
        myApplication = (MyApplication)context.getApplicationContext();
        city = myApplication.getCurrentCityChannel().channelname;
    }

    //需要添加仅有一个无参数构造函数的构造函数
    @SuppressLint("ValidFragment")
    public PullDownDialog(){
        setArguments(new Bundle());

    }

    /**
     * Arguments are ignored. The dialog works from the fields set by the two-argument constructor;
     * one the system recreates takes its context from the host in onCreate.
     */
    @Override
    public void setArguments(Bundle args) {
        // 无需保存参数
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the no-argument constructor: the host gives the context.
        if (context == null) {
            context = getActivity();
            myApplication = (MyApplication) context.getApplicationContext();
            city = myApplication.getCurrentCityChannel().channelname;
        }

        // The two fixed channels are not added here; onActivityCreated adds them.
        currentList = new ArrayList<>();
        if(usableList == null) {
            usableList = new ArrayList<>();
        }
        // A Handler built with no arguments binds to the looper of the thread running onCreate, so
        // messages sent through getHandler are handled on that thread.
        handler = new DialogHandler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Logger.i("Dialog------------onActivityCreated");

        // view was set by onCreateView, which runs before this callback.
        tvEditChannel = (TextView)view.findViewById(R.id.tv_pull_edit_channel);
        rvCurrentChannel = (RecyclerView)view.findViewById(R.id.rv_pull_current_channel);
        gvUsableChannel = (GridView)view.findViewById(R.id.gv_pull_usable_channel);

        currentAdapter = new CurrentChannelAdapter(rvCurrentChannel,currentList,context);

        // Restores the label for the current mode: finish while editing, edit otherwise.
        if(isEditing){
            tvEditChannel.setText(R.string.finish);

        }else {
            tvEditChannel.setText(R.string.edit);
        }
        // Adds the two fixed channels, with ids "1" and "3", on each run of this method.
        currentList.add(new Channel("1",context.getString(R.string.suggest)));
        currentList.add(new Channel("3",context.getString(R.string.jinan)));


        GridLayoutManager manager = new GridLayoutManager(getActivity(),4);
        rvCurrentChannel.setLayoutManager(manager);
        rvCurrentChannel.setItemAnimator(new DefaultItemAnimator());
        rvCurrentChannel.setAdapter(currentAdapter);

        // Only the first run fetches. The list returned starts empty and fills when the response
        // arrives.
        if(showCount == 0) {
            usableList = getChannelListByCity(city, new NetworkConnect());
        }
        usableAdapter = new UsableAdapter(usableList);
        gvUsableChannel.setAdapter(usableAdapter);
        usableAdapter.notifyDataSetChanged();

        currentAdapter.setOnChannelItemClickListener(new CurrentChannelAdapter.OnChannelItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
               // Deletes only in edit mode; otherwise the tap is just logged.
               if(isEditing){
                   Logger.i("RecyclerView Item click ------- isEditing");
                   currentAdapter.deleteItem(position);
               }else{
                   Logger.i("RecyclerView Item click ------- not isEditing");
               }

            }
        });

        tvEditChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current mode, which changeState then flips.
                changeState(isEditing);
            }
        });

        gvUsableChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // usableAdapter was built from usableList just above, so dataList is the same list
                // object and removing through the adapter also removes the channel from
                // usableList.
                Channel channel = usableList.get(position);
                usableAdapter.dataList.remove(position);
                usableAdapter.notifyDataSetChanged();
                currentList.add(channel);
                CurrentChannelAdapter.notifyDataChange(currentAdapter);
            }
        });

        showCount ++;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the XML root are not applied.
        view = inflater.inflate(R.layout.layout_dialog_pull_down, null);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void close(){
        dismiss();
    }

    /**
     * Flips edit mode starting from the value passed in. Passing false sets the label to finish,
     * the field to true and the adapter to its editing state. Passing true does the reverse, then
     * takes the adapter's data list as currentList, so deletions made in the adapter are what
     * onDismiss reports.
     */
    public void changeState(boolean isEditing){
        this.isEditing = isEditing;
        if(this.isEditing){
            tvEditChannel.setText(R.string.edit);
           this.isEditing = false;
            currentAdapter.setCurrentState(false);
            currentList = currentAdapter.getDataList();

        }else{
            tvEditChannel.setText(R.string.finish);
            this.isEditing = true;
            currentAdapter.setCurrentState(true);
        }
    }

    public void readDataFromPreference(){
        // Reads JSON stored under "Pull down channels" in the private "Pull down" preferences
        // file. An empty string means nothing was saved, and then the method changes nothing.
        SharedPreferences sp = context.getSharedPreferences("Pull down", Context.MODE_PRIVATE);
        String json = sp.getString("Pull down channels","");
        if(!json.equals("")){
            List<Channel> channels = GsonTools.changeGsonToList(json,Channel.class);
            currentList.clear();
            currentList.addAll(channels);
            // Appends to the application's channel list rather than replacing its contents.
            myApplication.getChannels().addAll(channels);
            // Needs onActivityCreated to have run, because rvCurrentChannel and currentAdapter are
            // assigned there.
            rvCurrentChannel.setAdapter(currentAdapter);
            CurrentChannelAdapter.notifyDataChange(currentAdapter);
        }
    }

    /**
     * Posts {"cityname":<city>} to the city-channel URL and returns a new list at once, still
     * empty. onResponse later fills that same list from the response's channellist entry and
     * refreshes usableAdapter. On an error response the list stays empty and only a log line is
     * written.
     */
    private ArrayList<Channel> getChannelListByCity(String city,NetworkConnect connect){
        String json = "{\"cityname\":"+city+"}";
        final ArrayList<Channel> list = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connect.postNetwork(URLUtil.getInstance().getCITY_CHANNEL(), jsonObject,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.i("Response json---------" + response.toString());
                        String str = GsonTools.removeServerInfo(response, "channellist");
                        list.addAll(GsonTools.changeGsonToList(str,Channel.class));
                        // Guarded because the field may not be assigned yet when the response
                        // arrives.
                        if(usableAdapter != null) {
                            usableAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.d("Response error----------" + error.toString());
                    }
                },getActivity());
        return list;

    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Other code sends SAVE_ITEM_MESSAGE through this handler to trigger readDataFromPreference.
     */
    public Handler getHandler() {
        return handler;
    }


    /**
     * Receives the chosen channel list when the dialog is dismissed.
     */
    public interface OnDataComplete{
        public void updateDatas(ArrayList<Channel> datas);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback receives the list itself, not a copy. It is set only by the two-argument
        // constructor, so a dialog the system recreated has none.
        if (onDataComplete != null) {
            onDataComplete.updateDatas(currentList);
        }
    }

    class DialogHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored.
            switch (msg.what){
                case SAVE_ITEM_MESSAGE:
                    readDataFromPreference();
                    break;
            }
        }
    }

    /**
     * Adapter for the available-channel grid. It renders whatever list it holds, so changes to
     * that list appear after notifyDataSetChanged.
     */
    class UsableAdapter extends BaseAdapter{
        List<Channel> dataList;
        public UsableAdapter(List<Channel> dataList){
            this.dataList = dataList;
        }
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row view on each call; convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_pull_usable,null,false);
            TextView tvChannel = (TextView)view.findViewById(R.id.tv_item_pull_usable);
            tvChannel.setText(dataList.get(position).channelname);
            return view;
        }

        /**
         * Only swaps the reference; the caller must then call notifyDataSetChanged.
         */
        public void setDataList(List<Channel> dataList){
            this.dataList = dataList;
        }
    }

}
