/*
 * Uploads one video and then one image to Wangsu cloud storage: path[0] is named as .mp4 and
 * path[1] as .jpg, and both use a single video token. uploadVideo stores the paths and requests
 * the token, after which handler posts to loadHandler to upload the video. The video's success
 * posts to loadHandler2, which uploads the image and then reports "0" with results. A failed
 * upload step reports "fail", and a failed token step reports "服务器无响应", in each case with null.
 * The context must be an RxAppCompatActivity, and the constructor sets static FileUploader
 * configuration.
 */
package cn.com.renrano.qiluyidian.utils.image;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.Common2Service;

import com.chinanetcenter.wcs.android.ClientConfig;
import com.chinanetcenter.wcs.android.api.FileUploader;
import com.chinanetcenter.wcs.android.api.ParamsConf;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.internal.UploadFileRequest;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class WCSUtil2 {
	public static final String WCSVideoUrl = "https://video.example/";
	
	private String[] path;
	/**
	 * Index 0 gets the video name and index 1 the image name. The array is created once per
	 * instance and reused, so a later upload overwrites the array an earlier listener call
	 * received.
	 */
	private String[] results = new String[2];
	private byte[][] fileDatas;
	
	private ParamsConf conf;
	private String videoToken;
	
	private int type;//0:filePaths,1:fileData
	
	private WCSUploadImgListener listener;
	private volatile boolean isCancelled = false;
	/**
	 * Bound to the Looper of the thread that constructs this object.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			upLoad();
		}
	};
	private Handler loadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// path needs at least 2 entries. A shorter array throws here, which is caught
				// below and reported as "fail".
				String file = path[0];
				String timeTemp = String.valueOf(new Date().getTime());
				String fileName = new Random().nextInt(9999999) + ".mp4";
				// For example qlyd_<millis>_<n>.mp4, with n in 0..9999998.
				String qFileName = "qlyd_"+timeTemp+"_"+fileName;
				conf = new ParamsConf();
				conf.fileName = qFileName;
				// FileUploader.setParams is static; setting it right before each upload gives this
				// upload its name.
				FileUploader.setParams(conf);
				HashMap<String,String> callbackBody = new HashMap<String,String>();
				FileUploader.upload(context, videoToken, file, callbackBody,new FileUploaderListener() {                
			        @Override
			        public void onSuccess(int status, JSONObject responseJson) {
			        	// The video name is stored before the image upload starts, and that upload
			        	// runs as a separate message on loadHandler2.
			        	results[0] = qFileName;
			        	Message msg2 = loadHandler2.obtainMessage();
				  		loadHandler2.sendMessage(msg2);
			        }    

			        @Override
			        public void onProgress(UploadFileRequest request, long currentSize, long totalSize) {
			        	 
			        }    
			        
			        @Override
			        public void onFailure(OperationMessage operationMessage) {
			        	// When the video fails the image is never attempted, and results keeps
			        	// whatever an earlier run left in it.
			        	listener.upLoadResult("fail", null);
			        }    
			    });					
			} catch (Exception e) {
				e.printStackTrace();
				listener.upLoadResult("fail", null);
			}
		}
	};
	private Handler loadHandler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String file = path[1];
				String timeTemp = String.valueOf(new Date().getTime());
				String fileName = new Random().nextInt(9999999) + ".jpg";
				// The image reuses the same timestamp-and-random naming scheme with a .jpg suffix.
				String qFileName = "qlyd_"+timeTemp+"_"+fileName;
				conf = new ParamsConf();
				conf.fileName = qFileName;
				FileUploader.setParams(conf);
				HashMap<String,String> callbackBody = new HashMap<String,String>();
				// The image is uploaded with the video token; no separate image token is
				// requested.
				FileUploader.upload(context, videoToken, file, callbackBody,new FileUploaderListener() {                
			        @Override
			        public void onSuccess(int status, JSONObject responseJson) {
			        	results[1] = qFileName;
	                	// The listener gets the shared results array itself, holding both names.
	                	listener.upLoadResult("0",results);
			        }    

			        @Override
			        public void onProgress(UploadFileRequest request, long currentSize, long totalSize) {
			        	 
			        }    
			        
			        @Override
			        public void onFailure(OperationMessage operationMessage) {
			        	// A failed image upload discards the video name already stored and reports
			        	// only "fail".
			        	listener.upLoadResult("fail", null);
			        }    
			    });					
			} catch (Exception e) {
				e.printStackTrace();
				listener.upLoadResult("fail", null);
			}
		}
	};
	private Context context;	
	
	private int uploader;
	
	/**
	 * Sets a 10-request concurrency limit and the upload URL on the static FileUploader, which
	 * affects every user of it in the process.
	 */
	public WCSUtil2(Context context) {
		super();
		this.context = context;
		
		ClientConfig clientConfig = new ClientConfig();    
        clientConfig.setMaxConcurrentRequest(10);
        FileUploader.setClientConfig(clientConfig);
        FileUploader.setUploadUrl("https://upload.example");  
        uploader = 0;
	}

	public interface WCSUploadImgListener{
		/**
		 * result is "0" with both names, or a message with null.
		 */
		void upLoadResult(String result,String[] results);
	}
	public void setUploadImgListener(WCSUploadImgListener listener){
		this.listener = listener;
	}
	
	public void uploadVideo(String[] path){
		// Only null is rejected before upload; the array's length is checked nowhere before it is
		// indexed.
		if(path == null){
			listener.upLoadResult("没有找到文件", null);
			return;
		}
		this.path = path;
		uploader = 0;
		getWCSVideoToken();
	}
	
	/**
	 * The video token is used for both the video and the image upload. An empty token reports
	 * "服务器无响应". A missing field also reports "服务器无响应".
	 */
	private void getWCSVideoToken(){
		// A context that is not an RxAppCompatActivity throws ClassCastException here.
		new HttpManagerUtil.Builder((RxAppCompatActivity) context)
		.setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				try {
					videoToken = response.getString("uptoken");
					if(videoToken==null||videoToken.equals("")){
						listener.upLoadResult("服务器无响应", null);
					}else{
						Message msg = handler.obtainMessage();
				  		handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.upLoadResult("服务器无响应", null);
				}
			}
			@Override
			public void onError(Exception e, String url) {
				listener.upLoadResult("服务器无响应", null);
			}
		})
		.create()
		.excute(HttpManagerUtil.createService(Common2Service.class).getWCSVideoToken("getWangsuVideoUptoken.do"));
	}
		
	/**
	 * Posts the video upload as its own message rather than running it inside the token callback.
	 */
	private void upLoad(){
		Message msg = loadHandler.obtainMessage();
  		loadHandler.sendMessage(msg);
	}

	/**
	 * Asks FileUploader to cancel requests for this context and sends nothing to the listener.
	 */
	public void cancel() {	
		FileUploader.cancelRequests(context);
	}
}
