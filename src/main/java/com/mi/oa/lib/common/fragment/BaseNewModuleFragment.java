/*
 * Retitles a loading dialog that is already showing rather than opening another, skips creation
 * when no activity is attached, and drops the dialog reference when the view is destroyed.
 */
package com.mi.oa.lib.common.fragment;

import com.mi.oa.lib.common.widget.LoadingDialog;

/**
 * 对于集成插件改造的项目 继承该基类
 */
public abstract class BaseNewModuleFragment extends BaseNewTitleBarFragment {
    @Override
    protected void showLoadingDialog(int message, boolean isCancelable) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.setTitle(message);
        } else if (getActivity() != null) {
            mLoadingDialog = new LoadingDialog(getActivity(), message);
            mLoadingDialog.setCanceledOnTouchOutside(isCancelable);
            mLoadingDialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLoadingDialog = null;
    }
}
