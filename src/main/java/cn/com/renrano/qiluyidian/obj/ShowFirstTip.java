package cn.com.renrano.qiluyidian.obj;

/**
 * EventBus event: whether the news page should show its first-use tip.
 */
public class ShowFirstTip {

    private boolean tip;

    public ShowFirstTip(boolean tip) {
        this.tip = tip;
    }

    public boolean isTip() {
        return tip;
    }
}
