/*
 * Confirmation dialog with an optional title, a description, an optional progress bar and
 * cancel/confirm buttons. init() inflates the layout in every constructor, so the view fields are
 * ready once construction ends and the chained setters change the views at once. Each button calls
 * the listener first, then dismisses unless setDismissByCaller(true) leaves closing to the caller.
 */
package com.mi.oa.util.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.surpport.DisplayUtil;

public class ConfirmDialog extends BaseDialog {

    private TextView mTvTitle;
    private String mTitle;
    private TextView mTvDescription;
    private TextView mBtnCancel;
    private String mCancelText = "取消";
    private TextView mBtnConfirm;
    private String mConfirmText = "确定";
    private ConfirmDialogListener mListener;
    private ProgressBar mProcess;

    /**
     * When true, button clicks only notify the listener and the dialog stays open.
     */
    private boolean mDismissByCaller = false;

    public interface ConfirmDialogListener {
        public void onConfirmClick();

        public void onCancelClick();
    }


    public ConfirmDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public String getConfirmText() {
        return mConfirmText;
    }

    public ConfirmDialog setConfirmText(String mConfirmText) {
        this.mConfirmText = mConfirmText;
        if (mBtnConfirm != null) mBtnConfirm.setText(mConfirmText);
        return this;
    }

    public String getCancelText() {
        return mCancelText;
    }

    public ConfirmDialog setCancelText(String mCancelText) {
        this.mCancelText = mCancelText;
        if (mBtnCancel != null) mBtnCancel.setText(mCancelText);
        return this;
    }

    public ConfirmDialog setCancelTextInVisiable() {
        if (mBtnCancel != null) {
            mBtnCancel.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * The title view is made visible whenever a title is set.
     */
    public ConfirmDialog setTitle(String title) {
        mTitle = title;
        if (mTvTitle != null) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
        return this;
    }

    /**
     * setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum size
     * first; the 9 dp gap is converted to pixels.
     */
    public ConfirmDialog setDescritionLeftDrawable(Drawable drawable) {
        if (mTvDescription != null) {
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            mTvDescription.setCompoundDrawables(drawable, null, null, null);
            mTvDescription.setCompoundDrawablePadding(DisplayUtil.dp2px(9));
        }
        return this;
    }

    /**
     * Shows the progress bar, sets its value and replaces the description with the sending text;
     * the value goes in as a formatted argument with a percent sign, e.g. 40 gives "40%".
     */
    public ConfirmDialog setProcessBarValue(int value) {
        mProcess.setVisibility(View.VISIBLE);
        mProcess.setProgress(value);
        mTvDescription.setText(getContext().getString(R.string.im_send_sending, value + "%"));
        return this;
    }

    public ConfirmDialog setDescription(String description) {
        if (mTvDescription != null) {
            mTvDescription.setText(description);
        }
        return this;
    }

    public ConfirmDialog setDescriptionSpan(SpannableString span){
        if(mTvDescription!=null){
            mTvDescription.setText(span);
        }
        return this;
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.mListener = listener;

        return this;
    }

    /**
     * Inflated with no parent and set as the content view, then the title, description, buttons
     * and progress views are looked up by id in it.
     */
    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.im_dialog_confrim, null);
        setContentView(root);
        mTvTitle = root.findViewById(R.id.tv_dialog_confirm_title);
        mTvDescription = root.findViewById(R.id.tv_dialog_confirm_description);
        mBtnCancel = root.findViewById(R.id.tv_dialog_confirm_cancel);
        mBtnConfirm = root.findViewById(R.id.tv_dialog_confirm_confirm);
        mProcess = root.findViewById(R.id.process);

        // mListener and mDismissByCaller are read at click time, so setListener and
        // setDismissByCaller still take effect after init.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                if (!mDismissByCaller) dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmClick();
                }
                if (!mDismissByCaller) dismiss();

            }
        });
    }

    public ConfirmDialog setDismissByCaller(boolean mDismissByCaller) {
        this.mDismissByCaller = mDismissByCaller;
        return this;
    }
}
