package cn.com.renrano.qiluyidian.utils.download.info;

/**
 * A download to make: the file's URL, the directory to save it in and the file name.
 */
public class DownInfo {

    private String url;
    private String path;
    private String name;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
