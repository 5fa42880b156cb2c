/*
 * Keeps one static list of location listeners for the whole process and passes each success or
 * error report to every registered listener, in the order they were registered.
 */
package cn.com.renrano.qiluyidian.observer;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationObserver {
	public interface ILocationListener {
		void onLocationSuccess(BDLocation location,String mCurrentCity);
		void onLocationError(String error);
	}

	private static List<ILocationListener> list = new ArrayList<ILocationListener>();

	/**
	 * A listener already in the list is not added again, so it is notified once per report.
	 */
	public static void registerListener(ILocationListener listener) {
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public static void unRegisterListener(ILocationListener listener) {
		if (list.contains(listener)) {
			list.remove(listener);
		}
	}

	/**
	 * Runs on the calling thread, one listener after another.
	 */
	public static void updateLocationStateSuccess(BDLocation location,String mCurrentCity) {
		for (ILocationListener item : list) {
			item.onLocationSuccess(location,mCurrentCity);
		}
	}

	public static void updateLocationStateError(String error) {
		for (ILocationListener item : list) {
			item.onLocationError(error);
		}
	}
}
