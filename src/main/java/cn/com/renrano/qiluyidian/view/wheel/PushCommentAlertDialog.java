/*
 * Shows a bottom-anchored comment-input dialog with a confirm and a cancel button, set up by
 * chained calls that must begin with builder(), since builder() creates the Dialog and the views
 * every other method uses. Typed text is capped at 200 characters, and each change is copied into
 * static fields. The draft therefore outlives the dialog instance and can be restored the next
 * time a dialog is opened with the same id. The confirm button checks the trimmed length before
 * calling the caller's listener and dismissing. For the draft to be restored, setTempInfoCacheId
 * must be called before setEditText, and setEditStateListener must be attached for drafts to be
 * cached at all.
 */
package cn.com.renrano.qiluyidian.view.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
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

public class PushCommentAlertDialog {
	/** 临时信息 */
	private static String tempInfoId = "";
	/**
	 * Static, so one draft is shared by every instance in the process. It is written on each text
	 * change and emptied only by a successful confirm.
	 */
	private static String tempInfoCache = "";
	/**
	 * Id given to this instance; it is copied into the static tempInfoId each time the draft is
	 * cached.
	 */
	private String tempLocalId = "";
	/**
	 * Set to true only by setTempInfoCacheId and never reset; setEditText reads it to decide
	 * whether to put the cached draft into the field.
	 */
	private boolean isShowTempInfo = false;

	private Activity context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private Display display;
	private EditText edittxt_result;
	private TextView btn_pos;
	private TextView cancel_btn;

	public PushCommentAlertDialog(Activity context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		// The keyboard listener stores the height it reports, on both show and hide, into keyTop.
		SoftKeyBoardListener.setListener(context, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void keyBoardShow(int height) {
				keyTop = height;
			}

			@Override
			public void keyBoardHide(int height) {
				keyTop = height;
			}
		});

	}

	/**
	 * Creates the dialog and looks up its views; calling any setter before this dereferences null
	 * fields.
	 */
	public PushCommentAlertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.toast_view_alertdialog_comment, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.comm_lLayout_bg);
		edittxt_result = (EditText) view.findViewById(R.id.comm_edittxt_result);
		btn_pos = (TextView) view.findViewById(R.id.comm_btn_pos);
		btn_pos.setEnabled(true);
		cancel_btn = (TextView) view
				.findViewById(R.id.intelligence_dialog_cancel);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 调整dialog位置
		Window dialogWindow = dialog.getWindow();
		// Anchors the dialog window to the bottom of the screen.
		dialogWindow.setGravity(Gravity.BOTTOM);

		dialog.setCanceledOnTouchOutside(true);

		// 调整灰色背景遮盖层大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 1), LayoutParams.WRAP_CONTENT));

		edittxt_result.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) lLayout_bg.getLayoutParams();
				lLayout_bg.setLayoutParams(lp2);
			}
		});

		lLayout_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			}
		});

		dialog.setCanceledOnTouchOutside(true);

		return this;
	}

	/**
	 * Last height reported by the soft-keyboard listener registered in the constructor.
	 */
	int keyTop;

	/**
	 * For type "1", msg becomes the initial text, or a default hint when msg is the empty string.
	 * For any other type, a non-empty msg becomes the hint. A null type throws here. If a matching
	 * draft was found, it then replaces whatever text was set.
	 */
	public PushCommentAlertDialog setEditText(String msg, String type) {
		if (type.equals("1")) {
			if ("".equals(msg)) {
				edittxt_result.setHint("我有话要说...");
			} else {
				edittxt_result.setText(msg);
			}
		} else {
			if (!TextUtils.isEmpty(msg)) {
				edittxt_result.setHint(msg.toString());
			}

		}
		if(isShowTempInfo){
			edittxt_result.setText(tempInfoCache);
			Editable etext = edittxt_result.getText();
			// Puts the caret at the end of the restored draft so further typing appends to it.
			Selection.setSelection(etext, etext.length());
		}
		return this;
	}

	/**
	 * Requests the soft keyboard now, then again 100 ms later from the Timer's background thread,
	 * using the same EditText.
	 */
	public void setInput() {
		//调出键盘
		InputMethodManager inputManager = 
				(InputMethodManager) edittxt_result.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.showSoftInput(edittxt_result, 0);

		//延时再次调出键盘
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = 
						(InputMethodManager) edittxt_result.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(edittxt_result, 0);
			}
		}, 100);
	}

	public String getResult() {
		return edittxt_result.getText().toString();
	}

	/**
	 * Without this watcher, neither the 200-character cap nor draft caching takes effect.
	 */
	public PushCommentAlertDialog setEditStateListener() {
		edittxt_result.addTextChangedListener(new EditChangedListener());
		return this;
	}

	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private int editStart; // 光标开始位置
		private int editEnd; // 光标结束位置
		private final int charMaxNum = 200;

		EditChangedListener() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Caret positions are read before any trimming so the caret can be put back
			// afterwards.
			editStart = edittxt_result.getSelectionStart();
			editEnd = edittxt_result.getSelectionEnd();
			if (!edittxt_result.getText().toString().trim().equals("")) {
				btn_pos.setEnabled(true);
			} else {
				btn_pos.setEnabled(true);
			}
			if (s.length() > charMaxNum) {
				Toast.makeText(MyApplication.getInstance()
						.getApplicationContext(), "你输入的字数已经超过了限制！",
						Toast.LENGTH_LONG).show();
				// Cuts the text back to its first charMaxNum characters. For example, typing a 201st character
				// at the end removes it and leaves the caret at 200. setText runs this watcher
				// again, but the length is then within the limit.
				s.delete(charMaxNum, s.length());
				// Keeps the restored caret inside 0..200; for example, a caret at 260 after a long
				// paste lands at 200, and -1 becomes 0.
				int tempSelection = Math.min(Math.max(editStart, 0), charMaxNum);
				edittxt_result.setText(s);
				edittxt_result.setSelection(tempSelection);

			}
			// Caches the final text on every change; after a trim, the nested setText pass also
			// caches the shortened text.
			setCacheInfo(edittxt_result.getText().toString());
		}
	}

	/**
	 * An empty label falls back to the default. The check uses the trimmed text: empty shows a
	 * "cannot be empty" toast, 1 to 3 characters a "too short" toast, and more than 200 a limit
	 * toast. For example, "  ab  " trims to 2 characters and is rejected. Only accepted text
	 * clears the draft, calls listener and dismisses, in that order, so the listener can still
	 * read getResult().
	 */
	public PushCommentAlertDialog setPositiveButton(String text,
			final OnClickListener listener) {
		if ("".equals(text)) {
			btn_pos.setText("确定");
		} else {
			btn_pos.setText(text);
		}
		btn_pos.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TextUtils.isEmpty(getResult().trim())) {
					CommonUtil.showCustomToast(context, "内容不可为空！");
				} else if (getResult().trim().length() < 4) {
					if (getResult().trim().length() > 0) {
						CommonUtil.showCustomToast(context, "你的思想可不止几个字概括");
					} else {
						CommonUtil.showCustomToast(context, "内容不可为空！");
					}
				} else if (getResult().toString().trim().length() > 200) {
					CommonUtil.showCustomToast(context, "最多不要超过200字");
				} else {
					// Empties the draft so a later setTempInfoCacheId with the same id finds an
					// empty cache and does not restore it.
					clearCache();
					listener.onClick(v);
					dialog.dismiss();
				}
			}
		});
		return this;
	}

	/**
	 * text is only compared with the cancel label, so a null text throws on click. Cancelling
	 * leaves the cached draft in place for a later dialog with the same id.
	 */
	public PushCommentAlertDialog setNagitiveButton(final String text,
			final OnClickListener listener) {
		cancel_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (text.equals("取消")) {
					cancel_btn.setText("取消");
				}
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Ignores ids that CommonUtil.isEmpty treats as empty. A matching id with a non-empty cache
	 * turns on restoring, and any accepted id becomes the key under which later edits are cached.
	 */
	public PushCommentAlertDialog setTempInfoCacheId(String newId) {
		if(!CommonUtil.isEmpty(newId)){
			if(tempInfoId.equals(newId) && !CommonUtil.isEmpty(tempInfoCache)){
				isShowTempInfo = true;
			}
			tempLocalId = newId;
		}
		return this;
	}

	/**
	 * Saves the text together with this instance's id, so the next dialog can tell whether the
	 * draft belongs to it.
	 */
	private void setCacheInfo(String content){
		tempInfoCache = content;
		tempInfoId = tempLocalId;
	}
	private void clearCache(){
		tempInfoCache = "";
	}
}
