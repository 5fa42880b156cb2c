/*
 * Collects feedback text and up to nine pictures and sends them in a fixed chain.
 * doRightButtonEvent checks the input and the network and sets isSubmitting. With pictures,
 * compressImages runs on a worker thread and posts the paths to handler, which calls uploadImages;
 * the upload listener turns file names into URLs and calls submit. submit posts to the
 * new-feedback or reply endpoint chosen by feedId. Each failing step ends in submitFailed, which
 * clears isSubmitting and the dialog so the user can retry, while success finishes the activity;
 * selectedPhotoList is shared by the grid, the picker result and the submit path.
 */
package cn.com.renrano.qiluyidian.ui.mine.FeedBack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.photos.PhotoSelectorActivity;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.adapter.FBSelectPhotoImgAdapter;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.model.FeedBackObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.image.ImageUtil;
import cn.com.renrano.qiluyidian.utils.image.WCSUtil;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写反馈: text plus up to 9 pictures. Without extras it sends a new feedback (feedback_add.do)
 * and returns RESULT_OK; with the extra "feedid" it replies in that thread (usereply_feedback.do)
 * and returns FeedBackChat.addChat with the new entry under FeedBackObj's class name, so the chat
 * can show it without reloading. Pictures are compressed, uploaded first, and their URLs sent.
 */
public class FeedBack extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Caps the add cell in onItemClick and is passed to the picker as key_max.
     */
    private static final int MAX_PHOTOS = 9;
    private static final int SELECT_IMAGE_CODE = 1001;
    /**
     * Message codes sent from the compression thread to handler.
     */
    private static final int MSG_COMPRESSED = 3;
    private static final int MSG_FAILED = 4;

    EditText etContent;
    GridView gridView;
    FBSelectPhotoImgAdapter photoAdapter;
    List<PhotoModel> selectedPhotoList = new ArrayList<>();
    LoadingDialog loadingDialog;
    WCSUtil wcs;
    /**
     * Non-empty only when replying to an existing thread; it chooses the title, the endpoint, the
     * feedid key and the result returned.
     */
    String feedId;
    /**
     * Trimmed text captured at submit time, so later edits don't change what is sent or echoed
     * back as the reply.
     */
    String content;
    /**
     * Set before the async chain starts and cleared only on failure, so repeated taps on 提交 send
     * one request.
     */
    boolean isSubmitting = false;

    /**
     * Created with the activity on the main thread, so handleMessage and everything it calls run
     * on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COMPRESSED:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> paths = (ArrayList<String>) msg.obj;
                    uploadImages(paths);
                    break;
                case MSG_FAILED:
                    submitFailed("图片处理失败，请重试");
                    break;
            }
            return true;
        }
    });

    @Override
    public int setContentView() {
        return R.layout.activity_me_feedback;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // feedid is read before setTitle so that a reply is titled 回复.
        feedId = getIntent().getStringExtra("feedid");
        setBack();
        setTitle(CommonUtil.isEmpty(feedId) ? "意见反馈" : "回复");
        setRightText("提交");
        etContent = (EditText) findViewById(R.id.et_speck);
        gridView = (GridView) findViewById(R.id.gv_upload_submit);
        photoAdapter = new FBSelectPhotoImgAdapter(this, selectedPhotoList, new FBSelectPhotoImgAdapter.PhotoDelete() {
            @Override
            public void onPhotoDeleteClick(int position) {
                // Removes by position and hands the same list back so the grid redraws.
                selectedPhotoList.remove(position);
                photoAdapter.setList(selectedPhotoList);
            }
        });
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        wcs = new WCSUtil(this);
    }

    /**
     * The cell after the last picture is the add button.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with 3 pictures the cell at position 3 opens the picker; with 9 pictures no
        // cell does.
        if (position == selectedPhotoList.size() && selectedPhotoList.size() < MAX_PHOTOS) {
            Intent intent = new Intent(this, PhotoSelectorActivity.class);
            intent.putExtra("key_max", MAX_PHOTOS);
            Bundle bundle = new Bundle();
            // The current selection goes along under "selected" as a copy.
            bundle.putParcelableArrayList("selected", new ArrayList<PhotoModel>(selectedPhotoList));
            intent.putExtras(bundle);
            startActivityForResult(intent, SELECT_IMAGE_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGE_CODE && resultCode == Activity.RESULT_OK && data != null
                && data.getExtras() != null) {
            // A null "photos" list leaves the selection empty after the clear below.
            List<PhotoModel> photos = data.getExtras().getParcelableArrayList("photos");
            // The picker returns the whole selection, which replaces the current one.
            selectedPhotoList.clear();
            if (photos != null) {
                selectedPhotoList.addAll(photos);
            }
            photoAdapter.setList(selectedPhotoList);
        }
    }

    @Override
    protected void doRightButtonEvent() {
        if (isSubmitting) {
            return;
        }
        // trim makes whitespace-only text count as empty.
        content = etContent.getText().toString().trim();
        if (CommonUtil.isEmpty(content)) {
            CommonUtil.startShakeAnim(this, etContent);
            showToast("请输入反馈内容");
            return;
        }
        if (!CommonUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_fail_check));
            return;
        }
        isSubmitting = true;
        loadingDialog.show();
        // No pictures: compression and upload are skipped and an empty imglist is sent.
        if (selectedPhotoList.size() == 0) {
            submit(new ArrayList<String>());
        } else {
            // A copy, so the worker thread iterates a list that deletions in the grid cannot
            // change.
            compressImages(new ArrayList<PhotoModel>(selectedPhotoList));
        }
    }

    /**
     * Compression runs on a worker thread; the result comes back through the handler.
     */
    private void compressImages(final List<PhotoModel> photos) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<String> paths = new ArrayList<>();
                for (PhotoModel photo : photos) {
                    // One compressed path per picture, in selection order; the first null aborts
                    // the whole batch with MSG_FAILED and nothing is uploaded.
                    String path = ImageUtil.transformImageToSave(photo.getOriginalPath(), FeedBack.this);
                    if (path == null) {
                        handler.sendEmptyMessage(MSG_FAILED);
                        return;
                    }
                    paths.add(path);
                }
                // Paths are posted only after every picture succeeded.
                Message msg = handler.obtainMessage(MSG_COMPRESSED);
                msg.obj = paths;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void uploadImages(ArrayList<String> paths) {
        // The listener is set before uploadImg so this batch's result reaches submit.
        wcs.setUploadImgListener(new WCSUtil.WCSUploadImgListener() {
            @Override
            public void upLoadResult(String code, String[] qnFilePaths) {
                // Success needs code "0" and a names array; each name is joined to WCSUtil.WCSUrl,
                // so "a.jpg" becomes WCSUrl + "a.jpg".
                if ("0".equals(code) && qnFilePaths != null) {
                    ArrayList<String> urls = new ArrayList<>();
                    for (String name : qnFilePaths) {
                        urls.add(WCSUtil.WCSUrl + name);
                    }
                    submit(urls);
                } else {
                    submitFailed("图片上传失败，请重试");
                }
            }
        });
        // Paths go to the uploader as an array in selection order.
        wcs.uploadImg(paths.toArray(new String[paths.size()]));
    }

    /**
     * Body: token, content, imglist ([{"imgbase64": url, "imgname": ""}], the app's upload
     * convention) and, for a reply, feedid.
     */
    private void submit(final ArrayList<String> imageUrls) {
        JSONObject j = new JSONObject();
        JSONArray imgList = new JSONArray();
        try {
            for (String url : imageUrls) {
                JSONObject img = new JSONObject();
                img.put("imgbase64", url);
                img.put("imgname", "");
                imgList.put(img);
            }
            j.put("token", MyApplication.getUserToken());
            j.put("content", content);
            j.put("imglist", imgList);
            // Only a reply sends feedid; a new feedback carries no feedid key at all.
            if (!CommonUtil.isEmpty(feedId)) {
                j.put("feedid", feedId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MineService service = HttpManagerUtil.createService(MineService.class);
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String method) {
                // A missing rc reads as -1 and counts as failure.
                if (response.optInt("rc", -1) == 0) {
                    loadingDialog.dismiss();
                    showToast(CommonUtil.isEmpty(feedId) ? "反馈成功" : "回复成功");
                    if (CommonUtil.isEmpty(feedId)) {
                        setResult(RESULT_OK);
                    } else {
                        Intent intent = new Intent();
                        // The chat reads the entry back under FeedBackObj's class name; it is
                        // built locally rather than fetched again.
                        intent.putExtra(FeedBackObj.class.getName(), buildReply(imageUrls));
                        setResult(FeedBackChat.addChat, intent);
                    }
                    finish();
                } else {
                    String des = response.optString("des");
                    // The server's des if present, otherwise a generic message.
                    submitFailed(CommonUtil.isEmpty(des) ? "提交失败，请重试" : des);
                }
            }

            @Override
            public void onError(Exception e, String method) {
                // Transport errors reset the same way, so another tap can retry.
                submitFailed(getString(R.string.network_fail_info));
            }
        }).create().excute(CommonUtil.isEmpty(feedId)
                ? service.getFeedBackCommit(HttpUtil.getRequestBody(j))
                : service.getUserReplyFeedBack(HttpUtil.getRequestBody(j)));
    }

    /**
     * The user's own entry as the chat shows it: is_official "0", this user's name and avatar,
     * the current time and the uploaded pictures.
     */
    private FeedBackObj buildReply(ArrayList<String> imageUrls) {
        UserInfo user = getUserInfo();
        JSONObject obj = new JSONObject();
        try {
            obj.put("content", content);
            obj.put("publish_time", CommonUtil.getStringDate());
            obj.put("username", user.getNickname());
            obj.put("userimg", user.getHeadpic());
            obj.put("is_official", "0");
            // img_flag marks whether the entry carries pictures: "1" with any URL, "0" without.
            obj.put("img_flag", imageUrls.size() > 0 ? "1" : "0");
            JSONArray imgs = new JSONArray();
            for (String url : imageUrls) {
                // Each URL goes under imgurl, the key FeedBackImgObj holds.
                imgs.put(new JSONObject().put("imgurl", url));
            }
            obj.put("imglist", imgs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built as JSON and then mapped with Gson, so these keys must match FeedBackObj's fields.
        return GsonTools.changeGsonToBean(obj.toString(), FeedBackObj.class);
    }

    private void submitFailed(String message) {
        // Clearing the flag re-enables 提交 after any failed step.
        isSubmitting = false;
        loadingDialog.dismiss();
        showToast(message);
    }

    @Override
    protected void onDestroy() {
        // Drops messages still queued, so a compression result already posted doesn't start an
        // upload on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
