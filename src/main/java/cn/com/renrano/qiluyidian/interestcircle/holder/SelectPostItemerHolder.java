/*
 * Binds one circle post to a list row: author avatar and name, time, group, topic-tagged text,
 * praise and comment counts, a 1-, 2- or 3-column image grid, and a delete button for the user's
 * own posts. fillData resets the views and registers the click listeners again on each bind, so
 * their handlers capture the model bound last. Praising updates the row and a local LitePal
 * PraisePost record at once. praisePost then asks the server and undoes both if the request fails.
 * Deleting goes through a confirm dialog to delInfo, which posts the model on EventBus when the
 * server returns rc "0".
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.adapter.SelectedPostItemChildImgsAdapter;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedItemChildImgsModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedItemModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedRounderChildModel;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.ui.ImageBrowser.PhotoForCircleActivity;
import cn.com.renrano.qiluyidian.ui.ImageBrowser.ThumbViewInfo;
import cn.com.renrano.qiluyidian.ui.circle.PraisePost;
import cn.com.renrano.qiluyidian.ui.circle.topic.CircleTopicActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.MyTouchGridView;
import cn.com.renrano.qiluyidian.view.dialog.IAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class SelectPostItemerHolder extends RecyclerView.ViewHolder {
    private Activity context;
    protected RxAppCompatActivity act;
    private CircleImageView userImg;
    private TextView userName;
    private TextView userCommentTime;
    private TextView circleType;
    private TextView content;
    private MyTouchGridView myGridView;
    private FrameLayout imgLyout;
    private TextView commentCount;
    private LayoutInflater inflater;
    private LinearLayout gallery;
    private ArrayList<SelectedRounderChildModel> models;
    private LinearLayout outLyout;
    private TextView topic;
    /**
     * Reused for every image tap and cleared first, so it holds only the rects of the post whose
     * image was tapped.
     */
    private ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
    private boolean isHaveHeader = true;
    private ImageView delete;

    private TextView tv_praise;
    private ImageView btn_praise;
    private View line;

    public SelectPostItemerHolder(View itemView) {
        super(itemView);
    }

    /**
     * Looks up each row view once and casts the Activity to RxAppCompatActivity, which the HTTP
     * builders receive as act; any other Activity type throws ClassCastException here. The
     * one-argument constructor sets none of these fields, so fillData needs a holder built with
     * this constructor.
     */
    public SelectPostItemerHolder(View itemView, Activity _context) {
        super(itemView);
        this.context = _context;
        act = (RxAppCompatActivity) _context;

        userImg = (CircleImageView) itemView.findViewById(R.id.user_logo);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        userCommentTime = (TextView) itemView.findViewById(R.id.cb_comment_p_txt);
        circleType = (TextView) itemView.findViewById(R.id.circle_select_type);
        content = (TextView) itemView.findViewById(R.id.circle_post_content);
        myGridView = (MyTouchGridView) itemView.findViewById(R.id.circle_post_gridview_imgs);
        myGridView.setFocusable(false);
        commentCount = (TextView) itemView.findViewById(R.id.circle_post_comment_count);
        outLyout = (LinearLayout) itemView.findViewById(R.id.circle_select_post_item_layout);
        imgLyout = (FrameLayout) itemView.findViewById(R.id.circle_post_gridview_imgs_layout);
        topic = (TextView) itemView.findViewById(R.id.topic);
        delete = (ImageView) itemView.findViewById(R.id.delete_post);
        tv_praise = (TextView) itemView.findViewById(R.id.tv_praise);
        btn_praise = (ImageView) itemView.findViewById(R.id.btn_praise);
        line = itemView.findViewById(R.id.line);
    }

    public void setIsHaveHeader(boolean isHaveHeader) {
        this.isHaveHeader = isHaveHeader;
    }

    /**
     * Binds model into the row. A null model returns at once and leaves whatever the row showed
     * before. isLastPosition hides the divider line, and isMyCircle shows the delete button.
     */
    public void fillData(final SelectedItemModel model, final boolean isMyCircle, boolean isLastPosition) {
        if (model == null) {
            return;
        }
        if (isLastPosition) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        String imgUrl = model.getUser_img();
        // dontAnimate stops Glide's default crossfade when a recycled row is rebound.
        Glide.with(context)
                .load(imgUrl)
                .placeholder(R.mipmap.circle_defult_user)
                .dontAnimate()
                .into(userImg);

        String nameStr = model.getUser_name();
        userName.setText(nameStr);
        String commentTypeStr = model.getTimestr();
        userCommentTime.setText(commentTypeStr);
        String circleTypeStr = model.getGroupname();
        // An empty group name hides the label instead of leaving a blank tag.
        if (!CommonUtil.isEmpty(circleTypeStr)) {
            circleType.setText(circleTypeStr);
            circleType.setVisibility(View.VISIBLE);
        } else {
            circleType.setVisibility(View.GONE);
        }

        final String contentStr = model.getContent();
        String topicStr = model.getTopic_title();

        // A topic is wrapped in # marks and also put in front of the body: topic "abc" with
        // content "hi" gives "#abc#" in topic and "#abc# hi" in content. Without a topic, topic is
        // cleared so a recycled row shows no old tag.
        if (!CommonUtil.isEmpty(topicStr)) {
            topic.setText("#" + topicStr + "#");
            content.setText("#" + topicStr + "# " + contentStr);
        } else {
            topic.setText("");
            content.setText(contentStr);
        }

        // Set on every bind, even when there is no topic; it opens CircleTopicActivity with the
        // model's topic id, group id and title.
        topic.setOnClickListener(new View.OnClickListener() {//话题点击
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

        // The praised state comes from the local LitePal table PraisePost, looked up by postId,
        // and not from the post data itself.
        if (DataSupport.isExist(PraisePost.class, "postId=?", model.getPostsid())) {
            btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_is_praise1));
            tv_praise.setTextColor(Color.parseColor("#fe6d34"));
        } else {
            btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_prase1));
            tv_praise.setTextColor(Color.parseColor("#98a1ab"));
        }

        // Praise is shown before the server answers. A local record or no network stops it with a
        // toast; otherwise the count and icon change at once, the record is saved, and praisePost
        // sends the request that may roll this back.
        btn_praise.setOnClickListener(new View.OnClickListener() {//点赞
            @Override
            public void onClick(View v) {
                if (DataSupport.isExist(PraisePost.class, "postId=?", model.getPostsid())) {
                    ToastTool.showToast("已赞过");
                    return;
                }

                if (!CommonUtil.isNetworkConnected(context)) {
                    ToastTool.showToast("请检查网络");
                    return;
                }
                String count;
                // An empty count is treated as "0", so the first praise shows "1"; a non-numeric
                // count makes Integer.parseInt throw NumberFormatException.
                if (CommonUtil.isEmpty(model.getPraisecount()))
                    count = "0";
                else
                    count = model.getPraisecount();

                tv_praise.setText("" + (Integer.parseInt(count) + 1));
                model.setPraisecount("" + (Integer.parseInt(count) + 1));
                tv_praise.setTextColor(Color.parseColor("#fe6d34"));
                btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_is_praise1));
                // The record is saved before the request, so a second tap is refused by the
                // isExist check while the request is still running.
                PraisePost data = new PraisePost();
                data.setPostId(model.getPostsid());
                data.setPraise(true);
                data.save();
                praisePost(model);

            }
        });

        String commentCountStr = model.getCommentcount();
        // Empty or "0" shows nothing. The second test compares strings: "-2" sorts before "0"
        // because '-' is below '0', so it is blanked too, while "12" shows as "  12评论".
        if (CommonUtil.isEmpty(commentCountStr) || commentCountStr.equals("0")) {
            commentCount.setText("");
        } else {

            if (commentCountStr.compareTo("0") < 0) {
                commentCount.setText("");
            } else
                commentCount.setText("  " + commentCountStr + "评论");
        }

        model.getCommentlist();

        final ArrayList<SelectedItemChildImgsModel> imgls = model.getImglist();

        if (imgls != null && imgls.size() > 0) {
            imgLyout.setVisibility(View.VISIBLE);
            myGridView.setVisibility(View.VISIBLE);
            // h holds the screen width in pixels. One cell is a third of it after two 2dp gaps and
            // 16dp on each side are removed: at 1080px, if dip2px gives 6 and 48, _w = (1080 - 12
            // - 96) / 3 = 324.
            int h = CommonUtil.getWidthPixels(context);
            int padding = CommonUtil.dip2px(context, 2);
            int fr = CommonUtil.dip2px(context, 16);
            int _w = (h - padding * 2 - fr * 2) / 3;
            // One image gets a 1-column square of two cells plus a gap (654px in that example),
            // and 2 or 4 images get a 2-column square of the same size. Any other count gets a
            // 3-column square of 324*3 + 12 = 984px.
            if (imgls.size() == 1) {
                myGridView.setLayoutParams(new FrameLayout.LayoutParams(_w * 2 + padding, _w * 2 + padding));
                myGridView.setNumColumns(1);
            } else if (imgls.size() == 4 || imgls.size() == 2) {
                myGridView.setLayoutParams(new FrameLayout.LayoutParams(_w * 2 + padding, _w * 2 + padding));
                myGridView.setNumColumns(2);
            } else {
                myGridView.setLayoutParams(new FrameLayout.LayoutParams(_w * 3 + padding * 2, _w * 3 + padding * 2));
                myGridView.setNumColumns(3);
            }
            myGridView.setHorizontalSpacing(padding);
            myGridView.setVerticalSpacing(padding);
            // A new adapter is built on each bind, so the grid shows this post's imglist rather
            // than a recycled one.
            SelectedPostItemChildImgsAdapter adapter = new SelectedPostItemChildImgsAdapter(context, imgls);
            myGridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // On a tap, stores the on-screen rect of each image view in grid order, together with
            // its URL, and opens PhotoForCircleActivity at the tapped position. It reads grid
            // child i for image i, so every image needs a child view created in the grid.
            myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    mThumbViewInfoList.clear();

                    for (int i = 0; i < imgls.size(); i++) {
                        Rect rect = new Rect();
                        ImageView iv = (ImageView) myGridView.getChildAt(i).findViewById(R.id.iv_item_topic_comment_images);
                        iv.getGlobalVisibleRect(rect);
                        mThumbViewInfoList.add(new ThumbViewInfo(imgls.get(i).getImgurl(), rect));
                    }
                    PhotoForCircleActivity.startActivity(context, mThumbViewInfoList, position);
                }
            });

        } else {
            // With no images, both the frame and the grid are hidden so a recycled row shows no
            // old pictures.
            imgLyout.setVisibility(View.GONE);
            myGridView.setVisibility(View.GONE);
        }

        if (isMyCircle) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        // Set even when the button is hidden; only a confirmed dialog reaches delInfo, and cancel
        // does nothing.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IAlertDialog.Builder(context)
                        .setContent("确认删除您的帖子吗？")
                        .setImgResId(R.mipmap.ic_dialog_del)
                        .setPositive("确定")
                        .setNagation("取消")
                        .setIAlertDialogListener(new IAlertDialog.IAlertDialogListener() {
                            @Override
                            public void onCancle() {

                            }

                            @Override
                            public void onConfirm() {
                                delInfo(model);
                            }
                        }).create().show();
            }
        });

    }

    private ArrayList<String> getImgList(ArrayList<PhotoModel> photoModels) {
        ArrayList<String> images = new ArrayList<String>();
        if (photoModels != null) {
            for (int i = 0; i < photoModels.size(); i++) {
                images.add(photoModels.get(i).getOriginalPath());
            }
        }
        return images;
    }

    //删除
    private void delInfo(final SelectedItemModel model) {
        // Sends the token and postsid as a JSON body to delMyPostsInfo.do.
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("postsid", model.getPostsid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpOnNextListener mSubscriberOnNextListener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                // getString throws on a missing key, so a response without rc also skips reading
                // des; both stay null and no toast is shown.
                String rc = null;
                String des = null;
                try {
                    rc = response.getString("rc");
                    des = response.getString("des");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only rc "0" counts as success; the model itself is then posted on the default
                // EventBus for any subscriber registered for SelectedItemModel events.
                if (!TextUtils.isEmpty(rc) && "0".equals(rc)) {
                    ToastTool.showToast("删除成功");
                    EventBus.getDefault().post(model);
                } else if (des != null) {
                    ToastTool.showToast(des);
                }
            }


            @Override
            public void onError(Exception e, String url) {
                ToastTool.showToast("网络异常，请检查网络");
            }
        };

        // The service call supplies the request and the response reaches the listener above;
        // errors only show a network toast.
        new HttpManagerUtil.Builder(act)
                .setUrl("delMyPostsInfo.do")
                .setOnNextListener(mSubscriberOnNextListener)
                .create()
                .excute(HttpManagerUtil.createService(CircleService.class).getDeleteMyPost(HttpUtil.getRequestBody(j)));
    }


    //点赞
    private void praisePost(final SelectedItemModel model) {
        // Sends the token and posts_id (not postsid as in delInfo) to newposts_praise.do; the
        // listener undoes the praise that the click handler showed.
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("posts_id", model.getPostsid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpOnNextListener mSubscriberOnNextListener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any rc other than "0", including a missing one, rolls back: the local record is
                // deleted, the count drops by one (for example from "6" set at the click back to
                // "5"), and the grey icon and colour return.
                if (TextUtils.isEmpty(rc) || !"0".equals(rc)) {
                    DataSupport.deleteAll(PraisePost.class, "postId=?", model.getPostsid());
                    model.setPraisecount("" + (Integer.parseInt(model.getPraisecount()) - 1));
                    tv_praise.setText("" + Integer.parseInt(model.getPraisecount()));
                    tv_praise.setTextColor(Color.parseColor("#98a1ab"));
                    btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_prase1));
                }

            }

            @Override
            public void onError(Exception e, String url) {
                // A failed request rolls back the same way as a refused one.
                DataSupport.deleteAll(PraisePost.class, "postId=?", model.getPostsid());
                model.setPraisecount("" + (Integer.parseInt(model.getPraisecount()) - 1));
                tv_praise.setText("" + Integer.parseInt(model.getPraisecount()));
                tv_praise.setTextColor(Color.parseColor("#98a1ab"));
                btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_prase1));
            }
        };

        new HttpManagerUtil.Builder(act)
                .setUrl("newposts_praise.do")
                .setOnNextListener(mSubscriberOnNextListener)
                .create()
                .excute(HttpManagerUtil.createService(CircleService.class).getPostPraise(HttpUtil.getRequestBody(j)));


    }
}
