package cn.com.renrano.qiluyidian.obj;

import java.util.List;

/**
 * 商品评价 (product_comment.do "data"): the average score and one page of reviews.
 */
public class GoodsReviewObject {

    private String totalscore;
    private List<Commentlist> commentlist;

    public String getTotalscore() {
        return totalscore;
    }

    public List<Commentlist> getCommentlist() {
        return commentlist;
    }

    /**
     * One review. The write side (product_comment_add.do) sends content and score; the row also
     * names its author and time, with the keys the app's other comment rows use.
     */
    public static class Commentlist {
        private String username;
        private String headimg;
        private String content;
        private String score;
        private String publishtime;

        public String getUsername() {
            return username;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getContent() {
            return content;
        }

        public String getScore() {
            return score;
        }

        public String getPublishtime() {
            return publishtime;
        }
    }
}
