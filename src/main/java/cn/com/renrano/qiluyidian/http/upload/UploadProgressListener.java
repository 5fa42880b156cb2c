package cn.com.renrano.qiluyidian.http.upload;

/**
 * Receives upload progress as the bytes sent so far against the total file size.
 */
public interface UploadProgressListener {

	/**
	 * 显示上传文件进度
	 * @param uploadSize 已上传的文件大小
	 * @param totalSize 文件总大小
	 */
	public void onProgress(final long uploadSize,final long totalSize);

}
