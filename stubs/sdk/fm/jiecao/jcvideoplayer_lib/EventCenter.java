/**
 * Stand-in for EventCenter of the app's modified JieCaoVideoPlayer fork (not served on Maven
 * Central): the EventBus event of the list players (222 playback completed, 234 playback started
 * with the URL as data; the app posts 235 itself).
 */
package fm.jiecao.jcvideoplayer_lib;

public class EventCenter {

    private final int eventCode;
    private final Object data;

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public EventCenter(int eventCode, Object data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public Object getData() {
        return data;
    }
}
