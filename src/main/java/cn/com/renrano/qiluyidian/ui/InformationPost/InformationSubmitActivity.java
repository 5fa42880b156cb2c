/*
 * A compose screen where the user writes a text post, attaches up to nine photos from the gallery
 * or camera or one recorded video, and sets a location before submitting. Picker and recorder
 * results come back through onActivityResult, which updates selectedPhotoList, the grid adapter
 * and the single IntelligenceObj being built. A recorded video is uploaded through WCSUtil2, and
 * the returned paths become the video and thumbnail URLs. A LocationManager callback fills lo, la
 * and address in the background; the label shows a fix only after the user taps it. Submitting
 * validates the text, fills obj, saves it as a draft, posts it on EventBus and finishes, while
 * leaving with unsent content asks for confirmation.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MediaPlayActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.obj.IntelligenceObj;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.photos.PhotoPreviewActivity;
import cn.com.renrano.qiluyidian.photos.PhotoSelectorActivity;
import cn.com.renrano.qiluyidian.qupai.RecordResult;
import cn.com.renrano.qiluyidian.ui.InformationPost.adapter.SelectPhotoImgAdapter;
import cn.com.renrano.qiluyidian.ui.InformationPost.data.InfoPostDraft;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.HandlerUtil;
import cn.com.renrano.qiluyidian.utils.LocationManager;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.image.WCSUtil2;
import cn.com.renrano.qiluyidian.view.ImageSelectDialog;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.MyGridView;
import cn.com.renrano.qiluyidian.view.ObservableScrollView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.duanqu.qupai.bean.QupaiUploadTask;
import com.duanqu.qupai.upload.UploadService;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationSubmitActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ObservableScrollView.ScrollViewListener {

    public static final String DEFAULT_IMAGE_PATH = "default";

    /**
     * Request code for PhotoSelectorActivity; onActivityResult matches it to replace the whole
     * photo list.
     */
    public static final int SELECT_IMAGE_CODE = 1001;

    /**
     * Request code handed to the recording page; onActivityResult tests the literal 10001, so the
     * two values must stay equal.
     */
    public static final int SELECT_VIDEO = 10001;

    TextView tv_tip;
    MyGridView gridView;
    TextView btn_location;
    EditText editTextSpeek;
    FrameLayout videoFrame;
    ImageView videoImg;
    ImageView video_delete_img;
    SelectPhotoImgAdapter adapter;
    /**
     * Backing list for the grid and the selector; its order must match obj's local image list,
     * because deletes remove the same position from both.
     */
    List<PhotoModel> selectedPhotoList = new ArrayList<>();

    Animation animation;
    TextView tv_title, tv_title_bottom;
    /**
     * Header and title ranges are measured on the first scroll event; zero means not measured yet,
     * since views report zero heights before layout.
     */
    private float hearderMaxHeight;
    private float titleMaxScrollHeight;
    private float maxScrollHeight;

    ObservableScrollView observableScrollView;

    /**
     * Coordinates stay 0.0 until a successful fix, and onLocationError sets them back to 0.0.
     */
    Double lo = 0.0;
    Double la = 0.0;
    String address = "";

    String str_choosed_img = "";
    String videourl = "";
    String videoimg = "";
    String speck = "";
    String infoType = "好消息";

    int MAX_PHOTOS = 9;
    LoadingDialog loadingDialog;
    /**
     * Set only after a video is recorded and cleared by the video delete button; when true, submit
     * requires both uploaded URLs.
     */
    boolean isVideo = false;
    LocationManager locationManager;
    private WCSUtil2 wcs = new WCSUtil2(this);
    private String[] arr;
    String videoFile;
    String[] thum;
    /**
     * Character limit enforced by the text watcher and shown in the counter text.
     */
    final int MAX_TV_NUM = 1000;

    /**
     * The one post object that the delete callback, result handlers, upload listener and submit
     * all write into; it is what gets saved and published.
     */
    IntelligenceObj obj = new IntelligenceObj();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (null != getSupportActionBar()) {
            getSupportActionBar().hide();
        }
        setBack();
        setRightText(R.string.submmit);
        // Builds views and listeners and starts locating; onActivityResult calls the same method
        // again after a successful login result.
        initView();
        setAutoHideKeyBoard(false);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_infomation_submit;
    }

    @Override
    protected void doRightButtonEvent() {
        super.doRightButtonEvent();
        // Trimmed text is kept in speck, which the title and content both read; empty text shakes
        // the field, and fewer than four characters shows a toast.
        speck = editTextSpeek.getText().toString().trim();
        if (CommonUtil.isEmpty(speck)) {
            CommonUtil.startShakeAnim(this, editTextSpeek);
            editTextSpeek.requestFocus();
        } else if ((speck.length() < 4)) {
            showToast("你的思想可不止几个字概括");
        } else {
            // A non-empty label text replaces the address from the last fix, so the in-progress
            // text set by onClick can reach this point and is handled below.
            String location = btn_location.getText().toString().trim();
            if (!CommonUtil.isEmpty(location)) {
                address = location;
            }
            // Submit is disabled to block double taps; it is re-enabled only on the failed-video
            // path, since success finishes the screen.
            findViewById(R.id.right).setClickable(false);
            // Empty, hidden or "nullnullnull" addresses (the listener's result when city, street
            // and number are all null) become the unknown-address string, which the next check
            // turns into a "from" prefix plus the current city channel name or the default city.
            if (address == null || address.equals("") || address.equals(getResources().getString(R.string.intell_location_not_show)) || address.equals("nullnullnull")) {
                address = getResources().getString(R.string.intell_not_know_address);
            }
            if (address.equals(getResources().getString(R.string.intell_not_know_address))) {
                Channel cityChannel = MyApplication.getInstance().getCurrentCityChannel();
                address = "来自" + (cityChannel == null ? "济南市" : cityChannel.channelname);
            }
            obj.setUser_latitude(String.valueOf(la));
            obj.setUser_longitude(String.valueOf(lo));
            // The label still shows the in-progress text from the location button, so the default
            // city is stored instead.
            if (address.contains("获取中")) {
                obj.setAddress("济南市");
            } else {
                obj.setAddress(address);
            }
            // Here the whole cached channel string is used as the city id, with "34" as the
            // fallback when nothing is cached.
            String channel = SharePrefUtil.getString(InformationSubmitActivity.this, "city_channel", "");
            if (!CommonUtil.isEmpty(channel)) {
                obj.setCity_id(channel);
            } else {
                obj.setCity_id("34");
            }
            obj.setSource_content(speck);
            obj.setIs_top("1000");
            // Source id is the current time in whole seconds, e.g. 12345678 ms gives "12345".
            obj.setSource_id(String.valueOf(System.currentTimeMillis() / 1000));
            obj.setStatus(2);
            obj.setTimestr("刚刚");
            obj.setCommentcount("0");
            obj.setType(infoType);
            obj.setShow_distance("1");
            if (isVideo) {
                // Both URLs are set only by a successful upload callback; the image list is
                // cleared so a video post carries no photos.
                if (CommonUtil.isEmpty(videoimg) | CommonUtil.isEmpty(videourl)) {
                    showToast("视频上传失败！");
                    findViewById(R.id.right).setClickable(true);
                    return;
                }
                obj.getLocalImageList().clear();
            }
            // The draft is saved before the event is posted and the screen closes, so subscribers
            // and the draft get the same object.
            InfoPostDraft.saveInfoPost(this, obj);
            EventBus.getDefault().post(obj);
            finish();
        }
    }

    public void initView() {
        PhotoModel photoModel = new PhotoModel();
        photoModel.setOriginalPath(DEFAULT_IMAGE_PATH);

        // The listener holds the activity weakly, so fixes arriving after the screen is gone do
        // nothing.
        iLocationListener = new ILocationListener(this);
        locationManager = new LocationManager(getApplicationContext());
        locationManager.setLocationListener(iLocationListener);
        // The first fix fills the fields silently, because isClickGet is still false.
        locationManager.reStartLocation();

        loadingDialog = new LoadingDialog(this);
        observableScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        editTextSpeek = (EditText) findViewById(R.id.et_speck);
        videoFrame = (FrameLayout) findViewById(R.id.video_frame);
        videoImg = (ImageView) findViewById(R.id.video_bg);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        video_delete_img = (ImageView) findViewById(R.id.video_delete_ic);
        btn_location = (TextView) findViewById(R.id.btn_location);

        tv_title = (TextView) findViewById(R.id.title);
        tv_title_bottom = (TextView) findViewById(R.id.tv_type_tip);
        // The title starts far off screen; onScrollChanged moves it back as the page scrolls.
        ViewHelper.setTranslationY(tv_title, -1000);
        setTitle("爆料");
        gridView = (MyGridView) findViewById(R.id.gv_upload_submit);
        // The delete callback removes the same index from the photo list and obj's path list,
        // relying on addImageListToObj keeping them the same length and order.
        adapter = new SelectPhotoImgAdapter(this, selectedPhotoList, new SelectPhotoImgAdapter.PhotoDelete() {
            @Override
            public void onPhotoDeleteClick(int position) {
                selectedPhotoList.remove(position);

                obj.getLocalImageList().remove(position);
                adapter.setList(selectedPhotoList);
                // Once no photos remain, the text box is given a minimum of six lines.
                if (selectedPhotoList.size() == 0) {
                    editTextSpeek.setMinLines(6);
                }
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        editTextSpeek.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int i = 0;
                if (MAX_TV_NUM >= s.length()) {
                    i = MAX_TV_NUM - s.length();
                }
                // When the text exceeds the limit, the span from one character before the cursor
                // to the selection end is deleted; e.g. typing at the end of a 1000-character text
                // gives length 1001 with the cursor at 1001, and deleting [1000, 1001) leaves
                // 1000.
                selectionStart = editTextSpeek.getSelectionStart();
                selectionEnd = editTextSpeek.getSelectionEnd();
                // trim input that goes over the length limit
                if (temp.length() > MAX_TV_NUM) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText runs the watcher again, but the text is now within the limit, so no
                    // further delete happens.
                    editTextSpeek.setText(s);
                    editTextSpeek.setSelection(tempSelection);
                }
                // The counter shows the current length against the fixed limit text.
                tv_tip.setText(Html.fromHtml(getString(R.string.publish_words, String.valueOf(s.length()), "1000字")));
            }
        });

        // The cached channel is parsed as JSON here; if parsing fails or channelname is missing,
        // city0 stays null and the label shows the default city, otherwise the name plus "市".
        String channel = SharePrefUtil.getString(this, "city_channel", "");
        String city0 = null;
        try {
            city0 = new JSONObject(channel).getString("channelname");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (CommonUtil.isEmpty(city0)) {
            btn_location.setText("济南市");
        } else {
            btn_location.setText(city0 + "市");
        }

        observableScrollView.setScrollViewListener(this);
        findViewById(R.id.first_location).setOnClickListener(this);
        findViewById(R.id.video_frame).setOnClickListener(this);
        findViewById(R.id.video_delete_ic).setOnClickListener(this);
        findViewById(R.id.btn_sel_img).setOnClickListener(this);
        findViewById(R.id.btn_sel_camera).setOnClickListener(this);
        findViewById(R.id.btn_sel_video).setOnClickListener(this);
        findViewById(R.id.btn_location).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_frame:
                // Taps on the preview are ignored until the upload has produced both URLs.
                if (CommonUtil.isEmpty(videourl) || CommonUtil.isEmpty(videoimg)) {
                    return;
                }
                Intent intent = new Intent(InformationSubmitActivity.this, MediaPlayActivity.class);
                intent.putExtra("urlPlay", videourl);
                startActivity(intent);
                break;
            case R.id.video_delete_ic:
                // Resets the video fields in obj and swaps back to the photo grid; the result
                // handlers also trigger this with performClick to drop a video when photos are
                // chosen.
                obj.setIs_video("0");
                obj.setVideoimg("");
                obj.setVideourl("");
                isVideo = false;
                videoFrame.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                break;
            case R.id.first_location:
                // Hides the first-use guide and stores the flag so it is not shown again.
                findViewById(R.id.background).setVisibility(View.GONE);
                findViewById(R.id.first_location).setVisibility(View.GONE);
                SharePrefUtil.saveBoolean(this, "FIRSTBAOLIAO", false);
                break;
            case R.id.btn_location:
                // From now on each fix writes its address onto the label.
                isClickGet = true;
                btn_location.setText("获取中....");
                locationManager.reStartLocation();
                break;
            case R.id.btn_sel_img:
                selectFromLoc();
                break;
            case R.id.btn_sel_camera:
                // The camera path checks MAX_PHOTOS here; the gallery path passes the limit to the
                // selector as key_max instead.
                if (selectedPhotoList.size() >= MAX_PHOTOS) {
                    showToast("最多上传" + MAX_PHOTOS + "张");
                } else {
                    CommonUtil.selectPicFromCamera(this);
                }
                break;
            case R.id.btn_sel_video:
                // The recording service is a static field that may be null, in which case only a
                // toast is shown.
                if (MyApplication.qupaiService != null) {
                    MyApplication.qupaiService.showRecordPage(InformationSubmitActivity.this, SELECT_VIDEO, false);
                } else {
                    showToast("插件没有初始化，无法获取 QupaiService");
                }
                break;
        }
    }

    private void submit(JSONArray picList) {
        if (address == null || address.equals("") || address.equals(getResources().getString(R.string.intell_location_not_show)) || address.equals("nullnullnull")) {
            address = getResources().getString(R.string.intell_not_know_address);
        }
        if (address.equals(getResources().getString(R.string.intell_not_know_address))) {
            Channel cityChannel = MyApplication.getInstance().getCurrentCityChannel();
            address = "来自" + (cityChannel == null ? "济南市" : cityChannel.channelname);
        }
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("user_longitude", lo);
            j.put("user_latitude", la);
            j.put("user_location", address);
            String channel = SharePrefUtil.getString(InformationSubmitActivity.this, "city_channel", "");
            if (!CommonUtil.isEmpty(channel)) {
                JSONObject jsonObject = new JSONObject(channel);
                // This JSON uses the cached channel's channelid as the city id, unlike
                // doRightButtonEvent, which stores the raw string.
                int cityId = jsonObject.getInt("channelid");
                j.put("city_id", cityId);
            } else {
                j.put("city_id", "34");
            }
            // Title is at most the first 18 characters of the text, e.g. a 30-character text gives
            // characters 0 to 17.
            if (speck.length() < 18) {
                j.put("title", speck);
            } else {
                j.put("title", speck.substring(0, 18));
            }
            j.put("content", speck);
            j.put("imglist", picList);
            j.put("videoimg", videoimg);
            j.put("videourl", videourl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Negating y makes translation maxScrollHeight minus the scroll offset, floored at 0; e.g.
        // a header of 300 and a title range of 100 give 400, so a scroll of 150 gives 250 and a
        // scroll of 500 gives 0.
        y = -y;
        // Each lazy measurement recomputes maxScrollHeight, so the sum is correct whichever value
        // becomes non-zero first.
        if (titleMaxScrollHeight == 0) {
            titleMaxScrollHeight = ((View) tv_title.getParent()).getBottom() - tv_title.getTop();
            maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
        }
        if (hearderMaxHeight == 0) {
            Log.i("gettop -- ", String.valueOf(tv_title_bottom.getTop()));
            hearderMaxHeight = tv_title_bottom.getTop();
            maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
        }

        tv_title.setTranslationY(Math.max(0, maxScrollHeight + y));

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the photo count is the cell after the last photo; it opens the
        // source dialog, where option 1 is the gallery, 2 the camera and 3 the video recorder.
        if (position == selectedPhotoList.size()) {
            new ImageSelectDialog(this, new ImageSelectDialog.ISelImgListener() {
                @Override
                public void onResult(int op) {
                    switch (op) {
                        case 1:
                            selectFromLoc();
                            break;
                        case 2:
                            if (selectedPhotoList.size() >= MAX_PHOTOS) {
                                showToast("最多上传" + MAX_PHOTOS + "张");
                            } else {
                                CommonUtil.selectPicFromCamera(InformationSubmitActivity.this);
                            }
                            break;
                        case 3:
                            if (MyApplication.qupaiService != null) {
                                MyApplication.qupaiService.showRecordPage(InformationSubmitActivity.this, SELECT_VIDEO, false);
                            } else {
                                showToast("插件没有初始化，无法获取 QupaiService");
                            }
                            break;
                    }
                }
            }).show();
        } else {
            // The preview gets a copy of the list, so changes there do not reach
            // selectedPhotoList.
            List<PhotoModel> list = new ArrayList<PhotoModel>();
            list.addAll(selectedPhotoList);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("photos", (ArrayList<? extends Parcelable>) list);
            bundle.putInt("position", position);
            CommonUtil.launchActivity(this, PhotoPreviewActivity.class, bundle);
        }
    }

    public void selectFromLoc() {
        // The current selection is passed along so the selector can show it as already checked;
        // its result replaces the list wholesale.
        List<PhotoModel> choosedList = new ArrayList<>();
        if (selectedPhotoList.size() > 0) {
            choosedList.addAll(selectedPhotoList);
        }
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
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
                case SELECT_IMAGE_CODE:
                    // The selector's full result replaces the list rather than being merged with
                    // it.
                    Bundle bundle = data.getExtras();
                    List<PhotoModel> photoModelList = bundle.getParcelableArrayList("photos");
                    selectedPhotoList.clear();
                    selectedPhotoList.addAll(photoModelList);

                    if (selectedPhotoList != null && selectedPhotoList.size() > 0) {
                        editTextSpeek.setMinLines(6);
                    }

                    // The adapter receives the returned list object, while selectedPhotoList holds
                    // the same models in a separate list.
                    adapter.setList(photoModelList);
                    gridView.setVisibility(View.VISIBLE);
                    videoFrame.setVisibility(View.GONE);
                    // Running the video delete click clears any video state, so a post holds
                    // photos or a video but not both.
                    video_delete_img.performClick();
                    addImageListToObj(selectedPhotoList);
                    break;
                case 10001:
                    // The recorder result gives the video path and thumbnails; only the first
                    // thumbnail is uploaded. The loading dialog stays up until the upload callback
                    // closes it.
                    RecordResult result = new RecordResult(data);
                    videoFile = result.getPath();
                    thum = result.getThumbnail();
                    Logger.d("得到视频地址:" + videoFile + ";" + thum[0]);
                    gridView.setVisibility(View.GONE);
                    videoFrame.setVisibility(View.VISIBLE);
                    videoImg.setVisibility(View.VISIBLE);
                    editTextSpeek.setMinLines(6);
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    startUpload();
                    break;

                case 10002:
                    // The camera writes to CommonUtil.cameraFile; a missing file means the capture
                    // failed.
                    if (CommonUtil.cameraFile != null && CommonUtil.cameraFile.exists()) {
                        str_choosed_img = CommonUtil.cameraFile.getAbsolutePath();
                        PhotoModel cameraPhotoModel = new PhotoModel();
                        cameraPhotoModel.setChecked(true);
                        cameraPhotoModel.setOriginalPath(str_choosed_img);
                        selectedPhotoList.add(cameraPhotoModel);
                        adapter.setList(selectedPhotoList);
                        gridView.setVisibility(View.VISIBLE);
                        videoFrame.setVisibility(View.GONE);
                        video_delete_img.performClick();
                        addImageListToObj(selectedPhotoList);
                        //扫描文件(显示照片至相册)
                        MediaScannerConnection.scanFile(this, new String[]{str_choosed_img}, null, null);
                    } else {
                        showToast("获取照片失败，请重试");
                    }
                    break;
            }
        } else if (requestCode == 1) {
            if (!CommonUtil.isLogin()) {
                finish();
            } else {
                initView();
            }
        }
    }

    public void addImageListToObj(List<PhotoModel> picList) {
        // Rebuilds obj's path list from the photos' original paths in the same order, keeping
        // index parity with selectedPhotoList.
        obj.getLocalImageList().clear();
        for (int i = 0; i < picList.size(); i++) {
            obj.getLocalImageList().add(picList.get(i).getOriginalPath());
        }
    }

    // loads the uploaded video thumbnail into the preview
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Glide load errors are caught and printed; the error and placeholder image cover
                // a failed download.
                Glide.with(InformationSubmitActivity.this).load(videoimg)
                        .placeholder(R.mipmap.qlyd_default_z).error(R.mipmap.qlyd_default_z)
                        .into(videoImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void startUpload() {
        // A successful upload has rc "0", with the video path at index 0 and the thumbnail at
        // index 1 (the same order as arr), each joined to a fixed URL prefix.
        wcs.setUploadImgListener(new WCSUtil2.WCSUploadImgListener() {
            @Override
            public void upLoadResult(String rc, String[] result) {
                if ("0".equals(rc)) {
                    videourl = "https://video.newsapp.example/" + result[0];
                    videoimg = "https://video.newsapp.example/" + result[1];
                    Logger.i("videoimg:" + videoimg + ",videourl:" + videourl);
                    // The thumbnail is loaded through the handler, created on the main thread,
                    // rather than directly in the callback.
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);

                    obj.setVideoimg(videoimg);
                    obj.setVideourl(videourl);
                    obj.setIs_video("1");
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastTool.showToast("上传失败");
                }
            }
        });
        // Upload order is the video file first, then the first thumbnail.
        arr = new String[]{videoFile, thum[0]};
        wcs.uploadVideo(arr);
    }


    private void startUpload(QupaiUploadTask data) {
        try {
            UploadService uploadService = UploadService.getInstance();
            // An IllegalArgumentException from startUpload is logged and swallowed.
            uploadService.startUpload(data);
        } catch (IllegalArgumentException exc) {
            Log.d("upload", "Missing some arguments. " + exc.getMessage());
        }
    }

    private QupaiUploadTask createUploadTask(Context context, String userkey, File _VideoFile, File _Thumbnail, String bizInfo, String location, int fakeLongitude, String fakeTitle, String fakeDescription) {
        UploadService uploadService = UploadService.getInstance();
        QupaiUploadTask qupaiUploadTask = uploadService.createTask(context, userkey, _VideoFile, _Thumbnail, bizInfo, location, fakeLongitude, fakeTitle, fakeDescription);
        return qupaiUploadTask;
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation when there is text, a video flagged "1", or any image path;
        // otherwise it behaves normally.
        if (!editTextSpeek.getText().toString().equals("")) {
            tip();
        } else if (obj.getIs_video().equals("1")) {
            tip();
        } else if (obj.getLocalImageList().size() > 0) {
            tip();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void doLeftButtonEvent() {
        // The toolbar back button applies the same three checks as onBackPressed.
        if (!editTextSpeek.getText().toString().equals("")) {
            tip();
        } else if (obj.getIs_video().equals("1")) {
            tip();
        } else if (obj.getLocalImageList().size() > 0) {
            tip();
        } else
            super.doLeftButtonEvent();
    }

    public void tip() {

        CommonUtil.showAlertDialog(this, "确认要取消上传?", new IAlertDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit() {
                // Confirming finishes the screen after 200 ms on a shared handler; cancelling does
                // nothing.
                HandlerUtil.getInstance(InformationSubmitActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });
    }

    ILocationListener iLocationListener;

    /**
     * A static nested class with a weak reference, so pending location callbacks do not keep a
     * finished activity alive.
     */
    public static class ILocationListener implements LocationManager.ILocationLister {
        private String cityname;
        private WeakReference<InformationSubmitActivity> mActivity;

        public ILocationListener(InformationSubmitActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onLocationSuccess(BDLocation location, String city) {
            InformationSubmitActivity activity = mActivity.get();
            if (activity != null) {
                activity.city1 = city;
                String channel = SharePrefUtil.getString(activity, "city_channel", "");
                Logger.d("读取缓存------------------" + channel);
                try {
                    // The cached city name is reparsed on each fix; if parsing fails, the value
                    // from an earlier fix is kept, or it stays null on the first.
                    cityname = new JSONObject(channel).getString("channelname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (location != null) {
                    try {
                        // Java string concatenation turns null parts into "null", so a fix with no
                        // city, street or number gives "nullnullnull".
                        String l = city + location.getStreet() + location.getStreetNumber();
                        if (location.getBuildingName() != null) {
                            l = l + location.getBuildingName();
                        }
                        if (!CommonUtil.isEmpty(l)) {
                            // In that case the label falls back to the cached city name, with "市"
                            // added if missing, and the coordinates are not stored.
                            if (l.equals("nullnullnull")) {
                                if (!cityname.contains("市")) {
                                    l = cityname + "市";
                                } else {
                                    l = cityname;
                                }
                            } else {
                                // Only a usable address stores the address and coordinates on the
                                // activity.
                                activity.address = l;
                                activity.lo = location.getLongitude();
                                activity.la = location.getLatitude();
                                Logger.d("lo , la " + activity.lo + " , " + activity.la);
                            }
                            activity.city2 = l;
                            // The label changes only after the location button has been tapped.
                            if (activity.isClickGet) {
                                activity.btn_location.setText(activity.city2);
                            }
                            if (activity.animation != null) {
                                activity.animation.cancel();
                            }
                        } else {
                            // An empty address clears the coordinates, sets the unknown-address
                            // string and shows a failure toast.
                            activity.lo = 0.0;
                            activity.la = 0.0;
                            activity.address = activity.getResources().getString(R.string.intell_not_know_address);
                            if (activity.animation != null) {
                                activity.animation.cancel();
                            }
                            activity.showToast("定位失败，请确保网络连接顺畅！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onLocationError(String error) {
            InformationSubmitActivity activity = mActivity.get();
            if (activity != null) {
                // Errors reset coordinates and all address fields to the unknown string, and the
                // label shows the default city.
                activity.lo = 0.0;
                activity.la = 0.0;
                activity.city1 = activity.getResources().getString(R.string.intell_not_know_address);
                activity.city2 = activity.getResources().getString(R.string.intell_not_know_address);
                activity.address = activity.getResources().getString(R.string.intell_not_know_address);
                activity.btn_location.setText("济南市");
                if (activity.animation != null) {
                    activity.animation.cancel();
                }
                try {
                    activity.showToast(activity.getResources().getString(R.string.location_error));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set when the location button is tapped and never cleared in this class, so every later fix
     * updates the label.
     */
    boolean isClickGet = false;
    /**
     * Written by the listener; city2 holds the last address text computed for the label.
     */
    private String city1 = "";
    private String city2 = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
