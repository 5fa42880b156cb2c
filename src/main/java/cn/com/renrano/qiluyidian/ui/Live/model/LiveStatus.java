package cn.com.renrano.qiluyidian.ui.Live.model;

/**
 * EventBus event: the live status a player screen has found (e.g. 4), for the live channel list.
 */
public class LiveStatus {

    private int status;

    public LiveStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
