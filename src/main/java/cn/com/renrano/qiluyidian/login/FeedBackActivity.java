/*
 * Shows a feedback chat built on the Umeng feedback SDK. The user's messages and developer replies
 * from the default conversation are listed, and user messages are synced with the server on send
 * and on pull-to-refresh. For a logged-in user, it also pushes nickname and phone as contact info
 * and, after each send, posts a sign-in request that may award credits. The addCredits flag
 * records an award so that leaving through the back button returns result 1. The adapter reads the
 * conversation's reply list on every call, and mHandler moves list refreshes from SDK callbacks
 * onto the UI thread.
 */
package cn.com.renrano.qiluyidian.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.BAG.BGANormalRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: 意见反馈
 */
public class FeedBackActivity extends Activity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * 两条回复间隔超过该时长才显示时间
     */
    public static final long DIFFENT_TIME = 10 * 60 * 1000;
    private Button sendBtn;
    private EditText inputEdit;
    private ListView mListView;
    /**
     * The conversation is the only source of rows. The adapter never copies its reply list, so
     * changes to the conversation show after the next notify.
     */
    private Conversation mComversation;
    private Context mContext;

    /**
     * BaseAdapter needs view types in the range 0 to count minus 1, so that recycled rows get a
     * matching layout.
     */
    private final int VIEW_TYPE_COUNT = 2;
    private final int VIEW_TYPE_USER = 0;
    private final int VIEW_TYPE_DEV = 1;

    /**
     * mAgent serves user info. The conversation comes from the second agent created in onCreate.
     */
    private FeedbackAgent mAgent;
    private MyApplication app;
    private BGARefreshLayout bgarefreshLayout;
    private final String TAG = FeedBackActivity.class.getName();

    /**
     * Set when a credit response carries a nonzero amount. It is read only when leaving through
     * btn_back.
     */
    private boolean addCredits = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        addCredits = false;
        mContext = this;
        initView();
        mAgent = new FeedbackAgent(this);
        FeedbackAgent agent = new FeedbackAgent(this);
        mComversation = agent.getDefaultConversation();
        // The adapter must exist before sync() runs, since sync and mHandler both call
        // notifyDataSetChanged on it.
        adapter = new ReplyAdapter();
        mListView.setAdapter(adapter);
        app = (MyApplication) getApplication();
        sync();
        // setUserInfo reads app, so app must be assigned first. It runs only for a logged-in user,
        // whose profile it expects to be present.
        if (CommonUtil.isLogin()) {
            setUserInfo();
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.fb_reply_list);
        sendBtn = (Button) findViewById(R.id.fb_send_btn);
        inputEdit = (EditText) findViewById(R.id.fb_send_content);

        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        bgarefreshLayout.setRefreshViewHolder(refreshViewHolder);
        bgarefreshLayout.setDelegate(this);
        // Only pull-down refresh stays active, because load-more is switched off here.
        bgarefreshLayout.setIsShowLoadingMoreView(false);
        bgarefreshLayout.isEnableLoadMore(false);


        TextView textView = (TextView) findViewById(R.id.txt_title);
        textView.setText(getString(R.string.feedback));

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared. The field is cleared even when the
                // text is empty.
                String content = inputEdit.getText().toString();
                inputEdit.getEditableText().clear();
                if (!TextUtils.isEmpty(content)) {
                    // The reply is appended locally, shown by a refresh posted through mHandler,
                    // and then uploaded by sync().
                    mComversation.addUserReply(content);
                    mHandler.sendMessage(new Message());
                    sync();
                    if (CommonUtil.isLogin()) {
                        feedSuccessSign();
                    }

                    // The 300 ms delay lets the list lay out the new row before scrolling. For
                    // example, with 5 rows it scrolls to position 4.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            mListView.smoothScrollToPosition(mListView.getCount() - 1);
                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 300);
                } else {
                    CommonUtil.startShakeAnim(FeedBackActivity.this, inputEdit);
                }
            }
        });

        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the input applies the same delayed scroll to the newest reply.
                if (hasFocus) {
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            mListView.smoothScrollToPosition(mListView.getCount() - 1);
                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 300);
                }
            }
        });
    }

    /**
     * Merges into any existing Umeng user info. Other contact entries are kept, while "username"
     * and "phone" are overwritten with the app profile's values. The upload then runs on a new
     * thread, off the UI thread.
     */
    private void setUserInfo() {
        UserInfo info = mAgent.getUserInfo();
        if (null == info) {
            info = new UserInfo();
        }
        Map<String, String> contact = info.getContact();
        if (null == contact) {
            contact = new HashMap<String, String>();
        }
        cn.com.renrano.qiluyidian.obj.UserInfo yidianUser = app.getUserInfo();
        contact.put("username",  yidianUser.getNickname());
        contact.put("phone", yidianUser.getMobile());
        info.setContact(contact);
        mAgent.setUserInfo(info);

        new Thread(new Runnable() {
            @Override
            public void run() {
                mAgent.updateUserInfo();
            }
        }).start();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the activity's
     * main thread. That lets SDK callbacks post list refreshes safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    private ReplyAdapter adapter;

    /**
     * Syncs the conversation with the server. When developer replies arrive, both refresh
     * indicators are stopped and a list refresh is posted. The list is also refreshed at once,
     * without waiting on the callback, so local changes such as a just-added reply appear
     * immediately.
     */
    private void sync() {
        mComversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {
            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                mHandler.sendMessage(new Message());
                if (replyList != null && replyList.size() < 1) {
                }

            }
        });
        adapter.notifyDataSetChanged();
    }

    private void feedSuccessSign() {
        // If put throws, the error is only printed and the request still goes out with whatever
        // fields were set.
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork("https://api.newsapp.example:8443/app/user_signin.do", object, new NetworkConnect.NetworkResoponeInterface() {


            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An rc of 0 means success. A missing rc throws JSONException, which the catch
                    // below prints.
                    if (response.getInt("rc") == 0) {
                        Credits credits = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                        if (credits != null) {
                            //更新积分
                            if (!"0".equals(credits.getCredits())) {
                                addCredits = true;
                            }
                            CommonUtil.creditShowInfo(getApplicationContext(), credits.getCredits(), null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Request errors are ignored, so addCredits keeps its earlier value.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        this.sync();
    }

    /**
     * Returns true while sync's developer-reply callback later calls endLoadingMore.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        this.sync();
        mListView.smoothScrollToPosition(mListView.getCount() - 1);
        return true;
    }

    /**
     * Rows come straight from the conversation's reply list, and position doubles as the item id.
     */
    class ReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mComversation.getReplyList().size();
        }

        @Override
        public Object getItem(int position) {
            return mComversation.getReplyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            Reply reply = mComversation.getReplyList().get(position);
            // "dev_reply" marks developer rows, and every other type counts as a user row. getView
            // applies the same test, so a recycled view always has the matching layout.
            return "dev_reply".equals(reply.type) ? VIEW_TYPE_DEV : VIEW_TYPE_USER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Reply reply = mComversation.getReplyList().get(position);
            if (convertView == null) {
                // A layout is inflated only for a new view, while recycled views keep the one they
                // had.
                if ("dev_reply".equals(reply.type)) {
                    // 开发人员回复
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_fb_user_reply, null);
                } else {
                    // 用户回复
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_fb_dev_reply, null);
                }

                holder = new ViewHolder();
                holder.replyContent = (TextView) convertView.findViewById(R.id.fb_reply_content);
                holder.replyProgressBar = (ProgressBar) convertView.findViewById(R.id.fb_reply_progressBar);
                holder.replyStateFailed = (ImageView) convertView.findViewById(R.id.fb_reply_state_failed);
                holder.replyData = (TextView) convertView.findViewById(R.id.fb_reply_date);
                holder.userImage = (ImageView) convertView.findViewById(R.id.user_portrait);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.replyContent.setText(reply.content);

            // The avatar is loaded only for user rows of a logged-in user, with a placeholder
            // shown until it arrives.
            if(CommonUtil.isLogin() && !"dev_reply".equals(reply.type)){
                String head = app.getUserInfo().getHeadpic();
                Glide.with(FeedBackActivity.this).load(head).placeholder(R.drawable.fb_default_dev_portrait).into(holder.userImage);
            }

            // 用户回复显示发送状态
            if (!"dev_reply".equals(reply.type)) {
                if ("not_sent".equals(reply.status)) {
                    holder.replyStateFailed.setVisibility(View.VISIBLE);
                } else {
                    holder.replyStateFailed.setVisibility(View.GONE);
                }
                if ("sending".equals(reply.status)) {
                    holder.replyProgressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.replyProgressBar.setVisibility(View.GONE);
                }
            }
            if (position < mComversation.getReplyList().size()) {
                // The first row always shows its time. A later row shows it only if it came more
                // than DIFFENT_TIME (600000 ms) after the previous one. For example, a gap of
                // 700000 ms shows the time, while 500000 ms or exactly 600000 ms hides it.
                if (position == 0) {
                    // created_at is taken as epoch milliseconds, which is what Date expects.
                    Date nowTime = new Date(reply.created_at);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String retStrFormatNowDate = sdf.format(nowTime);
                    holder.replyData.setText(retStrFormatNowDate);
                    holder.replyData.setVisibility(View.VISIBLE);
                } else {
                    Reply lastReply = mComversation.getReplyList().get(position - 1);
                    if (lastReply != null && (reply.created_at - lastReply.created_at) > DIFFENT_TIME) {
                        Date nowTime = new Date(reply.created_at);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String retStrFormatNowDate = sdf.format(nowTime);
                        holder.replyData.setText(retStrFormatNowDate);
                        holder.replyData.setVisibility(View.VISIBLE);
                    }else {
                        // Hiding is needed because a recycled row may still show a date from its
                        // earlier use.
                        holder.replyData.setVisibility(View.GONE);
                    }
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView replyContent, replyData;
            ImageView replyStateFailed,userImage;
            ProgressBar replyProgressBar;
        }
    }

    /**
     * Leaving through btn_back returns result 1 only when this visit earned credits; otherwise no
     * result is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (addCredits){
                    setResult(1);
                }

                finish();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool;
        switch (keyCode) {
            // 4 is KeyEvent.KEYCODE_BACK. It is routed through btn_back so that the hardware back
            // key applies the same result logic.
            case 4:
                findViewById(R.id.btn_back).performClick();
                bool = true;
                break;

            default:
                bool = super.onKeyDown(keyCode, event);
                break;
        }
        return bool;


    }
}
