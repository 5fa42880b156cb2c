/*
 * Shows a full-size overlay that plays a loading animation and swaps it for a network-error,
 * load-failure or empty-content screen. The caller shows loading, may arm a timeout with
 * setTimeOut, and then reports loadingSuccess or loadingFail. Each report waits 50 ms on
 * loadHandler before the view is hidden or a failure screen is built. The timeout runnable and the
 * isRun flag are shared, so whichever ends loading first clears isRun and removes the queued
 * timeout. Failure screens come from ViewStubs inflated on first use and kept in fields; resInit
 * hides them again, and a tap on a failure screen does that after the reload listener runs.
 */
package cn.com.renrano.qiluyidian.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import com.bumptech.glide.Glide;

/**
 * 加载等待页面封装
 */
public class LoadingView extends RelativeLayout implements View.OnClickListener {

    // 风格0
    public static final int NEWS_NOFOUND_STYLE_WHITLE = 0;
    // 风格1
    public static final int NEWS_NOFOUND_STYLE_DARK = 1;

    // 设置背景的控件
    private RelativeLayout contentLayout;
    // 加载中界面
    private LinearLayout loadingLayout;

    // 网络错误提示界面
    private LinearLayout networkLayout;
    // 内容为空提示界面
    private LinearLayout nullLayout;
    // 加载失败提示界面
    private LinearLayout failLayout;
    // 背景颜色
    private int bgColor;

    // 上下文
    private Context mContext;
    // 从外部调用的加载失败回调
    private LoadingReloadListener onLoadingReload;
    // 加载样式
    private int type = 0;

    // 等待超时
    private int timeOut = 0;
    /**
     * Cleared once a failure screen is shown or loading succeeds, so a timeout that is still queued does not show the
     * failure screen again.
     */
    private boolean isRun = true;
    /** 返回按钮，是否可见 */
    boolean isShowBackBtn = false;

    /**
     * Back arrow; it is shown only if isShowBackBtn is already true when initView runs, and a tap
     * on it finishes the hosting Activity.
     */
    private ImageView ivBack;

    /**
     * Starts out showing the frame animation; setLoadingType can later load a GIF into it instead.
     */
    private ImageView iv_route;
    /**
     * Frame animation taken from iv_route and started once in initView.
     */
    private AnimationDrawable background;

    /**
     * Run after loadingSuccess has hidden the view.
     */
    public interface LoadingSuccessCallback {
        public void onCallBack();
    }

    /**
     * @param context       上下文
     * @param showParentId  加载样式
     * @param backColor     背景色资源ID
     * @param isShowBackBtn 启用返回按钮
     */
    public LoadingView(Context context, int showParentId, int backColor, boolean isShowBackBtn) {
        super(context);
        mContext = context;
        this.type = showParentId;
        // backColor is a color resource ID, resolved here to a color value; it must be set before
        // initView, which applies it to contentLayout.
        this.bgColor = getResources().getColor(backColor);
        this.isShowBackBtn = isShowBackBtn;
        // 初始化布局设置
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // getIndex returns a position in the LoadingView styleable array, so case 0 is its first
        // attribute (loading type) and case 1 its second (background color). Only attributes set
        // in XML are visited, so with no color given bgColor stays 0, a fully transparent color.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadingView, defStyle, 0);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                // 加载样式
                case 0:
                    type = ta.getInt(attr, 0);
                    break;
                // 背景颜色
                case 1:
                    bgColor = ta.getColor(attr, getResources().getColor(R.color.white));
                    break;
                default:
                    break;
            }
        }
        // The TypedArray is released only after the last read from it.
        ta.recycle();
        // This constructor never sets isShowBackBtn, so views built from XML keep the back arrow
        // hidden.
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it is attached at the end of this method with MATCH_PARENT on
        // both axes.
        View view = mInflater.inflate(R.layout.loading_view, null);
        contentLayout = (RelativeLayout) view.findViewById(R.id.loading_id);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_linear);
        // resInit reads loadingLayout, so it must run after that lookup; the error layouts are
        // still null here and are skipped.
        resInit();
        LayoutParams layoutParams;
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iv_route = (ImageView) view.findViewById(R.id.loading_view);

        iv_route.setImageResource(R.drawable.refresh_pull_down_animtion);
        // The cast only holds while this drawable is an animation-list; any other drawable type
        // throws ClassCastException.
        background = (AnimationDrawable) iv_route.getDrawable();
        background.start();

        ivBack = (ImageView) view.findViewById(R.id.loading_back);
        ivBack.setOnClickListener(this);
        ivBack.setVisibility(isShowBackBtn ? View.VISIBLE : View.GONE);

        iv_route.setEnabled(false);
        contentLayout.setBackgroundColor(bgColor);
        addView(view, layoutParams);
    }

    /**
     * 设置加载样式
     *
     * @param type 加载样式，0为默认样式，其他为灰色样式
     */
    public void setLoadingType(int type) {
        this.type = type;
        // Any value other than 0 selects the gray GIF.
        if (type == 0) {
            Glide.with(mContext).load(R.mipmap.loadinggif).asGif().into(iv_route);
        } else {
            Glide.with(mContext).load(R.mipmap.loading_gray).asGif().into(iv_route);
        }
    }

    /**
     * 设置加载背景色
     *
     * @param bgColor 加载背景色资源ID
     */
    public void setLoadingBg(int bgColor) {
        // Takes a color resource ID, not a color value, just like the four-argument constructor.
        this.bgColor = getResources().getColor(bgColor);
        contentLayout.setBackgroundColor(this.bgColor);
    }

    /**
     * After timeOut seconds the runnable shows a failure screen unless loading ended first; for
     * example setTimeOut(10) posts it 10000 ms ahead. Repeated calls queue more copies, and all of
     * them are removed together once loading ends.
     */
    public void setTimeOut(final int timeOut) {
        this.timeOut = timeOut;
        this.isRun = true;
        loadHandler.postDelayed(runnable, timeOut * 1000);
    }

    /**
     * Returns to the loading screen and, if a nonzero timeout was set earlier, arms it again for
     * the same number of seconds.
     */
    public void restart() {
        resInit();
        if (timeOut != 0) {
            this.isRun = true;
            loadHandler.postDelayed(runnable, timeOut * 1000);
        }
    }

    /**
     * 数据刷新的回调方法
     *
     * @param onLoadingReload 系统回调接口
     */
    public void setOnLoadingReload(LoadingReloadListener onLoadingReload) {
        this.onLoadingReload = onLoadingReload;
    }

    /**
     * 加载成功调用接口
     */
    public void loadingSuccess(final LoadingSuccessCallback callback) {
        // Stops a pending timeout from showing a failure screen after success.
        isRun = false;
        loadHandler.removeCallbacks(runnable);
        loadHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The view is hidden before the callback runs; both happen 50 ms after the call.
                setVisibility(View.GONE);
                callback.onCallBack();
            }
        }, DELEY_TIME);
    }

    /**
     * 得到加载停止的时候调用此方法
     */
    public void loadingFail() {
        // After DELEY_TIME ms, the current connectivity decides between the network screen and the
        // generic failure screen.
        loadHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                delayLoadFail();
            }
        }, DELEY_TIME);
    }

    /**
     * 得到加载停止的时候调用此方法
     *
     * @param dataCode  得到加载失败的类型
     * @param nullStyle 无消息界面的样式
     */
    public void loadingFail(final int dataCode, final int nullStyle) {
        // After DELEY_TIME ms, only dataCode 417 brings up a screen; any other code just hides the
        // loading layout and stops the timeout.
        loadHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                delayLoadFail(dataCode, nullStyle);
            }
        }, DELEY_TIME);
    }

    /**
     * Delay in milliseconds before each success or failure report takes effect.
     */
    private static final int DELEY_TIME = 50;
    /**
     * Created on the constructing thread, so all posted work runs on that thread's looper.
     */
    private Handler loadHandler = new Handler();
    /**
     * The timeout goes through loadingFail, so it shows the same screens as a reported failure.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (isRun == true) {
                loadingFail();
            }
        }
    };

    private void delayLoadFail(int dataCode, int nullStyle) {
        setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        // Keeps a queued timeout from drawing a failure screen over this one.
        isRun = false;
        loadHandler.removeCallbacks(runnable);
        int resId;
        switch (dataCode) {
            case 417:
                resId = R.id.network_fail;
                // resId starts as network_fail and keeps it for any nullStyle other than 0 or 1;
                // those two values pick the white or dark empty-content layout.
                switch (nullStyle) {
                    case NEWS_NOFOUND_STYLE_DARK:
                        resId = R.id.news_no_found_dark;
                        break;
                    case NEWS_NOFOUND_STYLE_WHITLE:
                        resId = R.id.news_no_found;
                        break;
                    default:
                        break;
                }

                if (networkLayout != null) {
                    networkLayout.setVisibility(View.GONE);
                }

                if (failLayout != null) {
                    failLayout.setVisibility(View.GONE);
                }

                // The stub is inflated once and nullLayout is then reused, so the nullStyle of the
                // first 417 decides which layout is shown from then on.
                if (nullLayout == null) {
                    ViewStub failStub = (ViewStub) findViewById(R.id.view_news_nofound);
                    failStub.inflate();
                    nullLayout = (LinearLayout) findViewById(resId);
                    // onClick acts only on network_fail and loading_fail, so this screen can start
                    // a reload only when resId stayed network_fail.
                    nullLayout.setOnClickListener(this);
                }
                nullLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 调用加载失败界面的方法
     */
    private void delayLoadFail() {
        setVisibility(View.VISIBLE);
        // A nonzero result leads to the generic failure branch, and zero leads to the no-network
        // branch.
        int isNetLoad = CommonUtil.isNetworkAvailable(mContext);
        loadingLayout.setVisibility(View.GONE);
        isRun = false;
        loadHandler.removeCallbacks(runnable);
        // Hides the empty-content screen in case an earlier 417 showed it.
        if (nullLayout != null) {
            nullLayout.setVisibility(View.GONE);
        }

        if (isNetLoad != 0) {
            if (networkLayout != null) {
                networkLayout.setVisibility(View.GONE);
            }
            if (failLayout == null) {
                ViewStub failStub = (ViewStub) findViewById(R.id.view_network_fail);
                // Both branches inflate the same stub; once inflated, findViewById returns null
                // for its ID, so this check lets a later call fall through to finding the already
                // inflated view.
                if (failStub != null) {
                    failStub.inflate();
                }
                failLayout = (LinearLayout) findViewById(R.id.network_fail);
                failLayout.setOnClickListener(this);
            }
            failLayout.setVisibility(View.VISIBLE);
        } else {
            if (failLayout != null) {
                failLayout.setVisibility(View.GONE);
            }
            if (networkLayout != null) {
                networkLayout.setVisibility(View.GONE);
            }
            if (networkLayout == null) {
                ViewStub networkStub = (ViewStub) findViewById(R.id.view_network_fail);
                if (networkStub != null) {
                    networkStub.inflate();
                }
                networkLayout = (LinearLayout) findViewById(R.id.network_fail);
                networkLayout.setOnClickListener(this);
            }
            networkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Screens that were never inflated are still null and are skipped.
     */
    private void resInit() {
        setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        if (failLayout != null) {
            failLayout.setVisibility(View.GONE);
        }
        if (networkLayout != null) {
            networkLayout.setVisibility(View.GONE);
        }
        if (nullLayout != null) {
            nullLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // These IDs belong to the error screens' root views, so a tap anywhere on such a screen
        // lands here.
        switch (v.getId()) {
            case R.id.network_fail:
            case R.id.loading_fail:
                // Without a listener a tap does nothing, and the error screen stays visible.
                if (onLoadingReload != null) {
                    onLoadingReload.onReload();
                    restart();
                }
                break;
            // The cast requires the view's context to be an Activity; any other context throws
            // ClassCastException.
            case R.id.loading_back:
                ((Activity) getContext()).finish();
                break;
            default:
                break;
        }
    }
}
