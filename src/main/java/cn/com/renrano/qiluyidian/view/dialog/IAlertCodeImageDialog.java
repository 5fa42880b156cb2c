/*
 * Untitled, centred dialog that uses Glide to load an image from the URL passed to the constructor
 * into an ImageView. It shows a placeholder until the image arrives and closes when its button is
 * pressed. The image is requested in onCreate, so loading starts on the first show.
 */
package cn.com.renrano.qiluyidian.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;

import com.bumptech.glide.Glide;

public class IAlertCodeImageDialog extends Dialog{

    ImageView codeImage;
    Button btnClose;
    String codeImgUrl;
    Context context;

    public IAlertCodeImageDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public IAlertCodeImageDialog(@NonNull Context context, String codeImgUrl) {
        super(context);
        this.codeImgUrl = codeImgUrl;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_code_image_dialog);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // A BitmapDrawable without a bitmap draws nothing, so it replaces the window's default
        // background.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        codeImage = (ImageView) findViewById(R.id.alert_dialog_image);
        btnClose = (Button) findViewById(R.id.alert_dialog_close);
        Glide.with(context)
                .load(codeImgUrl)
                .placeholder(R.mipmap.default_small)
                .into(codeImage);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
