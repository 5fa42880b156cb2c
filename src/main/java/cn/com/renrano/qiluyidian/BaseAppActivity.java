/*
 * Base activity that adds shared screen behaviour to onCreate and finish: the opening transition
 * is applied before initView runs, and the closing transition right after super.finish(). Both go
 * through applyTransition, which maps the mode from getOverridePendingTransitionMode() to
 * animation resources, so subclasses enable animation by overriding only that getter. It also
 * keeps one shared Toast so each message replaces the previous one, and hides the soft keyboard
 * for the focused view.
 */
package cn.com.renrano.qiluyidian;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Root of the app's screens: an RxAppCompatActivity (requests bind to its lifecycle) that runs
 * the {@link _IBase} hooks. onCreate calls initView(savedInstanceState); when
 * toggleOverridePendingTransition() is true (by default: a mode other than NONE), the mode of
 * getOverridePendingTransitionMode() animates opening and closing.
 */
public abstract class BaseAppActivity extends RxAppCompatActivity implements _IBase {

    /**
     * Last toast shown; kept only so the next showToast can cancel it instead of queuing behind
     * it.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (toggleOverridePendingTransition()) {
            applyTransition(true);
        }
        initView(savedInstanceState);
    }

    @Override
    public void finish() {
        // overridePendingTransition has to follow finish() directly to affect this exit animation.
        super.finish();
        if (toggleOverridePendingTransition()) {
            applyTransition(false);
        }
    }

    /**
     * LEFT and RIGHT both slide in from the left and out to the right; TOP animates only the
     * opening; SCALE and FADE fade both ways; NONE and null do nothing.
     */
    private void applyTransition(boolean opening) {
        TransitionMode mode = getOverridePendingTransitionMode();
        if (mode == null) {
            return;
        }
        switch (mode) {
            case LEFT:
            case RIGHT:
                if (opening) {
                    overridePendingTransition(android.R.anim.slide_in_left, 0);
                } else {
                    overridePendingTransition(0, android.R.anim.slide_out_right);
                }
                break;
            case TOP:
                if (opening) {
                    overridePendingTransition(R.anim.top_to_bottom, 0);
                }
                break;
            case BOTTOM:
            case SLOWBOTTOM:
                if (opening) {
                    overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out_bg);
                } else {
                    overridePendingTransition(0, R.anim.bottom_out);
                }
                break;
            case SCALE:
            case FADE:
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void showToast(int messageResourceId) {
        showToast(getString(messageResourceId));
    }

    @Override
    public void showToast(String message) {
        if (message == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application context so the toast does not hold a reference to this activity.
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = getCurrentFocus();
        // With nothing focused, the decor view's window token still identifies this window for
        // hiding the keyboard.
        if (focus == null && getWindow() != null) {
            focus = getWindow().getDecorView();
        }
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public boolean toggleOverridePendingTransition() {
        // For example, a subclass returning BOTTOM gets true here, so both animations apply
        // without overriding this method.
        return getOverridePendingTransitionMode() != TransitionMode.NONE;
    }

    @Override
    public TransitionMode getOverridePendingTransitionMode() {
        return TransitionMode.NONE;
    }
}
