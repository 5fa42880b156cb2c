/*
 * Copies text to and reads text from the system clipboard through the ClipboardManager text
 * methods, trimming surrounding whitespace in both directions.
 */
package cn.com.renrano.qiluyidian.utils;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 粘贴板
 */
@SuppressLint("NewApi") public class TextManager {
	
	/**
	 * 复制文本
	 * @param context
	 * @param text
	 */
	@SuppressWarnings("deprecation")
	public static void copyText(Context context,String text){
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// text must not be null, because it is trimmed before it is stored.
		cmb.setText(text.trim());
	}
	
	/**
	 * 粘贴文本
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String pasteText(Context context){
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = cmb.getText();
		// An empty clipboard yields an empty string rather than null.
		return text == null ? "" : text.toString().trim();
	}
}
