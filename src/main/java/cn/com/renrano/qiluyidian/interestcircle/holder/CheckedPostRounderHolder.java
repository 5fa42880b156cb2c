/*
 * Binds one post card: avatar, name, user tag, time, topic, text, praise count and state, an image
 * grid, and share, report and detail actions. fillData keeps the model and sets the postId,
 * contentStr and shareUrl fields, which the report, share and detail handlers read at click time,
 * so they act on the post bound last. Praise state comes from the local LitePal PraisePost table.
 * A praise tap updates the view at once and sends a request; success saves a local row and raises
 * the model's count, and failure restores the view from the model. Network calls cast the hosting
 * Activity to RxAppCompatActivity.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ReportResionActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.PostProfitActivity;
import cn.com.renrano.qiluyidian.interestcircle.adapter.CheckedPostRounderChildImgsAdapter;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostRounderChildImgModel;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostRounderModel;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.ui.ImageBrowser.PhotoForCircleActivity;
import cn.com.renrano.qiluyidian.ui.ImageBrowser.ThumbViewInfo;
import cn.com.renrano.qiluyidian.ui.circle.PraisePost;
import cn.com.renrano.qiluyidian.ui.circle.topic.CircleTopicActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.IAlertShareDialog;
import cn.com.renrano.qiluyidian.view.MyGridView;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class CheckedPostRounderHolder extends RecyclerView.ViewHolder {
    /**
     * Used to load images, start screens, find the report overlay in the host layout, and as the
     * lifecycle owner for HTTP calls, where it is cast to RxAppCompatActivity.
     */
    private Activity context;

    private CircleImageView userImg;
    private TextView userName;
    private TextView userCommentTime;
    private TextView content;
    private MyGridView myGridView;
    private RelativeLayout reLayout, realLayout;
    private LayoutInflater inflater;
    /**
     * Found in the Activity's own layout on each report, not in this row. It is shown while the
     * report popup is open and hidden when the popup is dismissed.
     */
    private RelativeLayout backGroud;
    private CheckedPostRounderModel rounderModel;
    /**
     * Both are set by fillData; shareNews uses shareUrl to decide whether sharing is allowed and
     * cuts its title from contentStr.
     */
    private String shareUrl, contentStr;
    private TextView share, tv_praise, topic, userType, time;
    private ImageView btn_praise;
    private Button goDetail;
    private LinearLayout gallery;
    //评论跳转参数
    private String postId, isCollect, groupId;
    //存放缩略图和大图的信息
    private ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<ThumbViewInfo>();
    //正在点赞请求中的帖子id
    private final Set<String> praisingIds = new HashSet<String>();

    /**
     * Finds no views and wires no listeners, so fillData and every action need a holder built with
     * the two-argument constructor.
     */
    public CheckedPostRounderHolder(View itemView) {
        super(itemView);
    }

    /**
     * The report and share listeners are attached once here and read the holder's fields when
     * clicked, so they follow whatever fillData bound most recently.
     */
    public CheckedPostRounderHolder(View itemView, Activity context) {
        super(itemView);
        this.context = context;
        userImg = (CircleImageView) itemView.findViewById(R.id.user_logo);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        userCommentTime = (TextView) itemView.findViewById(R.id.cb_comment_p_txt);
        content = (TextView) itemView.findViewById(R.id.circle_post_content);
        myGridView = (MyGridView) itemView.findViewById(R.id.circle_post_gridview_imgs);
        reLayout = (RelativeLayout) itemView.findViewById(R.id.report_layout);
        reLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rePord();
            }
        });
        realLayout = (RelativeLayout) itemView.findViewById(R.id.circle_select_post_header_guide);
        share = (TextView) itemView.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareNews();
            }
        });
        topic = (TextView) itemView.findViewById(R.id.topic);
        tv_praise = (TextView) itemView.findViewById(R.id.tv_praise);
        btn_praise = (ImageView) itemView.findViewById(R.id.btn_praise);
        time = (TextView) itemView.findViewById(R.id.time);
        goDetail = (Button) itemView.findViewById(R.id.btn_goDetail);

    }

    /**
     * Read only when the detail button is clicked, so it may be set before or after fillData.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Like groupId, this is passed unchanged to the detail screen when the button is clicked.
     */
    public void setIsCollect(String value) {
        isCollect = value;
    }

    /**
     * A null model changes no views, so a reused row keeps the previous post's content and its
     * per-post fields.
     */
    public void fillData(final CheckedPostRounderModel model) {
        this.rounderModel = model;
        if (model != null) {
            String num = model.getActive_count();
            // The active-count banner is hidden for null, for the literal text "null" and for "0";
            // any other string, such as "3", shows it.
            if (num != null && !num.equals("null") && !num.equals("0")) {
                realLayout.setVisibility(View.VISIBLE);
            } else {
                realLayout.setVisibility(View.GONE);
            }
            String imgUrl = model.getUserimg();
            Glide.with(context).load(imgUrl).placeholder(R.mipmap.circle_defult_user).into(userImg);
            String nameStr = model.getUsername();
            userName.setText(nameStr);
            final String commentTypeStr = model.getUsertype();
            // The tag text is set even when it is hidden, so an empty value also clears the old
            // text.
            if (CommonUtil.isEmpty(commentTypeStr)) {
                userCommentTime.setVisibility(View.GONE);
            } else {
                userCommentTime.setVisibility(View.VISIBLE);
            }
            userCommentTime.setText(commentTypeStr);
            time.setText(model.getTimestr());
            contentStr = model.getContent();
            final String topicStr = model.getTopic_title();
            // A topic title is wrapped in # marks and also prefixed to the body. For example,
            // topic "Food" and content "hi" give topic "#Food#" and content "#Food# hi".
            if (!CommonUtil.isEmpty(topicStr)) {
                topic.setText("#" + topicStr + "#");
                content.setText("#" + topicStr + "# " + contentStr);
            } else {
                topic.setText("");
                content.setText(contentStr);
            }
            // The listener is attached even when there is no topic. It sends the model's topic id,
            // group id and title as they are at click time.
            topic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, CircleTopicActivity.class);
                    intent.putExtra("topic_id", model.getTopic_id());
                    intent.putExtra("group_id", model.getGroupid());
                    intent.putExtra("topic_title", model.getTopic_title());
                    context.startActivity(intent);
                }
            });
            tv_praise.setText(model.getPraisecount());
            // The model is changed in place so that the local lookup, the in-flight set and the
            // praise request never get a null post id.
            if (model.getPostsid() == null) {
                model.setPostsid("0");
            }
            postId = model.getPostsid();
            // A post counts as already praised only if a PraisePost row with this post id exists
            // locally.
            if (DataSupport.isExist(PraisePost.class, "postId=?", model.getPostsid())) {
                btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_is_praise1));
            } else {
                btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_prase1));
            }
            btn_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in this order: already praised locally, then no network, then a
                    // request already pending. Set.add returns false for an id already present, so
                    // extra taps during a pending request do nothing. parseInt needs a numeric
                    // praise count.
                    if (DataSupport.isExist(PraisePost.class, "postId=?", model.getPostsid())) {
                        ToastTool.showToast("已赞过");
                    } else if (!CommonUtil.isNetworkConnected(context)) {
                        ToastTool.showToast("请检查网络");
                    } else if (praisingIds.add(model.getPostsid())) {
                        // The count shown goes up before the request returns, while the model's
                        // count goes up only on success. A failed request can then restore it: a
                        // count of "5" shows 6, then 5 again on failure.
                        tv_praise.setText("" + (Integer.parseInt(model.getPraisecount()) + 1));
                        btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_is_praise1));
                        praisePost(model);
                    }
                }
            });
            final ArrayList<CheckedPostRounderChildImgModel> imgls = model.getImglist();
            // A null list hides the grid and sets no detail listener. An empty list is handled
            // like three or more images.
            if (imgls != null) {
                myGridView.setVisibility(View.VISIBLE);
                int screenWidth = CommonUtil.getWidthPixels(context);
                int hPadding = CommonUtil.dip2px(context, 2);
                int lPadding = CommonUtil.dip2px(context, 16);
                // itemWidth splits the width, less two 2dp gaps and two 16dp margins, into thirds.
                // For 1080 px with gaps of 6 and margins of 48, that is (1080-12-96)/3 = 324.
                int itemWidth = (screenWidth - hPadding * 2 - lPadding * 2) / 3;
                if (imgls.size() == 1) {
                    // A single image gets a one-column square two cells wide; with the numbers
                    // above, 2*324+6 = 654 px.
                    myGridView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth * 2 + hPadding, itemWidth * 2 + hPadding));
                    myGridView.setNumColumns(1);
                } else if (imgls.size() == 4 || imgls.size() == 2) {
                    myGridView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth * 2 + hPadding, itemWidth * 2 + hPadding));
                    myGridView.setNumColumns(2);
                } else {
                    // Three, five or more images, and an empty list, get a three-column square:
                    // 3*324+12 = 984 px in the example.
                    myGridView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth * 3 + hPadding * 2, itemWidth * 3 + hPadding * 2));
                    myGridView.setNumColumns(3);
                }
                myGridView.setHorizontalSpacing(hPadding);
                myGridView.setVerticalSpacing(hPadding);
                CheckedPostRounderChildImgsAdapter adapter = new CheckedPostRounderChildImgsAdapter(context, imgls);
                myGridView.setAdapter(adapter);
                model.getAllImagePathList();

                myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        //缩略图的布局信息
                        mThumbViewInfoList.clear();
                        // Gathers the screen rectangle and URL of every thumbnail for the image
                        // viewer. This needs each image to be a laid-out grid child at the same
                        // index; getChildAt returning null would throw.
                        for (int i = 0; i < imgls.size(); i++) {
                            Rect bounds = new Rect();
                            ImageView thumb = (ImageView) myGridView.getChildAt(i).findViewById(R.id.iv_item_topic_comment_images);
                            thumb.getGlobalVisibleRect(bounds);
                            mThumbViewInfoList.add(new ThumbViewInfo(imgls.get(i).getImgurl(), bounds));
                        }


                        PhotoForCircleActivity.startActivity(context, mThumbViewInfoList, position);
                    }
                });


                // Reads groupId, postId and isCollect when clicked, so setters called after
                // binding still take effect.
                goDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PostProfitActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("postId", postId);
                        intent.putExtra("isCollect", isCollect);
                        context.startActivity(intent);
                    }
                });
            } else {
                myGridView.setVisibility(View.GONE);
            }

            shareUrl = model.getShare_url();
        }
    }

    /**
     * Collects each PhotoModel's original path in order; a null list gives an empty list.
     */
    private ArrayList<String> getImgList(ArrayList<PhotoModel> photoModels) {
        ArrayList<String> images = new ArrayList<>();
        if (photoModels != null) {
            for (int i = 0; i < photoModels.size(); i++) {
                images.add(photoModels.get(i).getOriginalPath());
            }
        }
        return images;
    }

    /**
     * The host Activity's layout must contain this view, because it serves both as the popup
     * anchor and as the overlay shown behind it.
     */
    public void rePord() {
        backGroud = (RelativeLayout) context.findViewById(R.id.b);
        showPopWindow(backGroud);
    }

    private void showPopWindow(RelativeLayout report) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_dialog_layout, null);

        // The popup is full width and wraps its height; the final true makes it focusable, so it
        // takes input while open.
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Every way of closing the popup, from a menu choice or otherwise, hides the overlay
        // through this listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backGroud.setVisibility(View.GONE);

            }
        });
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup));
        popupWindow.showAtLocation(report, Gravity.BOTTOM, 0, 0);
        // The overlay is shown only if the popup actually opened.
        if (popupWindow.isShowing()) {
            backGroud.setVisibility(View.VISIBLE);
        } else {
            backGroud.setVisibility(View.GONE);
        }
        dialogClick(view, popupWindow);
    }


    /**
     * The two preset reasons submit directly. "Other" opens ReportResionActivity with the post id
     * and type "10" for a custom reason. Every choice dismisses the popup.
     */
    private void dialogClick(View view, final PopupWindow dialog) {
        TextView rubbish = (TextView) view.findViewById(R.id.rubbish_report);
        rubbish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport("广告或垃圾信息");
                dialog.dismiss();
            }
        });

        TextView copy = (TextView) view.findViewById(R.id.copy_report);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport("抄袭或未授权转载");
                dialog.dismiss();
            }
        });

        TextView other = (TextView) view.findViewById(R.id.other_report);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReportResionActivity.class);
                intent.putExtra("news_id", postId);
                intent.putExtra("news_type", "10");
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        TextView cancel = (TextView) view.findViewById(R.id.cancel_report);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The confirmation toast is shown before the request is sent, and the listener does nothing
     * with either result, so the toast does not reflect the server's answer.
     */
    private void submitReport(String content) {
        ToastTool.showToast("举报成功");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("news_id", postId);
            // Type "10" matches the value the "other" path sends to ReportResionActivity, so both
            // routes report a post the same way.
            jsonObject.put("news_type", "10");
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOnNextListener listener = new HttpOnNextListener() {

            @Override
            public void onNext(JSONObject responseJson, String response) {

            }

            @Override
            public void onError(Exception e, String response) {

            }
        };
        // The cast throws ClassCastException if the host Activity is not an RxAppCompatActivity.
        HttpManagerUtil httpManagerUtil = new HttpManagerUtil.Builder((RxAppCompatActivity) context)
                .setUrl("newsinfo_report.do")
                .setOnNextListener(listener)
                .create();
        httpManagerUtil.excute(HttpManagerUtil.createService(CircleService.class)
                .getNewsReport(HttpUtil.getRequestBody(jsonObject)));
    }

    private void shareNews() {
        // A missing model or an empty share URL blocks sharing with a toast saying the post is not
        // yet approved.
        if (rounderModel == null || CommonUtil.isEmpty(shareUrl)) {
            ToastTool.showToast("该帖子还未通过审核，请稍后分享！");
        } else {
            String title;
            // The title is the first 20 characters of the content. A 25-character body gives its
            // first 20, and a 12-character body is used whole. It serves as both the share title
            // and the description.
            if (contentStr.length() > 20) {
                title = contentStr.substring(0, 20);
            } else {
                title = contentStr;
            }
            new IAlertShareDialog.Builder(context)
                    .setIsHideMenu(true)
                    .setShare(title, shareUrl, title)
                    .create()
                    .show();
        }

    }

    /**
     * Sends the praise request and settles the optimistic view change made in the click handler.
     */
    private void praisePost(final CheckedPostRounderModel model) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("posts_id", model.getPostsid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject responseJson, String response) {
                // Removing the id first, on success and on error, lets a failed praise be tried
                // again.
                praisingIds.remove(model.getPostsid());
                String rc = null;
                try {
                    // A response without "rc" leaves rc null, which is then handled as a failure.
                    rc = responseJson.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only rc "0" counts as success. The saved PraisePost row makes later binds and
                // taps treat this post as praised.
                if (!TextUtils.isEmpty(rc) && "0".equals(rc)) {
                    PraisePost pPost = new PraisePost();
                    pPost.setPostId(model.getPostsid());
                    pPost.setPraise(true);
                    pPost.save();
                    // Brings the model's count up to the number already shown, so a rebind shows
                    // the same value.
                    model.setPraisecount("" + (Integer.parseInt(model.getPraisecount()) + 1));
                } else {
                    // The model's count was not raised, so resetting the text from it undoes the
                    // optimistic +1.
                    tv_praise.setText("" + Integer.parseInt(model.getPraisecount()));
                    btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_prase1));
                }
            }

            @Override
            public void onError(Exception e, String response) {
                praisingIds.remove(model.getPostsid());
                // A transport error is undone the same way as a rejected response: the count comes
                // back from the model and the icon returns to unpraised.
                tv_praise.setText("" + Integer.parseInt(model.getPraisecount()));
                btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_prase1));
            }
        };
        HttpManagerUtil httpManagerUtil = new HttpManagerUtil.Builder((RxAppCompatActivity) context)
                .setUrl("newposts_praise.do")
                .setOnNextListener(listener)
                .create();
        httpManagerUtil.excute(HttpManagerUtil.createService(CircleService.class)
                .getPostPraise(HttpUtil.getRequestBody(jsonObject)));
    }

}
