package com.mi.oa.fragment;

import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the main-screen tab fragments. The ViewPager reports which tab the user sees through
 * setUserVisibleHint; the tab then loads its data only once it is shown (lazyLoad), and hears
 * when it is hidden again (onInvisible).
 */
public abstract class LazeBaseFragment extends BaseNewModuleFragment {
    /** True while this tab is the one shown. */
    protected boolean isVisible;
    /** Set by the subclass once its views and adapter exist; lazyLoad does nothing before. */
    protected boolean isPrepared;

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
        lazyLoad(false);
    }

    protected void onInvisible() {
    }

    /**
     * Runs a request off the main thread, delivers it on the main thread and ends it with the
     * given lifecycle.
     */
    protected <T> ObservableTransformer<T, T> compose(LifecycleTransformer<T> lifecycle) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle);
    }

    /**
     * @param isFirstLoad true when called from the fragment's own set-up rather than from a tab
     *                    switch
     */
    protected abstract void lazyLoad(boolean isFirstLoad);
}
