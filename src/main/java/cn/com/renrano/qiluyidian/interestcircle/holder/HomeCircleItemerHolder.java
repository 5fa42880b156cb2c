/*
 * Binds one interest-circle post from a HomeCircleItemModel into a RecyclerView row: avatar, name,
 * time, circle name, topic-prefixed text, praise state, comment count and an image grid. The
 * two-argument constructor looks up the child views once. fillData then fills them on each bind
 * and attaches click handlers that open the topic screen, the photo viewer or the post detail
 * screen. Praise is optimistic: a click raises the count and saves a local PraisePost row at once.
 * praisePost then sends the request and undoes both when rc is not "0" or the call errors.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import cn.com.renrano.qiluyidian.interestcircle.CheckPostActivity;
import cn.com.renrano.qiluyidian.interestcircle.adapter.HomeCircleItemChildImgsAdapter;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleItemChildImgsModel;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleItemModel;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.ui.ImageBrowser.PhotoForCircleActivity;
import cn.com.renrano.qiluyidian.ui.ImageBrowser.ThumbViewInfo;
import cn.com.renrano.qiluyidian.ui.circle.PraisePost;
import cn.com.renrano.qiluyidian.ui.circle.topic.CircleTopicActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.MyTouchGridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Row holder whose view references come from the constructor and whose contents and listeners are
 * replaced on every fillData call.
 */
public class HomeCircleItemerHolder extends RecyclerView.ViewHolder {
    private Activity context;

    private CircleImageView userImg;
    private TextView userName;
    private TextView userCommentTime;
    private TextView userType;
    private TextView content;
    private TextView circleType;
    private MyTouchGridView myGridView;
    private LayoutInflater inflater;
    private LinearLayout gallery;
    private TextView commentCount;
    private TextView tv_praise;
    private ImageView btn_praise;
    private View line;
    private TextView topic;
    /**
     * Reused across image clicks and cleared at the start of each one, so it only ever holds the
     * rectangles of the post tapped last.
     */
    private ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
    /**
     * Model from the most recent fillData; praise callbacks compare against it to tell whether
     * this holder still shows their post.
     */
    private HomeCircleItemModel boundModel;

    /**
     * Leaves context and every view field null; only the two-argument constructor prepares the
     * holder for fillData.
     */
    public HomeCircleItemerHolder(View itemView) {
        super(itemView);
    }

    /**
     * context must also be an RxAppCompatActivity, because praisePost casts it to build the
     * request.
     */
    public HomeCircleItemerHolder(View itemView, Activity context) {
        super(itemView);
        this.context = context;
        userImg = (CircleImageView) itemView.findViewById(R.id.user_logo);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        userCommentTime = (TextView) itemView.findViewById(R.id.cb_comment_p_txt);
        circleType = (TextView) itemView.findViewById(R.id.circle_select_type);
        content = (TextView) itemView.findViewById(R.id.circle_post_content);
        myGridView = (MyTouchGridView) itemView.findViewById(R.id.circle_post_gridview_imgs);
        myGridView.setFocusable(false);
        commentCount = (TextView) itemView.findViewById(R.id.circle_post_comment_count);
        topic = (TextView) itemView.findViewById(R.id.topic);
        tv_praise = (TextView) itemView.findViewById(R.id.tv_praise);
        btn_praise = (ImageView) itemView.findViewById(R.id.btn_praise);
        line = itemView.findViewById(R.id.line);
    }

    public void fillData(final HomeCircleItemModel model, boolean isLastPosition) {

        if (model == null) {
            return;
        }
        // Stored before any listener is attached so a pending praise reply can detect that the
        // holder was rebound to another post.
        boundModel = model;
        // The divider under the row is hidden only for the last item in the list.
        if (isLastPosition) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // 加载圆形图片用户头像
        String imgUrl = model.getUser_img();
        // The default avatar placeholder is shown until the URL loads.
        Glide.with(context).load(imgUrl).placeholder(R.mipmap.circle_defult_user).dontAnimate().into(userImg);
        // 用户名称
        String nameStr = model.getUser_name();
        userName.setText(nameStr);

        // 用户发帖时间戳
        String commentTypeStr = model.getTimestr();
        userCommentTime.setText(commentTypeStr);
        // 圈子名称
        String circleTypeStr = model.getGroupname();
        // The circle label is hidden entirely when the post has no circle name.
        if (!CommonUtil.isEmpty(circleTypeStr)) {
            circleType.setText(circleTypeStr);
            circleType.setVisibility(View.VISIBLE);
        } else {
            circleType.setVisibility(View.GONE);
        }


        String contentStr = model.getContent();
        String topicStr = model.getTopic_title();
        // With topic "Food" and content "Hi", the topic view shows "#Food#" and the content shows
        // "#Food# Hi"; without a topic the topic view is blanked.
        if (!CommonUtil.isEmpty(topicStr)) {
            topic.setText("#" + topicStr + "#");
            content.setText("#" + topicStr + "# " + contentStr);
        } else {
            topic.setText("");
            content.setText(contentStr);

        }

        // Attached whether or not a topic exists, and reads the ids from the model captured by
        // this bind.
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
        // The local LitePal table, not the server, decides whether the post shows as praised:
        // orange text and filled icon, otherwise grey text and outline icon.
        if (DataSupport.isExist(PraisePost.class, "postId=?", model.getPostsid())) {
            tv_praise.setTextColor(Color.parseColor("#fe6d34"));
            btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_is_praise1));
        } else {
            tv_praise.setTextColor(Color.parseColor("#98a1ab"));
            btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_prase1));
        }

        btn_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecked at click time, so a post praised since the last bind only shows a
                // toast.
                if (DataSupport.isExist(PraisePost.class, "postId=?", model.getPostsid())) {
                    ToastTool.showToast("已赞过");
                } else {
                    if (!CommonUtil.isNetworkConnected(context)) {
                        ToastTool.showToast("请检查网络");
                        return;
                    }
                    // An empty count is treated as "0", so the first praise shows "1"; with "12"
                    // the view and the model both become "13". A non-numeric count makes
                    // Integer.parseInt throw.
                    String count;
                    if (CommonUtil.isEmpty(model.getPraisecount())) {
                        count = "0";
                    } else {
                        count = model.getPraisecount();
                    }
                    tv_praise.setText(Integer.parseInt(count) + 1 + "");
                    model.setPraisecount(Integer.parseInt(count) + 1 + "");
                    tv_praise.setTextColor(Color.parseColor("#fe6d34"));
                    btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_is_praise1));
                    // The row is saved before the request goes out, so repeated taps see the post
                    // as already praised while the reply is pending.
                    PraisePost data = new PraisePost();
                    data.setPostId(model.getPostsid());
                    data.setPraise(true);
                    data.save();
                    praisePost(model);
                }
            }
        });

        // 回复数
        String commentCountStr = model.getCommentcount();
        // An empty or "0" count shows nothing; otherwise the text is the count prefixed by two
        // spaces and followed by the word for comments, e.g. "  5评论".
        if (CommonUtil.isEmpty(commentCountStr) || commentCountStr.equals("0")) {
            commentCount.setText("");
        } else if (commentCountStr.compareTo("0") < 0) {
            commentCount.setText("");
        } else {
            commentCount.setText("  " + commentCountStr + "评论");
        }

        // Only a null list hides the grid; an empty list still shows it, with no cells.
        final ArrayList<HomeCircleItemChildImgsModel> imgls = model.getImglist();
        if (imgls == null) {
            myGridView.setVisibility(View.GONE);
        } else {
            myGridView.setVisibility(View.VISIBLE);

            // Despite its name, h is the screen width in pixels. With width 1080 at density 3,
            // padding is 6, fr is 48, and the cell width _w is (1080 - 12 - 96) / 3 = 324.
            int h = CommonUtil.getWidthPixels(context);
            int padding = CommonUtil.dip2px(context, 2f);    //内间距
            int fr = CommonUtil.dip2px(context, 16f);							//外边距
            int _w = (h - padding * 2 - fr * 2) / 3;
            // One image gets a single column inside a square two cells wide, e.g. 324 * 2 + 6 =
            // 654. Four images form a 2x2 grid of the same size. Any other count uses three
            // columns in a 984-pixel square.
            if (imgls.size() == 1) {
                myGridView.setLayoutParams(
                        new FrameLayout.LayoutParams(_w * 2 + padding, _w * 2 + padding));
                myGridView.setNumColumns(1);
            } else if (imgls.size() == 4) {
                myGridView.setLayoutParams(
                        new FrameLayout.LayoutParams(_w * 2 + padding, _w * 2 + padding));
                myGridView.setNumColumns(2);
            } else {
                myGridView.setLayoutParams(
                        new FrameLayout.LayoutParams(_w * 3 + padding * 2, _w * 3 + padding * 2));
                myGridView.setNumColumns(3);
            }
            myGridView.setHorizontalSpacing(padding);
            myGridView.setVerticalSpacing(padding);

            HomeCircleItemChildImgsAdapter adapter = new HomeCircleItemChildImgsAdapter(context,
                    imgls);

            myGridView.setAdapter(adapter);

            model.getAllImagePathList();

            myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The list is rebuilt from the grid's current child views so that each URL is
                    // paired with where its thumbnail sits on screen at the moment of the tap.
                    mThumbViewInfoList.clear();
                    for (int i = 0; i < imgls.size(); i++) {
                        Rect rect = new Rect();
                        //获取item里ImageView这个控件对象
                        ImageView iv = (ImageView) myGridView.getChildAt(i).findViewById(R.id.iv_item_topic_comment_images);
                        //将iv的窗口坐标反映在rect中，rect表示一个矩形的坐标(left,top,right,bottom)
                        iv.getGlobalVisibleRect(rect);
                        // getGlobalVisibleRect has filled rect with the thumbnail's visible window
                        // coordinates, which travel with the URL to the photo viewer.
                        mThumbViewInfoList.add(new ThumbViewInfo(imgls.get(i).getImgurl(), rect));
                    }

                    // position is the tapped cell, so the viewer opens on that image out of the
                    // whole list.
                    PhotoForCircleActivity.startActivity(context, mThumbViewInfoList, position);
                }
            });

            // Touches on empty grid space, outside any cell, open the post detail screen with the
            // post's group, post id and collect flag.
            myGridView.setOnTouchBlankPositionListener(new MyTouchGridView.OnTouchBlankPositionListener() {

                @Override
                public void onTouchBlank(MotionEvent event) {
                    Intent intent = new Intent(context, CheckPostActivity.class);
                    intent.putExtra("groupid", model.getGroupid());
                    intent.putExtra("postsid", model.getPostsid());
                    intent.putExtra("isCollect", model.getIscollect());
                    context.startActivity(intent);
                }
            });

        }
    }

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
     * Sends the praise for one post. The body carries the user token and posts_id; a JSONException
     * while building it is only printed, and the request is still sent.
     */
    private void praisePost(final HomeCircleItemModel model) {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("posts_id", model.getPostsid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The cast requires the holder's Activity to be an RxAppCompatActivity; the request runs
        // against CircleService.getPostPraise.
        new HttpManagerUtil.Builder((RxAppCompatActivity) context)
                .setUrl("newposts_praise.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        String rc = null;
                        try {
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // rc "0" needs no action because the click handler already updated the
                        // view, the model and the local row.
                        if (!TextUtils.isEmpty(rc) && "0".equals(rc)) {

                        } else {
                            // On any other rc, or a missing one, the optimistic praise is undone:
                            // the local row is deleted and the model count drops by one, e.g. "13"
                            // back to "12".
                            DataSupport.deleteAll(PraisePost.class, "postId=?", model.getPostsid());
                            model.setPraisecount(Integer.parseInt(model.getPraisecount()) - 1 + "");
                            // The holder may have been recycled for another post while the request
                            // was pending; views are repainted only if they still show this model.
                            if (boundModel == model) {
                                tv_praise.setText(Integer.parseInt(model.getPraisecount()) + "");
                                tv_praise.setTextColor(Color.parseColor("#98a1ab"));
                                btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_prase1));
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        // A failed request rolls back the same way as a non-zero rc: local row
                        // removed, count decremented, views reset only if still bound to this
                        // model.
                        DataSupport.deleteAll(PraisePost.class, "postId=?", model.getPostsid());
                        model.setPraisecount(Integer.parseInt(model.getPraisecount()) - 1 + "");
                        if (boundModel == model) {
                            tv_praise.setText(Integer.parseInt(model.getPraisecount()) + "");
                            tv_praise.setTextColor(Color.parseColor("#98a1ab"));
                            btn_praise.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_prase1));
                        }
                    }
                }).create()
                .excute(HttpManagerUtil.createService(CircleService.class)
                        .getPostPraise(HttpUtil.getRequestBody(j)));
    }

}
