/*
 * Pairs an int id with a display name, and builds lists of such pairs from two parallel resource
 * arrays.
 */
package cn.com.renrano.qiluyidian.obj;

import android.content.Context;

import java.util.ArrayList;

public class ShopTypeObject {

	private int typeId;
	private String typeName;

	public ShopTypeObject(int id, String name) {
		this.typeId = id;
		this.typeName = name;
	}

	/**
	 * Zips an int array and a string array by index. If the lengths differ, for example 3 ids and
	 * 4 names, it returns an empty list rather than a partial one.
	 */
	public static ArrayList<ShopTypeObject> getParise(Context context, int resoucuesId, int resourceName) {
		ArrayList<ShopTypeObject> list = new ArrayList<>();
		int[] array = context.getResources().getIntArray(resoucuesId);
		String[] array2 = context.getResources().getStringArray(resourceName);
		if (array.length == array2.length) {
			for (int i = 0, length = array.length; i < length; i++) {
				ShopTypeObject item = new ShopTypeObject(array[i], array2[i]);
				list.add(item);
			}
		}
		return list;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Returns just the name, so converting the object to a string shows only the name.
	 */
	@Override
	public String toString() {
		return getTypeName();
	}
}
