/*
 * Uploads a batch of images one at a time to Wangsu cloud storage through the WCS FileUploader and
 * reports the chosen file names to a listener. uploadImg resets the batch and requests a token.
 * handler then posts to loadHandler, which uploads the item at index uploader and, on success,
 * posts itself again until the batch is done. Byte arrays are first written to temporary files in
 * the cache directory, because the upload call here takes a path. The context must be an
 * RxAppCompatActivity, and the constructor sets process-wide FileUploader configuration.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class WCSUtil {
	public static final String WCSUrl = "https://cdn.example/";
	
	private String[] filePaths,qnFilePaths;
	private byte[][] fileDatas;
	
	/**
	 * Replaced for each item and handed to the static FileUploader.setParams just before that
	 * item's upload.
	 */
	private ParamsConf conf;
	private String token;
	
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
			// Any exception here, including an IOException from writeTempFile or a bad index, ends
			// the batch as "服务器无响应".
			try {
				// type selects whether filePaths or fileDatas is read here.
				String file = type == 1 ? writeTempFile(fileDatas[uploader]) : filePaths[uploader];
				String timeTemp = String.valueOf(new Date().getTime());
				String fileName = new Random().nextInt(9999999) + ".jpg";
				// The name is built locally, as qlyd_<millis>_<n>.jpg, and becomes the result for
				// this item.
				String qFileName = "qlyd_"+timeTemp+"_"+fileName;
				conf = new ParamsConf();
				conf.fileName = qFileName;
				// This setting is static, so it names the next upload. Items run one after
				// another, so each upload gets the name set for it.
				FileUploader.setParams(conf);
				HashMap<String,String> callbackBody = new HashMap<String,String>();
				FileUploader.upload(context, token, file, callbackBody,new FileUploaderListener() {                
			        @Override
			        public void onSuccess(int status, JSONObject responseJson) {
			        	// Same post-increment scheme as before: with 2 items, the second success
			        	// leaves uploader at 2 and reports.
			        	int index = uploader++;
	                	if(qnFilePaths.length>index){
	                		// Records the locally chosen name; responseJson is not read.
	                		qnFilePaths[index] = qFileName;
	                	}
	                	if(uploader>=qnFilePaths.length){
	                		listener.upLoadResult("0",qnFilePaths);
	                	}else{
	                		Message _m = loadHandler.obtainMessage();
					  		loadHandler.sendMessage(_m);
	                	}
			        }    

			        @Override
			        public void onProgress(UploadFileRequest request, long currentSize, long totalSize) {
			        	 
			        }    
			        
			        @Override
			        public void onFailure(OperationMessage operationMessage) {
			        	// A failure stops the batch; no further item is posted.
			        	listener.upLoadResult("服务器无响应", null);
			        }    
			    });					
			} catch (Exception e) {
				e.printStackTrace();
				listener.upLoadResult("服务器无响应", null);
			}
		}
	};
	private Context context;	
	
	private int uploader;
	
	/**
	 * The client config, with up to 10 concurrent requests, and the upload URL are set on the
	 * static FileUploader, so they also apply to every other user of it in the process.
	 */
	public WCSUtil(Context context) {
		super();
		this.context = context;
		
		ClientConfig clientConfig = new ClientConfig();    
        clientConfig.setMaxConcurrentRequest(10);
        FileUploader.setClientConfig(clientConfig);
        FileUploader.setUploadUrl("https://upload.example");
        uploader = 0;
	}

	public interface WCSUploadImgListener{
		void upLoadResult(String code,String[] qnFilePaths);
	}
	public void setUploadImgListener(WCSUploadImgListener listener){
		this.listener = listener;
	}
	
	public void uploadImg(String[] filePaths){
		if(filePaths == null||filePaths.length == 0){
			listener.upLoadResult("没有找到文件", null);
			return;
		}
		this.filePaths = filePaths;
		qnFilePaths = new String[filePaths.length];
		type = 0;
		uploader = 0;
		getWCSToken();
	}
	
	public void uploadImg(byte[][] fileDatas){
		if(fileDatas == null||fileDatas.length == 0){
			// An empty byte batch returns silently, while an empty path batch reports "没有找到文件".
			return;
		}
		this.fileDatas = fileDatas;
		qnFilePaths = new String[fileDatas.length];
		type = 1;
		uploader = 0;
		getWCSToken();
	}

	/**
	 * Creates a uniquely named file in the cache directory. The stream is closed in finally even
	 * if the write throws, and the IOException reaches the catch in loadHandler.
	 */
	private String writeTempFile(byte[] data) throws IOException {
		File f = File.createTempFile("wcs", ".jpg", context.getCacheDir());
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return f.getAbsolutePath();
	}
	
	private void getWCSToken(){
		// A context that is not an RxAppCompatActivity throws ClassCastException here.
		new HttpManagerUtil.Builder((RxAppCompatActivity) context)
		.setOnNextListener(new HttpOnNextListener() {
			@Override
			public void onNext(JSONObject response, String url) {
				try {
					token = response.getString("uptoken");
					if(token==null||token.equals("")){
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
		.excute(HttpManagerUtil.createService(Common2Service.class).getWCSToken("getWangsuUptoken.do"));
	}
		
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
