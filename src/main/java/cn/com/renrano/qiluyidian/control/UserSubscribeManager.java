/*
 * Holds at most one subscribe listener, because registering clears the list before adding. The
 * newest registration therefore replaces any earlier one. The two change methods call that
 * listener's subscribe callbacks, and clear() asks it to clear its view.
 */
package cn.com.renrano.qiluyidian.control;

import cn.com.renrano.qiluyidian.listener.OnSubscribeListChangeListener;

import java.util.ArrayList;
import java.util.List;

public class UserSubscribeManager {

	private static List<OnSubscribeListChangeListener> changeList = new ArrayList<OnSubscribeListChangeListener>();

	public static void changeSubscribeState() {
		if (changeList.size() > 0) {
			for (OnSubscribeListChangeListener listener : changeList) {
				if (listener != null) {
					listener.onUserSubscribeChanged();
				}
			}
		}
	}
	
	public static void changeNewsListSubscribeState(){
		if (changeList.size() > 0) {
			for (OnSubscribeListChangeListener listener : changeList) {
				if (listener != null) {
					listener.onNewsListUserSubscribeChanged();
				}
			}
		}
	}

	public static void registerSubscribeState(OnSubscribeListChangeListener l) {
		// Clearing first is what keeps the list at a single listener.
		if (changeList.size() > 0) {
			changeList.clear();
		}
		changeList.add(l);
	}
	
	public static void unRegisterSubscribeState(OnSubscribeListChangeListener l) {
		if (changeList.contains(l)) {
			changeList.remove(l);
		}
	}

	public static void clear() {
		if (changeList.size() > 0) {
			// Index 0 is the only listener, given how registration works.
			OnSubscribeListChangeListener listener = changeList.get(0);
			if (listener != null) {
				listener.onViewClear();
			}
		}
	}
}
