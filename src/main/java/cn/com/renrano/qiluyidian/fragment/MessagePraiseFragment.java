/*
 * Shows the signed-in user's praise messages as a paged list, fetched by posting the user token,
 * type "2", pageno and pagesize to the message-info endpoint. Pull-down refresh and pull-up
 * load-more from BGARefreshLayout both go through initDate, which shares PAGENO, isCanLoad1 and
 * the lists backing the adapter with the response callbacks. A clear listener registered on
 * MessageCenterActivity empties the list locally and asks the server to clear messages. Tapping a
 * row picks a detail screen from the item's source_type; type "12" first asks the server for the
 * live status before choosing a player.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MessageCenterActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.interestcircle.CheckPostActivity;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.MessageCommentObj;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the refresh delegate lets the layout call back into this fragment when the user
 * pulls down or pulls up.
 */
public class MessagePraiseFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    /**
     * Wraps the refresh layout with a loading, failed and success state; its reload callback
     * restarts paging at page 1.
     */
    private LoadingControl loadingControl2;
    private BGARefreshLayout bgaRefreshLayout;
    private ListView lv;
    private MessagePraiseAdapter messageCommentAdapter;
    /**
     * Backing data read directly by the adapter and changed by the network callbacks; page 1
     * replaces its contents, later pages append.
     */
    private ArrayList<MessageCommentObj> lists=new ArrayList<>();
    /**
     * One-based page number sent as pageno; it is raised before a load-more and stepped back when
     * a page above 1 fails or comes back empty.
     */
    private int PAGENO=1;
    /**
     * A page that returns exactly this many items is taken as a sign that more pages may follow.
     */
    private int PAGESIZE=15;
    private ImageView noReplay;
    /**
     * Stays false until a page returns a full PAGESIZE of items; it gates
     * onBGARefreshLayoutBeginLoadingMore.
     */
    private boolean isCanLoad1=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_praise, container, false);
        initView(view);
        // The first request uses page 1, because PAGENO starts at 1.
        initDate();
        return view;
    }

    private void initView(View view) {
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.message_praise_b);
        BGACustomRefreshViewHolder bgaNormalRefreshViewHolder = new BGACustomRefreshViewHolder(getActivity(), true);
        bgaRefreshLayout.setRefreshViewHolder(bgaNormalRefreshViewHolder);

        // Without the delegate, neither the pull-down nor the pull-up gesture reaches initDate.
        bgaRefreshLayout.setDelegate(this);

        lv = (ListView) view.findViewById(R.id.message_praise_lv);
        // 添加占位view
        View bottomView = LayoutInflater.from(getActivity()).inflate(
                R.layout.bottom_white, null);
        // The footer is added before setAdapter, which older Android releases require for
        // addFooterView to take effect.
        lv.addFooterView(bottomView);

        messageCommentAdapter = new MessagePraiseAdapter();
        lv.setAdapter(messageCommentAdapter);

        noReplay= (ImageView) view.findViewById(R.id.no_replay_praise);
        noReplay.setVisibility(View.GONE);

        ((MessageCenterActivity)getActivity()).setOnClearMessageListener(new MessageCenterActivity.OnClearMessage() {
            @Override
            public void clearMessage(int currentItem) {
                // The list is emptied and redrawn at once, before the server request; the clear
                // request's outcome never changes the screen.
                lists.clear();
                messageCommentAdapter.notifyDataSetChanged();
                clearMessage1();

                // The empty-state image is shown straight away rather than waiting for a later
                // load.
                noReplay.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
            }
        });

        // Reload starts again from page 1, which replaces the items (a failed load-more has
        // already stepped PAGENO back).
        loadingControl2=new LoadingControl(bgaRefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                PAGENO=1;
                initDate();
            }
        });
        // The loading view stays up until the first response; the rc 0 branch calls success only
        // while it is still shown.
        loadingControl2.show();
    }

    /**
     * Posts only the user token to the clear-message endpoint. Both callbacks are empty, so
     * neither a success nor a network error changes the list or shows a message.
     */
    public void clearMessage1() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getCLEAR_MESSAGE(), jsonObject, new NetworkConnect.NetworkResoponeInterface() {
                @Override
                public void onResponse(JSONObject response) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds the request from the current PAGENO and PAGESIZE, so callers set PAGENO first: 1 for
     * a refresh or reload, PAGENO plus one for load-more.
     */
    private void initDate() {

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("type","2");
            jsonObject.put("pageno",PAGENO);
            jsonObject.put("pagesize",PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getMESSAGE_INFO(), jsonObject, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("--------------消息中心点赞："+response.toString());

                try {
                    // rc 0, 301 and 404 are handled here. Any other rc value shows the failed
                    // loading view and stops the spinners.
                    int rc = response.getInt("rc");
                    if(rc==0){
                        // Only the first load, or a load after reload, has the loading view
                        // showing; later pages skip this call.
                        if (loadingControl2.isShow())
                            loadingControl2.success();

                        String contentlist= GsonTools.removeServerInfo(response,"contentlist");
                        Logger.d("------------------------消息中心点赞0:"+contentlist);
                        List<MessageCommentObj> messageCommentObjs = GsonTools.changeGsonToList(contentlist, MessageCommentObj.class);
                        // A null or empty parsed list takes the else branch, which keeps the
                        // current items.
                        if(messageCommentObjs!=null&&messageCommentObjs.size()>0){

                            // Clearing only on page 1 lets a refresh replace stale items while
                            // later pages append without duplicating.
                            if (PAGENO==1){
                                lists.clear();
                            }
                            lists.addAll(messageCommentObjs);
                            messageCommentAdapter.notifyDataSetChanged();

                            // With PAGESIZE 15, a page of 15 items sets isCanLoad1 to true; a page
                            // of 9 sets it to false, so the next pull-up is refused without a
                            // request.
                            if (messageCommentObjs.size()<PAGESIZE){
                                Logger.d("-------------点赞---------PAGENO-----"+isCanLoad1+"--点赞---"+messageCommentObjs.size());
                                isCanLoad1=false;
                            }else{
                                isCanLoad1=true;
                            }
                            Logger.d("-------------点赞--------------"+isCanLoad1+"--点赞---"+messageCommentObjs.size());
                            bgaRefreshLayout.endRefreshing();
                            bgaRefreshLayout.endLoadingMore();
                        }else{
                            // An empty page after a load-more rolls the page back, for example 3
                            // to 2, so the next load-more asks for page 3 again.
                            if (PAGENO>1) PAGENO--;
                            bgaRefreshLayout.endRefreshing();
                            bgaRefreshLayout.endLoadingMore();
                        }

                        // Visibility depends on the whole list, not the page just received, so an
                        // empty page 2 still leaves earlier items on screen.
                        if(lists!=null&&lists.size()>0){
                            noReplay.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }else{
                            noReplay.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        }
                    }else if(rc == 301){
                        // Codes 301 and 404 show the failed view and a toast from string
                        // resources; the getActivity check skips the toast when the fragment has
                        // already been detached.
                        loadingControl2.fail();
                        bgaRefreshLayout.endRefreshing();
                        bgaRefreshLayout.endLoadingMore();
                        if(getActivity() != null)
                            CommonUtil.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.wrong_301));
                    }else if(rc == 404) {
                        loadingControl2.fail();
                        bgaRefreshLayout.endRefreshing();
                        bgaRefreshLayout.endLoadingMore();
                        if(getActivity() != null)
                            CommonUtil.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.wrong_404));
                    }else{
                        loadingControl2.fail();
                        bgaRefreshLayout.endRefreshing();
                        bgaRefreshLayout.endLoadingMore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure rolls back the page number the same way as an empty page, so a
                // retry requests the same page.
                if (PAGENO>1) PAGENO--;
                loadingControl2.fail();
                bgaRefreshLayout.endRefreshing();
                bgaRefreshLayout.endLoadingMore();
                // The toast is skipped when the fragment is detached or its activity is finishing.
                if(getActivity() != null && !getActivity().isFinishing())
                    ToastTool.showToast(getString(R.string.network_fail_info));
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Offline, no request is made; the spinners are ended after a 300 ms delay and a toast
        // asks the user to check the network.
        if(!CommonUtil.isNetworkConnected(getActivity())){
            // A Handler made with no arguments binds to the calling thread's looper, so
            // handleMessage runs on the thread that started the refresh.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    bgaRefreshLayout.endRefreshing();
                    bgaRefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0,300);
            ToastTool.showToast(getString(R.string.network_fail_check));
        }else{
            // A refresh always restarts at page 1, so a successful response replaces the list
            // instead of appending to it.
            PAGENO=1;
            initDate();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // isCanLoad1 is only true after the last page came back full.
        if(isCanLoad1){
            bgaRefreshLayout.releaseLoadMore();
            // The page is raised before the request; both the empty-page branch and
            // onErrorResponse step it back down when this page yields nothing.
            PAGENO++;
            initDate();
        }else{
            // When no more pages are expected, load-more is disabled and the footer spinner is
            // ended after 300 ms.
            bgaRefreshLayout.forbidLoadMore();
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    bgaRefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0,300);
        }
        return true;
    }


    /**
     * 确认直播的状态
     * @param liveId
     * @param contactId
     */
    public void confirmLiveStatus(final String liveId, final String contactId) {

        // Asks the live-info endpoint about one live item; the response's status decides which
        // player screen opens.
        JSONObject j = new JSONObject();
        try {
            j.put("token","");
            j.put("live_id" ,liveId);
            j.put("contactid" ,contactId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getLIVE_VIDEO_INFO(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("直播信息----------------------:" + response.toString());
                // rc starts as null, so a response without rc fails the TextUtils.equals check and
                // takes the des branch.
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc,"0")) {
                    Live live = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Live.class);
                    // Status "1" or "4" opens LivePlayActivity and any other status opens
                    // LiveBackPlayActivity; both get contactId as live_id and liveId as contentid.
                    if (live.getStatus().equals("1") || live.getStatus().equals("4")) {
                        startActivity(new Intent(getActivity(), LivePlayActivity.class)
                                .putExtra("live_id", contactId)
                                .putExtra("contentid", liveId));
                    } else {
                        startActivity(new Intent(getActivity(), LiveBackPlayActivity.class)
                                .putExtra("live_id", contactId)
                                .putExtra("contentid", liveId));
                    }
                }else {
                    // A non-zero rc shows the server's des text; if des is missing, the exception
                    // is only printed and nothing is shown.
                    try {
                        String errorText = response.getString("des");
                        CommonUtil.showCustomToast(getActivity(),errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network errors here are shown as a toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity() != null && !getActivity().isFinishing())
                    ToastTool.showToast(getString(R.string.network_fail_info));
            }
        });
    }

    /**
     * Reads the fragment's lists directly, so each change to lists must be followed by
     * notifyDataSetChanged to keep the ListView consistent.
     */
    class MessagePraiseAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // An empty list gives 0; the footer view is managed by the ListView and is not part of
            // this count.
            return lists!=null&&lists.size()>0?lists.size():0;
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids shift whenever the list is cleared or reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;
            final MessageCommentObj messageCommentObj = lists.get(position);
            // Rows are inflated and looked up once, and the ViewHolder is kept in the tag so
            // recycled rows skip findViewById.
            if(convertView==null){
                // Inflating with a null parent means the layout parameters on the row's root
                // element are not applied.
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.message_item,null);
                viewHolder=new ViewHolder();

                viewHolder.userImg= (CircleImageView) convertView.findViewById(R.id.message_item_user_img1);
                viewHolder.userName= (TextView) convertView.findViewById(R.id.message_name);
                viewHolder.time= (TextView) convertView.findViewById(R.id.message_time);
                viewHolder.replay= (TextView) convertView.findViewById(R.id.message_replay);
                viewHolder.content1= (TextView) convertView.findViewById(R.id.message_comment);

                viewHolder.comment= (LinearLayout) convertView.findViewById(R.id.message_ll);
                viewHolder.message= (LinearLayout) convertView.findViewById(R.id.message_ll1);

                convertView.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
            }
            viewHolder.userName.setText(messageCommentObj.getUser_name());
            viewHolder.time.setText(messageCommentObj.getTimestr());
            viewHolder.replay.setText(messageCommentObj.getChat_content());
            viewHolder.content1.setText(messageCommentObj.getContent());

            // the divider is never looked up, so it may be missing
            if (viewHolder.line != null) {
                if(position == lists.size()-1){
                    viewHolder.line.setVisibility(View.GONE);
                }else{
                    viewHolder.line.setVisibility(View.VISIBLE);
                }
            }

            // The listener is set again on every bind because recycled rows would otherwise keep
            // the item captured for an earlier position.
            viewHolder.message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String type=messageCommentObj.getSource_type();
                    // Types "1" and "3" open the same news screen with currentItem 0, and the
                    // newstype extra is parsed from that same type string.
                    if ("1".equals(type)||"3".equals(type)){
                        Intent intent=new Intent(getActivity(), NewsNormalDetailActivity.class);
                        intent.putExtra("newsid",messageCommentObj.getSource_id());
                        intent.putExtra("newstype", Integer.valueOf(messageCommentObj.getSource_type()));
                        intent.putExtra("detailUrl",messageCommentObj.getDetaiurl());
                        intent.putExtra("currentItem",0);
                        getActivity().startActivity(intent);
                    }else if ("2".equals(type)){
                        Intent intent=new Intent(getActivity(), NewsImageDetailActivity.class);
                        intent.putExtra("newsid",messageCommentObj.getSource_id());
                        intent.putExtra("newstype", Integer.valueOf(messageCommentObj.getSource_type()));
                        intent.putExtra("detailUrl",messageCommentObj.getDetaiurl());
                        getActivity().startActivity(intent);
                    }else if ("10".equals(type)){//帖子
                        Intent intent=new Intent(getActivity(),CheckPostActivity.class);
                        intent.putExtra("postsid",messageCommentObj.getSource_id());
                        getActivity().startActivity(intent);
                    }else if ("8".equals(type)){//直播图文
                        Intent intent=new Intent(getActivity(),LiveImageTextActivity.class);
                        intent.putExtra("newsid",messageCommentObj.getSource_id());
                        getActivity().startActivity(intent);
                    }else if ("9".equals(type)){
                        Intent intent =new Intent(getActivity(), InformationDetailActivity.class);
                        intent.putExtra("contentid",messageCommentObj.getSource_id());
                        getActivity().startActivity(intent);
                    }else if ("12".equals(type)){//直播
                        if (!CommonUtil.isNetworkConnected(getActivity())){
                            ToastTool.showToast("网络异常，请检查网络");
                            return;
                        }
                        // Appending an empty string turns the source id into a String, and the
                        // contact id is passed as empty.
                        confirmLiveStatus(messageCommentObj.getSource_id()+"","");
                    }

                }
            });

            // The avatar is loaded on every bind, so a recycled row's image view gets the current
            // item's picture.
            Glide.with(getActivity()).load(messageCommentObj.getUser_img()).into(viewHolder.userImg);
            return convertView;
        }
    }

    /**
     * Holds each row's looked-up views so getView can reuse them through the row's tag.
     */
    class ViewHolder{
        TextView userName;
        TextView time;
        CircleImageView userImg;
        TextView replay;
        TextView content1;
        View line;
        LinearLayout comment,message;
    }
}
