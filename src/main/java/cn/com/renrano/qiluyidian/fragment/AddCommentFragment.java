/*
 * Shows a comment entry screen. initView inflates add_comment, finds the cancel and submit buttons
 * and the text field, and registers this fragment as the click listener for both buttons. Once the
 * view exists, onViewCreated moves focus to the field and opens the soft keyboard so the user can
 * type at once.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BaseFragment;

public class AddCommentFragment extends BaseFragment{

    private TextView canelBtn;
    private TextView subBtn;
    private EditText commentText;
    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.add_comment, null);
        canelBtn = (TextView) view.findViewById(R.id.canel_btn);
        subBtn = (TextView) view.findViewById(R.id.submit_btn);
        commentText = (EditText) view.findViewById(R.id.comment_text);
        canelBtn.setOnClickListener(this);
        subBtn.setOnClickListener(this);
        // Both focus flags are set here so that the requestFocus call in onViewCreated can take
        // focus, even in touch mode.
        commentText.setFocusable(true);
        commentText.setFocusableInTouchMode(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentText.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void disposeClick(View v) {
        switch (v.getId()){
            case R.id.canel_btn:

                break;
        }
    }
}
