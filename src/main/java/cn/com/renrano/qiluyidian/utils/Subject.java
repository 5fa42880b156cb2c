/*
 * Subject side of an observer pair that registers and removes Obsever listeners and notifies them
 * with a channel name.
 */
package cn.com.renrano.qiluyidian.utils;

public interface Subject {
	public abstract void addObsever(Obsever obsever);
	public abstract void deletObsever(Obsever obsever);
	public abstract void notifyChange(String channalname);
}
