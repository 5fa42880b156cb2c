/*
 * Subject side of an observer pair for ObserArray listeners; notifyChange passes a channel name
 * together with an int array of changes.
 */
package cn.com.renrano.qiluyidian.utils;

public interface SubArray {
	public abstract void addObsever(ObserArray obsever);

	public abstract void removeObsever(ObserArray obsever);

	public abstract void notifyChange(String channalname, int change[]);
}
