/*
 * Card view that shows a token text and a circular progress indicator, both fed by a shared token
 * controller. The constructor inflates the layout once and looks up both child views. The callback
 * writes the received string into the label and passes the received number to the circle view's
 * progress. Becoming visible starts the controller's task with this callback, and detaching stops
 * it, so both calls must be given the same callback object.
 */
package com.mi.oa.business.dynamic;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mi.oa.R;

public class DynamicWidgetCardView extends FrameLayout {

    private View mLayoutView;
    private DynamicCircleView mDcv;
    private TextView mTv;

    /**
     * Kept as one final field so that stop receives the identical object that
     * startDynamicTokenTask was given.
     */
    private final DynamicCallback<String, Double> tokenCallback = new DynamicCallback<String, Double>() {
        @Override
        public void callBackPin(String s) {
            mTv.setText(s);

        }
        @Override
        public void callBackPhrace(Double procent) {
            mDcv.setProgress(procent);
        }
    };

    public DynamicWidgetCardView(@NonNull Context context) {
        super(context);
        addView(onCreateView(context));
    }

    protected View onCreateView(Context context) {
        mLayoutView = LayoutInflater.from(context).inflate(R.layout.fragment_dynamic_home_widget, this, false);
        init();
        return mLayoutView;
    }

    private void init() {
        mDcv = (DynamicCircleView) mLayoutView.findViewById(R.id.dcv_view);
        mTv = (TextView) mLayoutView.findViewById(R.id.tv_dynamic);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            DynamicTokenController.getInstance().startDynamicTokenTask(tokenCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DynamicTokenController.getInstance().stop(tokenCallback);
    }
}
