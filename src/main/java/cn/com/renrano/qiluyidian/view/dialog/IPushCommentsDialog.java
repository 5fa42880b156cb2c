/*
 * Bottom-anchored dialog for writing a comment, keeping a draft between openings. Builder creates
 * the dialog at once and writes its fields directly, so create returns that same instance. show
 * runs the base show, which builds the views through onCreate the first time, and only then calls
 * setInfo. setInfo restores the draft, sets the hint and raises the keyboard. The text watcher
 * caps input at 200 characters and saves every change as the draft, and a submit that reaches the
 * listener clears it. The draft lives in static fields, so it outlives the dialog, and only one
 * draft, tied to one id, exists at a time.
 */
package cn.com.renrano.qiluyidian.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 写评论的dialog
 */
public class IPushCommentsDialog extends Dialog {
    EditText editText;
    TextView btn_commit;
    private SubmitListener listener;

    private String tempInfoId = "";//当前对应的评论的信息的id
    /**
     * Static like tempInfoCache, so any dialog opened later with the same tempInfoId gets the
     * draft back.
     */
    private static String tempLocalId = "";//记录缓存内容对应的tempInfoId
    private static String tempInfoCache = "";
    private String msg = "";
    private boolean isShowTempInfo = false;

    public IPushCommentsDialog(@NonNull Context context) {
        super(context, R.style.choose_dialog_style_full);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_push_comments_dialog);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Sets the window to full screen width and 90% of screen height, so a 1920-pixel-high
        // screen gives 1728; the decor view adds 20 dp of top padding.
        dialogWindow.getDecorView().setPadding(0, CommonUtil.dip2px(getContext(), 20f), 0, 0);
        getWindow().setLayout(Screens.getScreenSize(getContext())[0], (int) (Screens.getScreenSize(getContext())[1] * 0.9f));
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle1);  //添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        //弹出后输入区域可编辑
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        editText = (EditText) findViewById(R.id.commentsEdit);
        btn_commit = (TextView) findViewById(R.id.btn_commit);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_close:
                        dismiss();
                        break;
                    // Text is measured trimmed: "  ab  " counts 2 and gets the too-short toast,
                    // while an empty or blank field gets the empty-content toast; in both cases
                    // the dialog stays open.
                    case R.id.btn_commit:
                        //从1开始计数,小于等于3返回
                        if (editText.getText().toString().trim().length() < 4) {
                            if (editText.getText().toString().trim().length() > 0)
                                ToastTool.showToast("你的思想可不止几个字概括");
                            else
                                ToastTool.showToast("内容不可为空！");
                            return;
                        } else if (editText.getText().toString().trim().length() > 200) {
                            ToastTool.showToast("最多不要超过200字");
                            return;
                        } else {
                            // Without a listener, a valid comment is not sent and the draft is
                            // kept, but the dialog still closes below.
                            if (listener != null) {
                                clearCache();
                                // The untrimmed text is what gets submitted.
                                listener.onSubmit(editText.getText().toString());
                            }
                        }
                        dismiss();
                        break;
                }
            }
        };
        editText.addTextChangedListener(new EditChangedListener());
        findViewById(R.id.btn_close).setOnClickListener(clickListener);
        findViewById(R.id.btn_commit).setOnClickListener(clickListener);

    }

    @Override
    public void show() {
        super.show();
        // setInfo must follow super.show, since editText is only assigned when onCreate runs on
        // the first show.
        setInfo();
    }

    public void setInfo() {
        // The draft is restored only when this dialog has a non-empty id equal to the id the draft
        // was saved under. Setting the text fires the watcher, which saves the same text again.
        if (!TextUtils.isEmpty(tempInfoId) && tempLocalId.equals(tempInfoId)) {
            if (!TextUtils.isEmpty(tempInfoCache)) {
                editText.setText(tempInfoCache);
                CharSequence text = editText.getText();
                Spannable spanText = (Spannable) text;
                // Puts the caret after the restored text.
                Selection.setSelection(spanText, text.length());
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            editText.setHint(msg);
        }
        setInput();
    }


    private void setCacheInfo(String content) {
        // Called on every text change, so the draft is always tagged with the current id, even an
        // empty one that setInfo will never restore.
        tempLocalId = tempInfoId;
        tempInfoCache = content;
    }

    private void clearCache() {
        // Only the text is cleared; tempLocalId keeps its old value.
        tempInfoCache = "";
    }

    public void setInput() {
        //打开软键盘
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard request is sent now and again 100 ms later from the Timer's background
        // thread; each call creates a new Timer.
        inputManager.showSoftInput(editText, 0);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 100);
    }

    public interface SubmitListener {
        void onSubmit(String content);
    }

    /*
     * 监听edittext
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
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
            /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            // Over the limit, the text is cut back to its first charMaxNum characters and the caret
            // kept, or put at the end if that is now past it. Writing the text back fires this
            // watcher again.
            if (s.length() > charMaxNum) {
                Toast.makeText(MyApplication.getInstance().getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
                s.delete(charMaxNum, s.length());
                int tempSelection = Math.min(Math.max(editStart, 0), charMaxNum);
                editText.setText(s);
                editText.setSelection(tempSelection);
            }
            // Runs on every edit, including after a cut, so the draft always matches the field.
            setCacheInfo(editText.getText().toString());
        }
    }

    /**
     * Setters change the single dialog made in the constructor. Calling create twice returns the
     * same object, and setters used after create still affect it.
     */
    public static class Builder {
        private IPushCommentsDialog dialog;

        public Builder(Context context) {
            dialog = new IPushCommentsDialog(context);
        }

        /**
         * The id ties this dialog to a saved draft; see setInfo.
         */
        public Builder setTempInfoCacheId(String infoId) {
            this.dialog.tempInfoId = infoId;
            this.dialog.isShowTempInfo = true;
            return this;
        }

        /**
         * The text becomes the field's hint and is applied on each show when it is non-empty.
         */
        public Builder setEditText(String msg) {
            this.dialog.msg = msg;
            return this;
        }

        public Builder setSubmitListener(SubmitListener listener) {
            this.dialog.listener = listener;
            return this;
        }

        public Builder setOndismissListener(DialogInterface.OnDismissListener listener) {
            this.dialog.setOnDismissListener(listener);
            return this;
        }

        public IPushCommentsDialog create() {
            return dialog;
        }

    }
}
