/*
 * Holds suffix strings for image-processing parameters, one for each place an image appears: news
 * lists and sliders, photo sets, activities, life sliders, information images and square lists.
 * Each suffix is a style name beginning with a dash, and it is added to an image address when that
 * image is loaded.
 */
package cn.com.renrano.qiluyidian;

public class QiniuParams {

    /**
     * 新闻列表图片加载的图片处理参数
     */
    public static final String NEWS_LIST_PARAM = "-ioslistnewspic";
    public static final String NEWS_LIST_BIG_NEW ="-newslistbig6";
    public static final String NEWS_LIST_CYC_NEW ="-newslistcycnew";
    public static final String NEWS_LIST_AD ="-newslistcyc5";
    public static final String NEWS_LIST_NORMAL_NEW ="-newslistnormal61";
    public static final String NEW_LIST_BANER ="-newlistadv";
    public static final String CIRCLE_PARAM = "-contentimage";
    public static final String NEWS_PAGER_PARAM = "-ioslistslider";
    public static final String NEWS_PHOTOS_PARAM = "-tuji";
    public static final String ACTIVITY_LIST_PARAM = "-ioslistactivities";
    public static final String ACTIVITY_PAGER_PARAM = "-ioshdslider";
    public static final String LIFE_PAGER_PARAM = "-iosshslider";
    public static final String INFOR_IMG = "-informationimg";
    public static final String SQUARE_LIST_SMALL = "-squarelistsmall";
    public static final String SQUARE_LIST_LAST_SMALL = "-squarelistlastsmall";

}
