/*
 * Shows one report's detail page: a header with author, time, address, text and either a video
 * thumbnail or 0 to n images, above a paged, filterable and sortable list of comments. onCreate
 * fires requestData for the header and requestList for page 1 of the comments, and their Volley
 * responses write into views that initView builds, so they rely on onCreateView having run by the
 * time a response arrives. Pull-to-refresh and load-more callbacks reach refresh and loadMore,
 * which adjust PAGE_NO and call requestList again; the response then clears or appends detaillist,
 * which the list adapter shares. The filter chip and sort popup exist twice, once as a list header
 * and once as a pinned bar, and both copies read and write the shared is_official, orderflag and
 * PAGE_NO fields. The fragment registers with UserIntelligenceManager in onCreate and unregisters
 * in onDestroy; a comment-list change event reloads page 1.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.MediaPlayActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NewsBigActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.IntelligenceDetailsAdapter;
import cn.com.renrano.qiluyidian.control.UserIntelligenceManager;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.listener.OnIntelligenceListChangeListener;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.IntelligenceDetailImgUrlObj;
import cn.com.renrano.qiluyidian.obj.IntelligenceDetailListObj;
import cn.com.renrano.qiluyidian.obj.IntelligenceDetailTop;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.personal.IntelligenceDetailsActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.BAG.BGANormalRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;
import cn.com.renrano.qiluyidian.view.IntelligencePublicCommentDialog;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.MyGridView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntelligenceDetailsFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, AdapterView.OnItemClickListener, OnIntelligenceListChangeListener {
    /**
     * Header bean from the last successful requestData response; null until then, which is why
     * share() checks it before use.
     */
    private IntelligenceDetailTop data;
    private ListView listView;
    private ImageView video_play;
    private IntelligenceDetailsAdapter adapter;
    /**
     * Replaced wholesale by the server's image list in requestData; ImageAdapter, onItemClick and
     * the big-image click all read this field at call time, so they follow the latest list.
     */
    private List<IntelligenceDetailImgUrlObj> imglist = new ArrayList<IntelligenceDetailImgUrlObj>();
    /**
     * Accumulates every loaded page of comments; the same list object is handed to the adapter
     * through setList, so clearing or appending here changes what the ListView shows after
     * notifyDataSetChanged.
     */
    private List<IntelligenceDetailListObj> detaillist = new ArrayList<IntelligenceDetailListObj>();
    private BGANormalRefreshViewHolder bgHolder;
    private BGARefreshLayout bgarefreshLayout;
    private MyGridView myGridView3;
    private MyGridView myGridView2;
    private ImageView imageView;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvAddress;
    private TextView tvProgress;
    private CircleImageView img;
    /**
     * One-based page number sent as "pageno". Any filter or sort change, refresh or list-change
     * event resets it to 1, loadMore increments it, and requestList rolls it back by one when a
     * later page fails.
     */
    private int PAGE_NO = 1;
    private int PAGE_SIZE = 10;
    private LoadingDialog loadingDialog;
    /**
     * Sort flag sent as "orderflag": 1 goes with the "倒序" label and 2 with "正序". addCommentSuccess
     * uses it to decide whether a new local comment goes at the front (1) or the end (2).
     */
    private int orderflag = 1;
    /**
     * Filter flag sent as "is_official", toggled between 0 and 1 by either chip copy; 0 paints the
     * chip gray and 1 paints it red.
     */
    private int is_official = 0;
    private String video_url;
    private PopupWindow popupWindow;
    private TextView timeOrder_tv;
    private TextView timeOrder_tv_header;
    private RelativeLayout timeOrder_header;
    private RelativeLayout seeAll_office_header;
    private ImageView timeOrder_iv;
    private ImageView timeOrder_iv_header;
    private TextView seeAll_office_tv;
    private TextView seeAll_office_tv_header;
    private TextView replay_count;
    private TextView replay_countHeader;
    private RelativeLayout seeAll_office;
    private LinearLayout seletion_details;
    /**
     * Gate for the refresh and load-more delegate callbacks. It turns false only when the header
     * request returns rc 301, and onCreate and onResume set it back to true, so the gate lasts
     * only until the fragment resumes again.
     */
    private boolean isCanLoad = true;

    private ImageButton shareBtn;
    private ImageView commentImgBtn;
    private ImageButton back_btn;
    private TextView tvSpeck;
    private String is_video;
    /**
     * Created at field initialisation on the main thread, so the runnable posted by onLoaded runs
     * on the UI thread.
     */
    private Handler mHander = new Handler();
    private FrameLayout frameLayout;
    private String commentCount;

    /**
     * getArguments() must be non-null here, otherwise reading "is_video" throws. Both requests
     * start before the view exists, which is why their handlers depend on initView having run
     * before the responses come back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        is_video = getArguments().getString("is_video");
        isCanLoad = true;
        requestData();
        requestList();
        // Paired with the unregister call in onDestroy so the manager no longer holds this
        // fragment once it is destroyed.
        UserIntelligenceManager.registerIntelligenceState(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-opens the refresh/load-more gate on every resume, including after an rc 301 header
        // response closed it.
        isCanLoad = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart of the registration in onCreate.
        UserIntelligenceManager.unregisterIntelligenceState(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout_ attributes are not applied;
        // initView then wires every child view and listener.
        View v = inflater.inflate(R.layout.fragment_intelligence_details, null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        loadingDialog = new LoadingDialog(getActivity());
        // Resets paging so a recreated view starts again from the first page.
        PAGE_NO = 1;
        bgHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        bgarefreshLayout = (BGARefreshLayout) v.findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        bgarefreshLayout.setDelegate(this);
        seletion_details = (LinearLayout) v.findViewById(R.id.intellgence_detail_selection_content1);
        // The pinned copy of the filter/sort bar stays hidden until the scroll listener sees the
        // top header scrolled away.
        seletion_details.setVisibility(View.GONE);
        listView = (ListView) v.findViewById(R.id.detailListView);
        adapter = new IntelligenceDetailsAdapter(getActivity());

        v.findViewById(R.id.btn_back).setOnClickListener(this);
        shareBtn = (ImageButton) v.findViewById(R.id.share_intelligence);
        shareBtn.setOnClickListener(this);

        // Three extra views: the header with author and media, a second copy of the filter/sort
        // bar that scrolls with the list, and a footer.
        View topView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_intelligence_de, null);
        final View addHeaderSelectionView = LayoutInflater.from(getActivity()).inflate(R.layout.intelligence_details_seletion, null);
        View bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.intelligence_bottom, null);
        // Both bar copies are bound once here with the current is_official colours and their click
        // handlers, before the list is attached.
        dealHeaderSeletionView(addHeaderSelectionView);
        dealView(seletion_details);
        // Headers and the footer are added before setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(topView);
        listView.addHeaderView(addHeaderSelectionView);
        listView.addFooterView(bottomView);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the header views, so a value of 1 or more means the top
                // header has left the screen and the pinned bar takes over. Both branches re-run
                // the binders on every scroll callback, which re-finds the views and re-attaches
                // listeners so both copies follow the current is_official colours.
                if (firstVisibleItem >= 1) {
                    seletion_details.setVisibility(View.VISIBLE);
                    dealHeaderSeletionView(addHeaderSelectionView);
                    dealView(seletion_details);
                } else {
                    seletion_details.setVisibility(View.GONE);
                    dealHeaderSeletionView(addHeaderSelectionView);
                    dealView(seletion_details);
                }

            }
        });

        img = (CircleImageView) topView.findViewById(R.id.intellgence_detail_user_img);
        tvName = (TextView) topView.findViewById(R.id.intellgence_detail_user_name);
        tvTime = (TextView) topView.findViewById(R.id.intellgence_detail_user_time);
        tvAddress = (TextView) topView.findViewById(R.id.intellgence_detail_location_tv);
        tvProgress = (TextView) topView.findViewById(R.id.intellgence_detail_story);
        frameLayout = (FrameLayout) topView.findViewById(R.id.intelligence_frame);
        myGridView3 = (MyGridView) topView.findViewById(R.id.intellgence_detail_gridview3);
        myGridView3.setOnItemClickListener(this);
        myGridView2 = (MyGridView) topView.findViewById(R.id.intellgence_detail_gridview2);
        myGridView2.setOnItemClickListener(this);
        imageView = (ImageView) topView.findViewById(R.id.intellgence_detail_iv);
        imageView.setOnClickListener(this);
        video_play = (ImageView) topView.findViewById(R.id.video_play_tag);
        video_play.setVisibility(View.GONE);
        ImageView imageViewLine = (ImageView) topView.findViewById(R.id.intellgence_detail_iv_line);
        // Despite the name, h is the screen width in pixels, cut into three columns. With a 1080
        // px width and a 3 dp padding that comes out as 9 px, each side becomes (1080 / 3 - 18) *
        // 2 + 9 = 693 px, so the single image spans two grid cells plus one gap.
        int h = CommonUtil.getWidthPixels(getActivity());
        int len = 3;
        int padding = CommonUtil.dip2px(getActivity(), 3);
        imageView.getLayoutParams().width = ((h) / len - padding * 2) * 2 + padding;
        imageView.getLayoutParams().height = ((h) / len - padding * 2) * 2 + padding;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViewLine.getLayoutParams().width = ((h) / len - padding * 2) * 2 + padding;
        imageViewLine.getLayoutParams().height = ((h) / len - padding * 2) * 2 + padding;

        // The comment button, back button and input prompt live in the fragment's own layout,
        // outside the list, so they stay visible while scrolling.
        commentImgBtn = (ImageView) v.findViewById(R.id.comment_imgbtn);
        commentImgBtn.setOnClickListener(this);
        back_btn = (ImageButton) v.findViewById(R.id.btn_back);
        back_btn.setOnClickListener(this);
        tvSpeck = (TextView) v.findViewById(R.id.tv_speak);
        tvSpeck.setOnClickListener(this);
    }

    /**
     * Binds the scrolling header copy of the bar; it reassigns the *_header fields on every call,
     * so they always point at this copy's views.
     */
    private void dealHeaderSeletionView(View addHeaderSelectionView) {
        replay_countHeader = (TextView) addHeaderSelectionView.findViewById(R.id.intellgence_detail_replay_count);
        seeAll_office_header = (RelativeLayout) addHeaderSelectionView.findViewById(R.id.intellgence_detail_all_office);
        seeAll_office_tv_header = (TextView) seeAll_office_header.findViewById(R.id.intellgence_detail_all_office_tv);
        timeOrder_header = (RelativeLayout) addHeaderSelectionView.findViewById(R.id.intellgence_detail_time_order);
        timeOrder_tv_header = (TextView) timeOrder_header.findViewById(R.id.intellgence_detail_time_order_tv);
        timeOrder_iv_header = (ImageView) timeOrder_header.findViewById(R.id.intellgence_detail_time_order_iv);
        //是否全部|官博发布

        if (is_official == 0) {
            seeAll_office_tv_header.setTextColor(getActivity().getResources().getColor(R.color.gray_beauty));
            seeAll_office_header.setBackgroundResource(R.drawable.intelligence_box_circle_gray);
        } else {
            seeAll_office_tv_header.setTextColor(getActivity().getResources().getColor(R.color.intelligence_red));
            seeAll_office_header.setBackgroundResource(R.drawable.intelligence_box_circle_red);
        }

        // Only the clicked copy changes colour immediately; the other copy picks up the new
        // is_official on the next scroll callback, when both binders run again.
        seeAll_office_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_official == 0) {
                    seeAll_office_tv_header.setTextColor(getActivity().getResources().getColor(R.color.intelligence_red));
                    seeAll_office_header.setBackgroundResource(R.drawable.intelligence_box_circle_red);
                    // PAGE_NO goes back to 1 before requesting so the response path clears
                    // detaillist instead of appending the filtered results to the old ones.
                    PAGE_NO = 1;
                    is_official = 1;
                    requestList();
                } else {
                    seeAll_office_tv_header.setTextColor(getActivity().getResources().getColor(R.color.gray_beauty));
                    seeAll_office_header.setBackgroundResource(R.drawable.intelligence_box_circle_gray);
                    PAGE_NO = 1;
                    is_official = 0;
                    requestList();
                }
            }
        });

        // Anchors the sort popup under the header copy of the sort control.
        timeOrder_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopView(timeOrder_header);
            }
        });
    }

    /**
     * Builds a fresh focusable PopupWindow on every click. Setting a background drawable lets it
     * close on an outside touch, and any dismissal sets both arrow icons back to the down state.
     */
    private void showPopView(RelativeLayout timeOrder_header) {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_intelligence_detail, null);
        popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.pop_intelligence_bg));
        popupWindow.showAsDropDown(timeOrder_header);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                timeOrder_iv_header.setImageResource(R.mipmap.time_down);
                timeOrder_iv.setImageResource(R.mipmap.time_down);
            }
        });

        // Called after showAsDropDown, so the popup is already showing and the first branch inside
        // flips both arrows to up.
        clickPopView(popupWindow, popView);
    }

    private void clickPopView(final PopupWindow popupWindow, View view) {
        TextView tiemZ = (TextView) view.findViewById(R.id.time_z);
        TextView timeD = (TextView) view.findViewById(R.id.time_d);
        if (popupWindow != null && popupWindow.isShowing()) {
            timeOrder_iv_header.setImageResource(R.mipmap.time_up);
            timeOrder_iv.setImageResource(R.mipmap.time_up);
        } else if (popupWindow.isShowing() == false) {
            timeOrder_iv_header.setImageResource(R.mipmap.time_down);
            timeOrder_iv.setImageResource(R.mipmap.time_down);
        }
        // Picking either option updates both label copies, dismisses the popup (whose dismiss
        // listener also resets the arrows), stores the new orderflag and reloads from page 1.
        tiemZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeOrder_tv_header.setText("正序");
                timeOrder_tv.setText("正序");
                popupWindow.dismiss();
                timeOrder_iv_header.setImageResource(R.mipmap.time_down);
                timeOrder_iv.setImageResource(R.mipmap.time_down);
                orderflag = 2;
                PAGE_NO = 1;
                requestList();
            }
        });
        timeD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeOrder_tv_header.setText("倒序");
                timeOrder_tv.setText("倒序");
                popupWindow.dismiss();
                timeOrder_iv_header.setImageResource(R.mipmap.time_down);
                timeOrder_iv.setImageResource(R.mipmap.time_down);
                orderflag = 1;
                PAGE_NO = 1;
                requestList();
            }
        });
        // Colours the option matching the current orderflag red and the other gray, and re-syncs
        // both label copies with it, each time the popup opens.
        if (orderflag == 2) {
            tiemZ.setTextColor(getActivity().getResources().getColor(R.color.intelligence_red));
            timeD.setTextColor(getActivity().getResources().getColor(R.color.gray_beauty));
            timeOrder_tv_header.setText("正序");
            timeOrder_tv.setText("正序");
        } else {
            tiemZ.setTextColor(getActivity().getResources().getColor(R.color.gray_beauty));
            timeD.setTextColor(getActivity().getResources().getColor(R.color.intelligence_red));
            timeOrder_tv_header.setText("倒序");
            timeOrder_tv.setText("倒序");
        }
    }

    /**
     * Binds the pinned bar copy in the same way as dealHeaderSeletionView. timeOrder is a local
     * here, so this copy's popup anchors under the pinned bar rather than the list header.
     */
    private void dealView(LinearLayout selection_ll) {
        replay_count = (TextView) selection_ll.findViewById(R.id.intellgence_detail_replay_count);
        seeAll_office = (RelativeLayout) selection_ll.findViewById(R.id.intellgence_detail_all_office);
        seeAll_office_tv = (TextView) seeAll_office.findViewById(R.id.intellgence_detail_all_office_tv);
        final RelativeLayout timeOrder = (RelativeLayout) selection_ll.findViewById(R.id.intellgence_detail_time_order);
        timeOrder_tv = (TextView) timeOrder.findViewById(R.id.intellgence_detail_time_order_tv);
        timeOrder_iv = (ImageView) timeOrder.findViewById(R.id.intellgence_detail_time_order_iv);
        //是否全部|官博发布
        if (is_official == 0) {
            seeAll_office_tv.setTextColor(getActivity().getResources().getColor(R.color.gray_beauty));
            seeAll_office.setBackgroundResource(R.drawable.intelligence_box_circle_gray);
        } else {

            seeAll_office_tv.setTextColor(getActivity().getResources().getColor(R.color.intelligence_red));
            seeAll_office.setBackgroundResource(R.drawable.intelligence_box_circle_red);
        }

        seeAll_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_official == 0) {
                    seeAll_office_tv.setTextColor(getActivity().getResources().getColor(R.color.intelligence_red));
                    seeAll_office.setBackgroundResource(R.drawable.intelligence_box_circle_red);
                    PAGE_NO = 1;
                    is_official = 1;
                    requestList();
                } else {
                    seeAll_office_tv.setTextColor(getActivity().getResources().getColor(R.color.gray_beauty));
                    seeAll_office.setBackgroundResource(R.drawable.intelligence_box_circle_gray);
                    PAGE_NO = 1;
                    is_official = 0;
                    requestList();
                }
            }
        });

        timeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopView(timeOrder);
            }
        });
    }

    private void requestFocuse() {
    }

    /**
     * Fetches the header for the report whose id is held in the static
     * IntelligenceDetailsActivity.id; the same id keys requestList and publishChat.
     */
    private void requestData() {
        JSONObject j = new JSONObject();
        try {
            j.put("sourceid", IntelligenceDetailsActivity.id);
            Logger.d("----------------------情报id:" + IntelligenceDetailsActivity.id);
            j.put("version", "7");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i(j.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.newsportal.example:8443/api/newsourcehome_detail.do", j,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("情报站详情头部-----------------：" + response.toString());
                        String des = null;
                        try {
                            // A missing "rc" or "des" throws JSONException into the catch below;
                            // des is only assigned after rc is read, so the toast there can
                            // receive null.
                            int rc = response.getInt("rc");
                            des = response.getString("des");
                            if (rc == 0) {
                                // The "data" member is a JSON string mapped to
                                // IntelligenceDetailTop; the same bean backs share() and the video
                                // click paths.
                                data = GsonTools.changeGsonToBean(response.getString("data"), IntelligenceDetailTop.class);
                                Logger.d("情报站详情头部-----------------：" + data.toString());
                                tvAddress.setText(data.getAddress());
                                tvName.setText(data.getUser_name());
                                adapter.setUserName(data.getUser_name());
                                tvTime.setText(data.getTimestr());
                                tvProgress.setText(data.getContent());
                                video_url = data.getVideourl();
                                // A non-empty video URL wins over images: the single-image frame
                                // shows the video thumbnail with the play badge, and both grids
                                // are hidden.
                                if (!CommonUtil.isEmpty(video_url)) {
                                    video_play.setVisibility(View.VISIBLE);
                                    frameLayout.setVisibility(View.VISIBLE);
                                    myGridView2.setVisibility(View.GONE);
                                    myGridView3.setVisibility(View.GONE);
                                    if (!CommonUtil.isEmpty(data.getUser_img())) {
                                        ImageLoader.getInstance().displayImage(data.getUser_img(), img);
                                    }
                                    ImageLoader.getInstance().displayImage(data.getVideoimg(), imageView);
                                } else {
                                    video_play.setVisibility(View.GONE);
                                    // Without a video, the layout is picked by image count:
                                    // exactly 1 uses the large frame, exactly 4 uses myGridView2,
                                    // 0 hides all three, and any other count (2, 3, 5 and up) uses
                                    // myGridView3.
                                    imglist = data.getImagelist();
                                    if (!CommonUtil.isEmpty(data.getUser_img())) {
                                        ImageLoader.getInstance().displayImage(data.getUser_img(), img);
                                    }
                                    if (imglist.size() == 1) {
                                        frameLayout.setVisibility(View.VISIBLE);
                                        myGridView2.setVisibility(View.GONE);
                                        myGridView3.setVisibility(View.GONE);
                                        // The "-contentimage" suffix is appended to the raw URL
                                        // here and in ImageAdapter, while the big-image browser
                                        // receives URLs without it.
                                        ImageLoader.getInstance().displayImage(imglist.get(0).getImgurl() + "-contentimage", imageView);
                                    } else if (imglist.size() == 4) {
                                        frameLayout.setVisibility(View.GONE);
                                        myGridView2.setVisibility(View.VISIBLE);
                                        myGridView3.setVisibility(View.GONE);
                                        myGridView2.setAdapter(new ImageAdapter(getActivity()));
                                    } else if (imglist.size() == 0) {
                                        frameLayout.setVisibility(View.GONE);
                                        myGridView2.setVisibility(View.GONE);
                                        myGridView3.setVisibility(View.GONE);
                                    } else {
                                        frameLayout.setVisibility(View.GONE);
                                        myGridView2.setVisibility(View.GONE);
                                        myGridView3.setVisibility(View.VISIBLE);
                                        myGridView3.setAdapter(new ImageAdapter(getActivity()));
                                    }
                                }
                            } else if (rc == 301) {
                                // On rc 301 the page turns read-only: refresh/load-more is gated
                                // off, the refresh layout is disabled, and the input prompt and
                                // comment button stop responding.
                                isCanLoad = false;
                                bgarefreshLayout.setEnabled(false);
                                tvSpeck.setEnabled(false);
                                commentImgBtn.setEnabled(false);
                                CommonUtil.makeText(getActivity(), "该情报不存在", Toast.LENGTH_SHORT);
                            } else if (rc == 404) {
                                CommonUtil.makeText(getActivity(), getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                CommonUtil.makeText(getActivity(), des, Toast.LENGTH_SHORT);
                            } catch (Exception e1) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Network failures for the header are ignored, so the header keeps whatever it showed
            // before.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse arg0) {
                Response<JSONObject> response;
                try {
                    JSONObject jsonObject = new JSONObject(new String(arg0.data, "UTF-8"));
                    response = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(arg0));
                } catch (UnsupportedEncodingException e) {
                    response = Response.error(new ParseError(e));
                } catch (Exception je) {
                    response = Response.error(new ParseError(je));
                }
                return response;
            }
        };
        MyApplication.getQueue().add(request);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // When offline, the spinners are stopped after a 300 ms delay through a Handler on the
        // calling thread's looper, and nothing else changes. When online, the comments are cleared
        // at once and both the header and page 1 are fetched again.
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                }
            };
            handler.sendEmptyMessageDelayed(0, 300);
            CommonUtil.makeText(getActivity(), getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
            return;
        } else {
            PAGE_NO = 1;
            detaillist.clear();
            adapter.notifyDataSetChanged();
            requestData();
            requestList();
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // When offline, PAGE_NO is left unchanged and the load-more state is released after 300
        // ms. When online, PAGE_NO is incremented before requesting, and requestList captures that
        // value so it can roll it back if the page fails.
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    bgarefreshLayout.releaseLoadMore();
                    bgarefreshLayout.endLoadingMore();
                    requestFocuse();
                }
            };
            handler.sendEmptyMessageDelayed(0, 300);
            CommonUtil.makeText(getActivity(), getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
            return;
        } else {
            PAGE_NO++;
            requestList();
        }
    }

    /**
     * 数据加载完毕后延时结束刷新状态
     */
    private void onLoaded() {
        // Repeats the end-refresh, end-load-more and release calls 1.5 s after a non-empty page,
        // on top of the immediate calls made in requestList.
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, 1500);
    }

    /**
     * Posts the current paging, filter and sort state with the user token; the response either
     * replaces the list (page 1) or appends a page, depending on PAGE_NO.
     */
    private void requestList() {
        JSONObject j = new JSONObject();
        try {
            j.put("detail_id", IntelligenceDetailsActivity.id);
            j.put("pageno", PAGE_NO);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("is_official", is_official);
            j.put("orderflag", orderflag);
            j.put("version", "473");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("--------------" + is_official + "--------------" + orderflag);
        // Captures the page this request is for. If page 3 fails, PAGE_NO drops back to 2 only
        // while it still equals 3, so a reset to 1 made in between is not undone.
        final int requestPage = PAGE_NO;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.newsportal.example:8443/api/newsourcehome_commentlist_v473.do", j,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("情报站详情列表-----------------：" + response.toString());
                        try {
                            int rc = response.getInt("rc");
                            response.getString("des");
                            if (rc == 0) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                // Pulls the "contentlist" array out of the response as a JSON
                                // string for Gson to map into list items.
                                String s = GsonTools.removeServerInfo(response, "contentlist");
                                List<IntelligenceDetailListObj> list = GsonTools.changeGsonToList(s, IntelligenceDetailListObj.class);
                                Logger.d("情报站详情列表list-----------------：" + list.toString());
                                //下拉刷新时请求数据要清空，否则数据追加到listview后面
                                if (PAGE_NO == 1) {
                                    detaillist.clear();
                                    adapter.setList(detaillist);
                                    adapter.notifyDataSetChanged();
                                }
                                // The reply count shown on both bar copies comes from the first
                                // item of each non-empty page.
                                if (list.size() > 0) {
                                    replay_count.setText("回复 " + list.get(0).getReplycount());//回复条数
                                    replay_countHeader.setText("回复 " + list.get(0).getReplycount());//回复条数
                                    detaillist.addAll(list);
                                    adapter.setList(detaillist);
                                    adapter.notifyDataSetChanged();
                                    bgarefreshLayout.endRefreshing();
                                    bgarefreshLayout.endLoadingMore();
                                    bgarefreshLayout.releaseLoadMore();
                                    onLoaded();
                                } else {
                                    bgarefreshLayout.endRefreshing();
                                    bgarefreshLayout.endLoadingMore();
                                    bgarefreshLayout.forbidLoadMore();
                                }
                                requestFocuse();
                            } else if (rc == 301) {
                                // Rolls back the page that loadMore advanced, so the next attempt
                                // asks for the same page again.
                                if (requestPage > 1 && PAGE_NO == requestPage) PAGE_NO--;
                                CommonUtil.makeText(getActivity(), getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                                bgarefreshLayout.endRefreshing();
                                bgarefreshLayout.endLoadingMore();
                                bgarefreshLayout.releaseLoadMore();
                            } else if (rc == 404) {
                                if (requestPage > 1 && PAGE_NO == requestPage) PAGE_NO--;
                                CommonUtil.makeText(getActivity(), getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                                bgarefreshLayout.endRefreshing();
                                bgarefreshLayout.endLoadingMore();
                                bgarefreshLayout.releaseLoadMore();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same page rollback as for rc 301 and 404, followed by ending the spinners;
                // the try guards those calls inside the Volley callback.
                if (requestPage > 1 && PAGE_NO == requestPage) PAGE_NO--;
                try {
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                    bgarefreshLayout.releaseLoadMore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse arg0) {
                Response<JSONObject> response;
                try {
                    JSONObject jsonObject = new JSONObject(new String(arg0.data, "UTF-8"));
                    response = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(arg0));
                } catch (UnsupportedEncodingException e) {
                    response = Response.error(new ParseError(e));
                } catch (Exception je) {
                    response = Response.error(new ParseError(je));
                }
                return response;
            }
        };
        MyApplication.getQueue().add(request);
    }

    // 去除重复项
    private ArrayList<IntelligenceDetailListObj> wipeNoRepeter(List<IntelligenceDetailListObj> list) {
        // Keeps the first occurrence of each element in its original order, comparing through
        // equals with a linear contains check per element, so the cost grows with the square of
        // the list size.
        ArrayList<IntelligenceDetailListObj> noRepeter = new ArrayList<IntelligenceDetailListObj>();
        for (IntelligenceDetailListObj intelligenceDetailListObj : list) {
            if (!noRepeter.contains(intelligenceDetailListObj)) {
                noRepeter.add(intelligenceDetailListObj);
            }
        }
        return noRepeter;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Refresh runs only while isCanLoad is true; otherwise the callback does nothing.
        if (isCanLoad) {
            refresh();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns true whether or not loadMore actually ran.
        if (isCanLoad) {
            loadMore();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host activity to be IntelligenceDetailsActivity, whose pager the
        // comment button uses.
        IntelligenceDetailsActivity act = (IntelligenceDetailsActivity) getActivity();
        switch (v.getId()) {
            case R.id.btn_back:
                // A non-empty static flag makes back open Main before finishing; otherwise the
                // activity just finishes.
                if (!CommonUtil.isEmpty(IntelligenceDetailsActivity.flag)) {
                    Intent i = new Intent(getActivity(), Main.class);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    act.finish();
                }
                break;
            case R.id.tv_speak:
                // Posting a comment needs a logged-in user; otherwise the login flow starts and no
                // dialog is shown.
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(getActivity());
                    return;
                }
                speak();
                break;
            case R.id.intellgence_detail_iv:
                // The large image is visible only for a video or exactly one image. In the image
                // case the browser gets index 1, which imageBrower turns into index 0 for a
                // one-URL list.
                if (CommonUtil.isEmpty(video_url)) {
                    ArrayList<String> urls = new ArrayList<String>();
                    for (IntelligenceDetailImgUrlObj o : imglist) {
                        urls.add(o.getImgurl());
                    }
                    imageBrower(1, urls);
                } else {
                    Intent intent = new Intent(getActivity(), MediaPlayActivity.class);
                    intent.putExtra("urlPlay", data.getVideourl());
                    startActivity(intent);
                }
                break;
            case R.id.comment_imgbtn:
                // Moves the host pager to page 1 only when it is on page 0; from any other page
                // the button does nothing.
                if (act.pager.getCurrentItem() == 0) {
                    act.pager.setCurrentItem(1);
                }
                break;
            case R.id.share_intelligence:
                share();
                break;
            case R.id.video_play:
                Intent intent = new Intent(getActivity(), MediaPlayActivity.class);
                intent.putExtra("urlPlay", data.getVideourl());
                getActivity().startActivity(intent);
                break;
        }
    }

    private void share() {
        // Sharing needs a loaded header with a non-empty share URL; otherwise a toast is shown and
        // no share board opens.
        if (data == null || CommonUtil.isEmpty(data.getShare_url())) {
            CommonUtil.showCustomToast(getActivity(), "该爆料还未审核通过，请稍后分享！");
            return;
        }
        CustomShareBoardView shareView = new CustomShareBoardView(getActivity());
        shareView.setFocusable(true);
        shareView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shareView.showAtLocation(shareBtn, Gravity.BOTTOM, 0, 0);
        String substring;
        // The share title is the first 20 characters of the content: a 35-character text keeps
        // characters 0 to 19, and a text of 20 or fewer is used whole.
        if (data.getContent().length() > 20) {
            substring = data.getContent().substring(0, 20);
        } else {
            substring = data.getContent();
        }
        Logger.d("-------情报站分享----------" + substring + "----------------" + data.getShare_url());
        shareView.setShareContent(substring, data.getShare_url(), data.getShare_url(), "");
    }

    private void speak() {
        // The confirm button posts the trimmed-nonempty text with publishChat, while blank input
        // shows a toast instead. setInput is called after show().
        final IntelligencePublicCommentDialog dialog = new IntelligencePublicCommentDialog(getActivity());
        dialog.builder().setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = dialog.getResult();
                if (!CommonUtil.isEmpty(content.trim())) {
                    publishChat(content);
                } else {
                    CommonUtil.showCustomToast(getActivity(), "内容不可为空");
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
     * Posts a new comment for the current report with the user token.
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

        NetworkConnect.GetInstance()
                .postNetwork("https://api.newsportal.example:8443/api/newsource_comment_add_v473.do", j,
                        new NetworkConnect.NetworkResoponeInterface() {

                            @Override
                            public void onResponse(JSONObject response) {
                                String des = null;
                                try {
                                    int rc = response.getInt("rc");
                                    des = response.getString("des");
                                    if (rc == 0) {
                                        // On success, builds a local list item from the user info
                                        // stored in shared preferences under "user_info", with the
                                        // current time in milliseconds as its time string, so the
                                        // comment appears without waiting for a reload.
                                        String string = SharePrefUtil.getString(getActivity(), "user_info", "");
                                        UserInfo info = GsonTools.changeGsonToBean(string, UserInfo.class);
                                        addCommentSuccess(new IntelligenceDetailListObj(info.getNickname(), info.getHeadpic(), String.valueOf(System.currentTimeMillis()), content, "2"));
                                        // Announces the change through UserIntelligenceManager,
                                        // with which this fragment is registered.
                                        UserIntelligenceManager.changeIntelligenceCommentList(IntelligenceDetailsActivity.id);
                                        CommonUtil.showCustomToast(getActivity(), "评论成功");
                                        // Any credits data left after removeBeanInfo strips the
                                        // response is shown as a credit notice; a null result
                                        // shows nothing.
                                        Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                                        if (c != null) {
                                            CommonUtil.creditShowInfo(getActivity(), c.getCredits(), "");
                                        }
                                    } else if (rc == 301) {
                                        CommonUtil.makeText(getActivity(), getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                                    } else if (rc == 404) {
                                        CommonUtil.makeText(getActivity(), getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                                    }
                                } catch (Exception e) {
                                    // As in requestData, des may still be null here if reading
                                    // "rc" or "des" failed.
                                    e.printStackTrace();
                                    CommonUtil.makeText(getActivity(), des, Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                CommonUtil.makeText(getActivity(), getString(R.string.volley_error), Toast.LENGTH_SHORT);

                            }
                        });

    }

    /**
     * Posts the same comment payload as publishChat but only reads the credits from the response;
     * errors are ignored.
     */
    private void showCredits(String sourceid, String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("sourceid", sourceid);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkConnect.GetInstance().postNetwork("https://api.newsportal.example:8443/api/newsource_comment_add_v473.do", jsonObject, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                if (c != null) {
                    Logger.d("-------------Credits--------------" + c.getCredits());
                    CommonUtil.creditShowInfo(getActivity(), c.getCredits(), "");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    //发表评论成功,添加到adapter中
    private void addCommentSuccess(IntelligenceDetailListObj vo) {
        // The local insert happens only with the filter at 0: sort flag 1 puts the new comment at
        // index 0 and flag 2 appends it. With is_official 1 the list is left unchanged.
        if (is_official == 0 && orderflag == 1) {
            detaillist.add(0, vo);
            adapter.setList(detaillist);
            adapter.notifyDataSetChanged();
        } else if (is_official == 0 && orderflag == 2) {
            int size = detaillist.size();
            detaillist.add(size, vo);
            adapter.setList(detaillist);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> urls = new ArrayList<String>();
        for (IntelligenceDetailImgUrlObj o : imglist) {
            urls.add(o.getImgurl());
        }
        imageBrower(position, urls);
    }

    /**
     * 查看图片
     *
     * @param position
     * @param urls2
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        // Opens the full-screen browser with the URL list and a start index. A one-URL list is
        // treated as 1-based (position 1 becomes index 0), and any longer list uses the position
        // as given.
        Intent intent = new Intent();
        intent.setClass(getActivity(), NewsBigActivity.class);
        if (urls2.size() == 1) {
            intent.putExtra("index", position - 1);
        } else {
            intent.putExtra("index", position);
        }
        intent.putStringArrayListExtra("list", urls2);
        getActivity().startActivity(intent);
    }

    @Override
    public void onUserIntelligenceChanged() {
        Logger.d("onUserIntelligenceChanged---------------");
    }

    @Override
    public void onUserCommentCountChanged(String intellId) {

    }

    @Override
    public void onUserCommentListChanged(String intellId) {
        Logger.d("onUserCommentListChanged---------------");
        PAGE_NO = 1;
        requestList();
    }


    /**
     * Feeds the image grids from the fragment's imglist field, read on every call, so the count
     * and items follow whatever list requestData stored last.
     */
    private class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return imglist.size();
        }

        @Override
        public Object getItem(int position) {
            return imglist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click handlers use the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.layout_item_topic_comment_more_image, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_item_topic_comment_images);
                viewHolder.imageLine = (ImageView) convertView.findViewById(R.id.image_line);
                int h = CommonUtil.getWidthPixels(getActivity());
                int padding = CommonUtil.dip2px(getActivity(), 4);
                viewHolder.image.getLayoutParams().width = (h) / 3 - padding * 2;
                viewHolder.image.getLayoutParams().height = (h) / 3 - padding * 2;
                viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                viewHolder.imageLine.getLayoutParams().height = (h) / 3 - padding * 2;
                viewHolder.imageLine.getLayoutParams().width = (h) / 3 - padding * 2;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(imglist.get(position).getImgurl() + "-contentimage", viewHolder.image);
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            ImageView imageLine;
        }
    }

}
