/*
 * Inflates a fixed layout and implements Obsever with an empty update, so any string passed to
 * update is ignored unless a subclass overrides it.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.Obsever;

public class NewsPagerBaseFragment extends Fragment implements Obsever {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_pager_base, container, false);
        return rootView;
    }



    @Override
    public void update(String str) {
    }
}
