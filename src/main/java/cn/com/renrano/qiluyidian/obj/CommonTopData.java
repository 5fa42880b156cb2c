package cn.com.renrano.qiluyidian.obj;

/**
 * Top row of the comment lists: holds the comment count shown above them. Not JSON.
 */
public class CommonTopData {

    private int sum;

    public CommonTopData(int sum) {
        this.sum = sum;
    }

    public int getSum() {
        return sum;
    }
}
