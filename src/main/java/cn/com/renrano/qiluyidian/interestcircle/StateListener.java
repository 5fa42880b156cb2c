/*
 * Keeps a static, process-wide list of OnStateChangeListener objects and broadcasts a string to
 * them: registerItemState adds a listener once, unRegisterItemState removes it, and
 * changeItemState calls onStateChanged(String) on each non-null one in registration order.
 */
package cn.com.renrano.qiluyidian.interestcircle;

import java.util.ArrayList;
import java.util.List;

public class StateListener {
		/**
		 * The static list keeps every listener reachable until it is unregistered.
		 */
		private static List<OnStateChangeListener> changeList = new ArrayList<>();
		public static void changeItemState(String ip){
			for (int i = 0; i <changeList.size() ; i++) {
				OnStateChangeListener changeListener=changeList.get(i);
				if(changeListener!=null){
					changeListener.onStateChanged(ip);
				}
			}
		}
		public static void registerItemState(OnStateChangeListener listener) {
			if(!changeList.contains(listener)){
				changeList.add(listener);
			}
		}
		public static void unRegisterItemState(OnStateChangeListener listener) {
			if(changeList.contains(listener)){
				changeList.remove(listener);
			}
		}
		public  interface OnStateChangeListener {
		public void onStateChanged();
		public void onStateChanged(String ip);
		}
		}
