/*
 * Shows a news item's pictures as a swipeable gallery, each with a scrollable caption, a
 * "current/total" counter, a comment entry and a download button. initView builds the views, and
 * setData then hands the news object to NewsImagePageAdapter and selects the first page.
 * onPageSelected keeps currentIndex in step with the pager, and the download branch reads
 * currentIndex to pick the picture to save. initView must run before setData, and setData before
 * any click or page event, because those paths use the views, newsData and pageAdapter. The
 * adapter calls back into changeScreenMode, which flips the isFull flag on each call.
 */
package cn.com.renrano.qiluyidian.ui.News.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.adapter.NewsImagePageAdapter;
import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.listener.FileDownloadListener;
import cn.com.renrano.qiluyidian.obj.BigImageObject;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.NewsImageObject;
import cn.com.renrano.qiluyidian.obj.NewsImagePageObject;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.ui.CommentsActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.utils.AnimationUtil;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.FileDownLoad;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEvent;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEventListener;
import cn.com.renrano.qiluyidian.view.EchelonView;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.ZoomViewPager;
import cn.com.renrano.qiluyidian.view.dialog.IPushCommentsDialog;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * Acts as the pager's page-change listener and the adapter's screen-mode callback, and receives
 * clicks from the comment, comment-count and download views.
 */
public class NewsImagePagesView extends BasePage implements ViewPager.OnPageChangeListener, NewsImagePageAdapter.ScreenModeChangeListener, View.OnClickListener {

    ZoomViewPager viewPager;
    TextView tvContent;
    LinearLayout bottomLayout;
    LinearLayout indicatorLayout;
    RelativeLayout titleLayout;
    TextView tvIndicator;
    TextView tvSum;
    ImageButton btnDownImg;
    EchelonView echelonView;
    IPushCommentsDialog iPushCommentsDialog;
    /**
     * The constructor's context cast to Activity; it is used to start screens, build dialogs and
     * call NewsImageDetailActivity methods.
     */
    Activity activity;
    private LoadingDialog dialog;
    TextView tvCommentCount;
    NewsImagePageAdapter pageAdapter;
    NewsImageObject newsData;
    private FileDownLoad fileDownLoad;
    /**
     * Position of the page the pager last reported; the download button saves this picture.
     */
    int currentIndex = 0;
    /**
     * Page whose PhotoView is reset to normal zoom when the next page is selected.
     */
    int previousIndex = 0;
    String newsId;
    /**
     * False until the first changeScreenMode call, which passes the old value to the activity and
     * then inverts it.
     */
    boolean isFull = false;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public NewsImagePagesView(Context ctx){
        super(ctx);
        this.activity=(Activity)ctx;
    }
    /**
     * newsId is stamped onto the data in setData, sent with each posted comment, passed to the
     * comments screen and used as the comment draft cache key.
     */
    public NewsImagePagesView(Context ctx,String newsId){
        super(ctx);
        this.activity=(Activity)ctx;
        this.newsId = newsId;
    }

    @Override
    protected View initView(LayoutInflater inflater) {

        // Inflated with no parent, so the root's layout params come from wherever BasePage
        // attaches it.
        View view=inflater.inflate(R.layout.activity_news_image_detail,null);
        viewPager = (ZoomViewPager) view.findViewById(R.id.image_viewpager);
        viewPager.setPageMargin(ctx.getResources().getDimensionPixelOffset(R.dimen.view_pager_margin));
        viewPager.setPageMargin(ctx.getResources().getDimensionPixelOffset(R.dimen.view_pager_margin));
        viewPager.addOnPageChangeListener(this);
        tvContent = (TextView) view.findViewById(R.id.content);
        tvIndicator = (TextView) view.findViewById(R.id.indicator);
        tvSum = (TextView) view.findViewById(R.id.indicator_sum);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_layout);
        titleLayout = (RelativeLayout) view.findViewById(R.id.title_bar);
        btnDownImg = (ImageButton)view. findViewById(R.id.down_btn);
        tvCommentCount = (TextView) view.findViewById(R.id.news_comment_count);
        echelonView = (EchelonView) view.findViewById(R.id.echelonView);
        // Lets a long caption scroll inside its TextView; onPageSelected scrolls it back to the
        // top on every page change.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        view.findViewById(R.id.tv_speak_news_detail).setOnClickListener(this);
        view.findViewById(R.id.news_comment_count).setOnClickListener(this);
        btnDownImg.setOnClickListener(this);

        // Closing the soft keyboard also dismisses the comment dialog, so the input never stays
        // open without its keyboard; this needs ctx to be a NewsImageDetailActivity.
        KeyboardVisibilityEvent.setEventListener((NewsImageDetailActivity)ctx, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen) {
                    if (iPushCommentsDialog != null)
                        iPushCommentsDialog.dismiss();
                }
            }
        });

        return view;
    }




    /**
     * A null data argument leaves every view unchanged, but newsData is still overwritten with
     * null.
     */
    public void setData(NewsImageObject data,int rc){

        newsData = data;

        if (newsData != null) {

            newsData.setNewsId(newsId);
            newsData.setNewsType(2);
            // The total shows "/0" when the image list is null.
            tvSum.setText("/" + String.valueOf(newsData.getImglist() == null ? 0 : newsData.getImglist().size()));
            pageAdapter = new NewsImagePageAdapter(newsData, activity, this);
            viewPager.setAdapter(pageAdapter);
            // Called by hand so the caption and counter describe the first picture before the user
            // swipes; it also sets currentIndex to 0.
            onPageSelected(0);
            tvCommentCount.setText(ctx.getString(R.string.comments_sum,newsData.getCommentcount()));

            // The credits toast appears only when rc is 0 and credits parses to a positive number;
            // a non-numeric credits string makes Integer.valueOf throw NumberFormatException.
            if(!CommonUtil.isEmpty(newsData.getCredits())
                    &&Integer.valueOf(newsData.getCredits())>0
                    &&rc==0){

                CommonUtil.creditShowInfo(ctx.getApplicationContext(),newsData.getCredits(),null);
            }

        }
    }

    @Override
    public void initData() {

    }



    @Override
    protected void disposeClick(View v) {
        switch (v.getId()) {
            case R.id.tv_speak_news_detail:
                // The comment dialog opens first, and the login screen is launched on top of it
                // when the user is not logged in.
                addComment();
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(activity);
                }
                break;
            case R.id.news_comment_count:
                ctx.startActivity(new Intent(activity, CommentsActivity.class).putExtra("id", newsId));
                break;
            case R.id.down_btn:
                // A network-availability result of 0 is treated as offline, and nothing is
                // downloaded.
                if (CommonUtil.isNetworkAvailable(activity) == 0) {
                    ToastTool.showToast(ctx.getString(R.string.network_fail_info));
                } else {
                    BigImageObject imageObject = new BigImageObject();
                    // Reads the picture at currentIndex, so the image list must be non-null and
                    // hold that index.
                    imageObject.setUrl(newsData.getImglist().get(currentIndex).getUrl());//下载当前显示图片
                    if (imageObject != null) {
                        // The downloader is created once and reused, but its listener is replaced
                        // on every click, so only the latest callbacks run.
                        if (fileDownLoad == null)
                            fileDownLoad = new FileDownLoad(ctx.getApplicationContext());
                        fileDownLoad.setFileListener(new FileDownloadListener() {

                            @Override
                            public void onSuccess() {
                                Toast.makeText(ctx.getApplicationContext(), "图片已保存(手机相册->qiluyidian)", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(activity, "保存失败，请重试!", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });
                        // The loading dialog is built once; it can be cancelled with back but not
                        // by touching outside, and both listener callbacks dismiss it.
                        if (dialog == null) {
                            dialog = new LoadingDialog(activity);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(true);
                        }
                        dialog.show();
                        fileDownLoad.downFile(imageObject.getUrl());
                    }
                }
                break;
            default:
                break;
        }


    }

    /**
     * Switches the activity into its input view with turnView(true) before showing the dialog, and
     * the dismiss listener switches it back. The dialog uses newsId as its draft cache id.
     */
    private void addComment() {

        ((NewsImageDetailActivity)activity).turnView(true);
        iPushCommentsDialog = new IPushCommentsDialog.Builder(activity)
                .setTempInfoCacheId(newsId)
                .setEditText("")
                .setOndismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 输入框消失
                        ((NewsImageDetailActivity)activity).turnView(false);
                    }
                })
                .setSubmitListener(new IPushCommentsDialog.SubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        submitComment(content);
                    }
                }).create();
        iPushCommentsDialog.show();
    }

    /**
     * hide keeps the dialog object alive, whereas the keyboard listener dismisses it.
     */
    public void hideDialog() {
        if (iPushCommentsDialog != null) {
            iPushCommentsDialog.hide();
        }
    }

    private void submitComment(final String content) {

        // An empty string only shows a toast; a null content would throw here.
        if (content.isEmpty()) {
            showToast(ctx.getString(R.string.comment_not_empty));
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("newsid", newsId);
                json.put("token",SharePrefUtil.getString(activity, "TOKEN", ""));
                // Sent as the fixed string "-1" for every comment this page posts.
                json.put("comment_id", "-1");
                json.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            NetworkConnect.NetworkResoponeInterface networkResoponeInterface = new NetworkConnect.NetworkResoponeInterface() {

                private CommentObject commentObject;
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // rc 0 is success; 301 and 404 map to their own string resources; any
                        // other rc value shows nothing.
                        int rc = response.getInt("rc");
                        if (rc == 0) {
                            String userInfo=SharePrefUtil.getString(activity, "user_info", "");
                            // Relies on the stored "user_info" JSON parsing to a non-null
                            // UserInfo, because its fields are read straight away.
                            UserInfo uui= GsonTools.changeGsonToBean(userInfo,UserInfo.class);
                            commentObject=new CommentObject(uui.getHeadpic(),uui.getNickname(),content,CommonUtil.getStringDate(),0,"0",null,null);
                            // When the response carries a credits bean, the credit toast includes
                            // the success text; otherwise a plain success toast is shown.
                            Credits c=GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response),Credits.class);
                            if(c!=null){
                                CommonUtil.creditShowInfo(activity,c.getCredits(),"评论成功");
                            }else {
                                showToast("评论成功");
                            }
                        } else if (rc == 301) {
                            showToast(ctx.getString(R.string.wrong_301));
                        } else if (rc == 404) {
                            showToast(ctx.getString(R.string.wrong_404));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server failures give the same message as the offline check in the
                    // download branch.
                    ToastTool.showToast(ctx.getString(R.string.network_fail_info));
                }
            };
            NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWS_COMMENT_ADD_SEC(), json, networkResoponeInterface);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Updated before the empty-list check, so currentIndex follows the pager even when there
        // are no pictures.
        currentIndex = position;
        if (newsData.getImglist() == null || newsData.getImglist().size() == 0)
            return;
        NewsImagePageObject pageObject = newsData.getImglist().get(position);
        tvContent.setText(pageObject.getContent());
        // Shown one-based: position 0 appears as "1".
        tvIndicator.setText(String.valueOf(position + 1));
        tvContent.scrollTo(0, 0);
        // Resets the zoom of the page that was shown before. For example, swiping from position 2
        // to 3 resets page 2's PhotoView to scale 1, then stores 3 as previousIndex; a null view,
        // such as one the adapter has released, is skipped.
        PhotoView photoView = pageAdapter.getImageView(previousIndex);
        if (photoView != null) {
            photoView.setScale(1,true);
        }
        previousIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void changeScreenMode() {
        ((NewsImageDetailActivity)ctx).changeScreenMode(isFull);
        if (isFull) {
            AnimationUtil.showAnim(bottomLayout, 700);
            AnimationUtil.hideAnim(btnDownImg, 500);
            AnimationUtil.showAnim(echelonView, 700);

        } else {
            AnimationUtil.hideAnim(echelonView, 700);
            AnimationUtil.hideAnim(bottomLayout, 700);
            AnimationUtil.showAnim(btnDownImg, 500);

        }
        isFull = !isFull;
    }




}
