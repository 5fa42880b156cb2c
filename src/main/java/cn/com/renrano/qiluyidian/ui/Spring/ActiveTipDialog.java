/*
 * Dialog that shows a campaign picture. The constructor only stores the image URL and the
 * callback, and onCreate builds the window and loads the picture. Each of the two click handlers
 * dismisses the dialog and then reports its choice through SpringInterface.
 */
package cn.com.renrano.qiluyidian.ui.Spring;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;

import com.bumptech.glide.Glide;

/**
 * Campaign tip shown once over the news list: the campaign picture and a close button. Tapping the
 * picture reports true, closing reports false; either way the dialog goes away.
 */
public class ActiveTipDialog extends Dialog {

    Context context;
    String topImgUrl;
    SpringInterface springInterface;

    public ActiveTipDialog(Context context, String topImgUrl, SpringInterface springInterface) {
        super(context);
        this.context = context;
        this.topImgUrl = topImgUrl;
        this.springInterface = springInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content is added. It removes the dialog's title area.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_code_image_dialog);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // An empty BitmapDrawable replaces the default dialog frame, so it draws nothing and only
        // the layout's own views show around the picture.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        ImageView image = (ImageView) findViewById(R.id.alert_dialog_image);
        Button btnClose = (Button) findViewById(R.id.alert_dialog_close);
        // Glide loads the picture against the stored context, and the default_small placeholder
        // shows until the picture arrives.
        Glide.with(context)
                .load(topImgUrl)
                .placeholder(R.mipmap.default_small)
                .into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the dialog is already closing when the
                // result is reported. A null callback just closes the dialog.
                dismiss();
                if (springInterface != null) {
                    springInterface.onResult(true);
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button follows the same order as a tap on the picture, so both paths
                // leave the dialog dismissed before the callback runs.
                dismiss();
                if (springInterface != null) {
                    springInterface.onResult(false);
                }
            }
        });
    }

    public interface SpringInterface {
        /**
         * tapeActive is true when the user tapped the campaign picture.
         */
        void onResult(boolean tapeActive);
    }
}
