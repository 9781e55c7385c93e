package cn.dalnevel.xiaomi.family.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.dalnevel.xiaomi.family.http.RxFragment;
import cn.dalnevel.xiaomi.family.inteface.FragmentCallback;

/**
 * Base of the family fragments: keeps the inflated rootView, the context, an optional callback
 * to the opener, and tells subclasses when they become visible in a pager.
 */
public class BaseFragment extends RxFragment {

    protected View rootView;
    protected Context mContext;
    protected FragmentCallback callback;
    /** Set by a subclass once its views exist. */
    protected boolean isPrepared;
    protected boolean isVisible;

    /**
     * Creates the fragment of class cls with the given arguments and callback.
     */
    public static Fragment newInstance(Activity activity, Class<? extends Fragment> cls, Bundle bundle, FragmentCallback fragmentCallback) {
        try {
            Fragment fragment = cls.newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).callback = fragmentCallback;
            }
            return fragment;
        } catch (Exception e) {
            AppAplication.logger.e("newInstance %s failed: %s", cls, e);
            return null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    /**
     * Shows the page's progress dialog with msg.
     */
    public void showDialog(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog(msg);
        }
    }

    public void finishDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).finishDialog();
        }
    }

    public Context getAppContext() {
        return getActivity() == null ? mContext.getApplicationContext() : getActivity().getApplicationContext();
    }

    /**
     * Takes this fragment off its screen.
     */
    public void closeSelf() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void hideInputMethod() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
