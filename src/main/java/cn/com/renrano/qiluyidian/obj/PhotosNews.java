/*
 * Extends News with a list of extra images, a comment count and a few text fields.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.List;

public class PhotosNews extends News {
	public List<Images> imgExtra;
	public int comment;
	public String imgPath;
	public String tag;
	public String release;

	/**
	 * Wraps one image path in the extra image list.
	 */
	public static class Images {
		public String imgPath;
	}
}
