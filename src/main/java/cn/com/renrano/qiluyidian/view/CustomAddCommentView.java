/*
 * A bottom popup for writing a comment on the news item newsId and posting it to the server. The
 * constructor builds the content, opens the soft keyboard and dims the activity window to alpha
 * 0.6. dismiss restores full alpha. On submit the text is checked for emptiness and the user for
 * login, then newsid, token and content are posted. On rc 0 the popup closes and the caller
 * receives a comment built locally from the cached profile.
 */
package cn.com.renrano.qiluyidian.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAddCommentView extends PopupWindow implements View.OnClickListener{

	private Activity mActivity;
	private String newsId;
	private EditText commentText;
	/**
	 * Gets the new comment built on the client, so the caller can show it without reloading the
	 * list.
	 */
	private ISubmitSuccess callBack;//传递数据更新接口
	private TextView subText;
	private LoadingDialog loading;

	//接口
	public interface ISubmitSuccess{
		public void commintSuccess(CommentObject obj);
	}

	public CustomAddCommentView(Activity activity,String newsId,ISubmitSuccess callBack) {
		this.mActivity = activity;
		this.callBack = callBack;
		this.newsId = newsId;

        // One loading dialog is created per popup and reused for every submit.
        loading = new LoadingDialog(mActivity);

		initView();
	}

	@Override
	public void dismiss() {
		// The alpha must be restored before super.dismiss, because closePopupWindow checks
		// isShowing, which is false once the popup is dismissed.
		closePopupWindow();
		super.dismiss();
	}

	private void initView(){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.add_comment, null);
        view.findViewById(R.id.canel_btn).setOnClickListener(this);
		subText = (TextView) view.findViewById(R.id.submit_btn);
		subText.setOnClickListener(this);
		commentText = (EditText) view.findViewById(R.id.comment_text);

		setContentView(view);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		// toggleSoftInput toggles the keyboard, so it hides the keyboard if it is already visible.
		showInputMethod();

		//背景变暗
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		// The dimming happens when the popup is constructed, not when it is shown.
		lp.alpha = 0.6f;
		mActivity.getWindow().setAttributes(lp);
	}

	private void closePopupWindow(){
		// The window is restored only while the popup is showing.
		if (isShowing()){
			WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
			lp.alpha = 1f;
			mActivity.getWindow().setAttributes(lp);
		}
	}

	/**
	 * 函数名：showInputMethod
	 * 开启输入法
	 */
	private void showInputMethod(){
		InputMethodManager inputMethodManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit_btn:
			submitComment();
			break;
		case R.id.canel_btn:
			canelComment();
			break;
		}
	}

	private void canelComment(){
		dismiss();
	}

	private void submitComment(){
        final String content = commentText.getText().toString();
        // Only a zero-length text is rejected; a text of just spaces passes.
        if (content.isEmpty()){
            CommonUtil.showCustomToast(mActivity,mActivity.getString(R.string.comment_not_empty));
            return;
        }else if (!CommonUtil.isLogin()){
            // When the user is not logged in, the login flow starts and the popup stays open with
            // its text kept.
            CommonUtil.login(mActivity);
            return;
        }
        // Disabling the button blocks repeat posts while the request is pending. Both response
        // callbacks re-enable it.
        subText.setEnabled(false);
        JSONObject params = new JSONObject();
        try {
            params.put("newsid", newsId);
            params.put("token", MyApplication.getUserToken());
            params.put("content", content);
            loading.show();
            NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWS_COMMENT_ADD(), params, new NetworkConnect.NetworkResoponeInterface() {
                @Override
                public void onResponse(JSONObject response) {
                    loading.dismiss();
                    // The loading dialog and the button are reset before parsing, so they recover
                    // even when the response cannot be read.
                    subText.setEnabled(true);
                    try {
                        int rc = response.getInt("rc");
                        if (rc == 0) {
                            dismiss();
                            // The author name and avatar come from the profile JSON cached under
                            // user_info, and the time comes from the current date.
                            String str = SharePrefUtil.getString(mActivity, "user_info", "");
                            UserInfo info = GsonTools.changeGsonToBean(str,UserInfo.class);
                            CommentObject obj = new CommentObject(info.getHeadpic(),info.getNickname(),content,CommonUtil.getStringDate(),0,"0");
                            callBack.commintSuccess(obj);
                            // credits is read after the callback has run. If the key is missing,
                            // getInt throws and the exception is only printed, so the comment is
                            // still delivered.
                            int credits = response.getInt("credits");
                            if (credits > 0){
                                CommonUtil.creditAddPrompt(mActivity,String.valueOf(credits));
                            }
                        } else {
                            // Any non-zero rc shows the same generic error toast and leaves the
                            // popup open.
                            CommonUtil.showCustomToast(mActivity,mActivity.getString(R.string.favor_error));
                        }
                    } catch (JSONException e) {
						e.printStackTrace();
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUtil.showCustomToast(mActivity,mActivity.getString(R.string.common_wrong));
                    loading.dismiss();
                    subText.setEnabled(true);
                }
            }, mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

}
