/*
 * Lets the user write a reply to a topic, attach up to nine photos from the camera or the gallery,
 * and post the reply to the server. selectedPhotoList drives the photo grid and normally ends with
 * a "+" placeholder entry whose path is DEFAULT_IMAGE_PATH; tapping it opens the chooser dialog,
 * and the init, chooser-result, camera and delete paths put the placeholder back when there is
 * room. Publishing runs in order: onClick checks the text and resolves the image paths,
 * formatBasePic base64-encodes the images on a worker thread, the handler brings the result back
 * to the main thread, and publishComment sends the request and closes the screen on success. The
 * static loading dialog stays up across these steps and also blocks a second submit while it is
 * showing.
 */
package cn.com.renrano.qiluyidian;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.obj.TopicDetailImage;
import cn.com.renrano.qiluyidian.photos.PhotoPreviewActivity;
import cn.com.renrano.qiluyidian.photos.PhotoSelectorActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.FileUtils;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.MyGridView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复话题页面
 */
public class ReplyTopicActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this screen; onClick skips publishing while it
     * is showing, and both network callbacks dismiss it.
     */
    public static LoadingDialog dialog;

    private ImageButton ibBack;
    private TextView tvTitle;
    private TextView tvPublish;
    private EditText editReply;
    private TextView sayNum;

    private MyGridView gvPhotos;

    /**
     * Rebuilt on each tap of the "+" cell, so it always holds the dialog that is currently open.
     */
    private Dialog dialog_choose_img_way;
    private MyApplication application;
    /**
     * Absolute path of the last camera capture, kept so the media scanner can be told about the
     * new file.
     */
    private String str_choosed_img = "";
    private SeletePhotoTopicAapter photoAdapter;//选图的adapter
    public static final int SELECT_IMAGE_CODE = 1001;//选择本地图片
    public static final int MAX_PHOTOS = 9;//最多上传图片的个数
    public static final String DEFAULT_IMAGE_PATH = "default";//默认的图片PATH
    private List<PhotoModel> selectedPhotoList;//选中照片(包括拍照及相册中选择的,包括最后一个默认的)
    private List<TopicDetailImage> imgUrlList;//所有图片
    /**
     * Last text accepted within MAX_TEXT_SIZE; the watcher restores it when an edit pushes the
     * text over the limit.
     */
    private String tmp_content = "";
    /**
     * 最多输入的字数
     */
    private static final int MAX_TEXT_SIZE = 200;
    /**
     * 最少输入的字数
     */
    private static final int MIN_TEXT_SIZE = 5;

    private static final int COULD_POST_REPLY = 1;
    private static final int COULD_POST_PRESS = 2;
    /**
     * The only message code the worker thread sends; the handler ignores the other two codes.
     */
    private static final int PIC_COMPRESS_SUCCESS = 3;//压缩图片成功

    /**
     * Topic being replied to, read from the "topicId" intent extra and sent as "topicid".
     */
    private String topicId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_topic);
        View headView = findViewById(R.id.layout_head_reply);

        ibBack = (ImageButton) headView.findViewById(R.id.btn_back);
        tvTitle = (TextView) headView.findViewById(R.id.txt_title);
        tvPublish = (TextView) findViewById(R.id.tv_publish_reply);
        editReply = (EditText) findViewById(R.id.reply_edit);
        sayNum = (TextView) findViewById(R.id.say_text_num);

        gvPhotos = (MyGridView) findViewById(R.id.gv_upload_reply);

        tvTitle.setText(getString(R.string.reply_topic));

        editReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editReply.getText().toString().trim().length() != 0) {
                    if (editReply.getText().toString().length() <= MAX_TEXT_SIZE) {
                        editReply.setEnabled(true);
                        int num = MAX_TEXT_SIZE - editReply.getText().toString().length();
                        sayNum.setText(getString(R.string.say_text_num, num));
                        tmp_content = editReply.getText().toString();
                    } else {
                        // setText fires this watcher again, but tmp_content is within the limit,
                        // so the second pass only refreshes the counter and cannot loop.
                        editReply.setText(tmp_content);
                    }
                }
            }
        });
        // Starts the counter at the full allowance, because the watcher only runs once the text
        // changes.
        sayNum.setText(getString(R.string.say_text_num, MAX_TEXT_SIZE));
        tvPublish.setOnClickListener(this);
        ibBack.setOnClickListener(this);

        init();
    }

    private void init() {
        // The photo list starts with just the "+" placeholder, so the grid first shows a single
        // add cell.
        topicId = getIntent().getStringExtra("topicId");
        application = (MyApplication) getApplicationContext();
        //初始化照片显示view
        selectedPhotoList = new ArrayList<>();
        PhotoModel photoModel = new PhotoModel();
        photoModel.setOriginalPath(ReplyTopicActivity.DEFAULT_IMAGE_PATH);
        selectedPhotoList.add(photoModel);
        photoAdapter = new SeletePhotoTopicAapter(this, selectedPhotoList, new SeletePhotoTopicAapter.PhotoDelete() {
            @Override
            public void onPhotoDeleteClick(int position) {
                int size = selectedPhotoList.size();//防止选了9张后最后一张已经不是+号了
                PhotoModel delete = selectedPhotoList.get(size - 1);
                // With nine real photos the list has no placeholder. One is appended before
                // removing, so 9 photos become 10 entries, then 8 photos plus "+" after removing
                // at position, and the add cell comes back.
                if (size == 9 && !delete.getOriginalPath().equals(DEFAULT_IMAGE_PATH)) {
                    selectedPhotoList.add(new PhotoModel(DEFAULT_IMAGE_PATH));
                }
                // Removing after the append keeps position valid, because the new entry goes to
                // the end.
                selectedPhotoList.remove(position);
                photoAdapter.notifyDataSetChanged();
            }
        });
        gvPhotos.setAdapter(photoAdapter);
        gvPhotos.setOnItemClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reply_topic, menu);
        // Returning false keeps the inflated menu from being shown.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String imagePath = selectedPhotoList.get(position).getOriginalPath();
        if (position == selectedPhotoList.size() - 1 && imagePath.equals(DEFAULT_IMAGE_PATH))//设置“+”上传多张图片
        {
            showChooseImageDialog();//弹出选择上传方式
        } else {//设置图片查看页面
            List<PhotoModel> list = new ArrayList<>();
            list.addAll(selectedPhotoList);
            // Only the placeholder is stripped. It is always last, so the tapped position still
            // points at the same photo in the preview list.
            if (DEFAULT_IMAGE_PATH.equals(list.get(list.size() - 1).getOriginalPath())) {
                list.remove(list.size() - 1);//去掉最后的+模型
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("photos", (ArrayList<? extends Parcelable>) list);
            bundle.putInt("position", position);
            CommonUtil.launchActivity(this, PhotoPreviewActivity.class, bundle);
        }
    }

    /**
     * 选择图片
     */
    private void enterChoosePhoto() {
        // Copies the selection without its last entry, which holds the "+" placeholder whenever
        // fewer than MAX_PHOTOS photos are chosen, so the selector sees only real photos as
        // preselected.
        List<PhotoModel> mSelectedPhotoList = new ArrayList<>();
        if (selectedPhotoList.size() > 0) {
            mSelectedPhotoList.addAll(selectedPhotoList);
            mSelectedPhotoList.remove(mSelectedPhotoList.size() - 1);
        }
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("key_max", MAX_PHOTOS);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selected", (ArrayList<? extends Parcelable>) mSelectedPhotoList);
        intent.putExtras(bundle);
        // NO_HISTORY takes the selector off the back stack once it returns its result.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivityForResult(intent, SELECT_IMAGE_CODE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 弹出对话框
     */
    private void showChooseImageDialog() {
        dialog_choose_img_way = new Dialog(this, R.style.choose_dialog_style);
        dialog_choose_img_way.setContentView(R.layout.dialog_choose_photo);
        // Tapping outside the dialog, or on other_view or cancel, only closes it; the camera and
        // local buttons also close it before acting.
        dialog_choose_img_way.setCanceledOnTouchOutside(true);
        dialog_choose_img_way.findViewById(R.id.other_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog_choose_img_way.cancel();
            }
        });

        dialog_choose_img_way.findViewById(R.id.choose_by_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog_choose_img_way.cancel();
                // The list includes the placeholder, so this check compares entries, not photos.
                if (selectedPhotoList.size() > MAX_PHOTOS) {
                    CommonUtil.showCustomToast(ReplyTopicActivity.this, "最多上传" + MAX_PHOTOS + "张", Toast.LENGTH_SHORT);
                } else {
                    CommonUtil.selectPicFromCamera(ReplyTopicActivity.this);
                }
            }
        });
        dialog_choose_img_way.findViewById(R.id.choose_by_local).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog_choose_img_way.cancel();
                enterChoosePhoto();
            }
        });
        dialog_choose_img_way.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog_choose_img_way.cancel();
            }
        });
        dialog_choose_img_way.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the grid keeps its current contents.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ReplyTopicActivity.SELECT_IMAGE_CODE: {
                    // The selector returns the whole new selection, so it replaces the list rather
                    // than adding to it. The placeholder is re-added only below the limit, for
                    // example 4 returned photos become 5 entries with "+", while 9 stay at 9 with
                    // no add cell.
                    List<PhotoModel> photoModelList = data.getExtras()
                            .getParcelableArrayList("photos");
                    selectedPhotoList.clear();
                    selectedPhotoList.addAll(photoModelList);
                    if (selectedPhotoList.size() < MAX_PHOTOS) {
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setOriginalPath(DEFAULT_IMAGE_PATH);
                        selectedPhotoList.add(photoModel);
                    }
                    gvPhotos.setAdapter(photoAdapter);
                    photoAdapter.notifyDataSetChanged();
                    break;
                }
                // Camera request code, assumed to match the one CommonUtil.selectPicFromCamera
                // starts with; the result is read from CommonUtil.cameraFile, not from data.
                case 10002://拍照
                    if (CommonUtil.cameraFile != null && CommonUtil.cameraFile.exists()) {
                        str_choosed_img = CommonUtil.cameraFile.getAbsolutePath();
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setChecked(true);
                        photoModel.setOriginalPath(str_choosed_img);
                        // Drops the trailing entry (the placeholder) so the new photo takes its
                        // place. For example, 2 photos plus "+" becomes 3 photos, and the
                        // placeholder is re-added below.
                        if (selectedPhotoList.size() > 0) {
                            selectedPhotoList.remove(selectedPhotoList.size() - 1);
                        }
                        selectedPhotoList.add(photoModel);
                        gvPhotos.setAdapter(photoAdapter);
                        photoAdapter.notifyDataSetChanged();
                        //声明,刷新相册
                        MediaScannerConnection.scanFile(ReplyTopicActivity.this, new String[]{
                                str_choosed_img}, null, null);
                        // This runs after notifyDataSetChanged, so the re-added "+" shows on the
                        // grid's next redraw.
                        if (selectedPhotoList.size() < MAX_PHOTOS) {//小于9张的时候加上+
                            PhotoModel tempModel = new PhotoModel();
                            tempModel.setOriginalPath(DEFAULT_IMAGE_PATH);
                            selectedPhotoList.add(tempModel);
                        }
                    } else {
                        CommonUtil.showCustomToast(this, "获取照片失败，请重试");
                    }
                    break;
            }
        }
    }

    // 触发点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_publish_reply:
                // The checks run in this order: network, empty text (shake), fewer than 4
                // characters, then whitespace only; a failure in any of them stops the publish.
                if (CommonUtil.isNetworkConnected(getApplication())) {
                    String reply_str = editReply.getText().toString();

                    if (reply_str.length() == 0) {
                        CommonUtil.startShakeAnim(this, editReply);
                    } else {
                        if (reply_str.length() < 4) {
                            CommonUtil.showCustomToast(ReplyTopicActivity.this, "你的思想可不止几个字概括！");

                        } else {
                            if (reply_str.trim().length() == 0) {
                                CommonUtil.showCustomToast(ReplyTopicActivity.this, "回复内容不能为空！");
                            } else {
                                // A loading dialog that is already showing means a publish is in
                                // progress, so this tap is ignored.
                                if (dialog != null && dialog.isShowing()) {
                                } else {
                                    dialog = new LoadingDialog(this);
                                    dialog.show();
                                    boolean flag = true;
                                    //=====通过保存的文件路径，格式化图片
                                    try {
                                        ArrayList<PhotoModel> picList = new ArrayList<>();
                                        for (PhotoModel _photoModel : selectedPhotoList) {
                                            if (_photoModel.getOriginalPath().equals(DEFAULT_IMAGE_PATH))
                                                continue;
                                            // Each real photo path is replaced in place with the
                                            // path returned by FileUtils.returnImagePath. This
                                            // changes the entries in selectedPhotoList too, and
                                            // the placeholder is skipped.
                                            String newPath = FileUtils.returnImagePath(_photoModel.getOriginalPath(), this);
                                            if (newPath == null || newPath.equals("")) {
                                                // A null or empty path stops the loop. No request is
                                                // sent, the dialog is dismissed and a storage-space
                                                // message is shown.
                                                flag = false;
                                                break;
                                            } else
                                                _photoModel.setOriginalPath(newPath);

                                            picList.add(_photoModel);
                                        }


                                        // picList holds only the resolved photos, in grid order,
                                        // and may be empty when none were attached.
                                        if (flag)
                                            formatBasePic(picList);
                                        else {
                                            dialog.dismiss();
                                            Toast.makeText(this, "手机存储空间不足", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    ToastTool.showToast(getString(R.string.network_fail_check));
                }
                break;
            default:
                break;
        }
    }

    private void publishComment(JSONArray picList) {
        // Request body: user token, topic id, the raw editor text (not trimmed) and the image
        // array built by formatBasePic.
        JSONObject json = new JSONObject();
        String content = editReply.getText().toString();
        try {
            json.put("token", MyApplication.getUserToken());
            json.put("topicid", topicId);
            json.put("content", content);
            json.put("imglist", picList);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).
                setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject subject, String from) {
                        // The dialog is dismissed first, so a later failure in parsing still
                        // leaves the screen usable.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            String rc = subject.getString("rc");
                            // Only rc "0" counts as success; other codes leave the screen open
                            // without a message.
                            if (rc.equals("0")) {
                                CommonUtil.showCustomToast(ReplyTopicActivity.this, "评论成功");
                                Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(subject), Credits.class);
                                if (c != null) {
                                    // Any credit value other than "0" sets
                                    // SuggestTopicActivity.addCredits for that screen to read.
                                    if (!"0".equals(c.getCredits())) {
                                        SuggestTopicActivity.addCredits = true;
                                    }
                                    CommonUtil.creditShowInfoCenter(getApplicationContext(), c.getCredits(), "");
                                    // The success result is delivered to the caller with
                                    // RESULT_OK. If no Credits object can be parsed, the screen
                                    // stays open even though the reply was posted.
                                    Intent intent = new Intent(ReplyTopicActivity.this, TopicDetailActivity.class);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String from) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastTool.showToast(getString(R.string.network_fail_info));
                    }
                }).
                create().
                excute(HttpManagerUtil.createService(NewsService.class).
                        doTopicCommentReply(HttpUtil.getRequestBody(json)));
    }

    /**
     * 根据封面图片路径生成jsonArray
     */
    private void formatBasePic(ArrayList<PhotoModel> pList) {
        // Reading and encoding the images is done off the main thread. The result goes back
        // through handler, because publishComment touches views and the dialog.
        new Thread() {
            @Override
            public void run() {
                try {
                    // ============把图片转成base64===begin
                    JSONArray imgFiles = new JSONArray();
                    int photoNum = pList.size();
                    for (int i = 0; i < photoNum; i++) {
                        JSONObject json = new JSONObject();
                        String imageUrl = pList.get(i).getOriginalPath();//转成字符串路径
                        String imageName = FileUtils.getFileName(imageUrl);
                        // A photo whose file name comes back empty is left out of the array rather
                        // than failing the whole publish.
                        if (!CommonUtil.isEmpty(imageName)) {
                            String imageByte = FileUtils.returnImageByte(imageUrl, getApplicationContext());// 由路径转成二进制文件，在转成base64
                            try {
                                json.put("imgbase64", imageByte);
                                json.put("imgname", imageName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            imgFiles.put(json);
                        }
                    }

                    // ============把图片转成base64===end
                    Message m = handler.obtainMessage();
                    m.what = PIC_COMPRESS_SUCCESS;
                    m.obj = imgFiles;
                    // If an exception escapes the loop, no message is sent and the loading dialog
                    // stays up.
                    handler.sendMessage(m);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs
     * messages on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COULD_POST_PRESS:
                    break;
                case COULD_POST_REPLY:
                    break;
                case PIC_COMPRESS_SUCCESS:
                    JSONArray imgFiles = (JSONArray) msg.obj;
                    Logger.i(imgFiles.toString());
                    // Skipped when the screen is already closing, so no request is sent for a
                    // screen the user has left.
                    if (!isFinishing()) {
                        publishComment(imgFiles);
                    }

                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent needs matching onResume and onPause calls to time each visit to this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
