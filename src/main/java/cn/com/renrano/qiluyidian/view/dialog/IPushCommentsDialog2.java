/*
 * A bottom-anchored comment input dialog, configured through its Builder, that checks the trimmed
 * text length on submit and passes the text to a SubmitListener. As the user types,
 * EditChangedListener cuts input above 500 characters and stores the text in static fields under
 * the id given to setTempInfoCacheId. A later dialog built with the same id gets that draft back
 * when show() calls setInfo(). A successful submit with a listener empties the stored draft before
 * the callback. show() calls super.show() first because Dialog runs onCreate on the first show,
 * and setInfo() needs the EditText found there.
 */
package cn.com.renrano.qiluyidian.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import java.util.Timer;
import java.util.TimerTask;

public class IPushCommentsDialog2 extends Dialog {
    public IPushCommentsDialog2(@NonNull Context context) {
        super(context, R.style.choose_dialog_style_full);
    }

    /**
     * Id that keys the shared draft; while it stays empty, setInfo never restores a draft.
     */
    private String tempInfoId = "";
    //暂无数据时候显示的提示语
    private String msg = "";
    //是否需要缓存数据
    private boolean isShowTempInfo = false;
    EditText editText;
    //缓存的数据
    private static String tempInfoCache = "";
    /**
     * Id the cached draft was typed under. Both cache fields are static, so they outlive this
     * instance and are shared by every instance.
     */
    private static String tempLocalId = "";
    TextView btn_commit;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_push_comments_dialog2);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);//底部
        window.getDecorView().setPadding(0, CommonUtil.dip2px(getContext(), 20), 0, 0);//消除边距
        // Window is as wide as the first screen-size entry and 0.9 times the second, cast to int;
        // for example, 1080 and 1920 give a 1080 by 1728 window.
        getWindow().setLayout(Screens.getScreenSize(getContext())[0], (int) (Screens.getScreenSize(getContext())[1] * 0.9f));//占满屏宽

        window.setWindowAnimations(R.style.main_menu_animstyle1);//加载动画

        window.getAttributes();
        // ADJUST_RESIZE resizes the window when the keyboard opens, rather than letting the
        // keyboard cover it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCancelable(true); // 设置窗口外点击是否可取消
        setCanceledOnTouchOutside(true);   //设置点击Dialog外部任意区域关闭Dialog

        editText = (EditText) findViewById(R.id.commentsEdit);

        btn_commit = (TextView) findViewById(R.id.btn_commit);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_close:
                        //返回
                        dismiss();
                        break;
                    // Lengths use trimmed text: 0 gives the empty warning, 1 to 3 the too-short
                    // warning, and above 500 the limit warning. Only 4 to 500 goes on, and the
                    // listener still receives the untrimmed text.
                    case R.id.btn_commit:
                        //提交
                        if (editText.getText().toString().trim().length() < 4) {
                            //提示相关信息
                            if (editText.getText().toString().trim().length() > 0) {
                                ToastTool.showToast("你的思想可不止几个字概括");
                            } else {
                                ToastTool.showToast("内容不可为空！");
                            }
                        } else {
                            if (editText.getText().toString().trim().length() > 500) {
                                ToastTool.showToast("最多不要超过500字");
                            } else {
                                // With no listener the dialog only dismisses, and the cached draft
                                // is kept.
                                if (listener != null) {
                                    // The draft is cleared before the callback, so a reopened
                                    // dialog with the same id starts empty.
                                    clearCache();
                                    listener.onSubmit(editText.getText().toString());
                                }
                                dismiss();
                            }
                        }
                        break;
                }
            }
        };
        editText.addTextChangedListener(new EditChangedListener());
        (findViewById(R.id.btn_close)).setOnClickListener(clickListener);
        (findViewById(R.id.btn_commit)).setOnClickListener(clickListener);
    }

    //    设置数据提示语具体显示数据
    @Override
    public void show() {
        super.show();
        setInfo();
    }

    /*
     * 设置评论提示框内容
	 */
    public void setInfo() {
        // A draft is restored only when this dialog has an id and the cache was written under that
        // same id. The cursor is then moved to the end of the restored text.
        if (!TextUtils.isEmpty(tempInfoId) && tempLocalId.equals(tempInfoId)) {
            if (!TextUtils.isEmpty(tempInfoCache)) {
                editText.setText(tempInfoCache);
                Editable etext = editText.getText();
                Selection.setSelection(etext, etext.length());
            }
        }
        // The hint is only replaced when msg is non-empty, so the layout's own hint stays
        // otherwise.
        if (!TextUtils.isEmpty(msg)) {
            editText.setHint(msg);
        }

        setInput();

    }

    /**
     * Called after every edit the watcher sees, so the cache holds the latest text and overwrites
     * any draft stored under another id.
     */
    private void setCacheInfo(String content) {

        tempLocalId = tempInfoId;
        tempInfoCache = content;
    }

    /**
     * 清空缓存
     */
    private void clearCache() {
        tempInfoCache = "";
    }

    /**
     * 输入框自动弹出键盘
     */
    public void setInput() {
        //打开软键盘
        InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
        //打开软键盘
        Timer timer = new Timer();
        // A second keyboard request runs 100 ms later on the Timer's own thread. Each setInput
        // call creates a new Timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 100);
    }

    /**
     * May stay null. It is set only through Builder.setSubmitListener.
     */
    private SubmitListener listener;

    public interface SubmitListener {
        void onSubmit(String content);
    }

    /**
     * Writes straight into the single dialog created in its constructor, so create() returns that
     * same instance every time.
     */
    public static class Builder {
        private IPushCommentsDialog2 dialog;

        public Builder(Context context) {
            dialog = new IPushCommentsDialog2(context);
        }

        public Builder setTempInfoCacheId(String tempId) {
            dialog.tempInfoId = tempId;
            dialog.isShowTempInfo = true;
            return this;
        }

        /**
         * Stores msg, which setInfo applies as the EditText hint.
         */
        public Builder setEditText(String msg) {
            dialog.msg = msg;
            return this;
        }

        public Builder setSubmitListener(SubmitListener l) {
            dialog.listener = l;
            return this;
        }

        public Builder setOndismissListener(DialogInterface.OnDismissListener l) {
            dialog.setOnDismissListener(l);
            return this;
        }

        public IPushCommentsDialog2 create() {
            return dialog;
        }
    }

    class EditChangedListener implements TextWatcher {
        //        限制的最多字数
        private final int charMaxNum = 500;

        private CharSequence temp;

        private int editStart;
        private int editEnd;


        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            temp = s;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * The selection start is read before the delete so the cursor can be put back, clamped
         * into 0 to 500; for example, a cursor at 503 after a paste returns to 500.
         */
        public void afterTextChanged(Editable s) {

            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();


            // On overflow, the text is cut back to its first charMaxNum characters. For example,
            // 501 characters lose the one at 500–501.
            if (s.length() > charMaxNum) {
                ToastTool.showToast("你输入的字数已经超过了" + charMaxNum + "的限制！");
                s.delete(charMaxNum, s.length());
                int tempSelection = Math.min(Math.max(editStart, 0), charMaxNum);
                // setText runs this watcher again. The text is now 500 characters long, so the cut
                // branch is not taken a second time.
                editText.setText(s);
                editText.setSelection(tempSelection);
            }
            setCacheInfo(editText.getText().toString());
        }
    }
}
