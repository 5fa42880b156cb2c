/*
 * Shows a paged list of suggested topics in a RecyclerView inside a pull-to-refresh layout and
 * opens a topic's detail screen on tap. onCreate sets up the list view, then initData builds the
 * adapter, wires the refresh delegate and a LoadingControl, and requests page 1. Pull-down reloads
 * page 1 and replaces the whole list, falling back to a first page cached in shared preferences
 * when offline. Pull-up bumps pageNumber and appends the next page; an empty page stops further
 * loading, and a failed page rolls the counter back. The back button and the back key both end in
 * onClick, which reports result 1 when the static addCredits flag is set.
 */
package cn.com.renrano.qiluyidian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.holder.SuggestTopicViewHolder;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.libs.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.Topic;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.MeasureLinearLayoutManager;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestTopicActivity extends RxAppCompatActivity implements View.OnClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Static, so every instance shares it; onCreate resets it to false and onClick reads it to
     * decide whether to call setResult(1) before finishing.
     */
    public static boolean addCredits = false;
    BGARefreshLayout bgarefreshLayout;
    private TopicListAdapter topicAdapter;
    private String token = "";
    private ArrayList<Topic> topicArrayList;
    /**
     * Last page requested: requestTopicIndexData resets it to 1, each load-more adds one before
     * sending, and a load-more error subtracts one so the same page is asked for again.
     */
    private int pageNumber = 1;
    /**
     * Sent as the "pagesize" string in both page-1 and load-more requests.
     */
    private final int PAGE_SIZE = 30;
    /**
     * Becomes false only when a load-more page comes back as an empty topic list, and true again
     * on every page-1 request; while false, pull-up only closes the footer.
     */
    private boolean hasMore = true;
    private RecyclerView topicRecycler;
    private LinearLayoutManager manager;
    private MyApplication application;

    private final int TOP_ITEM_TYPE = 0;

    private final int DEFAULT_ITEM_TYPE = 1;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggest_topic);
        addCredits = false;
        this.topicRecycler = (RecyclerView) findViewById(R.id.recycler_topic);
        // The adapter does not override getItemViewType, so every row has view type 0 and this
        // lets the pool keep up to 10 spare topic rows.
        topicRecycler.getRecycledViewPool().setMaxRecycledViews(0, 10);
        // Tells RecyclerView that changes to the adapter's contents do not change the view's own
        // size, so inserts do not force it to re-measure itself.
        topicRecycler.setHasFixedSize(true);
        topicRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(getResources().getDimensionPixelSize(R.dimen.margin_lv1),
                        getResources().getDimensionPixelSize(R.dimen.margin_lv1))
                .color(Color.parseColor("#E5E5E5")).build());
        this.manager = new MeasureLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        topicRecycler.setLayoutManager(manager);

        findViewById(R.id.btn_back).setOnClickListener(this);
        // Must run after the RecyclerView and its layout manager exist, because initData attaches
        // the adapter to topicRecycler and then starts the first request.
        initData();
    }

    /**
     * Inflates layout_item_topic for every row and lets SuggestTopicViewHolder fill it from a
     * Topic. It keeps a reference to the list it is given, so after the activity replaces
     * topicArrayList it must call setTopicList and then a notify method.
     */
    class TopicListAdapter extends RecyclerView.Adapter {

        ArrayList<Topic> topicList;

        public TopicListAdapter(ArrayList<Topic> topicList) {
            this.topicList = topicList;
        }

        RecyclerOnItemClickListener onItemClickListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_topic, parent, false);

            return new SuggestTopicViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // position indexes straight into topicList, whose size getItemCount reports, so the
            // adapter's list and the notify calls have to stay in step.
            final Topic topic = topicList.get(position);


            SuggestTopicViewHolder viewHolder = (SuggestTopicViewHolder) holder;
            viewHolder.fillData(topic);
            // The position is captured when the row is bound, and the click passes that value to
            // the listener set by initData.
            final int tempPosition = position;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, tempPosition);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.topicList.size();
        }

        public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {

            this.onItemClickListener = onItemClickListener;
        }

        public void setTopicList(ArrayList<Topic> topicList) {
            this.topicList = topicList;
        }
    }

    /**
     * Order matters: the list and adapter are built and attached first, then the refresh layout
     * and LoadingControl, because both request paths use bgarefreshLayout and loadingControl.
     */
    private void initData() {
        this.application = (MyApplication) getApplicationContext();
        this.topicArrayList = new ArrayList<Topic>();
        this.token = MyApplication.getUserToken();
        this.topicAdapter = new TopicListAdapter(topicArrayList);
        this.topicRecycler.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SuggestTopicActivity.this, TopicDetailActivity.class);
                // Reads the activity's current topicArrayList, not the adapter's, and only starts
                // TopicDetailActivity when the position is in range, passing the topic's id under
                // the extra key "topicId".
                if (null != topicArrayList && topicArrayList.size() > position) {
                    Topic topic = topicArrayList.get(position);
                    String topic_id = topic.topic_id;
                    intent.putExtra("topicId", topic_id);
                    startActivity(intent);
                }
            }
        });

        this.bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格
        bgarefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(application, true));
        // The reload callback re-runs the page-1 request; show() is called before that request,
        // and the response paths later call success() or fail().
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                requestTopicIndexData();
            }
        });
        loadingControl.show();
        //第一页数据
        requestTopicIndexData();
    }

    //加载更多时
    private void requestTopicByPageNumber(final int pageNumber) {

        if (CommonUtil.isNetworkConnected(getApplicationContext())) { // load more from web
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", token);
                jsonObject.put("pageno", String.valueOf(pageNumber));
                jsonObject.put("pagesize", String.valueOf(PAGE_SIZE));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.i("requestTopicByPageNumber---------------" + jsonObject);

            new HttpManagerUtil.Builder(SuggestTopicActivity.this)
                    .setOnNextListener(new HttpOnNextListener() {

                                           @Override
                                           public void onNext(JSONObject json, String tag) {
                                               Logger.i("Suggest Topic List LoadMore Response json -------- " + json.toString());

                                               String rc = null;

                                               try {
                                                   rc = json.getString("rc");
                                               } catch (JSONException e) {
                                                   e.printStackTrace();
                                               }

                                               // Only a reply whose rc is "0" changes the list or
                                               // the footer.
                                               if (rc.equals("0")) {

                                                   String topicListJsonString = null;
                                                   try {
                                                       JSONObject inner = json.getJSONObject("data");
                                                       topicListJsonString = inner.getString("topiclist");
                                                   } catch (JSONException e) {
                                                       e.printStackTrace();
                                                   }

                                                   // End of data is detected only when the raw
                                                   // topiclist text is exactly "[]". Then hasMore is
                                                   // cleared, load-more is forbidden, and the footer is
                                                   // closed 300 ms later from a Handler.
                                                   if (topicListJsonString.equals("[]")) {

                                                       hasMore = false;

                                                       bgarefreshLayout.endRefreshing();
                                                       bgarefreshLayout.forbidLoadMore();
                                                       new Handler() {
                                                           @Override
                                                           public void handleMessage(Message msg) {
                                                               bgarefreshLayout.endLoadingMore();
                                                           }
                                                       }.sendEmptyMessageDelayed(0, 300);
                                                   } else {
                                                       List<Topic> topicListAdd = GsonTools.changeGsonToList(topicListJsonString, Topic.class);

                                                       // When the requested page is 1, the current items
                                                       // are dropped first so the same first page is not
                                                       // shown twice.
                                                       if (pageNumber == 1) { // clear list before add
                                                           if (topicArrayList.size() != 0) {
                                                               topicArrayList.clear();
                                                           }
                                                       }
                                                       topicArrayList.addAll(topicListAdd);

                                                       topicAdapter.setTopicList(topicArrayList);

                                                       // New rows start at the old size. With 30 rows shown
                                                       // and 30 added, the size is 60, startPosition is 60
                                                       // - 30 = 30, and notifyItemRangeInserted(30, 30)
                                                       // animates just the new block.
                                                       int startPosition = topicArrayList.size() - topicListAdd.size();
                                                       int count = topicListAdd.size();
                                                       topicAdapter.notifyItemRangeInserted(startPosition, count);

                                                       bgarefreshLayout.endRefreshing();
                                                       bgarefreshLayout.endLoadingMore();
                                                   }
                                               }
                                           }

                                           @Override
                                           public void onError(Exception e, String tag) {
                                               Logger.e("Suggest Topic ----- Load More response error " + e.toString());
                                               // Undoes the increment from
                                               // onBGARefreshLayoutBeginLoadingMore. If page 3
                                               // fails, pageNumber goes back to 2, so the next
                                               // pull-up asks for page 3 again.
                                               SuggestTopicActivity.this.pageNumber--;
                                               bgarefreshLayout.endLoadingMore();
                                           }
                                       }

                    ).create()
                    .excute(HttpManagerUtil.createService(NewsService.class).getSuggestTopicList(HttpUtil.getRequestBody(jsonObject)));

        } else { //加载更多网络不可达，不考虑缓存

            ToastTool.showToast(getString(R.string.network_fail_info));
            // With no network there is no cache for later pages: a toast is shown and, 300 ms
            // later, the footer is closed and load-more is re-enabled so the user can pull again.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    bgarefreshLayout.endLoadingMore();
                    bgarefreshLayout.releaseLoadMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
        }
    }

    private LoadingControl loadingControl;

    /**
     * Resets paging and re-enables load-more before sending, so a list that was exhausted earlier
     * (forbidLoadMore) can page again after a refresh. Used for the first load, pull-down and the
     * LoadingControl reload.
     */
    private void requestTopicIndexData() {
        pageNumber = 1;
        hasMore = true;
        bgarefreshLayout.releaseLoadMore();
        // if there is network,then load from the server;
        if (CommonUtil.isNetworkConnected(getApplicationContext())) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", token);
                jsonObject.put("pageno", "1");
                jsonObject.put("pagesize", String.valueOf(PAGE_SIZE));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new HttpManagerUtil.Builder(SuggestTopicActivity.this)
                    .setOnNextListener(new HttpOnNextListener() {

                                           @Override
                                           public void onNext(JSONObject json, String tag) {
                                               Logger.i("Suggest Topic List Response json -------- " + json.toString());
                                               String rc = null;
                                               try {
                                                   rc = json.getString("rc");
                                               } catch (JSONException e) {
                                                   e.printStackTrace();
                                               }

                                               if (rc.equals("0")) {

                                                   String topicListJsonString = null;
                                                   try {
                                                       JSONObject inner = json.getJSONObject("data");
                                                       topicListJsonString = inner.getString("topiclist");
                                                       //缓存第一页话题，无网络时使用
                                                       SharePrefUtil.saveString(SuggestTopicActivity.this, "suggest_topic_cache", topicListJsonString);
                                                   } catch (JSONException e) {
                                                       e.printStackTrace();
                                                   }
                                                   // A new list replaces topicArrayList instead of
                                                   // clearing the old one. The adapter is re-attached
                                                   // and pointed at it, and notifyDataSetChanged
                                                   // redraws every row; the click listener reads the
                                                   // field, so it sees the new list.
                                                   List<Topic> topicListAdd = GsonTools.changeGsonToList(topicListJsonString, Topic.class);
                                                   topicArrayList = new ArrayList<>();
                                                   topicArrayList.addAll(topicListAdd);
                                                   topicRecycler.setAdapter(topicAdapter);
                                                   topicAdapter.setTopicList(topicArrayList);
                                                   topicAdapter.notifyDataSetChanged();
                                                   bgarefreshLayout.endLoadingMore();
                                                   bgarefreshLayout.endRefreshing();
                                                   loadingControl.success();
                                               } else {

                                                   // A reply whose rc is not "0" ends the pull-down
                                                   // spinner and puts LoadingControl into its failed
                                                   // state, where its reload callback can retry.
                                                   bgarefreshLayout.endRefreshing();
                                                   loadingControl.fail();
                                               }
                                           }

                                           @Override
                                           public void onError(Exception e, String tag) {
                                               // A network or parse error is handled the same way
                                               // as a bad rc: the spinner stops and LoadingControl
                                               // shows failure.
                                               bgarefreshLayout.endRefreshing();
                                               loadingControl.fail();
                                               Logger.e("SuggestTopic ----- response error " + e.toString());
                                           }
                                       }

                    ).create()
                    .excute(HttpManagerUtil.createService(NewsService.class).getSuggestTopicList(HttpUtil.getRequestBody(jsonObject)));
        } else {

            // Offline, the first page that the online branch stored under "suggest_topic_cache" is
            // parsed and shown exactly like a server reply.
            String suggestTopicCacheJson = SharePrefUtil.getString(this, "suggest_topic_cache", "");

            // When CommonUtil.isNull rejects the cached value, nothing is shown and LoadingControl
            // goes to its failed state.
            if (!CommonUtil.isNull(suggestTopicCacheJson)) {
                List<Topic> topicListAdd = GsonTools.changeGsonToList(suggestTopicCacheJson, Topic.class);
                topicArrayList = new ArrayList<>();
                topicArrayList.addAll(topicListAdd);
                topicRecycler.setAdapter(topicAdapter);
                topicAdapter.setTopicList(topicArrayList);
                topicAdapter.notifyDataSetChanged();

                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.endRefreshing();
                loadingControl.success();
            } else {

                bgarefreshLayout.endRefreshing();
                loadingControl.fail();
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        // Pull-down always restarts from page 1 and replaces the list, rather than merging with
        // what is shown.
        requestTopicIndexData();
    }

    /**
     * Always returns true. When pages remain, it asks for the next one; otherwise it forbids
     * load-more and closes the footer after 300 ms, like the empty-page branch.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        if (hasMore) {
            pageNumber++;
            requestTopicByPageNumber(pageNumber);
        } else {
            bgarefreshLayout.forbidLoadMore();
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bgarefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
        }

        return true;
    }


    /**
     * The back button finishes the screen, first setting result 1 when addCredits is true.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (addCredits) {
                    setResult(1);
                }
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * The hardware back key is routed through the back button's click handler so both paths share
     * the result logic. Returning true consumes the key so the default back handling does not also
     * run.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById(R.id.btn_back).performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent's resume and pause calls are paired in onResume and onPause so each
        // visible period of this screen is counted as a session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
