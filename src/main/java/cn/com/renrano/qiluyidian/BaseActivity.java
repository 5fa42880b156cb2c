/*
 * Base screen for the app's activities. initView builds a shared frame with a title bar and a
 * divider line, then appends the layout id a subclass returns from setContentView(). Title, back
 * and right-button helpers act on views inside that frame, and their clicks go to
 * doLeftButtonEvent (finish by default) and doRightButtonEvent (empty by default), which
 * subclasses override. It also reports resume and destroy to Umeng analytics and Bugtags, opens
 * the share board, reads the cached UserInfo, hides the soft keyboard on touches outside a focused
 * EditText, and finishes with a bottom_out exit animation.
 */
package cn.com.renrano.qiluyidian;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;

import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public class BaseActivity extends BaseAppActivity {

    /**
     * titleBar, line and view are set only in initView. The null checks below guard use before
     * that, and for view, a subclass that supplies no layout.
     */
    FrameLayout titleBar;
    View view;
    View line;
    protected Toolbar toolbar;
    /**
     * Read by dispatchTouchEvent. It is true by default, so a tap outside a focused EditText hides
     * the keyboard unless setAutoHideKeyBoard(false) was called.
     */
    boolean isAutoHideKeyBoard = true;

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtil.StatusBarLightMode(this);
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.activity_parent, null);
        titleBar = (FrameLayout) layout.findViewById(R.id.title_bar);
        line = layout.findViewById(R.id.line);
        setContentView(layout);
        // The subclass layout is added after the title bar and line in the same LinearLayout and
        // fills the remaining space; with the default -1 only the frame is shown.
        if (setContentView() != -1) {
            view = LayoutInflater.from(this).inflate(setContentView(), null);
            layout.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
        hideSupportActionBar();
        line.setVisibility(View.GONE);
    }

    /**
     * Subclasses override this to return a layout resource id, with -1 meaning no content layout.
     * initView calls it twice, so it should return the same value each time.
     */
    public int setContentView() {
        return -1;
    }

    public void hideSupportActionBar(){
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Umeng and Bugtags are told about the resume here; their pause calls run in onDestroy, along
     * with releasing UMShareAPI.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
        UMShareAPI.get(this).release();
    }

    @Override
    public void setTitle(int resourceid) {
        // -1 leaves the current title text untouched. The current layout must contain R.id.title,
        // since the result of findViewById is used without a null check.
        if (resourceid != -1) {
            ((TextView) findViewById(R.id.title)).setText(resourceid);
        }
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public void setTitleSize(int textsize){
        ((TextView) findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
    }

    public void hideTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    public void showTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public void setBack() {
        final ImageButton btn = (ImageButton) this.findViewById(R.id.left);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doLeftButtonEvent();
            }
        });
    }

    /**
     * drawble -1 shows the button with its background removed instead of setting an image. The
     * button is returned so callers can adjust it further.
     */
    public ImageButton setBack(int drawble) {
        final ImageButton btn = (ImageButton) this.findViewById(R.id.left);
        btn.setVisibility(View.VISIBLE);
        if (drawble != -1) {
            btn.setImageResource(drawble);
        } else {
            btn.setBackgroundDrawable(null);
        }

        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doLeftButtonEvent();
            }
        });
        return btn;
    }

    protected void doLeftButtonEvent() {
        finish();
    }

    public ImageButton setRight(int drawble) {
        final ImageButton btn = (ImageButton) this.findViewById(R.id.right);
        btn.setVisibility(View.VISIBLE);
        if (drawble != -1) {
            btn.setImageResource(drawble);
        } else {
            btn.setBackgroundDrawable(null);
        }

        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doRightButtonEvent();
            }
        });
        return btn;
    }

    public ImageButton setRight() {
        final ImageButton btn = (ImageButton) this.findViewById(R.id.right);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doRightButtonEvent();
            }
        });
        return btn;
    }

    public Button setRightText(int resid) {
        Button btn = (Button) this.findViewById(R.id.right2);
        if (resid != -1) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(getString(resid));
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRightButtonEvent();
                }
            });
        } else {
            btn.setVisibility(View.GONE);
        }
        return btn;
    }

    public Button setRightText(String resid) {
        Button btn = (Button) this.findViewById(R.id.right2);
        // An empty string hides the button; a null argument throws NullPointerException on equals.
        if (!resid.equals("")) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(resid);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRightButtonEvent();
                }
            });
        } else {
            btn.setVisibility(View.GONE);
        }
        return btn;
    }

    protected void doRightButtonEvent() {
    }

    /**
     * Does nothing when title or share_url is empty, and type 3 keeps the board's default type.
     * The board is shown only when a subclass content view exists, but its share content is set
     * either way, with share_url passed as both the second and third arguments.
     */
    public void shareNews(String title, String share_url, String content, int type) {
        if (!"".equals(title) && !"".equals(share_url)) {
            CustomShareBoardView view1 = new CustomShareBoardView(this);
            view1.setFocusable(true);
            if(type!=3)
            {
                view1.setType(type);
            }
            view1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (view != null) {
                view1.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
            view1.setShareContent(title, share_url, share_url,"");
        }
    }

    /**
     * Same steps as the four-argument form, except that no type is set.
     */
    public void shareNews(String title, String share_url, String content) {
        if (!"".equals(title) && !"".equals(share_url)) {
            CustomShareBoardView view1 = new CustomShareBoardView(this);
            view1.setFocusable(true);
            view1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (view != null) {
                view1.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
            view1.setShareContent(title, share_url, share_url,"");
        }
    }

    /**
     * Appends ?mobile= and the stored mobile number unconditionally, so news/1 becomes
     * news/1?mobile=<number>.
     */
    public String getShareUrl(String share_url) {
        Logger.d("share_url = " + share_url + "?mobile=" + MyApplication.getUserMobile());
        return share_url + "?mobile=" + MyApplication.getUserMobile();
    }

    /**
     * Returns a new empty UserInfo when no user_info preference is stored; otherwise the JSON
     * saved under that key is mapped onto UserInfo by GsonTools.
     */
    public UserInfo getUserInfo() {
        UserInfo ui = new UserInfo();
        String user_info = SharePrefUtil.getString(this, "user_info", "");
        if (!CommonUtil.isEmpty(user_info)) {
            ui = GsonTools.changeGsonToBean(user_info, UserInfo.class);
        }
        return ui;
    }

    public void setAutoHideKeyBoard(boolean isAutoHide){
        isAutoHideKeyBoard = isAutoHide;
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its window bounds.
     * Edges count as outside because the comparisons are strict: an EditText at left 100 with
     * width 200 has right 300, so x = 300 returns true.
     */
    public boolean isClickEt(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * On ACTION_DOWN the keyboard is hidden first, and the event then goes through the normal
     * Activity dispatch. Other actions go to the window and then onTouchEvent, the same order
     * Activity uses; Activity calls onUserInteraction only for ACTION_DOWN.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isClickEt(v, event)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null && isAutoHideKeyBoard) {
                    // v is non-null here because isClickEt returns true only for a non-null
                    // EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            result = super.dispatchTouchEvent(event);
        } else {
            if (getWindow().superDispatchTouchEvent(event)) {
                result = true;
            } else {
                result = onTouchEvent(event);
            }
        }
        return result;
    }

    public void hideTopLine() {
        if (line != null) {
            line.setVisibility(View.GONE);
        }
    }

    public void setTransLucentStatus() {
        // A translucent status bar needs API 19 (KITKAT); on older versions nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void finish() {
        // Every plain finish, including the default back button, runs with no enter animation and
        // bottom_out as the exit animation.
        super.finish();
        overridePendingTransition(0, R.anim.bottom_out);
    }

    public void finish(boolean isAnim) {
        // Finishes through the base implementation only, so the bottom_out transition is not
        // applied.
        super.finish();
    }
}
