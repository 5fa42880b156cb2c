/*
 * Shows the channel picker as a plain Fragment with two GridViews: one of chosen channels, which
 * starts with two fixed entries, and one of channels available for the city passed to newInstance,
 * fetched from the server. Tapping an available channel moves it to the chosen grid. Tapping a
 * chosen channel removes it unless it is named 济南 or 推荐. onAttach sets context, and it is used
 * from onCreate onward, so the normal lifecycle order matters. When the fragment detaches, the
 * chosen list goes to the listener set through setOnDataComplete.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PullDownFragment extends Fragment {
    public static final String TAG = "pullDownFragment";
    /**
     * Argument key for the city name passed to newInstance.
     */
    private static final String ARG_PARAM1 = "city";

    private ImageView ivPullClose;
    private GridView gvCurrentChannel;
    private GridView gvUsableChannel;
    /**
     * Both grids use UsableAdapter; this one renders currentList.
     */
    private UsableAdapter currentAdapter;
    private UsableAdapter usableAdapter;
    private MyApplication myApplication;


    private String mParam1;
    private NetworkConnect connect;
    private String city = "";
    private Context context;
    private ArrayList<Channel> currentList;
    private ArrayList<Channel> usableList;
    private OnDataComplete onDataComplete;
    /**
     * Set on the first onStart so the server is fetched there only once.
     */
    private boolean usableStarted;

    /**
     * Create the fragment through this method, because onCreate reads the city from the arguments
     * set here.
     */
    public static PullDownFragment newInstance(String param1) {
        PullDownFragment fragment = new PullDownFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParam1 = getArguments().getString(ARG_PARAM1);
        city = mParam1;
        Logger.v("PullDownFragment------- onCreate -----"+" city="+city);

        connect = new NetworkConnect();
        currentList = new ArrayList<>();
        // context is already set here, because onAttach runs before onCreate.
        currentList.add(new Channel("1",context.getString(R.string.suggest)));
        currentList.add(new Channel("3",context.getString(R.string.jinan)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.v("PullDownFragment------- onCreateView");
        final View view = inflater.inflate(R.layout.fragment_pull_down, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.v("PullDownFragment------- onViewCreated");

        ivPullClose = (ImageView)view.findViewById(R.id.iv_pull_close);
        gvCurrentChannel = (GridView)view.findViewById(R.id.gv_current_channel);
        gvUsableChannel = (GridView)view.findViewById(R.id.gv_usable_channel);

        // The first onStart fetches again and replaces both usableList and usableAdapter with a
        // new list that starts empty.
        usableList = getChannelListByCity(city, connect);
        usableAdapter = new UsableAdapter(usableList);
        currentAdapter = new UsableAdapter(currentList);
        gvUsableChannel.setAdapter(usableAdapter);
        gvCurrentChannel.setAdapter(currentAdapter);


        // Moves the tapped channel from the available list to the chosen one. onStart replaces
        // usableList and usableAdapter together, so the field and the grid's adapter refer to the
        // same list.
        gvUsableChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Channel channel = usableList.get(position);
                usableList.remove(position);
                currentList.add(channel);
                currentAdapter.notifyDataSetChanged();
                usableAdapter.notifyDataSetChanged();
            }
        });
        gvCurrentChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Channel channel = currentList.get(position);
                // Channels named exactly 济南 or 推荐 cannot be removed; any other tapped channel is
                // dropped from currentList.
                if(!channel.channelname.equals("济南")&&!channel.channelname.equals("推荐")) {
                    currentList.remove(position);
                    currentAdapter.notifyDataSetChanged();
                }
            }
        });
    }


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
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.v("PullDownFragment------- onAttach");
        // Saves the activity as context before onCreate needs it for string resources and before
        // getView inflates rows.
        context = activity;
        myApplication = (MyApplication)context.getApplicationContext();

    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.v("PullDownFragment------- onStart");
        // Only the first start posts a new request, so a return to the foreground keeps the picks.
        if (!usableStarted) {
            usableStarted = true;
            usableList = getChannelListByCity(city, connect);
            usableAdapter = new UsableAdapter(usableList);
            gvUsableChannel.setAdapter(usableAdapter);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.v("PullDownFragment------- onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.v("PullDownFragment------- onPause");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.v("PullDownFragment------- onDetach");
        // Hands the listener currentList itself, not a copy.
        onDataComplete.updateDatas(currentList);
    }

    /**
     * Posts {"cityname":<city>} to the city-channel URL and returns a new empty list at once.
     * onResponse fills that list from the response's channellist entry, then refreshes whichever
     * adapter the usableAdapter field holds at that moment. On error the list stays empty.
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
                        usableAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.d("Response error----------" + error.toString());
                    }
                },getActivity());
        return list;

    }

    /**
     * Replaces the chosen channels with the list saved as JSON under "Pull down channels" in the
     * private "Pull down" preferences file, and appends the same channels to the application's
     * list. An empty stored string leaves everything unchanged. The view must exist, since the
     * method sets the adapter on gvCurrentChannel again.
     */
    public void readDataFromPreference(){
        SharedPreferences sp = context.getSharedPreferences("Pull down", Context.MODE_PRIVATE);
        String json = sp.getString("Pull down channels","");
        if(!json.equals("")){
            List<Channel> channels = GsonTools.changeGsonToList(json,Channel.class);
            currentList.clear();
            // Notifies once while the list is empty, and again after refilling it below.
            currentAdapter.notifyDataSetChanged();
            currentList.addAll(channels);
            myApplication.getChannels().addAll(channels);
            gvCurrentChannel.setAdapter(currentAdapter);
            currentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the chosen channels when the fragment detaches.
     */
    public interface OnDataComplete{
        public void updateDatas(ArrayList<Channel> datas);
    }

    /**
     * Must be called before the fragment detaches, because onDetach calls the listener without
     * checking for null.
     */
    public void setOnDataComplete(OnDataComplete onDataComplete){
        this.onDataComplete = onDataComplete;
    }
}
