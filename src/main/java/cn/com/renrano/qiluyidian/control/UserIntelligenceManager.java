/*
 * Sends intelligence-list events to a static list of listeners: a general change, and
 * comment-count and comment-list changes that carry an id. Registering skips a listener that is
 * already present, so each listener is called once per event. Null entries are skipped when events
 * are sent.
 */
package cn.com.renrano.qiluyidian.control;

import cn.com.renrano.qiluyidian.listener.OnIntelligenceListChangeListener;

import java.util.ArrayList;
import java.util.List;

public class UserIntelligenceManager {

	private static List<OnIntelligenceListChangeListener> changeList = new ArrayList<OnIntelligenceListChangeListener>();
	public static void changeIntelligenceState(){
		// size() is read again on each pass, so a listener added during a callback is called in
		// the same round.
		for (int i = 0; i < changeList.size(); i++) {
			OnIntelligenceListChangeListener listener=changeList.get(i);
			if (listener != null) {
				listener.onUserIntelligenceChanged();
			}
		}
	}
	
	public static void registerIntelligenceState(OnIntelligenceListChangeListener l){
		if(!changeList.contains(l)){
			changeList.add(l);
		}
	}
	
	public static void unregisterIntelligenceState(OnIntelligenceListChangeListener l){
		// Removes the first match and does nothing if the listener is absent.
		changeList.remove(l);
	}
	
	public static void changeIntelligenceCommentCount(String id){
		for (int i = 0; i < changeList.size(); i++) {
			OnIntelligenceListChangeListener listener=changeList.get(i);
			if (listener != null) {
				listener.onUserCommentCountChanged(id);
			}
		}
	}
	
	public static void changeIntelligenceCommentList(String id){
		for (int i = 0; i < changeList.size(); i++) {
			OnIntelligenceListChangeListener listener=changeList.get(i);
			if (listener != null) {
				listener.onUserCommentListChanged(id);
			}
		}
	}
}
