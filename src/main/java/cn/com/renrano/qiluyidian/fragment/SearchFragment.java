/*
 * Renders the search page's two keyword lists: up to ten hot keywords fetched from the server, and
 * the recent-search history stored in shared preferences under "recently_data". HotSearchAdapter
 * reads the field list, which the network callback fills. SearchHostoryAdapter reads recentlyList,
 * which readHeaderDataToList rebuilds from the stored JSON. Tapping either kind of entry sends a
 * Message with what 1 and the keyword to the Handler passed in through setHandler. It also appends
 * the keyword to stored history through addHeaderDataToLocal. The clear button empties the stored
 * history and refreshes the history list.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.obj.HotSearchKeyWord;
import cn.com.renrano.qiluyidian.obj.SearchRecord;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.MyGridView;
import cn.com.renrano.qiluyidian.view.ScrollviewListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements View.OnClickListener {

    /**
     * Hot keywords shown by HotSearchAdapter; cleared and refilled on each successful response.
     */
    ArrayList<String> list = new ArrayList<>();
    private Button clear;
    private List<HotSearchKeyWord> hotSearchKeyWords;//热门关键子的集合
    /**
     * History shown by SearchHostoryAdapter, newest first; replaced wholesale by
     * readHeaderDataToList.
     */
    private ArrayList<String> recentlyList;
    private ScrollviewListView searchHostory_lv;
    private SearchHostoryAdapter searchHostoryAdapter;
    private HotSearchAdapter hotSearchAdapter;
    private LinearLayout searchHostory;
    /**
     * Receives a Message for every tapped keyword. It must be supplied through setHandler before
     * any entry is tapped, because the click handlers send to it directly.
     */
    private Handler handler;
    private MyGridView hotSearchGv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestHotSearchKeyWords();//请求热门关键子
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initView(view);
        // Must follow initView, because readHeaderDataToList toggles the searchHostory view that
        // initView looks up.
        initDate();
        return view;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * init date from local
     */
    private void initDate() {
        readHeaderDataToList();
    }

    /**
     * init view
     *
     * @param view load view
     */
    private void initView(View view) {
        hotSearchGv = (MyGridView) view.findViewById(R.id.hot_search_gv);
        hotSearchAdapter = new HotSearchAdapter();
        hotSearchGv.setAdapter(hotSearchAdapter);
        clear = (Button) view.findViewById(R.id.clear_history_btn);

        clear.setOnClickListener(this);//清空搜索记录


        searchHostory = (LinearLayout) view.findViewById(R.id.search_hostory);
        searchHostory_lv = (ScrollviewListView) view.findViewById(R.id.search_hostory_lv);
        searchHostoryAdapter = new SearchHostoryAdapter();
        searchHostory_lv.setAdapter(searchHostoryAdapter);

        requestHotSearchKeyWords();
    }

    /**
     * Request hot search keywords
     */
    private void requestHotSearchKeyWords() {
        Logger.d("---------------------热门搜索的关键字：");

        // The request body is an empty JSON object.
        JSONObject object = new JSONObject();
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getHOT_SERACH_KEYWORDS(), object,
                new NetworkConnect.NetworkResoponeInterface() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("---------------------热门搜索的关键字：" + response.toString());
                        try {
                            int rc = response.getInt("rc");
                            if (rc == 0) {
                                // The keyword array is taken from the "contentlist" part of the
                                // response and parsed into HotSearchKeyWord objects.
                                String listJson = GsonTools.removeServerInfo(response, "contentlist");
                                hotSearchKeyWords = GsonTools.changeGsonToList(listJson, HotSearchKeyWord.class);
                                list.clear();
                                // At most the first ten keywords are kept: 15 received give 10
                                // shown, while 4 received give all 4.
                                if (hotSearchKeyWords.size() > 10) {
                                    for (int x = 0; x < 10; x++) {
                                        list.add(x, hotSearchKeyWords.get(x).getKeyword());
                                    }
                                } else {
                                    for (int x = 0; x < hotSearchKeyWords.size(); x++) {
                                        list.add(x, hotSearchKeyWords.get(x).getKeyword());
                                    }
                                }
                                Logger.d("-------热门搜索的关键字.size()----------" + list.size());
                                hotSearchAdapter.notifyDataSetChanged();

                            } else if (rc == 301) {
                                Logger.d("----------热门搜索的关键字---------301");
                            } else if (rc == 404) {
                                Logger.d("----------热门搜索的关键字---------404");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.d("----------热门搜索的关键字---------onErrorResponse");
                    }
                });
    }

    /**
     * Read the saved search history into recentlyList, newest first
     */
    public void readHeaderDataToList() {
        // Absent history reads as the empty string, which yields an empty list below.
        String searchRecordJson = SharePrefUtil.getString(getActivity(), "recently_data", "");
        recentlyList = new ArrayList<>();
        if (!searchRecordJson.equals("")) {
            List<SearchRecord> recordList = GsonTools.changeGsonToList(searchRecordJson, SearchRecord.class);
            for (SearchRecord searchRecord : recordList) {
                recentlyList.add(searchRecord.record);
            }
        }

        // Records are stored oldest first, since new ones are appended, so reversing puts the
        // latest search at the top.
        Collections.reverse(recentlyList);
        for (int x = recentlyList.size() - 1; x >= 0; x--) {
            Logger.i(x + "--recently--" + recentlyList.get(x));
        }
        // The whole history section is hidden when there is nothing to show.
        if (recentlyList != null && recentlyList.size() > 0) {
            searchHostory.setVisibility(View.VISIBLE);
        } else {
            searchHostory.setVisibility(View.GONE);
        }

    }

    /**
     * add search data to share preference
     *
     * @param record data
     */
    public void addHeaderDataToLocal(String record) {
        // Reads the stored list, adds the record if no saved entry has equal text, trims the list
        // and writes it back. It leaves recentlyList alone, so the on-screen history changes only
        // on the next readHeaderDataToList.
        SearchRecord searchRecord = new SearchRecord(record);

        String recordJson = SharePrefUtil.getString(getActivity(), "recently_data", "");
        List<SearchRecord> recordList = null;
        if (!recordJson.equals("")) {
            recordList = GsonTools.changeGsonToList(recordJson, SearchRecord.class);
        }
        if (recordList != null) {
            boolean exists = false;
            for (SearchRecord saved : recordList) {
                // A record with null text never counts as a duplicate, so it is always appended.
                if (searchRecord.record != null && searchRecord.record.equals(saved.record)) {
                    exists = true;
                }
            }
            if (!exists) {
                recordList.add(searchRecord);
            }
        } else {
            recordList = new ArrayList<>();
            recordList.add(searchRecord);
            Logger.i("recordJson.contains()---" + recordList.size());
        }
        for (int x = recordList.size() - 1; x >= 0; x--) {
            Logger.i(x + "--UUU--" + recordList.get(x).record);
        }

        // Drop the oldest record once the history grows past nine entries
        if (recordList.size() > 9) {
            recordList.remove(0);
        }
        String json = new Gson().toJson(recordList);
        Logger.i("Search Index addHeaderData -------saved json=" + json);
        SharePrefUtil.saveString(getActivity(), "recently_data", json);
    }

    /**
     * HotSearcHAdapter
     */
    class HotSearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero for a null or empty list, so the grid draws nothing before the first response.
            return (list != null && list.size() > 0) ? list.size() : 0;

        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.hot_search_item, null);
                viewHolder = new ViewHolder();
                viewHolder.hot_search_item_tv = (TextView) convertView.findViewById(R.id.hot_search_item_tv);
                viewHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
                viewHolder.rightLine = convertView.findViewById(R.id.right_line);
                viewHolder.hot_result = (RelativeLayout) convertView.findViewById(R.id.hot_search_all);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only the first keyword is drawn in red; every other position is gray.
            if (position == 0) {
                viewHolder.hot_search_item_tv.setTextColor(getResources().getColor(R.color.live_red));
            } else {
                viewHolder.hot_search_item_tv.setTextColor(getResources().getColor(R.color.live_gray));
            }

            // The bottom divider is hidden on the last two positions. With 10 keywords, positions
            // 8 and 9 have no bottom line.
            if (position != (list.size() - 1) && position != (list.size() - 2)) {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomLine.setVisibility(View.GONE);
            }
            Logger.d("-------list.get(position)-------:" + list.get(position));
            viewHolder.hot_search_item_tv.setText(list.get(position));
            viewHolder.hot_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Message.obtain reuses a pooled message. What 1 tells the handler that obj
                    // holds the keyword to search.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = list.get(position);
                    handler.sendMessage(message);
                    addHeaderDataToLocal(list.get(position));//添加搜索条件
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView hot_search_item_tv;
            View bottomLine;
            View rightLine;
            RelativeLayout hot_result;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_history_btn:
                // Storing the empty string makes readHeaderDataToList build an empty list and hide
                // the history section; the adapter is then told to redraw.
                SharePrefUtil.saveString(getActivity(), "recently_data", "");
                readHeaderDataToList();
                searchHostoryAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * searchHostoryAdapter
     */
    class SearchHostoryAdapter extends android.widget.BaseAdapter {

        public SearchHostoryAdapter() {
        }

        @Override
        public int getCount() {
            // Zero when recentlyList is null or empty, which is the state after the history is
            // cleared.
            return (recentlyList != null && recentlyList.size() > 0) ? recentlyList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return recentlyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.search_hostory_item, null);
                viewHolder = new ViewHolder();
                viewHolder.historysearch_item_tv = (TextView) convertView.findViewById(R.id.search_history_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.historysearch_item_tv.setText(recentlyList.get(position));
            // The listener sits on the text view, not the row, so only taps on the text start a
            // search.
            viewHolder.historysearch_item_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = recentlyList.get(position);
                    handler.sendMessage(message);
                    // Re-adding an existing history entry is a no-op in storage because of the
                    // duplicate check.
                    addHeaderDataToLocal(recentlyList.get(position));//添加搜索条件
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView historysearch_item_tv;
        }
    }
}
