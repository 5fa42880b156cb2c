/*
 * A reply screen for an interest-circle post: the user writes text, may attach photos from the
 * camera or a picker, and submits. The submit click checks the text, then runs a chain through the
 * Handler: compressImage fills imageList on a background thread and posts PIC_COMPRESS_SUCCESS,
 * uploadImageToQiniu uploads those files and posts PIC_UPLOAD_SUCCESS with a JSON list of URLs,
 * and submit sends the reply. selectedPhotoList is shared by the grid adapter, the preview, the
 * picker and the submit step. A successful reply builds a local list item for
 * PostListListenManager and closes the screen, and logging out also closes it.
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
import android.util.Log;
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
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostItemModel;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.photos.PhotoPreviewActivity;
import cn.com.renrano.qiluyidian.photos.PhotoSelectorActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.FileUtils;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.image.ImageUtil;
import cn.com.renrano.qiluyidian.utils.image.WCSUtil;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.MyGridView;
import cn.com.renrano.qiluyidian.view.ObservableScrollView;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 发帖子留言及上传图片
 */
public class SubmitPostCommentActivity extends BaseInterestActivity implements AdapterView.OnItemClickListener, ObservableScrollView.ScrollViewListener,LoginListenManager.OnLoginChangeListener {

	/**
	 * Trimmed reply text. It is set on each submit click and read later by submit(), both for the
	 * request body and for the local list item.
	 */
	private String speck = "";
	private EditText et_speck;
	private TextView submitBtn, stateTx;
	private MyGridView gridView;
	private ImageButton imbBack;
	private TextView tvTitle;
    /**
     * Sent as "topic_id" in the reply body.
     */
    private String topicId;
    private String topicTitle;
	/**
	 * Intent extras sent as "postsid" and "circleid" in the reply body.
	 */
	private String postid, circleid;
	private LoadingDialog loadingDialog;
	/**
	 * A new dialog is built on each call to showChooseImageDialog.
	 */
	private Dialog dialog_choose_img_way;// 选择图片的方式 拍照或者从相册获取
	/**
	 * Request code for the photo picker, matched in onActivityResult.
	 */
	public static final int SELECT_IMAGE_CODE = 1001;		//选择图片列表
	/**
	 * Message codes for the two Handler stages: compression finished, then upload finished.
	 */
	private static final int PIC_COMPRESS_SUCCESS = 3;			//压缩图片成功
	private static final int PIC_UPLOAD_SUCCESS = 6;		//图片上传成功
	/**
	 * The submit click leaves out selected entries whose original path equals this value before it
	 * compresses.
	 */
	public static final String DEFAULT_IMAGE_PATH = "default";			//添加图片时候默认显示的按钮路径
	/**
	 * Passed to the picker as "key_max"; the camera option checks the literal 3 on its own.
	 */
	public static final int MAX_PHOTOS = 3;		//最大可上传图片的数量
	/**
	 * Absolute path of the last camera photo, set in onActivityResult.
	 */
	private String str_choosed_img = "";		//拍照图片的路径

	//显示已选择的图片列表
	private SelectPhotoAdapter photoAdapter;
	/**
	 * The adapter holds this same list, so every change to it is followed by notifyDataSetChanged.
	 */
	private List<PhotoModel> selectedPhotoList = new ArrayList<PhotoModel>();
	/**
	 * Holds compressed file paths after compressImage, then full image URLs after a successful
	 * upload. The background thread writes to it and the main thread reads it.
	 */
	private List<String> imageList = new ArrayList<>();
	TextView title;
	TextView move_title;
	private ObservableScrollView scrollView;
	/**
	 * Scroll sizes measured lazily on the first scroll event; a value of 0 means not yet measured.
	 */
	private float maxScrollHeight;
	private float titleMaxScrollHeight;
	private float hearderMaxHeight;


	/**
	 * Created on the activity's thread, so both stages run on the main thread even when a
	 * background thread posts the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == PIC_UPLOAD_SUCCESS) {		//上传后返回的图片路径
				JSONArray list = (JSONArray) msg.obj;
				Logger.i(list.toString());
				// Stops the request from being sent if the activity is already closing when the
				// upload finishes.
				if (!isFinishing()) {
					submit(list);		//提交
				}
			}  else if(msg.what == PIC_COMPRESS_SUCCESS){		//压缩成功后调用上传图片方法
				uploadImageToQiniu();
			}
		}
	};

	/**
	 * Upload helper; uploadImageToQiniu installs a new result listener before each upload.
	 */
	private WCSUtil wcs = new WCSUtil(this);

	@Override
	protected void initData() {
		new PhotoModel().setOriginalPath(DEFAULT_IMAGE_PATH);
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.circle_submit_comment);
		// Paired with the unregister call in onDestroy.
		LoginListenManager.registerItemState(this);
		postid = getIntent().getStringExtra("postid");// 发布贴子id
		circleid = getIntent().getStringExtra("circleid");
        topicId = getIntent().getStringExtra("topic_id");
        topicTitle = getIntent().getStringExtra("topic_title");

		//图片选择后显示
		gridView = (MyGridView) findViewById(R.id.gv_upload_submit);
		//创建图片列表
		if(null == selectedPhotoList){
			selectedPhotoList = new ArrayList<>();
		}

		// When a deleted photo leaves the list empty, the editor goes back to 10 minimum lines;
		// onActivityResult sets 6 while photos are present.
		photoAdapter = new SelectPhotoAdapter(SubmitPostCommentActivity.this,
				selectedPhotoList, new SelectPhotoAdapter.PhotoDelete() {
			@Override
			public void onPhotoDeleteClick(int position) {
				selectedPhotoList.remove(position);
				photoAdapter.notifyDataSetChanged();
				if(selectedPhotoList.size()==0){
					et_speck.setMinLines(10);
				}
			}
		});
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(this);

		imbBack = (ImageButton) findViewById(R.id.btn_back);
		imbBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.txt_title);
		tvTitle.setText("发评论");
		stateTx = (TextView) findViewById(R.id.et_hint);
		et_speck = (EditText) findViewById(R.id.et_speck);
		// The watcher only updates the counter label, for example 12 characters shows "12/500字".
		et_speck.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private final int charMaxNum = 10;
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				stateTx.setText(s.length() + "/500字");// 字符计数
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		submitBtn = (TextView) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(this);
		findViewById(R.id.btn_sel_photos).setOnClickListener(this);

		scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
		scrollView.setScrollViewListener(this);


		// Same view id as tvTitle. It is pushed far off screen until onScrollChanged computes its
		// position.
		title = (TextView) findViewById(R.id.txt_title);
		move_title= (TextView) findViewById(R.id.move_title);
		ViewHelper.setTranslationY(title, -1000);
	}

	@Override
	protected void disposeClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回上个页面
			finish();
			break;
		case R.id.btn_submit:// 提交
            speck = et_speck.getText().toString().trim();
            // * 留言内容（去除空格）
            speck = speck.trim();
            if (CommonUtil.isEmpty(speck)) {
                CommonUtil.startShakeAnim(this, et_speck);
                et_speck.requestFocus();
                return;
            } else if (speck.length() == 0) {
                CommonUtil.showCustomToast(ctx, "内容不可为空！");
                return;
            }else if(speck.length()>0&&speck.length()<4){
				CommonUtil.showCustomToast(ctx, "你的思想可不止几个字概括");
				return;
			}
            // Blocks a second submit while the pipeline runs. The result callbacks in submit(), or
            // a failed upload, enable the button again.
            submitBtn.setClickable(false);
            loadingDialog.show();
            // Cleared so that a retried submit carries no paths from an earlier attempt.
            imageList.clear();
			// With photos, compression runs off the main thread; without photos the compress stage
			// is skipped, and the upload stage then sends an empty list.
			if(selectedPhotoList.size()>0){
				ArrayList<PhotoModel> picList=new ArrayList<PhotoModel>();
				for (PhotoModel item:selectedPhotoList){
					if(!item.getOriginalPath().equals(DEFAULT_IMAGE_PATH)){
						picList.add(item);
					}
				}
				compressImage(picList);
			}else{
				Message ms = handler.obtainMessage();
				ms.what = PIC_COMPRESS_SUCCESS;
				handler.sendMessage(ms); // 线程 -> Handler
			}
			break;
		case R.id.btn_sel_photos:
			showChooseImageDialog();
			break;
		}
	}



	/**
	 * 上传图片到服务器
	 */
	public void uploadImageToQiniu() {

		        if (imageList.size() <= 0) {
                    JSONArray list = new JSONArray();
                    Message msg = handler.obtainMessage();
                    msg.what = PIC_UPLOAD_SUCCESS;
                    msg.obj = list;
                    handler.sendMessage(msg);
                } else {
                    String[] paths = new String[imageList.size()];
                    for (int i = 0; i < paths.length; i++) {
                        paths[i] = imageList.get(i);
                    }
                    wcs.setUploadImgListener(new WCSUtil.WCSUploadImgListener() {
                        @Override
                        public void upLoadResult(String rc, String[] result) {
                            // Only rc "0" continues to submit; any other code sends no message and
                            // lets the user try again.
                            if ("0".equals(rc)) {
                                // The local paths are replaced by the uploaded URLs, in the order
                                // the uploader returned them.
                                imageList.clear();
                                JSONArray list = new JSONArray();
                                for (int i = 0; i < result.length; i++) {
                                    Logger.e("upLoadResult --"+rc+":  "+result[i]);

                                    // For example, a result entry "a.jpg" becomes the base URL
                                    // followed by "a.jpg".
                                    imageList.add("https://cdn.example/" +result[i]);
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("imgbase64", "https://cdn.example/" + result[i]);
                                        object.put("imgname", "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    list.put(object);
                                }
                                Message msg = handler.obtainMessage();
                                msg.what = PIC_UPLOAD_SUCCESS;
                                msg.obj = list;
                                handler.sendMessage(msg);
                            } else {
                                loadingDialog.dismiss();
                                submitBtn.setClickable(true);
                            }
                        }
                    });
                    wcs.uploadImg(paths);
                }
    }

	/**
	 * 压缩图片
	 */
	public void compressImage(final ArrayList<PhotoModel> picList) {
		new Thread() {
			@Override
			public void run() {
				try {
					int length = picList.size();
					for (int i=0;i<length;i++) {	//压缩每个图片，完成后上传
						String filePath=picList.get(i).getOriginalPath();
						String fileName = FileUtils.getFileName(filePath);
						if(CommonUtil.isEmpty(fileName)){	//过滤掉“+”号图片
							continue;
						}else{
							String imgUrl = ImageUtil.transformImageToSave(filePath,ctx);	//压缩图片
							// Each compressed path is appended in order to imageList, which the
							// submit click has emptied.
							imageList.add(imgUrl);
						}
					}
					// Posted after the loop even when every entry was skipped, in which case the
					// upload stage sees an empty imageList.
					Message ms = handler.obtainMessage();
					ms.what = PIC_COMPRESS_SUCCESS;
					handler.sendMessage(ms); // 线程 -> Handler
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
							submitBtn.setClickable(true);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 最后将图片转化为base64格式
	 */
	private void formatBasePic(final ArrayList<PhotoModel> picList) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONArray list=new JSONArray();
					int length = picList.size();
					for (int i=0;i<length;i++) {	//最后将图片转化为base64格式
						JSONObject object = new JSONObject();
						String filePath=picList.get(i).getOriginalPath();
						String fileName = FileUtils.getFileName(filePath);
						if(CommonUtil.isEmpty(fileName)){	//过滤掉“+”号图片
							continue;
						}else{
							String fileBase64 = FileUtils.returnImageByte(filePath, getApplicationContext());
							try {
								object.put("imgbase64", fileBase64);
								object.put("imgname", fileName);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							list.put(object);
						}
					}
					Message ms = handler.obtainMessage();
					ms.what = PIC_COMPRESS_SUCCESS;
					ms.obj=list;
					handler.sendMessage(ms); // 线程 -> Handler
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 提交帖子回复
	 */
	private void submit(JSONArray picList) {
		JSONObject j = new JSONObject();
		try {
			j.put("token", MyApplication.getUserToken());
			j.put("content", speck);
			j.put("imglist", picList);
			j.put("postsid", postid);
			j.put("circleid", circleid);
            j.put("topic_id", topicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpManagerUtil.Builder(act).setUrl("newposts_reply.do").setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject object, String url) {
				loadingDialog.dismiss();
				submitBtn.setClickable(true);
				String des = null;
				try {
					// rc 0 is success, 301 and 404 show their string resources, and any other code
					// shows nothing beyond re-enabling the button.
					int rc = object.getInt("rc");
					if (rc == 0) {
						CommonUtil.showCustomToast(getApplicationContext(), "提交成功");
						String data=object.getString("data");
						// A non-empty "data" is parsed for "credits". Empty credits shows the
						// success toast a second time; otherwise the credits are shown through
						// creditShowInfo.
						if(!CommonUtil.isEmpty(data)) {
							JSONObject obj=new JSONObject(data);
							String credits = obj.getString("credits");
                            if(CommonUtil.isEmpty(credits)) {
                                CommonUtil.showCustomToast(getApplicationContext(), "提交成功");
                            }else{
                                CommonUtil.creditShowInfo(getApplicationContext(), credits, "");
                            }
						}
						// The user profile is read from the cached "user_info" JSON in shared
						// preferences and supplies the name and head image of the local item.
						String string = SharePrefUtil.getString(ctx, "user_info", "");
						UserInfo info = GsonTools.changeGsonToBean(string, UserInfo.class);
						CheckedPostItemModel model = new CheckedPostItemModel();
						model.setUsername(info.getNickname());
						model.setHeadimg(info.getHeadpic());
						model.setContent(speck);
						model.setCommentid("-999");
						model.setTimestr("刚刚");
						model.setChat_content("");
						model.setIs_opt("1");
						model.setIscollect("1");
						// Passes the locally built reply, made from the sent text and cached
						// profile, to the list listener before the screen closes.
						PostListListenManager.changeItemStateAdd(model);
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
				try {
					loadingDialog.dismiss();
					submitBtn.setClickable(true);
					CommonUtil.showCustomToast(getApplicationContext(), getString(R.string.volley_error));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).create().excute(HttpManagerUtil.createService(CircleService.class).getPostReply(HttpUtil.getRequestBody(j)));
	}

	/**
	 * 返回键的处理事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回键
			imbBack.performClick();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//大图预览
			selectedPhotoList.get(position).getOriginalPath();
			List<PhotoModel> list = new ArrayList<PhotoModel>();
			list.addAll(selectedPhotoList);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("photos", (ArrayList<? extends Parcelable>) list);
			bundle.putInt("position", position);
			CommonUtil.launchActivity(SubmitPostCommentActivity.this, PhotoPreviewActivity.class, bundle);
	}

	/**
	 * 显示选择图片方式对话框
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
				if(selectedPhotoList.size()>=3){
					CommonUtil.showCustomToast(SubmitPostCommentActivity.this, "最多上传3张", Toast.LENGTH_SHORT);
					return;
				}
				//选择从摄像头
				CommonUtil.selectPicFromCamera(SubmitPostCommentActivity.this);
			}
		});
		dialog_choose_img_way.findViewById(R.id.choose_by_local).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_choose_img_way.cancel();
				// 选择从系统相册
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
	 * 进入选择图片界面
	 */
	private void enterChoosePhoto() {

		List<PhotoModel> choosedList=new ArrayList<PhotoModel>();
		if(selectedPhotoList.size()>0){
			choosedList.addAll(selectedPhotoList);
		}
		Intent intent = new Intent(SubmitPostCommentActivity.this, PhotoSelectorActivity.class);
		intent.putExtra("key_max",MAX_PHOTOS);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("selected",(ArrayList<? extends Parcelable>)choosedList);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, SELECT_IMAGE_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_IMAGE_CODE:
				Bundle localBundle = data.getExtras();
				List<PhotoModel> photoModelList = localBundle
						.getParcelableArrayList("photos");
				selectedPhotoList.clear();
				selectedPhotoList.addAll(photoModelList);
				if(selectedPhotoList!=null&&selectedPhotoList.size()>0){
					et_speck.setMinLines(6);
				}
				// The adapter is set again before notifying, so the grid rebinds to the updated
				// list.
				gridView.setAdapter(photoAdapter);
				photoAdapter.notifyDataSetChanged();
				break;

			case 10002:		//相机返回结果
				if(CommonUtil.cameraFile!=null && CommonUtil.cameraFile.exists()){
					str_choosed_img= CommonUtil.cameraFile.getAbsolutePath();
					PhotoModel cameraPhotoModel = new PhotoModel();
					cameraPhotoModel.setChecked(true);
					cameraPhotoModel.setOriginalPath(str_choosed_img);
					selectedPhotoList.add(cameraPhotoModel);
					gridView.setAdapter(photoAdapter);
					photoAdapter.notifyDataSetChanged();
					//将图片保存到本地相册
					MediaScannerConnection.scanFile(this, new String[]{str_choosed_img}, null, null);
				}else{
					CommonUtil.showCustomToast(SubmitPostCommentActivity.this, "获取照片失败，请重试");
				}
				break;
			}

		}else if(requestCode == 1){
			if(!CommonUtil.isLogin()){			//正常登陆后判断是否登陆
				finish();
			}else{
				initData();
				initView();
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
		float scaleDistance = -y;

		if (titleMaxScrollHeight == 0) {
			titleMaxScrollHeight = (((View) title.getParent()).getBottom() - title.getTop());
			maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
		}
		if (hearderMaxHeight == 0) {
			Log.e("gettop -- ",move_title.getTop()+"");
			hearderMaxHeight = move_title.getTop();
			maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
		}

		scaleDistance += maxScrollHeight;
		title.setTranslationY(Math.max(0, scaleDistance));

	}

	@Override
	protected void onDestroy() {
		LoginListenManager.unRegisterItemState(this);
		super.onDestroy();
	}

	@Override
	public void onUserLoinChanged(String review) {

	}

	@Override
	public void onUserLoginChanged() {
		if(!CommonUtil.isLogin()){			//正常登陆后判断是否登陆
			finish();
		}
	}
}
