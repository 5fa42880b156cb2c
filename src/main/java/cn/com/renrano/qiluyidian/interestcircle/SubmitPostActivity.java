/*
 * Runs the screen for writing and sending a post to a circle: body text with an optional leading
 * topic tag "#title# " and up to nine photos. A submit click trims and checks the text, may ask
 * the user to follow the circle, then calls btnSubmit. The photos are compressed on a background
 * thread and uploaded through WCSUtil, then submit posts the JSON. The handler joins these
 * asynchronous steps with two message codes, and the steps share imageList, speck and cancelClick.
 * initData must run before a submit can start, because it creates loadingDialog.
 */
package cn.com.renrano.qiluyidian.interestcircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.SelectPhotoAdapter;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.photos.PhotoPreviewActivity;
import cn.com.renrano.qiluyidian.photos.PhotoSelectorActivity;
import cn.com.renrano.qiluyidian.ui.circle.SelectTopic.CircleSelectTopicDialog;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.FileUtils;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.ViewTurnHelp;
import cn.com.renrano.qiluyidian.utils.image.ImageUtil;
import cn.com.renrano.qiluyidian.utils.image.QinuUtil;
import cn.com.renrano.qiluyidian.utils.image.WCSUtil;
import cn.com.renrano.qiluyidian.view.CircleSubmitEditText;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.MyGridView;
import cn.com.renrano.qiluyidian.view.ObservableScrollView;
import cn.com.renrano.qiluyidian.view.dialog.IAlertDialog;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖子
 */
public class SubmitPostActivity extends BaseInterestActivity implements
        AdapterView.OnItemClickListener, ObservableScrollView.ScrollViewListener {

    /**
     * Marker value for a photo's original path; btnSubmit leaves out any selected photo whose path
     * equals it before compressing.
     */
    public static final String DEFAULT_IMAGE_PATH = "default";

    //最多发送9张图片
    public static final int MAX_PHOTOS = 9;
    /**
     * Handler code meaning that the compressed file paths are in imageList and the upload can
     * start; btnSubmit and compressImage send the literal 3 for it.
     */
    private static final int PIC_COMPRESS_SUCCESS = 3;
    // 图片上传成功
    private static final int PIC_UPLOAD_SUCCESS = 6;
    private TextView tvTitle;
    /**
     * Measured on the first scroll that finds it still zero; it holds the top of move_title, and
     * together with titleMaxScrollHeight it makes maxScrollHeight.
     */
    private float hearderMaxHeight;
    private float titleMaxScrollHeight;
    private ImageButton imbBack;
    //内容
    private CircleSubmitEditText et_speck;
    /**
     * Trimmed post body with any topic tag removed; set on the submit click and read later by
     * submit, after the asynchronous upload.
     */
    private String speck = "";
    private ObservableScrollView scrollView;
    private float maxScrollHeight;
    TextView move_title;
    TextView title;
    private QinuUtil qinu;

    /**
     * 群id
     */
    private String groupid;

    /**
     * The same list instance backs photoAdapter, so it is only changed in place (clear, add,
     * remove) and the grid sees each change.
     */
    private List<PhotoModel> selectedPhotoList = new ArrayList<PhotoModel>();

    /**
     * Request code for PhotoSelectorActivity; onActivityResult uses it to replace the whole
     * selection.
     */
    public static final int SELECT_IMAGE_CODE = 1001;
    public static final int SELECT_TOPIC_CODE = 1002;

    private LoadingDialog loadingDialog;
    private TextView stateTx;
    /**
     * 选图九宫格
     */
    private MyGridView gridView;
    private SelectPhotoAdapter photoAdapter;
    /**
     * Comes from the "isCollect" intent extra; when true, the submit skips the follow prompt.
     */
    private Boolean isCollect;
    /**
     * Computed on each submit from the "collectStr" preference.
     */
    private Boolean isCollect2;
    /**
     * Preference flag keyed by group id plus the stored mobile number; doAttrDialog sets it, so
     * the follow prompt appears at most once per group and account.
     */
    private Boolean isPoint;
    /**
     * True only when the topic arrived through the intent; the topic is then locked, its delete
     * prompt is never offered and the topic button is hidden.
     */
    private Boolean isSubmitTopic;
    private TextView topic;
    private TextView submitBtn;
    private Dialog dialog_choose_img_way;
    /**
     * Holds local paths of compressed images, and after a successful upload the final image URLs
     * instead; it is cleared at the start of each submit and when an upload is cancelled.
     */
    private List<String> imageList = new ArrayList<String>();
    private String str_choosed_img = "";

    private WCSUtil wcs;

    private ImageView btn_sel_topic;
    private TextView tv_topic_flag;
    private RelativeLayout container;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so compressImage's worker thread and the upload callback hand their results back
     * here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (PIC_UPLOAD_SUCCESS == msg.what) {
                JSONArray list = (JSONArray) msg.obj;
                Logger.i(list.toString());
                // A finishing activity skips the network post, so leaving mid-upload sends
                // nothing.
                if (!SubmitPostActivity.this.isFinishing())
                    submit(list);
            } else if (PIC_COMPRESS_SUCCESS == msg.what) {
                uploadImageToQiniu();
            }
        }
    };
    /**
     * Filled from the intent or the topic dialog; an empty id means no topic, and
     * deleteTopicDialog resets it to empty.
     */
    private String topicId = "";
    private String topicTitle = "";
    /**
     * Title as it was before the topic dialog opened, so a newly chosen topic can replace the old
     * tag at the start of the text.
     */
    private String oldTopicTitle = "";
    /**
     * Keeps repeated back presses during loading from stacking several cancel confirmations.
     */
    private boolean dialogIsShowing = false;
    /**
     * Set when the user confirms the cancel; uploadImageToQiniu then skips one upload and clears
     * it again, and btnSubmit resets it for each new submit.
     */
    private boolean cancelClick = false;
    private IAlertDialogListener cancelDialog;

    /**
     * While the delete-topic prompt is open, the edit box's key listener swallows every key.
     */
    private boolean deleteTopicIsShowing = false;

    /**
     * WCSUtil gets the activity instance at construction time, before onCreate has run.
     */
    public SubmitPostActivity() {
        this.wcs = new WCSUtil(this);
    }

    /**
     * Builds the loading dialog and its cancel flow; the dialog stays open while compression,
     * upload and the post run.
     */
    protected void initData() {
        PhotoModel photoModel = new PhotoModel();
        photoModel.setOriginalPath(DEFAULT_IMAGE_PATH);

        loadingDialog = new LoadingDialog(SubmitPostActivity.this);
        //取消图片上传
        cancelDialog = new IAlertDialogListener() {
            @Override
            public void onCancel() {
                dialogIsShowing = false;
                cancelClick = false;
            }

            // On confirmed cancel the compressed paths are dropped, the WCSUtil upload is
            // cancelled and the loading dialog is closed.
            @Override
            public void onSubmit() {
                dialogIsShowing = false;
                imageList.clear();
                ToastTool.showToast("取消上传");

                cancelClick = true;
                if (wcs != null) {
                    wcs.cancel();
                }
                loadingDialog.dismiss();
            }
        };
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back asks for confirmation instead of closing the dialog, and a second back is
                // ignored while that prompt is showing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!dialogIsShowing) {
                        dialogIsShowing = true;
                        CommonUtil.showAlertDialog(SubmitPostActivity.this, "确定取消上传？", cancelDialog);
                    }
                }
                // Returning true for every key means no key closes the loading dialog on its own.
                return true;
            }
        });
    }

    /**
     * Reads the group and topic extras, wires every click, text and scroll listener, and starts a
     * login when the user is not logged in.
     */
    protected void initView() {
        setContentView(R.layout.circle_submit_post);
        container = (RelativeLayout) findViewById(R.id.container_layout);
        groupid = getIntent().getStringExtra("groupid");
        topicId = getIntent().getStringExtra("topic_id");
        topicTitle = getIntent().getStringExtra("topic_title");
        isCollect = getIntent().getBooleanExtra("isCollect", false);
        // The key is the group id joined with the stored "mobile" preference, the same key
        // doAttrDialog writes.
        isPoint = SharePrefUtil.getBoolean(ctx, groupid + SharePrefUtil.getString(this, "mobile", ""), false);
        isSubmitTopic = false;
        gridView = (MyGridView) findViewById(R.id.gv_upload_submit);
        if (selectedPhotoList == null) {
            selectedPhotoList = new ArrayList<PhotoModel>();
        }

        photoAdapter = new SelectPhotoAdapter(this, selectedPhotoList, new SelectPhotoAdapter.PhotoDelete() {
            @Override
            public void onPhotoDeleteClick(int position) {
                // Removes by grid position, so the position must index the same list the adapter
                // shows.
                selectedPhotoList.remove(position);
                photoAdapter.notifyDataSetChanged();
                if (selectedPhotoList.size() == 0) {
                    // With no photos left the edit box grows back to ten lines; onActivityResult
                    // shrinks it to six when photos are chosen.
                    et_speck.setMinLines(10);
                }
            }
        });
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(this);
        findViewById(R.id.btn_sel_photos).setOnClickListener(this);

        btn_sel_topic = (ImageView) findViewById(R.id.btn_sel_topic);
        btn_sel_topic.setOnClickListener(this);

        imbBack = (ImageButton) findViewById(R.id.btn_back);
        imbBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.txt_title);
        tvTitle.setText("发帖子");

        tv_topic_flag = (TextView) findViewById(R.id.tv_topic_flag);
        et_speck = (CircleSubmitEditText) findViewById(R.id.et_speck);

        //有话题传入，将话题加入到输入框
        if (!CommonUtil.isEmpty(this.topicId)) {
            // For title "abc" the text is "#abc# " (length 6), the cursor goes to 3 + 3 = 6 just
            // after the space, and the topic length 5 covers "#abc#".
            SpannableString span = initSpeakET();
            et_speck.setText(span);
            et_speck.setSelection(topicTitle.length() + 3);
            // A topic passed in cannot be changed, so the topic picker is hidden.
            btn_sel_topic.setVisibility(View.GONE);
            isSubmitTopic = true;
            et_speck.setTopicLength(topicTitle.length() + 2);
            tv_topic_flag.setText("#" + topicTitle + "#");
        }
        et_speck.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int editStart;
            private int editEnd;
            private final int charMaxNum = 10;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            // Counts body characters without the tag; for title "abc" and text "#abc# hello"
            // (length 11) it shows 11 - 3 - 3 = 5, the bare tag shows 0, and a total length of
            // exactly 1000 shows 1000.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (CommonUtil.isEmpty(topicTitle)) {
                    stateTx.setText(Math.max(0, charSequence.length()) + "/1000字");
                } else {
                    if (("#" + topicTitle + "# ").equals(et_speck.getText().toString())) {
                        stateTx.setText("0/1000字");
                    } else {
                        if (1000 == charSequence.length()) {
                            stateTx.setText("1000/1000字");
                        } else {
                            stateTx.setText(Math.max(0, charSequence.length() - topicTitle.length() - 3) + "/1000字");
                        }
                    }
                }
            }
        });
        // Guards the tag: with a topic set, keys landing at or before the end of the tag are
        // consumed so nothing is typed inside it. Delete there either does nothing, for a locked
        // topic, or asks whether to remove the topic.
        et_speck.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (!CommonUtil.isEmpty(topicTitle)) {
                    if (deleteTopicIsShowing) {
                        return true;
                    } else if (KeyEvent.KEYCODE_DEL == keyCode) {
                        if (isSubmitTopic) {
                            int index = et_speck.getSelectionStart();
                            // A locked topic also blocks deleting at title length + 3, the space
                            // after the tag; for "abc" that covers cursor positions 0 to 6.
                            if (index <= topicTitle.length() + 3) {//针对删去话题添加
                                return true;
                            }
                        } else {
                            int index = et_speck.getSelectionStart();
                            // For a chosen topic "abc", a delete with the cursor at or before 5,
                            // the closing '#', opens the removal prompt instead of deleting a
                            // character.
                            if (index <= topicTitle.length() + 2) {
                                if (!CommonUtil.isEmpty(topicId) && !deleteTopicIsShowing) {
                                    deleteTopicDialog();
                                    return true;
                                }
                            }
                        }
                    } else {
                        int index = et_speck.getSelectionStart();
                        // Any other key with the cursor inside the tag is swallowed, so text
                        // cannot be typed into it.
                        if (index <= topicTitle.length() + 2) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        et_speck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Returning false leaves normal touch handling, cursor placement and keyboard, to
                // the edit box.
                return false;
            }
        });
        submitBtn = (TextView) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        stateTx = (TextView) findViewById(R.id.et_hint);
        // The login result comes back in onActivityResult under ActivityRequestCode.LOGIN_IN.
        if (!CommonUtil.isLogin()) {
            CommonUtil.login(this, ActivityRequestCode.LOGIN_IN);
        }
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(this);
        title = (TextView) findViewById(R.id.txt_title);
        move_title = (TextView) findViewById(R.id.move_title);
        // Moves the second title far off screen; onScrollChanged slides it into view as the page
        // scrolls.
        ViewHelper.setTranslationY(title, -1000);
    }

    /**
     * Builds "#title# " and colours only "#title#" (title length + 2 chars); with
     * INCLUSIVE_EXCLUSIVE, text typed at the start takes the colour and text typed at the end does
     * not.
     */
    private SpannableString initSpeakET() {
        String str = "#" + topicTitle + "# ";
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#fe6d34"));
        spannableString.setSpan(colorSpan, 0, topicTitle.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Same tag and colour as the other overload, followed by the existing body text.
     */
    private SpannableString initSpeakET(String speakContent) {
        String str = "#" + topicTitle + "# " + speakContent;
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#fe6d34"));
        spannableString.setSpan(colorSpan, 0, topicTitle.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Marks the prompt as open so the key listener blocks input; on confirm the tag and the stored
     * topic are cleared and the text keeps only what followed the tag.
     */
    private void deleteTopicDialog() {
        deleteTopicIsShowing = true;
        new IAlertDialog.Builder(SubmitPostActivity.this)
                .setContent("是否删除已经选中的话题？")
                .setImgResId(R.mipmap.ic_dialog_del)
                .setPositive("确定")
                .setNagation("取消")
                .setIAlertDialogListener(new IAlertDialog.IAlertDialogListener() {
                    @Override
                    public void onCancle() {
                        deleteTopicIsShowing = false;
                    }

                    @Override
                    public void onConfirm() {
                        et_speck.setTopicLength(0);
                        deleteTopicIsShowing = false;
                        // The text is trimmed first, then title length + 2 chars are cut; for
                        // "#abc# hi" that gives " hi", and the new text carries no colour span.
                        String str = et_speck.getText().toString().trim();
                        str = str.substring(topicTitle.length() + 2);
                        et_speck.setText(str);
                        tv_topic_flag.setText("");
                        topicId = "";
                        topicTitle = "";
                    }
                }).create().show();
    }

    /**
     * Dispatches clicks on back, submit, add photos and choose topic.
     */
    protected void disposeClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                Log.e("--submit--", "1111111111");
                // A second tap in quick succession is dropped, so the same post is not started
                // twice.
                if (CommonUtil.isFastClick())
                    break;
                Log.e("--submit--", "222222222");
                speck = et_speck.getText().toString().trim();
                //添加话题后的内容
                if (!CommonUtil.isEmpty(topicId) && speck.startsWith("#" + topicTitle + "#")) {
                    speck = speck.substring(topicTitle.length() + 2);
                }
                speck = speck.trim();
                // An empty body shakes the edit box and focuses it instead of showing a message.
                if (CommonUtil.isEmpty(speck)) {
                    CommonUtil.startShakeAnim(this, et_speck);
                    et_speck.requestFocus();
                    break;
                } else if (speck.length() == 0) {
                    CommonUtil.showCustomToast(ctx, "内容不可为空！");
                    break;
                } else if (speck.length() > 0 && speck.length() < 4) {
                    CommonUtil.showCustomToast(ctx, "你的思想可不止几个字概括");
                    break;
                }
                // The preference holds group ids each wrapped in '^', so looking for "^id^" keeps
                // id 12 from matching ^123^.
                isCollect2 = SharePrefUtil.getString(ctx, "collectStr", "").contains("^" + groupid + "^");
                // Any one of the three follow indicators sends directly; otherwise the follow
                // prompt shows first and sends afterwards.
                if (isCollect != null && isCollect) {
                    btnSubmit();
                } else if (isCollect2) {
                    btnSubmit();
                } else if (isPoint) {
                    btnSubmit();
                } else {
                    doAttrDialog();
                }
                break;
            case R.id.btn_sel_photos:
                showChooseImageDialog();
                break;
            case R.id.btn_sel_topic:
                // Saves the current title so that a new pick can strip the previous tag from the
                // text.
                oldTopicTitle = topicTitle;
                // The content is zoomed while the topic dialog shows and restored by the dismiss
                // listener.
                ViewTurnHelp.turnZoom(container);
                CircleSelectTopicDialog dialog = new CircleSelectTopicDialog.Builder(this)
                        .setGroupId(groupid)
                        .setOndismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ViewTurnHelp.turnDeploy(container);
                            }
                        })
                        .setSubmitListener(new CircleSelectTopicDialog.SubmitListener() {
                            @Override
                            public void onSubmit(String topic_id, String topic_title) {
                                topicId = topic_id;
                                topicTitle = topic_title;

                                // Empty text just gets the new tag; otherwise the old tag, if the
                                // text starts with it, is swapped for the new one and the body
                                // after it is kept.
                                if (CommonUtil.isEmpty(et_speck.getText().toString())) {
                                    SpannableString span = initSpeakET();
                                    et_speck.setText(span);
                                    et_speck.setSelection(topicTitle.length() + 3);
                                    tv_topic_flag.setText("#" + topicTitle + "#");
                                    et_speck.setTopicLength(topicTitle.length() + 2);
                                } else {
                                    et_speck.setTopicLength(topicTitle.length() + 2);
                                    String speakStr = et_speck.getText().toString();
                                    if (speakStr.startsWith("#" + oldTopicTitle + "#")) {
                                        speakStr = speakStr.substring(oldTopicTitle.length() + 2);
                                    }
                                    SpannableString span = initSpeakET(speakStr);
                                    et_speck.setText(span);
                                    // The cursor goes to the end, capped at 1000 characters.
                                    et_speck.setSelection(Math.min(1000, span.length()));
                                    tv_topic_flag.setText("#" + topicTitle + "#");
                                }
                            }
                        })
                        .create();
                dialog.show();
                break;
        }
    }

    /**
     * The shown flag is saved before the prompt appears, so it is not offered again for this group
     * and account whichever button is pressed; both buttons go on to send the post.
     */
    private void doAttrDialog() {
        SharePrefUtil.saveBoolean(ctx, groupid + SharePrefUtil.getString(this, "mobile", ""), true);
        new IAlertDialog.Builder(SubmitPostActivity.this).setContent("您还未关注圈子，关注后可以方便您查找哦！")
                .setImgResId(R.mipmap.ic_dialog_sub)
                .setPositive("去关注")
                .setNagation("下次吧")
                .setIAlertDialogListener(new IAlertDialog.IAlertDialogListener() {
                    public void onCancle() {
                        btnSubmit();
                    }

                    @Override
                    public void onConfirm() {
                        // The follow request is only started here, and the post is sent at once
                        // without waiting for its reply.
                        attr(groupid);
                        btnSubmit();
                    }
                }).create().show();
    }

    /**
     * Sends the follow request ("opt_id" "1") for the given group; a reply with rc 0 shows a
     * success toast, and errors are ignored.
     */
    private void attr(final String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("group_id", id);
            object.put("opt_id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("groupfollow_opt.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject json, String api) {
                        try {
                            if (json.getInt("rc") == 0) {
                                ToastTool.showToast("关注成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String string) {
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(CircleService.class).getPostFollow(HttpUtil.getRequestBody(object)));
    }

    /**
     * Starts the submit pipeline: it shows the loading dialog, resets the cancel flag and clears
     * earlier paths. A post without photos skips compression and goes straight to the upload step,
     * which then finds imageList empty.
     */
    private void btnSubmit() {
        loadingDialog.show();
        cancelClick = false;
        imageList.clear();
        if (selectedPhotoList.size() > 0) {
            ArrayList<PhotoModel> picList = new ArrayList<PhotoModel>();
            for (PhotoModel item : selectedPhotoList) {
                if (!item.getOriginalPath().equals(DEFAULT_IMAGE_PATH)) {
                    picList.add(item);
                }
            }
            compressImage(picList);
        } else {
            Message msg = handler.obtainMessage();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    /**
     * 上传图片
     */
    public void uploadImageToQiniu() {
        // With nothing to upload, an empty JSONArray goes straight to submit as the image list.
        if (imageList.size() <= 0) {
            JSONArray list = new JSONArray();
            Message msg = handler.obtainMessage();
            msg.what = 6;
            msg.obj = list;
            handler.sendMessage(msg);
        } else {
            String[] paths = new String[imageList.size()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = imageList.get(i);
            }
            // A cancel confirmed during compression stops here: the flag is consumed and nothing
            // is uploaded, since the loading dialog is already closed.
            if (cancelClick) {
                cancelClick = false;
            } else {
                wcs.setUploadImgListener(new WCSUtil.WCSUploadImgListener() {
                    @Override
                    public void upLoadResult(String rc, String[] result) {
                        // On rc "0" each returned name gets the image host prefix and becomes an
                        // entry with that URL under "imgbase64" and an empty "imgname", in the
                        // order of the results; any other rc only closes the loading dialog.
                        if ("0".equals(rc)) {
                            imageList.clear();
                            JSONArray list = new JSONArray();
                            for (int i = 0; i < result.length; i++) {
                                Logger.e("upLoadResult --" + rc + ":  " + result[i]);
                                imageList.add("https://images.example/" + result[i]);
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("imgbase64", "https://images.example/" + result[i]);
                                    object.put("imgname", "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                list.put(object);
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = 6;
                            msg.obj = list;
                            handler.sendMessage(msg);
                        } else {
                            loadingDialog.dismiss();

                        }
                    }
                });
                wcs.uploadImg(paths);
            }
        }
    }

    /**
     * 压缩图片
     */
    public void compressImage(final List<PhotoModel> picList) {
        // Compresses on a worker thread and fills imageList in selection order, then posts the
        // compress-done code to the handler. A path with an empty file name is skipped, while a
        // null result or an exception closes the loading dialog and stops the whole submit.
        new Thread() {
            @Override
            public void run() {
                try {
                    int length = picList.size();
                    for (int i = 0; i < length; i++) {
                        String filePath = picList.get(i).getOriginalPath();
                        String fileName = FileUtils.getFileName(filePath);
                        if (CommonUtil.isEmpty(fileName)) {
                            continue;
                        }
                        String imgUrl = ImageUtil.transformImageToSave(filePath, ctx);
                        if (imgUrl == null) {
                            loadingDialog.dismiss();
                            return;
                        }
                        imageList.add(imgUrl);
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * 发送信息
     */
    private void submit(JSONArray picList) {
        // Builds the post body from the token, the tag-free speck, the uploaded image list, the
        // group id and the topic id, which may be empty.
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("content", speck);//内容
            j.put("imglist", picList);
            j.put("groupid", groupid);
            j.put("topic_id", topicId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("newposts_add.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String api) {
                        Logger.d("情报站发情报：" + response.toString());
                        // Loading closes and the submit button is clickable again before the
                        // result code is checked.
                        loadingDialog.dismiss();
                        submitBtn.setClickable(true);
                        String des = null;
                        try {
                            int rc = response.getInt("rc");
                            // On rc 0, "data" may carry a credits value; the list screen is told
                            // to refresh, result code 7003 is set and the activity finishes. rc
                            // 301 and rc 404 show their own messages, and other codes show
                            // nothing.
                            if (rc == 0) {
                                String data = response.getString("data");
                                if (!CommonUtil.isEmpty(data)) {
                                    JSONObject object = new JSONObject(data);
                                    final String credits = object.getString("credits");
                                    // Runs 800 ms later on the main-thread handler, after finish;
                                    // it uses the application context and shows the credit notice
                                    // when credits is neither empty nor "0", else a success toast.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!CommonUtil.isEmpty(credits) && !"0".equals(credits)) {
                                                CommonUtil.creditShowInfo(getApplicationContext(), credits, "");
                                            } else {
                                                ToastTool.showToast("提交成功");
                                            }
                                        }
                                    }, 800);
                                }
                                PostListListenManager.changeItemState();
                                SubmitPostActivity.this.setResult(7003);
                                SubmitPostActivity.this.finish();
                            } else if (rc == 301) {
                                CommonUtil.makeText(getApplicationContext(), getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                            } else if (rc == 404) {
                                CommonUtil.makeText(getApplicationContext(), getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtil.makeText(getApplicationContext(), des, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(Exception e, String string) {
                        // A network failure also closes loading and makes the button clickable
                        // again, so the user can try once more.
                        try {
                            loadingDialog.dismiss();
                            submitBtn.setClickable(true);
                            CommonUtil.showCustomToast(getApplicationContext(), getString(R.string.volley_error));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(CircleService.class).getPostAdd(HttpUtil.getRequestBody(j)));
    }


    /**
     * 系统返回键，按返回按钮处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the back button's click and so finishes the activity
        // the same way.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            imbBack.performClick();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPhotoList.get(position).getOriginalPath();
        // Opens PhotoPreviewActivity with a copy of the selected list and the tapped position.
        List<PhotoModel> list = new ArrayList<PhotoModel>();
        list.addAll(selectedPhotoList);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photos", (ArrayList<PhotoModel>) list);
        bundle.putInt("position", position);
        CommonUtil.launchActivity(this, PhotoPreviewActivity.class, bundle);
    }

    /**
     * Builds the photo source dialog; the camera path is refused once 9 photos are selected, and
     * the gallery path hands the limit to the selector.
     */
    private void showChooseImageDialog() {
        dialog_choose_img_way = new Dialog(this, R.style.choose_dialog_style);
        dialog_choose_img_way.setContentView(R.layout.dialog_choose_photo);
        dialog_choose_img_way.setCanceledOnTouchOutside(true);
        dialog_choose_img_way.findViewById(R.id.other_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_choose_img_way.cancel();
            }
        });
        dialog_choose_img_way.findViewById(R.id.choose_by_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_choose_img_way.cancel();
                if (selectedPhotoList.size() >= 9) {
                    CommonUtil.showCustomToast(SubmitPostActivity.this, "最多上传9张", Toast.LENGTH_SHORT);
                } else {
                    CommonUtil.selectPicFromCamera(SubmitPostActivity.this);
                }
            }
        });
        dialog_choose_img_way.findViewById(R.id.choose_by_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_choose_img_way.cancel();
                enterChoosePhoto();
            }
        });
        dialog_choose_img_way.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_choose_img_way.cancel();
            }
        });
        dialog_choose_img_way.show();
    }

    /**
     * 启动选图Activity
     */
    private void enterChoosePhoto() {
        // Passes a copy of the current selection so the selector can show it as already chosen,
        // along with MAX_PHOTOS as the limit.
        List<PhotoModel> choosedList = new ArrayList<>();
        if (selectedPhotoList.size() > 0) {
            choosedList.addAll(selectedPhotoList);
        }

        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("key_max", MAX_PHOTOS);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selected", (ArrayList<PhotoModel>) choosedList);

        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, SELECT_IMAGE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo results are used only with RESULT_OK; the login branch below runs only when the
        // result code is something else.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_IMAGE_CODE:
                    Bundle bundle = data.getExtras();
                    List<PhotoModel> photoModelList = bundle.getParcelableArrayList("photos");
                    // The selector returns the complete selection, so it replaces the list rather
                    // than adding to it.
                    selectedPhotoList.clear();
                    selectedPhotoList.addAll(photoModelList);
                    if (selectedPhotoList != null && selectedPhotoList.size() > 0) {
                        et_speck.setMinLines(6);
                    }
                    gridView.setAdapter(photoAdapter);
                    photoAdapter.notifyDataSetChanged();
                    break;
                // Camera result: the file in CommonUtil.cameraFile is added as one more checked
                // photo if it exists; otherwise the user is asked to try again.
                case 10002:
                    if (CommonUtil.cameraFile != null && CommonUtil.cameraFile.exists()) {
                        str_choosed_img = CommonUtil.cameraFile.getAbsolutePath();

                        PhotoModel cameraPhotoModel = new PhotoModel();
                        cameraPhotoModel.setChecked(true);
                        cameraPhotoModel.setOriginalPath(str_choosed_img);
                        selectedPhotoList.add(cameraPhotoModel);
                        gridView.setAdapter(photoAdapter);
                        photoAdapter.notifyDataSetChanged();
                        /**
                         * 拍照保存到本地的照片，需要通知媒体库更新，否则看不到照片
                         */
                        MediaScannerConnection.scanFile(this, new String[]{str_choosed_img}, null, null);
                    } else {
                        CommonUtil.showCustomToast(this, "获取照片失败，请重试");
                    }
                    break;
            }
        } else if (requestCode == ActivityRequestCode.LOGIN_IN) {
            // If the user is still not logged in after the login screen, this screen closes;
            // otherwise data and views are set up again.
            if (!CommonUtil.isLogin()) {
                finish();
                return;
            } else {
                initData();
                initView();
            }
        } else if (requestCode == ActivityRequestCode.LOGIN_IN) {
            if (CommonUtil.isLogin()) {
                initData();

            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        // Slides the second title as the page scrolls. Both heights are measured lazily while they
        // read zero, and the translation is max(0, maxScrollHeight - y). For a header of 200 and a
        // title span of 50, maxScrollHeight is 250: y = 100 gives 150, and y of 250 or more pins
        // the title at 0.
        int offset = -y;

        if (titleMaxScrollHeight == 0) {
            // Distance from the title's top to the bottom of its parent.
            titleMaxScrollHeight = ((View) title.getParent()).getBottom()
                    - title.getTop();
            maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
        }
        if (hearderMaxHeight == 0) {
            Log.e("gettop -- ", String.valueOf(move_title.getTop()));
            hearderMaxHeight = move_title.getTop();
            maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
        }

        title.setTranslationY(Math.max(0, maxScrollHeight + offset));

    }

}
