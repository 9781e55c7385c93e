/*
 * Shows a two-entry popup menu under an anchor view and tells a listener which entry was tapped.
 * The constructor builds a focusable window that outside touches close; each entry calls the
 * listener, when one is given, and then dismisses the popup. showWindow toggles: an open popup is
 * closed, otherwise the content is measured first so its width can right-align it with the anchor.
 */
package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.utils.DensityUtil;

public class InteractiveMenuPopWindow extends PopupWindow {

    public interface OnMenuClickListener {
        /**
         * 发布互动.
         */
        void onPublishInteractiveClick();

        //我的互动
        void onMyInteractiveClick();
    }

    private Context mContext;
    private View    mRootView;

    private View mPublishInteractiveBtn;
    private View mMyInteractiveBtn;


    public InteractiveMenuPopWindow(Context context, OnMenuClickListener listener) {

        mContext = context;

        mRootView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_right_top, null);

        setContentView(mRootView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);

        update();

        setBackgroundDrawable(new ColorDrawable(0));

        mPublishInteractiveBtn = mRootView.findViewById(R.id.tv_publish_interactive);
        mMyInteractiveBtn      = mRootView.findViewById(R.id.tv_my_interactive);



        mPublishInteractiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPublishInteractiveClick();
                }
                dismiss();
            }
        });
        mMyInteractiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMyInteractiveClick();
                }
                dismiss();
            }
        });
    }

    public void showWindow(View parent) {
        if (isShowing()) {
            dismiss();
        } else {
            // Measured here because the content has no size before its first show.
            mRootView.measure(makeDropDownMeasureSpec(getWidth()), makeDropDownMeasureSpec(getHeight()));
            // x = anchor width − popup width + 9 dp puts the popup's right edge 9 dp past the
            // anchor's, e.g. 300 − 200 + 27 = 127 px at 3x density; y adds a 1 dp gap below the
            // anchor.
            showAsDropDown(parent, parent.getWidth() - mRootView.getMeasuredWidth()
                    + DensityUtil.dip2px(mContext, 9), DensityUtil.dip2px(mContext, 1));
        }
    }

    /**
     * WRAP_CONTENT becomes UNSPECIFIED so the content takes its natural size; any other value is
     * used as an EXACTLY size.
     */
    private int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

}
