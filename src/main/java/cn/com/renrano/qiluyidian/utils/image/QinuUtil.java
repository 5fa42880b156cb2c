/*
 * Uploads a batch of images to Qiniu storage one at a time, taken either from file paths or from
 * in-memory byte arrays, and hands the stored keys to a listener. uploadImg resets the batch state
 * and asks the server for an upload token. When the token arrives, handler posts to loadHandler,
 * and each loadHandler message uploads the item at index uploader. Each successful completion
 * advances uploader and either posts the next message or, after the last item, reports "0" with
 * the key array. Error paths report a message with a null array and call the listener without a
 * null check, so set it before uploading.
 */
package cn.com.renrano.qiluyidian.utils.image;

import android.os.Handler;
import android.os.Message;

import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class QinuUtil {
	public static final String QiniuUrl = "https://image.example/";
	
	/**
	 * qnFilePaths is allocated again for each batch and holds the returned keys in input order.
	 */
	private String[] filePaths,qnFilePaths;
	private byte[][] fileDatas;
	
	private String token;
	
	private int type;//0:filePaths,1:fileData
	
	private QiniuUploadImgListener listener;
	/**
	 * Read through the UpCancellationSignal passed with path uploads. It is volatile so the write
	 * in cancellUpLoad is visible to whichever thread polls the signal.
	 */
	private volatile boolean isCancelled = false;
	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so
	 * construct this class on a thread that has one, such as the main thread.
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
			// A fresh UploadManager is built for each item.
			UploadManager manager = new UploadManager();
			if(type == 0){
				String file = filePaths[uploader];
				String timeTemp = String.valueOf(new Date().getTime());
				String fileName = new Random().nextInt(9999999) + ".jpg";
				// Keys look like qlyd_<millis>_<n>.jpg with n in 0..9999998, so two keys collide
				// only if the same millisecond and the same random number come up together.
				String qFileName = "qlyd_"+timeTemp+"_"+fileName;
				manager.put(file, qFileName, token,
					        new UpCompletionHandler() {
					            @Override
					            public void complete(String key, ResponseInfo info, JSONObject res) {
					                // Any failure ends the batch with "没有找到文件": uploader is not
					                // advanced and no further message is posted.
					                if(!info.isOK()){
						                listener.upLoadResult("没有找到文件",null);
						                Logger.d("info.isOK ? NO!   " + info.error);
						                return;
					                }else{
					                	// The post-increment keeps index on the item that just
					                	// finished. With 3 items, the third success gives index 2
					                	// and uploader 3, so the check below reports.
					                	int index = uploader++;
					                	if(qnFilePaths.length>index){
					                		qnFilePaths[index] = key;
					                	}
					                	if(uploader>=qnFilePaths.length){
					                		listener.upLoadResult("0",qnFilePaths);
					                	}else{
					                		// The next upload is posted as a new message rather
					                		// than called directly, so it starts on handler's
					                		// thread after this callback returns.
					                		Message _m = loadHandler.obtainMessage();
									  		loadHandler.sendMessage(_m);
					                	}
					                }
					            }
					        },
				        new UploadOptions(null, null, false,
					     	new UpProgressHandler() {
							     @Override
							     public void progress(String key, double percent) {
							     }
							 },new UpCancellationSignal() {
						     	 @Override
						         public boolean isCancelled() {
						             return isCancelled;
						         }
						     }
					     )
				    );
			}else if(type == 1){
				// Byte uploads pass null options, so they carry no cancellation signal.
				byte[] file = fileDatas[uploader];
				String timeTemp = String.valueOf(new Date().getTime());
				String fileName = new Random().nextInt(9999999) + ".jpg";
				String qFileName = "qlyd_"+timeTemp+"_"+fileName;
				manager.put(file, qFileName, token,
					        new UpCompletionHandler() {
					            @Override
					            public void complete(String key, ResponseInfo info, JSONObject res) {
				                	if(!info.isOK()){
				                		listener.upLoadResult("没有找到文件",null);
				                		return;
				                	}
				                	// Stores the key and advances uploader in one step.
				                	qnFilePaths[uploader++] = key;
				                	if(uploader>=qnFilePaths.length){
				                		listener.upLoadResult("0",qnFilePaths);
				                	}else{
				                		Message _m = loadHandler.obtainMessage();
								  		loadHandler.sendMessage(_m);
				                	}
					            }
					        },
				        null
				    );
			}
		}
	};
	
	/**
	 * Index of the next item to upload. The handlers and completion callbacks share it, and it is
	 * reset to 0 at the start of each batch.
	 */
	private int uploader = 0;
	
	/**
	 * A code of "0" comes with the key array; any other code is a message paired with null.
	 */
	public interface QiniuUploadImgListener{
		void upLoadResult(String code,String[] qnFilePaths);
	}
	public void setUploadImgListener(QiniuUploadImgListener listener){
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
		// Clears an earlier cancel so that it does not abort the new batch.
		isCancelled = false;
		getQinuToken();
	}
	
	public void uploadImg(byte[][] fileDatas){
		if(fileDatas == null||fileDatas.length == 0){
			// An empty byte batch returns without telling the listener, unlike the path overload.
			return;
		}
		this.fileDatas = fileDatas;
		qnFilePaths = new String[fileDatas.length];
		type = 1;
		uploader = 0;
		isCancelled = false;
		getQinuToken();
	}
	
	/**
	 * A new token is fetched for every batch. A missing "uptoken" throws JSONException, which is
	 * printed and reported to the listener.
	 */
	private void getQinuToken(){
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getQINU_TOKEN(),
			new NetworkConnect.NetworkResoponeInterface() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						token = response.getString("uptoken");
						// An empty token is treated the same as a failed request.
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
				public void onErrorResponse(VolleyError error) {
						listener.upLoadResult("服务器无响应", null);
				}
		});
	}
		
	/**
	 * The first upload is posted as its own message rather than run inside the token callback.
	 */
	private void upLoad(){
		Message msg = loadHandler.obtainMessage();
  		loadHandler.sendMessage(msg);
	}
	
	/**
	 * Reports "取消上传" at once; only path uploads carry the signal that reads this flag.
	 */
	public void cancellUpLoad() {
		isCancelled = true;
		listener.upLoadResult("取消上传", null);
	}
}
