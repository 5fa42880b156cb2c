package cn.com.renrano.qiluyidian.obj;

/**
 * Header of a subject's news list: the subject picture and its introduction. Not JSON.
 */
public class SubjectHeaderData {

    private String imgUrl;
    private String content;

    public SubjectHeaderData(String imgUrl, String content) {
        this.imgUrl = imgUrl;
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getContent() {
        return content;
    }
}
