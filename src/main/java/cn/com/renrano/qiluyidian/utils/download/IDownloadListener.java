package cn.com.renrano.qiluyidian.utils.download;

/**
 * Told about a download's progress and end (see DownLoadMananger for the status values).
 */
public interface IDownloadListener {
    void onResponse(RespObj respObj);
}
