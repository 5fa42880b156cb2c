package cn.com.renrano.qiluyidian.obj;

/**
 * One picture of a reader post's detail, element of IntelligenceDetailTop.imagelist (key
 * imgurl).
 */
public class IntelligenceDetailImgUrlObj {

    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }
}
