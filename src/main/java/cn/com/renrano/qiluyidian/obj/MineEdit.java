package cn.com.renrano.qiluyidian.obj;

/**
 * 个人资料 (user_info.do). Field names are the JSON keys; the three *flag values are "1" when that
 * third-party account is bound.
 */
public class MineEdit {

    private String mobile;
    private String nickname;
    private String head_img;
    private String sex;
    private String age;
    private String address;
    private String weiboflag;
    private String weixinflag;
    private String qqflag;

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getAddress() {
        return address;
    }

    public String getWeiboflag() {
        return weiboflag;
    }

    public String getWeixinflag() {
        return weixinflag;
    }

    public String getQqflag() {
        return qqflag;
    }
}
