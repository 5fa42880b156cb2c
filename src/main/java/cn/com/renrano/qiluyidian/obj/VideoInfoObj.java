package cn.com.renrano.qiluyidian.obj;

/**
 * One stream of a video's ?avinfo answer; only its duration (seconds as text) is read.
 */
public class VideoInfoObj {

    private String duration;

    public String getDuration() {
        return duration;
    }
}
