package cn.com.renrano.qiluyidian.obj;

/**
 * 应用更新信息。Gson fills it from the appupdate.do response (keys downurl, updatecontent, version);
 * version is compared with the local versionName as text.
 */
public class AppObj {

    private String downurl;
    private String updatecontent;
    private String version;

    public String getDownurl() {
        return downurl;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public String getVersion() {
        return version;
    }
}
