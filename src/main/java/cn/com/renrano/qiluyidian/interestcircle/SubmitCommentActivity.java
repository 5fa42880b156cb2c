/*
 * Builds the screen for writing a post with text and photos picked from a gallery picker or taken
 * with the camera, then sends it to the server. initView wires the grid, the text counter and the
 * buttons, and disposeClick handles their clicks. On submit, the text is checked, each photo path
 * is resolved on the UI thread, and formatBasePic encodes the files on a worker thread. The
 * handler then brings the JSON array back to the main thread, where submit() sends the request.
 * selectedPhotoList is the one list shared by the adapter, the preview, the picker and the upload,
 * and it is always changed in place.
 */
package cn.com.renrano.qiluyidian.interestcircle;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.SelectPhotoAdapter;
import cn.com.renrano.qiluyidian.control.UserIntelligenceManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.photos.PhotoPreviewActivity;
import cn.com.renrano.qiluyidian.photos.PhotoSelectorActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.FileUtils;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid taps arrive through onItemClickListener and open the preview; button clicks are routed into
 * disposeClick.
 */
public class SubmitCommentActivity extends BaseInterestActivity implements AdapterView.OnItemClickListener {
    /**
     * Passed to the gallery picker as "key_max" and compared against the list size before the
     * camera is opened.
     */
    public static final int MAX_PHOTOS = 9;//发帖上传组图最多张数

    /**
     * Marks a placeholder entry rather than a real file. Upload skips such entries, and a camera
     * result replaces one if it is last in the list.
     */
    public static final String DEFAULT_IMAGE_PATH = "default";
    /**
     * Request code for the gallery picker. The camera result comes back under request code 10002
     * instead.
     */
    public static final int SELECT_IMAGE_CODE = 1001;//点击发帖页加号结果返回码1001

    private TextView submitBtn, tvTitle, stateTx;
    private EditText et_speck;

    /**
     * Trimmed post text captured on the submit click. submit() reads it later, after background
     * encoding has finished.
     */
    private String speck = "";

    private LoadingDialog loadingDialog;

    private ImageButton imbBack;
    private MyGridView gridView;
    private SelectPhotoAdapter photoAdapter;
    /**
     * The adapter holds this same reference, so every change is made with remove, clear or add and
     * never by reassigning the field.
     */
    private List<PhotoModel> selectedPhotoList = new ArrayList<PhotoModel>();
    private Dialog dialog_choose_img_way;
    /**
     * Absolute path of the most recent camera photo, also handed to the media scanner.
     */
    private String str_choosed_img = "";

    /**
     * Message code the encoding thread uses to hand its JSON array to the handler.
     */
    private static final int PIC_COMPRESS_SUCCESS = 3;//图片压缩成功

    @Override
    protected void initData() {
        new PhotoModel().setOriginalPath(DEFAULT_IMAGE_PATH);
        // initData also runs again when the user returns logged in from request 1, which replaces
        // this dialog.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.circle_submit_post);
        gridView = (MyGridView) findViewById(R.id.gv_upload_submit);
        // When initView reruns after login, the existing list and its photos are kept rather than
        // replaced.
        if (selectedPhotoList == null) {
            selectedPhotoList = new ArrayList<PhotoModel>();
        }
        // Deleting removes the item by grid position from the shared list and then refreshes, so
        // positions must match the list order.
        photoAdapter = new SelectPhotoAdapter(this, selectedPhotoList, new SelectPhotoAdapter.PhotoDelete() {
            @Override
            public void onPhotoDeleteClick(int position) {
                selectedPhotoList.remove(position);
                photoAdapter.notifyDataSetChanged();
                if (selectedPhotoList.size() == 0) {//图片全部删完后，重新把输入框恢复成10行
                    et_speck.setMinLines(10);
                }
            }
        });
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(this);
        findViewById(R.id.photos).setOnClickListener(this);

        imbBack = (ImageButton) findViewById(R.id.btn_back);
        imbBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.txt_title);
        tvTitle.setText("发帖子");
        et_speck = (EditText) findViewById(R.id.et_speck);
        // Only onTextChanged does any work. stateTx is assigned below, which is fine because this
        // callback fires only on later edits.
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
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Shows the untrimmed length, e.g. 25 typed characters show "25/300字". Nothing
                // here enforces the limit.
                stateTx.setText(charSequence.length() + "/300字");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        submitBtn = (TextView) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        stateTx = (TextView) findViewById(R.id.et_hint);
    }

    @Override
    protected void disposeClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                // Trimming happens before the checks, so "  ab " becomes "ab", which has length 2
                // and hits the short-text toast below.
                speck = et_speck.getText().toString().trim();
                if (CommonUtil.isEmpty(speck)) {
                    CommonUtil.startShakeAnim(SubmitCommentActivity.this, et_speck);
                    et_speck.requestFocus();
                } else if (speck.length() == 0) {
                    CommonUtil.showCustomToast(ctx, "内容不可为空！");
                    return;
                } else if (speck.length() > 0 && speck.length() < 4) {
                    CommonUtil.showCustomToast(ctx, "你的思想可不止几个字概括");
                    return;
                } else {
                    // The button is disabled and the dialog shown before any work starts. onNext
                    // and onError in submit() turn them back, as does a picture that can't be read.
                    submitBtn.setClickable(false);
                    loadingDialog.show();
                    // Becomes false as soon as any photo path cannot be resolved. The loop then
                    // stops and nothing is uploaded.
                    boolean isCanUpload = true;
                    try {
                        ArrayList<PhotoModel> picList = new ArrayList<PhotoModel>();
                        for (PhotoModel item : selectedPhotoList) {
                            // Placeholder entries are not files and are left out of the upload.
                            if (item.getOriginalPath().equals(DEFAULT_IMAGE_PATH)) {
                                continue;
                            } else {
                                //取得要上传图片的路径，取不到则不能上传
                                String path = FileUtils.returnImagePath(item.getOriginalPath(), SubmitCommentActivity.this);
                                if (path == null || path.equals("")) {
                                    isCanUpload = false;
                                    break;
                                }
                                // The resolved path is written back into the shared model, so the
                                // grid item now holds the resolved path too.
                                item.setOriginalPath(path);
                                picList.add(item);
                            }
                        }
                        // Every real photo resolved, so encoding starts. Otherwise the button and
                        // dialog are restored right here.
                        if (isCanUpload) {
                            formatBasePic(picList);
                        } else {
                            loadingDialog.dismiss();
                            submitBtn.setClickable(true);
                            Toast.makeText(SubmitCommentActivity.this, "手机存储空间不足", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;

            case R.id.photos://点择“+”图片
                showChooseImageDialog();
                break;
        }
    }

    /**
     * Reads and encodes each file on a new thread so the UI thread is not blocked. It builds one
     * object per photo with the keys imgbase64 and imgname, then posts the array to the handler. A
     * photo whose file name is empty is skipped, so the array can be shorter than picList.
     */
    private void formatBasePic(final ArrayList<PhotoModel> picList) {
        new Thread() {
            public void run() {
                try {
                    JSONArray list = new JSONArray();
                    int length = picList.size();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = new JSONObject();
                        String filePath = picList.get(i).getOriginalPath();
                        String fileName = FileUtils.getFileName(filePath);
                        if (CommonUtil.isEmpty(fileName)) {//文件名为空则跳过
                            continue;
                        }
                        // Stored under "imgbase64" for the server. It is computed once per photo
                        // inside the loop.
                        String fileBase64 = FileUtils.returnImageByte(filePath, getApplicationContext());
                        try {
                            object.put("imgbase64", fileBase64);
                            object.put("imgname", fileName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        list.put(object);
                    }
                    // The array crosses back to the main thread as msg.obj. The handler casts it
                    // back to JSONArray.
                    Message msg = handler.obtainMessage();
                    msg.what = PIC_COMPRESS_SUCCESS;
                    msg.obj = list;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created while the activity is constructed, so the no-argument Handler is bound to the main
     * looper. handleMessage, and so submit(), therefore runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PIC_COMPRESS_SUCCESS) {
                JSONArray list = (JSONArray) msg.obj;
                Logger.i(list.toString());
                // If the user left during encoding, the request is not sent at all.
                if (!SubmitCommentActivity.this.isFinishing()) {
                    submit(list);
                }
            }
        }
    };

    //发帖提交
    private void submit(final JSONArray picList) {
        // Request body fields are token, city_id, content and imglist. A JSONException stops
        // filling the fields, but the request is still sent with whatever was put.
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            // The "city_channel" preference holds a JSON string, e.g. {"channelid":5} gives
            // city_id 5. When it is absent, city_id is sent as an empty string.
            String channel = SharePrefUtil.getString(SubmitCommentActivity.this, "city_channel", "");
            if (!CommonUtil.isEmpty(channel)) {
                int cityId = new JSONObject(channel).getInt("channelid");
                j.put("city_id", cityId);
            } else {
                j.put("city_id", "");
            }
            j.put("content", speck);
            j.put("imglist", picList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is converted to a request body for the CircleService call. Both callbacks below
        // undo the disabled button and the loading dialog.
        new HttpManagerUtil.Builder(act)
                .setUrl("newsource_add_v48.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        Logger.d("情报站发情报：" + response.toString());
                        loadingDialog.dismiss();
                        submitBtn.setClickable(true);
                        String des = null;
                        try {
                            // rc 0 means success: a toast, optional credits, a state change and
                            // closing the page. 301 and 404 show their messages, and any other
                            // code shows nothing but leaves the page open with the button
                            // re-enabled.
                            int rc = response.getInt("rc");
                            if (rc == 0) {
                                CommonUtil.showCustomToast(getApplicationContext(), "提交成功");
                                String data = response.getString("data");
                                if (!CommonUtil.isEmpty(data)) {
                                    // "data" is itself a JSON string, and its "credits" value is
                                    // passed on for display.
                                    String credits = new JSONObject(data).getString("credits");
                                    CommonUtil.creditShowInfo(getApplicationContext(), credits, "");
                                }
                                //发帖 智能搜索状态改变
                                UserIntelligenceManager.changeIntelligenceState();
                                finish();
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
                    public void onError(Exception e, String url) {
                        // Failure keeps the page open with the text and photos intact, so the user
                        // can press submit again.
                        try {
                            loadingDialog.dismiss();
                            submitBtn.setClickable(true);
                            CommonUtil.showCustomToast(getApplicationContext(), getString(R.string.volley_error));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(CircleService.class).getNewsSourceAdd(HttpUtil.getRequestBody(j)));
    }

    // 返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same click path as the title-bar back button,
        // which finishes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            imbBack.performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The preview gets a copy of the whole list plus the tapped index, including any
        // placeholder entry.
        PhotoModel photoModel = selectedPhotoList.get(i);
        int item = i;
        String path = photoModel.getOriginalPath();
        //点击某张图片进入预览页面
        List<PhotoModel> list = new ArrayList<PhotoModel>();
        list.addAll(selectedPhotoList);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photos", (ArrayList<? extends Parcelable>) list);
        bundle.putInt("position", item);
        CommonUtil.launchActivity(this, PhotoPreviewActivity.class, bundle);

    }

    // 点加弹出拍照或本地相册选择
    private void showChooseImageDialog() {
        // A new dialog is built on every "+" tap. The field always refers to the latest one, which
        // its own listeners cancel.
        dialog_choose_img_way = new Dialog(this, R.style.choose_dialog_style);
        dialog_choose_img_way.setContentView(R.layout.dialog_choose_photo);
        dialog_choose_img_way.setCanceledOnTouchOutside(true);
        dialog_choose_img_way.findViewById(R.id.other_view).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog_choose_img_way.cancel();
                    }
                });
        dialog_choose_img_way.findViewById(R.id.choose_by_camera)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog_choose_img_way.cancel();
                        if (selectedPhotoList.size() > MAX_PHOTOS) {//相机拍照之前，判断已经选择的图片不超过9张再调相机
                            CommonUtil.showCustomToast(SubmitCommentActivity.this, "最多上传9张", Toast.LENGTH_SHORT);
                        } else {
                            CommonUtil.selectPicFromCamera(SubmitCommentActivity.this);
                        }
                    }
                });
        dialog_choose_img_way.findViewById(R.id.choose_by_local)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_choose_img_way.cancel();
                        enterChoosePhoto();
                    }
                });
        dialog_choose_img_way.findViewById(R.id.dialog_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_choose_img_way.cancel();
                    }
                });
        dialog_choose_img_way.show();
    }

    //从本地选择图片处理
    private void enterChoosePhoto() {
        // The current selection is sent to the picker so it can show those photos as already
        // chosen. Its result then replaces the list wholesale.
        List<PhotoModel> choosedList = new ArrayList<PhotoModel>();
        if (selectedPhotoList.size() > 0) {
            choosedList.addAll(selectedPhotoList);
        }
        Intent intent = new Intent(SubmitCommentActivity.this, PhotoSelectorActivity.class);
        intent.putExtra("key_max", MAX_PHOTOS);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selected", (ArrayList<? extends Parcelable>) choosedList);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, SELECT_IMAGE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_IMAGE_CODE://发帖页加号结果返回码
                    // Clearing and then adding keeps the same list object the adapter holds, so
                    // photos dropped in the picker disappear here too.
                    List<PhotoModel> photoModelList = data.getExtras().getParcelableArrayList("photos");
                    selectedPhotoList.clear();
                    selectedPhotoList.addAll(photoModelList);
                    if (selectedPhotoList != null && selectedPhotoList.size() > 0) {
                        et_speck.setMinLines(6);//当有图片的时候，把输入框设置成6行
                    }
                    // The adapter is set again before refreshing so the grid rebuilds with the new
                    // contents.
                    gridView.setAdapter(photoAdapter);
                    photoAdapter.notifyDataSetChanged();
                    break;
                case 10002://拍照结果返回码
                    // The camera file is read from a static field in CommonUtil. A missing or
                    // nonexistent file shows a retry toast instead.
                    if (CommonUtil.cameraFile != null && CommonUtil.cameraFile.exists()) {
                        str_choosed_img = CommonUtil.cameraFile.getAbsolutePath();
                        PhotoModel cameraPhotoModel = new PhotoModel();
                        cameraPhotoModel.setChecked(true);
                        cameraPhotoModel.setOriginalPath(str_choosed_img);
                        if (selectedPhotoList.size() > 0 && DEFAULT_IMAGE_PATH.equals(selectedPhotoList.get(selectedPhotoList.size() - 1).getOriginalPath())) {//最后一张是加号占位图时，把它替换成拍照图片
                            selectedPhotoList.remove(selectedPhotoList.size() - 1);
                        }
                        selectedPhotoList.add(cameraPhotoModel);
                        gridView.setAdapter(photoAdapter);
                        photoAdapter.notifyDataSetChanged();
                        // Scanning makes the new photo visible to the gallery and to later picker
                        // sessions.
                        MediaScannerConnection.scanFile(this, new String[]{str_choosed_img}, null, null);
                    } else {
                        CommonUtil.showCustomToast(this, "获取照片失败，请重试");
                    }
                    break;
            }
        } else if (requestCode == 1) {
            if (!CommonUtil.isLogin()) {//未登录则关闭页面
                finish();
            } else {
                // setContentView in initView replaces the layout and creates a new adapter on the
                // same list, so selected photos remain.
                initData();
                initView();
            }
        }
    }
}
