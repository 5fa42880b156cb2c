/*
 * Shows the connection-timeout page by inflating view_no_connection into this layout from every
 * constructor. Tapping the timeout image only writes a log line.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.Logger;

/**
 * 连接超时提示页面
 */
public class NoConnectionView extends RelativeLayout {

    private ImageView ivTimeOut;

    public NoConnectionView(Context context) {
        super(context);
        initView(context);
    }

    public NoConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoConnectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // With this as the root, the inflated children are attached to this layout and the call
        // returns this view, so the lookup searches this layout's own tree.
        View rootview = View.inflate(context, R.layout.view_no_connection, this);
        ivTimeOut = (ImageView) rootview.findViewById(R.id.iv_connect_time_out);

        //添加事件的监听
        ivTimeOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("Time Out View had clicked");
            }
        });
    }
}
