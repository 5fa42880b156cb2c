package cn.com.renrano.qiluyidian.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Template of the app's (android.app) fragments, like BasePage: onCreateView returns
 * initView(inflater), initData runs once the host activity is created, and the fragment is the
 * click listener of its views, handing clicks to disposeClick. ctx is the host activity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context ctx;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ctx = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (ctx == null) {
            ctx = getActivity();
        }
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        disposeClick(v);
    }

    public void showToast(String message) {
        Context c = ctx != null ? ctx : getActivity();
        if (c != null && message != null) {
            Toast.makeText(c.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Builds and returns the fragment's view. */
    protected abstract View initView(LayoutInflater inflater);

    /** Loads the data once the view and the host activity exist. */
    protected abstract void initData(Bundle savedInstanceState);

    /** Handles a click on one of the fragment's views. */
    protected abstract void disposeClick(View v);
}
