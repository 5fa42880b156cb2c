/*
 * Shows a paged list of comments for the item whose id is held statically in
 * IntelligenceDetailsActivity, and lets a logged-in user post a new comment. requestData posts the
 * token, content id, page number and page size. Its response replaces the list when page 1 was
 * requested and appends otherwise. refresh resets to page 1, loadMore advances the page, and
 * failed loads step the page back through restorePage. The list is fetched in onCreate, again on
 * every onResume, and whenever UserIntelligenceManager reports a comment-list change; the fragment
 * is registered with that manager from onCreate until onDestroy.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.IntelligenceCommentAdapter;
import cn.com.renrano.qiluyidian.adapter.prepared.AlphaInAnimationAdapter;
import cn.com.renrano.qiluyidian.adapter.prepared.AnimationAdapter;
import cn.com.renrano.qiluyidian.control.UserIntelligenceManager;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.OnIntelligenceListChangeListener;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.personal.IntelligenceDetailsActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.BAG.BGANormalRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.IntelligencePublicCommentDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntelligenceCommentFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, OnIntelligenceListChangeListener {

    private Activity ctx;
    private IntelligenceCommentAdapter intelligenceCommentAdapter;
    /**
     * The same list object is handed to the adapter through setList. It is created lazily by
     * refresh, refilled on page 1 responses and appended to on later pages.
     */
    private List<CommentObject> list;

    private TextView tvSpeck1;

    private ImageButton back_btn1;
    private BGARefreshLayout bgarefreshLayout;
    private ListView listView;
    /**
     * Empty-state view, shown only after a successful response leaves the accumulated list with no
     * entries.
     */
    RelativeLayout rlCommentNull;

    /**
     * Page numbers start at 1, and this size is sent as pagesize with every list request.
     */
    private int PAGE_SIZE = 10;
    private int PAGE_NO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onClick later casts this activity to IntelligenceDetailsActivity, so the fragment
        // depends on being hosted there.
        ctx = getActivity();
        Logger.d("-------------IntelligenceCommentFragment-----------------");
        PAGE_NO = 1;
        requestData();
        // Paired with the unregister in onDestroy. While registered, onUserCommentListChanged
        // reloads page 1.
        UserIntelligenceManager.registerIntelligenceState(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserIntelligenceManager.unregisterIntelligenceState(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root view are not
        // applied by the inflater.
        View v = inflater.inflate(R.layout.fragment_intelligence_comment, null);
        bgarefreshLayout = (BGARefreshLayout) v.findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(ctx, true));
        bgarefreshLayout.setDelegate(this);

        listView = (ListView) v.findViewById(R.id.listview);
        View bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.intelligence_bottom, null);
        // The footer is added before setAlphaAdapter calls setAdapter; older platform versions
        // only accept footers added before the adapter is set.
        listView.addFooterView(bottomView);

        DbUtils db = MyApplication.getInstance().getDbUtils();
        DbFunction dbFunction = new DbFunction(db);

        intelligenceCommentAdapter = new IntelligenceCommentAdapter(ctx, dbFunction);

        setAlphaAdapter();

        back_btn1 = (ImageButton) v.findViewById(R.id.btn_back);
        back_btn1.setOnClickListener(this);

        tvSpeck1 = (TextView) v.findViewById(R.id.tv_speak_comment);
        tvSpeck1.setOnClickListener(this);

        rlCommentNull = (RelativeLayout)v.findViewById(R.id.empty_layout);
        rlCommentNull.setVisibility(View.GONE);

        return v;
    }


    private void setAlphaAdapter() {
        // The ListView receives this animating wrapper, not intelligenceCommentAdapter itself.
        // setAbsListView gives the wrapper the view whose rows it animates.
        AnimationAdapter animAdapter = new AlphaInAnimationAdapter(intelligenceCommentAdapter);
        animAdapter.setAbsListView(listView);
        listView.setAdapter(animAdapter);
    }

    public void refresh() {
        // When offline, no request is sent and PAGE_NO is left as it was. The refresh indicators
        // are closed 300 ms later through a Handler on the calling thread's looper.
        if (!CommonUtil.isNetworkConnected(ctx)) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
            CommonUtil.makeText(ctx, getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
            return;
        }
        // Reset before sending, so the request asks for page 1 and its response replaces the list
        // instead of appending.
        PAGE_NO = 1;
        if (list == null)
            list = new ArrayList<CommentObject>();
        requestData();
    }

    private void loadMore() {
        // When offline, PAGE_NO is not advanced, and releaseLoadMore lets the user try loading
        // more again.
        if (!CommonUtil.isNetworkConnected(ctx)) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bgarefreshLayout.releaseLoadMore();
                    bgarefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
            CommonUtil.makeText(ctx, getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
            return;
        }
        // Incremented before sending. The response handler reads the page captured at send time
        // to choose between replacing and appending.
        PAGE_NO++;
        requestData();
    }

    /**
     * Undoes loadMore's increment after a failed page load. It steps back only when the page is
     * above 1 and PAGE_NO still equals it. For example, page 3 fails and PAGE_NO goes from 3 to 2.
     * If a refresh has meanwhile set PAGE_NO to 1, then 1 != 3 and PAGE_NO is left alone.
     */
    private void restorePage(int pageNo) {
        if (pageNo > 1 && PAGE_NO == pageNo) {
            PAGE_NO = pageNo - 1;
        }
    }

    private void requestData() {
        // Captured here because PAGE_NO may be changed by refresh or loadMore before this
        // request's callbacks run.
        final int pageNo = PAGE_NO;
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("contentid", IntelligenceDetailsActivity.id);
            j.put("pageno", PAGE_NO);
            j.put("pagesize", PAGE_SIZE);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply carries a numeric rc, a message in des, and the comments under commentlist. rc
        // 0 means success.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.newsapp.example:8443/app/newsource_comment_list_v473.do", j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String des = null;
                try {
                    int rc = response.getInt("rc");
                    des = response.getString("des");
                    if (rc == 0) {
                        String s = GsonTools.removeServerInfo(response, "commentlist");
                        Logger.d("情报站评论列表----------------：" + s);
                        List<CommentObject> data = GsonTools.changeGsonToList(s, CommentObject.class);
                        // A non-empty page re-enables loading more. An empty page forbids it, so
                        // scrolling past the last page sends no further requests until a later
                        // successful load releases it.
                        if (data.size() > 0) {
                            // The page is the one captured when the request was sent.
                            if (pageNo == 1) {
                                list.clear();
                                list.addAll(data);
                                intelligenceCommentAdapter.setList(list);
                                intelligenceCommentAdapter.notifyDataSetChanged();
                                Logger.d("PAGE_NO=" + PAGE_NO +"--1--" +list.size());
                            } else {
                                list.addAll(data);
                                intelligenceCommentAdapter.setList(list);
                                intelligenceCommentAdapter.notifyDataSetChanged();
                                Logger.d("PAGE_NO=" + PAGE_NO +"----" +list.size());
                            }
                            Logger.d(list.size() + ":---------情报站评论列表------------:" + data.size());
                            bgarefreshLayout.endRefreshing();
                            bgarefreshLayout.endLoadingMore();
                            bgarefreshLayout.releaseLoadMore();
                        } else {
                            bgarefreshLayout.endRefreshing();
                            bgarefreshLayout.endLoadingMore();
                            bgarefreshLayout.forbidLoadMore();
                        }
                        // Checked after both branches, so it reflects the whole accumulated list
                        // and not just this page.
                        if (list.size() == 0) {
                            rlCommentNull.setVisibility(View.VISIBLE);
                        } else {
                            rlCommentNull.setVisibility(View.GONE);
                        }
                    } else if(rc == 301){
                        restorePage(pageNo);
                        CommonUtil.makeText(ctx,getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                        bgarefreshLayout.endRefreshing();
                        bgarefreshLayout.endLoadingMore();
                        bgarefreshLayout.releaseLoadMore();
                    }else if(rc == 404){
                        restorePage(pageNo);
                        CommonUtil.makeText(ctx,getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                        bgarefreshLayout.endRefreshing();
                        bgarefreshLayout.endLoadingMore();
                        bgarefreshLayout.releaseLoadMore();
                    } else {
                        restorePage(pageNo);
                        CommonUtil.makeText(ctx, des, Toast.LENGTH_SHORT);
                        bgarefreshLayout.endRefreshing();
                        bgarefreshLayout.endLoadingMore();
                        bgarefreshLayout.releaseLoadMore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    restorePage(pageNo);
                    CommonUtil.makeText(ctx, des, Toast.LENGTH_SHORT);
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                    bgarefreshLayout.releaseLoadMore();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getString throws IllegalStateException when the fragment is no longer attached,
                // and the try keeps that from escaping the Volley callback.
                try {
                    restorePage(pageNo);
                    CommonUtil.makeText(ctx, getString(R.string.volley_error), Toast.LENGTH_SHORT);
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                    bgarefreshLayout.releaseLoadMore();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
                Response<JSONObject> response = null;
                try {
                    JSONObject jsonObject = new JSONObject(
                            new String(networkResponse.data, "UTF-8"));
                    response = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(networkResponse));
                } catch (UnsupportedEncodingException e) {
                    response = Response.error(new ParseError(e));
                } catch (Exception je) {
                    response = Response.error(new ParseError(je));
                }
                return response;
            }
        };
        // Volley delivers both listeners on the main thread, which is why they touch views
        // directly.
        MyApplication.getQueue().add(request);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // loadMore closes the loading state itself, through the Handler when offline or through
        // the request callbacks otherwise.
        loadMore();
        return true;
    }


    @Override
    public void onClick(View v) {
        IntelligenceDetailsActivity act = (IntelligenceDetailsActivity) ctx;
        switch (v.getId()) {
            case R.id.btn_back:
                // Back only moves the host pager from page 1 to page 0; on any other page the
                // button does nothing.
                if (act.pager.getCurrentItem() == 1) {
                    act.pager.setCurrentItem(0);
                }
                break;
            case R.id.tv_speak_comment:
                // A user who is not logged in is sent to the login flow and no dialog is opened.
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(ctx);
                    break;
                }
                speak();
                break;
        }
    }

    private void speak() {
        final IntelligencePublicCommentDialog dialog = new IntelligencePublicCommentDialog(getActivity());
        dialog.builder().setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = dialog.getResult();
                // The text is trimmed before the check, so input made only of whitespace is
                // rejected.
                if (!CommonUtil.isEmpty(content.trim())) {
                    publishChat(content);
                } else {
                    Toast.makeText(getActivity(), "内容不可为空", Toast.LENGTH_SHORT).show();
                }

            }
        }).setNagitiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).setEditStateListener().show();
        dialog.setInput();
    }


    /**
     * On success, the list is not changed here directly. The change is reported through
     * UserIntelligenceManager, whose registered listeners include this fragment, and
     * onUserCommentListChanged reloads page 1.
     */
    private void publishChat(final String content) {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("sourceid", IntelligenceDetailsActivity.id);
            j.put("content", content);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork("https://api.newsapp.example:8443/app/newsource_comment_add_v473.do", j, new NetworkConnect
                .NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                String des = null;
                try {
                    int rc = response.getInt("rc");
                    des = response.getString("des");
                    Logger.d("-----情报站评论-------" + response.toString());
                    // On success, the credit toast happens only when the response parses into
                    // Credits.
                    if (rc == 0) {
                        CommonUtil.showCustomToast(getActivity(),"评论成功");
                        UserIntelligenceManager.changeIntelligenceCommentList(IntelligenceDetailsActivity.id );
                        Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                        if (c != null) {
                            CommonUtil.creditShowInfo(ctx, c.getCredits(),"");
                            String string = SharePrefUtil.getString(getActivity(), "user_info", "");
                            UserInfo info = GsonTools.changeGsonToBean(string, UserInfo.class);
                        }

                    } else if(rc == 301){
                        // Other nonzero codes get no message on this path.
                        CommonUtil.makeText(ctx,getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                    }else if(rc == 404){
                        CommonUtil.makeText(ctx,getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.makeText(ctx, des, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.makeText(ctx, getString(R.string.volley_error), Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Puts the comment first and hides the empty view; list must already have been created by
     * refresh.
     */
    private void addCommentSuccess(CommentObject intelligenceCommentObj) {
        list.add(0, intelligenceCommentObj);
        intelligenceCommentAdapter.setList(list);
        intelligenceCommentAdapter.notifyDataSetChanged();
        rlCommentNull.setVisibility(View.GONE);
    }


    /**
     * Sends the same add-comment request as publishChat, but only reacts by showing credits when
     * the reply parses into Credits. The error callback does nothing.
     */
    private void showCredits(String sourceid,String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("sourceid", sourceid);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork("https://api.newsapp.example:8443/app/newsource_comment_add_v473.do", jsonObject, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                if (c != null) {
                    Logger.d("-------------Credits--------------"+c.getCredits());
                    CommonUtil.creditShowInfo(getActivity(), c.getCredits(), "");

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

        });
    }

    /**
     * Of the three change notifications, only comment-list changes are acted on; this one and the
     * count change are ignored.
     */
    @Override
    public void onUserIntelligenceChanged() {

    }

    @Override
    public void onUserCommentCountChanged(String intellId) {

    }

    @Override
    public void onUserCommentListChanged(String intellId) {
        Logger.d("-----------登录数据改变--------------");
        // Goes through refresh, so when offline this shows the network message instead of
        // reloading.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes. On first display this follows the request
        // already sent from onCreate, so page 1 is requested twice.
        refresh();
    }
}
