/*
 * Wraps a plain Dialog whose look is set by a nested Builder: content text with its size, colour
 * and gravity, an optional image, the two button labels, whether the cancel button shows, a width
 * as a fraction of screen width, and a listener. Builder.create passes itself to the constructor,
 * which inflates the layout, blocks closing by back key or outside touch, and sizes the window.
 * init then copies the builder values into the views once. A button click dismisses the dialog and
 * then calls the listener, which is read from the builder at click time, so a listener set after
 * create still takes effect.
 */
package cn.com.renrano.qiluyidian.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.Screens;

/**
 * 自定义对话框
 */

public class IAlertDialog implements View.OnClickListener {
    private Context mContext;

    private Dialog mDialog;

    private Builder mBuilder;

    private View mDialogView;

    private ImageView ivTip;

    private TextView tvContent;

    private Button btnOk;

    private Button btnCancle;
    private int gravity;

    public IAlertDialog(Context context, Builder builder) {
        this.mBuilder = builder;
        this.mContext = context;
        mDialog = new Dialog(mContext, R.style.alertDialog);
        mDialogView = View.inflate(mContext, R.layout.view_common_dialog, null);

        ivTip = (ImageView) mDialogView.findViewById(R.id.alert_dialog_image);
        tvContent = (TextView) mDialogView.findViewById(R.id.alert_dialog_content);
        btnOk = (Button) mDialogView.findViewById(R.id.alert_dialog_ok);
        btnCancle = (Button) mDialogView.findViewById(R.id.alert_dialog_cancle);

        // Returning true consumes the back key, so the dialog closes only through its buttons or
        // dismiss.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
                }

            }
        });
        mDialog.setContentView(mDialogView);
        mDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the first value of Screens.getScreenSize times the builder fraction, truncated:
        // 1080 times the default 0.8 gives 864. Height follows the content.
        lp.width = (int) (Screens.getScreenSize(context)[0] * builder.getWidth());
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        init();
    }

    private void init() {
        // -1 is the no-image value, so the image view is taken out of the layout rather than left
        // empty.
        if (mBuilder.getImgResId() != -1) {
            ivTip.setImageResource(mBuilder.getImgResId());
            ivTip.setVisibility(View.VISIBLE);
        } else {
            ivTip.setVisibility(View.GONE);
        }
        tvContent.setText(mBuilder.getContent());
        btnOk.setText(mBuilder.getOkStr());
        btnCancle.setText(mBuilder.getCancleStr());
        // When hidden, only the OK button remains; the cancel button's label and listener are
        // still set.
        btnCancle.setVisibility(mBuilder.isShowNagationButton ? View.VISIBLE : View.GONE);
        tvContent.setGravity(mBuilder.gravity);
        // Size is taken in sp, so it scales with the user's font setting; the default is 16.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.tvContentSize);
        // color holds a colour resource id that is resolved here; -1 keeps the colour the layout
        // gives.
        if (mBuilder.color != -1) {
            tvContent.setTextColor(mContext.getResources().getColor(mBuilder.color));
        }
        btnOk.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Either button closes the dialog, with or without a listener.
        switch (view.getId()) {
            // Dismissing before the callback means the listener runs with this dialog already
            // closed.
            case R.id.alert_dialog_ok:
                this.dismiss();
                if (mBuilder.getiAlertDialogListener() != null){
                    mBuilder.getiAlertDialogListener().onConfirm();
                }
                break;
            case R.id.alert_dialog_cancle:
                this.dismiss();
                if (mBuilder.getiAlertDialogListener() != null){
                    mBuilder.getiAlertDialogListener().onCancle();
                }
                break;
            default:
                break;

        }
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public static class Builder {
        String content;

        /**
         * -1 means no image; any other value is used as a drawable resource id.
         */
        int imgResId = -1;

        int gravity = Gravity.CENTER;

        int color = -1;

        int tvContentSize = 16;

        String okStr;

        String cancleStr;

        boolean isShowNagationButton = true;

        float width;

        Context context;

        IAlertDialogListener iAlertDialogListener;


        /**
         * Defaults are the Chinese labels for OK and cancel, 80% of screen width and no listener;
         * content stays null until setContent is called.
         */
        public Builder(Context context) {
            this.context = context;
            okStr = "确定";
            cancleStr = "取消";
            width = 0.8f;
            iAlertDialogListener = null;
        }

        public Builder setImgResId(int imgResId) {
            this.imgResId = imgResId;
            return this;
        }

        public int getImgResId() {
            return imgResId;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public String getContent() {
            return content;
        }

        public Builder setPositive(String okStr) {
            this.okStr = okStr;
            return this;
        }

        public String getOkStr() {
            return okStr;
        }

        public Builder setNagation(String cancleStr) {
            this.cancleStr = cancleStr;
            return this;
        }

        public String getCancleStr() {
            return cancleStr;
        }

        /**
         * A fraction of screen width, for example 0.5 for half; it is read only when the dialog is
         * built.
         */
        public Builder setWidth(float percent) {
            this.width = percent;
            return this;
        }

        public Builder setContentGraty(int graty) {
            this.gravity = graty;
            return this;
        }

        public Builder setContentSize(int size) {
            this.tvContentSize = size;
            return this;
        }

        public Builder setContentColor(int color) {
            this.color = color;
            return this;
        }

        public float getWidth() {
            return width;
        }

        public Builder setIAlertDialogListener(IAlertDialogListener iAlertDialogListener) {
            this.iAlertDialogListener = iAlertDialogListener;
            return this;
        }

        public Builder isShowNagation(boolean isShow) {
            this.isShowNagationButton = isShow;
            return this;
        }

        public IAlertDialogListener getiAlertDialogListener() {
            return iAlertDialogListener;
        }

        /**
         * Each call builds a new dialog from the current builder values; later builder changes
         * reach that dialog only through the listener.
         */
        public IAlertDialog create() {

            return new IAlertDialog(context, this);
        }
    }

    /**
     * Called after the dialog is dismissed: onConfirm for the OK button, onCancle for the cancel
     * button.
     */
    public interface IAlertDialogListener {
        public void onConfirm();
        public void onCancle();
    }

}
