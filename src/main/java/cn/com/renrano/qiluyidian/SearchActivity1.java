/*
 * Hosts the search screen as two fragments in one container: an index panel of suggested
 * subscription channels and recent searches, and a result panel. On create it adds the index panel
 * hidden, reads recent searches from shared preferences and requests suggestions. Each of these
 * posts a message to the shared handler, and the panel is filled and shown only after both have
 * arrived. Keyword searches run the news and subscription requests, which store their lists in
 * fields; four flags pair their completion messages before the result panel is shown. Back, from
 * the button or the key, removes the result panel or else closes the activity.
 */
package cn.com.renrano.qiluyidian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.fragment.SearchIndexFragment;
import cn.com.renrano.qiluyidian.fragment.SearchResultFragment;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SearchRecord;
import cn.com.renrano.qiluyidian.obj.SearchSuggestSubscribe;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.ClearEditText;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity1 extends RxAppCompatActivity implements View.OnClickListener{


    /**
     * Tags passed to the fragment manager and keys of searchMap; the result panel is later looked
     * up by the literal "search_result", so that string must match RESULT_TAG.
     */
    private static final String INDEX_TAG="search_index";
    private static final String RESULT_TAG="search_result";
    private ClearEditText editSearch;
    private TextView tvSearch;
    private SearchIndexFragment searchIndexFragment;
    private FrameLayout flContentSearch;
    private SearchResultFragment resultFragment;
    private MyApplication application;

    /**
     * All six message codes share one handler, so they must stay distinct: news uses 0 and -1,
     * subscriptions 1 and 2, and the index panel 3 and 4.
     */
    private final int SUBSCRIBE_RESULT_OK = 1;
    private final int SUBSCRIBE_RESULT_ERROR = 2;

    private final int NEWS_RESULT_OK = 0;
    private final int NEWS_RESULT_ERROR = -1;

    private static final int SUGGEST_READED = 3;
    private static final int RECENT_READED = 4;
    /**
     * Each list is replaced as a whole on a successful response, before the OK message is posted,
     * so it holds the latest page when the handler pairs the replies.
     */
    private ArrayList<SubscribeObject> subscribeResultList;
    private ArrayList<News> newsResultList;
    /**
     * resetLoadFlags clears the loaded and failed flags for both searches together once a pair of
     * replies has been handled, so the next search starts with all four false.
     */
    private boolean subscribeIsLoaded = false;
    private boolean newsIsLoaded = false;
    /**
     * Set only on an error response, so a failed search still counts as having reported.
     */
    private boolean subscribeIsFailed = false;
    private boolean newsIsFailed = false;

    /**
     * Payloads held until both the suggestion reply and the saved searches have arrived; the two
     * Readed flags are set once and never cleared here.
     */
    private ArrayList<SubscribeObject> suggestList;
    private ArrayList<String> recentlyList;
    private boolean suggestIsReaded=false;
    private boolean cacheIsReaded=false;


    /**
     * Counts calls to showSearchResultFragment and is used only in its log line.
     */
    private int addCount=0;
    /**
     * Holds the fragments by tag so the handler and backToIndexFragment can get them back; the
     * result entry is removed on back, so the next show builds a new result fragment.
     */
    private HashMap<String,Fragment> searchMap=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach);

        application = (MyApplication) getApplicationContext();
        findViewById(R.id.ib_back).setOnClickListener(this);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);

        // Added hidden so it occupies the container before its data is ready; the handler attaches
        // and shows it once both index lists are in.
        searchIndexFragment = new SearchIndexFragment(new IndexCallBack());
        searchMap.put(INDEX_TAG,searchIndexFragment);
        getFragmentManager().beginTransaction().add(R.id.fl_content_search, searchIndexFragment, INDEX_TAG).hide(searchIndexFragment).commit();


        // The two loads run side by side: the saved searches post RECENT_READED at once, and the
        // suggestion reply posts SUGGEST_READED when it arrives, so the messages can come in
        // either order.
        readHeaderDataToList();


        // Requests the first page of suggested channels.
        requestSuggestSubscribe(1);
    }


    @Override
    public void onClick(View view) {

        // The back button uses the same path as the back key, through backToIndexFragment.
        switch (view.getId()){
            case R.id.ib_back:
                backToIndexFragment();
                break;
            default:
                break;
        }

    }



    //Handler 处理结果
    private Handler handler=new Handler(){
        // Created on the main thread, so every message, including those sent from network
        // callbacks, is handled there one at a time, and the flag checks below never run
        // concurrently.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Results appear when the second of the two searches reports. An error on one side
                // still shows results if the other side succeeded. Errors set only a failed flag, so
                // two errors never open the panel.
                case SUBSCRIBE_RESULT_OK:
                    subscribeIsLoaded=true;
                    if(newsIsLoaded||newsIsFailed){
                        // Flags are cleared before the panel is shown so replies to a later search
                        // start a fresh pair. Example: news OK arrives first and sets
                        // newsIsLoaded; subscription OK then finds it true, clears all four flags
                        // and shows results.
                        resetLoadFlags();
                        showSearchResultFragment();
                    }
                    break;
                case SUBSCRIBE_RESULT_ERROR:
                    subscribeIsFailed=true;
                    if(newsIsLoaded){
                        resetLoadFlags();
                        showSearchResultFragment();
                    }else if(newsIsFailed){
                        // Both sides failed, so only the flags are cleared and the panel on screen
                        // stays as it is.
                        resetLoadFlags();
                    }
                    break;

                case NEWS_RESULT_OK:
                    newsIsLoaded=true;
                    if(subscribeIsLoaded||subscribeIsFailed){
                        resetLoadFlags();
                        showSearchResultFragment();
                    }
                    break;
                case NEWS_RESULT_ERROR:
                    newsIsFailed=true;
                    if(subscribeIsLoaded){
                        resetLoadFlags();
                        showSearchResultFragment();
                    }else if(subscribeIsFailed){
                        resetLoadFlags();
                    }
                    break;

                case SUGGEST_READED:

                    suggestIsReaded=true;
                    // The payload is the suggestion list that requestSuggestSubscribe took from
                    // the parsed reply.
                    suggestList= (ArrayList<SubscribeObject>) msg.obj;

                    // Whichever of SUGGEST_READED and RECENT_READED arrives second fills the index
                    // panel with both lists and makes it visible; the first one only sets its
                    // flag.
                    if(cacheIsReaded){
                        // Taken from searchMap, the same instance added in onCreate, then attached
                        // and shown in a single transaction.
                        searchIndexFragment= (SearchIndexFragment) searchMap.get(INDEX_TAG);
                        searchIndexFragment.updateRecyclerData(suggestList,recentlyList);
                        FragmentManager fm=getFragmentManager();
                        FragmentTransaction ft=fm.beginTransaction();
                        ft.attach(searchIndexFragment);
                        ft.show(searchIndexFragment);
                        ft.commit();
                    }

                    break;

                case RECENT_READED:
                    cacheIsReaded=true;

                    if(suggestIsReaded){
                        // Same steps as the SUGGEST_READED branch; recentlyList was filled before
                        // this message was sent.
                        searchIndexFragment= (SearchIndexFragment) searchMap.get(INDEX_TAG);
                        searchIndexFragment.updateRecyclerData(suggestList,recentlyList);
                        FragmentManager fm=getFragmentManager();
                        FragmentTransaction ft=fm.beginTransaction();
                        ft.attach(searchIndexFragment);
                        ft.show(searchIndexFragment);
                        ft.commit();
                    }
                    break;
            }
        }
    };




    /*************************    Network action       ****************************************/

    //根据关键字获取新闻结果
    public void requestNewsSearchResult(String searchTag,int pageNumber){
        // Sends the keyword as title, with the page number and a fixed size of 10, all as strings;
        // only an rc of "0" is parsed, from data.contentlist into News items.
        JSONObject requestJson=new JSONObject();
        try {
            requestJson.put("title",searchTag);
            requestJson.put("pageno",String.valueOf(pageNumber));
            requestJson.put("pagesize","10");

            NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWS_SEARCH(), requestJson, new NetworkConnect.NetworkResoponeInterface() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.i("Search News Response ---------- "+response.toString());
                    try {
                        if (response.getString("rc").equals("0")){
                            String resultJson=response.getJSONObject("data").getString("contentlist");
                            List<News> resultList=GsonTools.changeGsonToList(resultJson,News.class);
                            // The list is replaced before NEWS_RESULT_OK is posted, so
                            // newsResultList already holds this page when the handler pairs the
                            // reply.
                            newsResultList=new ArrayList<>();
                            newsResultList.addAll(resultList);

                            Message msg=new Message();
                            msg.what=NEWS_RESULT_OK;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.i("Search News Error ---------- "+error.toString());

                    // A network error still reports, so a successful subscription search on its
                    // own can open the result panel.
                    Message msg=new Message();
                    msg.what=NEWS_RESULT_ERROR;
                    handler.sendMessage(msg);
                }
            });



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //根据关键字获取订阅号结果
    public  void requestSubscribeResult(String searchTag,int pageNum){
        // Same shape as the news request with the user token added; the reply's
        // data.subchannellist is parsed into SubscribeObject items.
        JSONObject requestJson=new JSONObject();
        try {

            requestJson.put("token", application.getUserToken());
            requestJson.put("title",searchTag);
            requestJson.put("pageno",String.valueOf(pageNum));
            requestJson.put("pagesize","10");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent after the try block, so the request goes out with whatever fields were put before
        // any exception.
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSUBSCRIBE_SEARCH(), requestJson, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.i("Search Subscribe response --------- "+response.toString());
                try {
                    if (response.getString("rc").equals("0")){
                        String dataJson=response.getJSONObject("data").getString("subchannellist");
                        List<SubscribeObject> subscribes=GsonTools.changeGsonToList(dataJson,SubscribeObject.class);
                        subscribeResultList=new ArrayList<SubscribeObject>();
                        subscribeResultList.addAll(subscribes);

                        Message msg=new Message();
                        msg.what=SUBSCRIBE_RESULT_OK;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i("Search Subscribe Error ---------- "+error.toString());
                Message msg=new Message();
                msg.what=SUBSCRIBE_RESULT_ERROR;
                handler.sendMessage(msg);
            }
        });

    }


    //默认推荐的订阅号列表
    private void requestSuggestSubscribe(int pageNumber){
        try {
            // The reply's whole data object is parsed into SearchSuggestSubscribe, and only its
            // subChannelList is passed on as the message payload.
            JSONObject requestJson=new JSONObject();
            requestJson.put("token",application.getUserToken());
            requestJson.put("pageno",String.valueOf(pageNumber));
            requestJson.put("pagesize","10");
            NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getSEARCH_SUGGEST(), requestJson, new NetworkConnect.NetworkResoponeInterface() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.i("Search Suggest response -------------- "+response.toString());
                    try {
                        if(response.getString("rc").equals("0")){
                            //数据解析
                            String dataJson=response.getString("data");
                            SearchSuggestSubscribe suggestSubscribe=GsonTools.changeGsonToBean(dataJson,SearchSuggestSubscribe.class);
                            Message message=new Message();
                            message.what = SUGGEST_READED;
                            message.obj=suggestSubscribe.subChannelList;


                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error is only logged, and no SUGGEST_READED message is posted.
                    Logger.i("Search Suggest Error -------------- "+error.toString());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * 我最近的搜索
     * */
    public void readHeaderDataToList(){
        // Reads the saved searches into recentlyList, then posts RECENT_READED with no payload.
        // The handler passes on whatever recentlyList holds at that moment.
        String searchRecordJson=SharePrefUtil.getString(SearchActivity1.this,"recently_data","");
        recentlyList=new ArrayList<String>();
        // An empty stored string means no history and leaves recentlyList empty; stored entries
        // are SearchRecord objects, and only their record text is kept, in stored order.
        if(!searchRecordJson.equals("")){
            for(SearchRecord searchRecord:GsonTools.changeGsonToList(searchRecordJson, SearchRecord.class)){
                recentlyList.add(searchRecord.record);
            }
        }
        Message message=new Message();
        message.what = RECENT_READED;

        handler.sendMessage(message);
    }


    /**
     * 添加最近的搜索数据
     * */
    public void addHeaderDataToLocal(String record){
       // Appends record to the saved history under "recently_data" unless an entry with the same
       // text exists. Example: with stored records "a" and "b", adding "b" saves the same two, and
       // adding "c" saves "a", "b", "c". recentlyList is not changed here.
       SearchRecord searchRecord=new SearchRecord(record);
        String recordJson=SharePrefUtil.getString(SearchActivity1.this,"recently_data","");
        List<SearchRecord> recordList3=null;
        if(!recordJson.equals("")){
            recordList3=GsonTools.changeGsonToList(recordJson, SearchRecord.class);
        }
        if (recordList3!=null){
            // 已有相同记录则不重复添加
            boolean exists=false;
            for (SearchRecord item:recordList3){
                // Null entries from the parsed JSON are skipped in the comparison.
                if (item!=null&&searchRecord.record.equals(item.record)){
                    exists=true;
                    break;
                }
            }
            if(!exists){
                recordList3.add(searchRecord);
            }

        }else{
            recordList3=new ArrayList<>();
            recordList3.add(searchRecord);
        }

        //保存
        String json=new Gson().toJson(recordList3);
        Logger.i("Search Index addHeaderData -------saved json="+json);
        SharePrefUtil.saveString(SearchActivity1.this,"recently_data", json);
    }



    /**
     * Called only after both replies of a search have been handled, or after both have failed.
     */
    private void resetLoadFlags(){
        subscribeIsLoaded=false;
        newsIsLoaded=false;
        subscribeIsFailed=false;
        newsIsFailed=false;
    }

    /**
     * 展示搜索结果Panel
     */
    private void showSearchResultFragment(){

            addCount++;
            Logger.i("Search -------------- showSearchResultFragment() count="+addCount);

            android.app.FragmentManager fm=getFragmentManager();
            android.app.FragmentTransaction ft=fm.beginTransaction();
            // The result fragment is created once and kept in searchMap until backToIndexFragment
            // drops it.
            if(resultFragment ==null){
                resultFragment =new SearchResultFragment();

                searchMap.put(RESULT_TAG,resultFragment);
            }
            if (searchIndexFragment!= null) {
                ft.hide(searchIndexFragment);
            }
            // On a repeat search the panel is already added, so the earlier back stack entry is
            // popped and the fragment is found again by tag and shown. popBackStack only queues
            // the pop, which runs after this method returns.
            if(resultFragment.isAdded()){
                getFragmentManager().popBackStack();
                resultFragment=(SearchResultFragment)getFragmentManager().findFragmentByTag("search_result");
                ft.show(resultFragment);
                ft.commit();

            }else{
                // The first show adds the fragment with a back stack entry, which the repeat
                // branch later pops.
                ft.add(R.id.fl_content_search, resultFragment, RESULT_TAG);
                ft.addToBackStack(null);
                ft.show(resultFragment);
                ft.commit();

            }

    }

    @Override
    public void onBackPressed() {
        Logger.i("SearchActivity ----------------- onBackPressed");
        backToIndexFragment();
    }

    private void backToIndexFragment(){
        // Both fields are refreshed from searchMap; a missing result entry means the index panel
        // is the one showing, so back closes the activity.
        resultFragment=(SearchResultFragment)searchMap.get(RESULT_TAG);
        searchIndexFragment=(SearchIndexFragment)searchMap.get(INDEX_TAG);
        if(resultFragment !=null){
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment is removed and its map entry and field are cleared, so the next search
            // builds a new result fragment.
            ft.remove(resultFragment);
            ft.hide(resultFragment);
            ft.show(searchIndexFragment);
            Logger.i("SearchActivity ----------------- remove result");
            ft.commit();

            searchMap.remove(RESULT_TAG);
            resultFragment=null;

        }else{
            finish();
        }


    }
    /**
     * Takes change notices from the index fragment and passes each straight back to that
     * fragment's own update method through the current searchIndexFragment field.
     */
    class IndexCallBack implements SearchIndexFragment.SearchIndexCallBack{

        @Override
        public void onHeadDataChanged() {
            Logger.i("SearchActivity ------------- onHeadDataChanged");
            searchIndexFragment.updateHeadData();

        }

        @Override
        public void onItemDataChanged(int position) {
            Logger.i("SearchActivity ----------- onItemDataChanged position="+position);
            searchIndexFragment.updateItemData(position);
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_seach, menu);
        // Returning false keeps the inflated menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning false leaves the settings item unconsumed.
            return false;
        }

        return super.onOptionsItemSelected(item);
    }
}
