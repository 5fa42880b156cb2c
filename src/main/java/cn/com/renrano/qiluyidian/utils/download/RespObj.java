package cn.com.renrano.qiluyidian.utils.download;

/**
 * What the downloader reports to its IDownloadListener: the state of the download (ui/Main
 * treats 4 as done, 5 as failed).
 */
public class RespObj {

    private int status;

    public RespObj(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "RespObj{status=" + status + "}";
    }
}
