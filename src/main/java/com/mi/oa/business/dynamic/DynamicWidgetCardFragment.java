/*
 * Shows a small card with the current company code and a circular progress view, and opens
 * DynamicTokenFragment when the card is tapped. Each onStart registers a new callback with the
 * shared DynamicTokenController and onStop removes it, so the card only receives updates while it
 * is started.
 */
package com.mi.oa.business.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.fragment.BaseNewModuleFragment;

public class DynamicWidgetCardFragment extends BaseNewModuleFragment {
    private View mLayoutView;
    private DynamicCircleView mDcv;
    private TextView mTv;
    private DynamicCallback<String, Double> tokenCallback;
    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_dynamic_home_widget, null);
        // Must run after inflation because it looks up views inside mLayoutView.
        init();
        return mLayoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar is hidden on every resume so that only the card content shows.
        getTitleBar().setVisibility(View.GONE);
        setContentShown(true);

        mLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check skips navigation once the fragment has lost its activity.
                if (getActivity() != null) {
                    startNewModuleActivity(new Bundle(), DynamicTokenFragment.class.getName());
                }
            }
        });
    }

    private void init() {
        mDcv = (DynamicCircleView) mLayoutView.findViewById(R.id.dcv_view);
        mTv = (TextView) mLayoutView.findViewById(R.id.tv_dynamic);
    }


    @Override
    public void onStart() {
        super.onStart();
        tokenCallback = new DynamicCallback<String, Double>() {
            @Override
            public void callBackPin(String pin) {
                mTv.setText(pin);
            }

            @Override
            public void callBackPhrace(Double phrace) {
                mDcv.setProgress(phrace);
            }
        };
        DynamicTokenController.getInstance().startDynamicTokenTask(tokenCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopped while the card is hidden; onStart registers a new callback when it shows again.
        DynamicTokenController.getInstance().stop(tokenCallback);
    }
}
