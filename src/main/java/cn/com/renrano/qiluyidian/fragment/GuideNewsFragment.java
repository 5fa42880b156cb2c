/*
 * Shows one guide image chosen by the "index" argument. Only the last page shows the start button,
 * and its click leaves the guide through leaveGuide. The host activity's isFirstLoad picks the
 * next screen.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.GuideNewActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.login.CityGuideActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

/**
 * 引导页中的一页，页码由参数 "index"（0、1、2）给出。最后一页显示“立即体验”：
 * 首次安装先进入城市选择（选完后由它打开首页），升级后直接进入首页。
 */
public class GuideNewsFragment extends Fragment {

    private static final int[] GUIDE_IMAGES = {
            R.mipmap.guide_news_1, R.mipmap.guide_news_2, R.mipmap.guide_news_3};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_news, container, false);
        // Missing arguments, or a missing "index" key, both give page 0.
        int index = getArguments() != null ? getArguments().getInt("index", 0) : 0;
        // An out-of-range index falls back to the first image. For example, index 3 shows
        // guide_news_1 rather than throwing ArrayIndexOutOfBoundsException.
        if (index < 0 || index >= GUIDE_IMAGES.length) {
            index = 0;
        }
        ImageView ivGuide = (ImageView) view.findViewById(R.id.iv_guide_news);
        ivGuide.setImageResource(GUIDE_IMAGES[index]);

        Button btnStart = (Button) view.findViewById(R.id.btn_guide_news_start);
        // With three images only index 2 gets the button, and adding an image moves it to the new
        // last page.
        if (index == GUIDE_IMAGES.length - 1) {
            btnStart.setVisibility(View.VISIBLE);
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaveGuide();
                }
            });
        } else {
            // GONE also frees the button's space on the other pages.
            btnStart.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * On first install the city guide runs with "IS_MAIN", which saves the city, clears
     * "FirstOpen" and then opens Main. After an upgrade the new version code is kept (the
     * launcher shows the guide again only for the next version) and Main opens at once.
     */
    private void leaveGuide() {
        // A click that arrives after the fragment is detached does nothing.
        if (getActivity() == null) {
            return;
        }
        // Only a GuideNewActivity host can mark a first install; any other host takes the upgrade
        // path.
        boolean isFirstLoad = getActivity() instanceof GuideNewActivity
                && ((GuideNewActivity) getActivity()).isFirstLoad;
        Intent intent;
        if (isFirstLoad) {
            intent = new Intent(getActivity(), CityGuideActivity.class);
            intent.putExtra("IS_MAIN", true);
        } else {
            // The current version code is saved before Main opens.
            SharePrefUtil.saveInt(getActivity(), "versionCode", CommonUtil.getVersionCode(getActivity()));
            intent = new Intent(getActivity(), Main.class);
        }
        startActivity(intent);
        // Finishing the guide activity keeps Back from returning to it.
        getActivity().finish();
    }
}
