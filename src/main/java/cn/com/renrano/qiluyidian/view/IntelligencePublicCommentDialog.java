/*
 * Builds a bottom-anchored comment dialog with an edit field and send and cancel buttons, and
 * keeps a typed draft in static fields so that reopening it for the same id restores the text.
 * builder() inflates the views every other method uses, so it runs first; callers then chain
 * setTempInfoCacheId, setEditText, setEditStateListener and the button setters before show(). The
 * text watcher writes each change into the static draft, setTempInfoCacheId reads it back, and a
 * successful send empties it.
 */
package cn.com.renrano.qiluyidian.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.SoftKeyBoardListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

public class IntelligencePublicCommentDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout layout;
	private EditText editText;
	private TextView cancel;
	private TextView send;
	private Display display;
	/**
	 * Holds the height last passed to the keyboard show or hide callback.
	 */
	int keyTop;
	/**
	 * Id the draft belongs to; copied into tempInfoId each time the watcher caches text.
	 */
	private String tempLocalId="";
	
	private boolean isShowTempInfo=false;
	/**
	 * Static, so all instances share one draft slot: typing under a new id replaces the draft kept
	 * for the previous one.
	 */
	private static String tempInfoId="";
	private static String tempInfoCache = "";
	
	/**
	 * Registers a keyboard listener for the activity on every construction.
	 */
	public IntelligencePublicCommentDialog(Activity context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		
		 SoftKeyBoardListener.setListener(context, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener()
	      {
	          @Override
	          public void keyBoardShow(int height)
	          {
	        	  keyTop=height;
	          }
	          @Override
	          public void keyBoardHide(int height)
	          {
	        	  keyTop = height;
	          }
	      });
		 
	}

	/**
	 * Until this runs, every view field is null and the other setters would fail.
	 */
	public IntelligencePublicCommentDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.intelligence_public_comment_dialog, null);

		// 获取自定义Dialog布局中的控件
		layout = (LinearLayout) view.findViewById(R.id.intelligence_public_comment);
		editText = (EditText) view.findViewById(R.id.comm_edittxt_result);
		cancel = (TextView) view.findViewById(R.id.intelligence_dialog_cancel);
		send = (TextView) view.findViewById(R.id.intelligence_dialog_send);
		
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// 调整dialog背景大小
		
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 1), FrameLayout.LayoutParams.WRAP_CONTENT));
		// 获取焦点
		layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();  
			    layout.setLayoutParams(lp);
			}
		});
		layout.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
				}
			}
		);
		dialog.setCanceledOnTouchOutside(true);
		return this;
	}
	public void setInput(){
		// Asks for the keyboard at once and again 100 ms later from a Timer thread.
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText,0);
		Timer timer = new Timer(); timer.schedule(new TimerTask() { public void run() { InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); inputManager.showSoftInput(editText, 0); } }, 100);
	}
	public String getResult(){
		return editText.getText().toString();
	}

	public void show() {
		dialog.show();
	}
	/**
	 * Example: with "hello" cached under id "42", passing "42" sets the flag and fills the field
	 * with "hello", cursor at the end; passing "7" leaves the flag false but sets tempLocalId to
	 * "7", so the next keystroke re-keys the draft to "7". An id CommonUtil.isEmpty rejects
	 * changes nothing.
	 */
	public IntelligencePublicCommentDialog setTempInfoCacheId(String localID){
		if (!CommonUtil.isEmpty(localID)) {
			if (tempInfoId.equals(localID)) {
				if (!CommonUtil.isEmpty(tempInfoCache)) {
					isShowTempInfo = true;
				}
			}
			tempLocalId = localID;
		}
		if (isShowTempInfo) {
			editText.setText(tempInfoCache);
			Editable etext = editText.getText();
			Selection.setSelection(etext, etext.length());
		}
		return this;
	}
	/**
	 * Re-applies the draft when flagged, so its text is restored whichever of this and
	 * setTempInfoCacheId is called last.
	 */
	public IntelligencePublicCommentDialog setEditText(String editHit) {
		if ("".equals(editHit)) {
			editText.setHint("");
		} else {
			editText.setHint(editHit);
		}
		
		if (isShowTempInfo) {
			editText.setText(tempInfoCache);
			Editable etext = editText.getText();
			Selection.setSelection(etext, etext.length());
		}
		return this;
	}
	private void setCacheInfo(String content){
		tempInfoCache =content;
		tempInfoId = tempLocalId;
	}
	/**
	 * Empties only the text and keeps tempInfoId, so a later matching id finds an empty cache and
	 * restores nothing.
	 */
	private void clearCache(){
		tempInfoCache = "";
	}
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Checks the trimmed length: "abc" (3) gets the too-short toast, "   " (0) the empty toast,
	 * 201 characters the over-200 toast. Only 4 to 200 clears the draft, runs the listener and
	 * dismisses, in that order, so the listener can still read getResult().
	 */
	public IntelligencePublicCommentDialog setPositiveButton(final String text,
			final View.OnClickListener listener) {
		
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (text.equals("确定")) {
					send.setText("发送");
				} 
				if (getResult().trim().length() < 4) {
					if (getResult().trim().length() > 0) {
						CommonUtil.showCustomToast(context, "你的思想可不止几个字概括");
					} else {
						CommonUtil.showCustomToast(context, "内容不可为空！");
					}
				} else {
					if (editText.getText().toString().trim().length()>200) {
						CommonUtil.showCustomToast(context, "最多不要超过200字");
					}else {
						clearCache();
						listener.onClick(v);
						dialog.dismiss();
					}
				}
			}
		});
		return this;
	}

	/**
	 * Dismisses without touching the draft, so it survives a cancel.
	 */
	public IntelligencePublicCommentDialog setNagitiveButton(
			final String text, final View.OnClickListener listener) {
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (text.equals("取消")) {
					send.setText("取消");
				}
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	public IntelligencePublicCommentDialog setEditStateListener(){
		
		// Each call adds another watcher; the dialog caches drafts only once one is added.
		editText.addTextChangedListener(new EditChangedListener());
		return this;
		
	}
	
	class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart ;//光标开始位置
        private int editEnd ;//光标结束位置
        
        private final int charMaxNum = 200;
         
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {               
            temp = s;
            
        }
 
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
 
        }
 
        @Override
        public void afterTextChanged(Editable s) {
        	// Read before any truncation so the old cursor position can be restored.
        	editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            if (!editText.getText().toString().trim().equals("")) {
            }
            // Over 200 characters, this cuts the text back to its first 200 and puts it back with
            // the cursor where it was, or at the end if that is now past it.
            if (s.length()>charMaxNum){
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
				s.delete(charMaxNum, s.length());
				// Example: cursor 205 in a 210-character text becomes 200; a negative selection
				// becomes 0.
				int tempSelection = Math.min(Math.max(editStart, 0), charMaxNum);
				// setText fires this watcher again with 200 characters, which passes the length
				// check and only caches.
				editText.setText(s);
				editText.setSelection(tempSelection);

			}
			// Runs on every change, including clearing the field, so the draft always mirrors the
			// current text.
			setCacheInfo(editText.getText().toString());
        }
         
    }

}
