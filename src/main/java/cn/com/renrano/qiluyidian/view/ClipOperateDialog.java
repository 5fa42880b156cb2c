/*
 * A small dialog with one action that copies the given text to the system clipboard. The
 * constructor gets the clipboard service and builds the dialog at once, so show and dismiss only
 * delegate to it. A click on the action copies the text, closes the dialog and shows a
 * confirmation toast.
 */
package cn.com.renrano.qiluyidian.view;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;

/**
 * 复制文本框
 */
public class ClipOperateDialog {

    private Context context;
    private AlertDialog dialog;
    private TextView operate;
    private String content;
    private ClipboardManager clipboardManager;

    public ClipOperateDialog(Context context, String content) {
        this.context=context;
        this.content=content;
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        build();
    }

    private void build(){
        View view= LayoutInflater.from(context).inflate(R.layout.view_clipoperate_dialog,null);
        dialog=new AlertDialog.Builder(context).setView(view).create();
        operate = (TextView) view.findViewById(R.id.clip_operate);
        operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipTxtData(content);
            }
        });
    }

    public void show(){
        dialog.show();
    }

   private void clipTxtData(String txt){
       // Surrounding whitespace is trimmed before copying, and "clip" is the clip label. content
       // must be non-null, or trim throws.
       ClipData clipData = ClipData.newPlainText("clip",txt.trim());
       clipboardManager.setPrimaryClip(clipData);
       // The dialog is closed before the toast, so the toast appears over the underlying screen.
       dismiss();
       Toast.makeText(context,"内容已复制",Toast.LENGTH_LONG).show();
   }

    public void dismiss(){
        dialog.dismiss();
    }

}
