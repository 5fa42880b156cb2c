package cn.com.renrano.qiluyidian.libs.circleimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image view (avatars): the hdodenhof CircleImageView library
 * (de.hdodenhof:circleimageview:2.1.0) under the app's name. Layout attributes civ_border_width,
 * civ_border_color, civ_border_overlay, civ_fill_color; the scale type is always centerCrop.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
