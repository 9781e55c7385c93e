/*
 * Sends the user's typed feedback to a server and closes the screen once a response arrives. A
 * click on the submit button calls commitFeedBack. It posts the trimmed text, the login name and
 * the app version code with VolleyRequest, tagged with TAG. A response whose code is 1 shows the
 * server's message, and other codes go to handleCodeError. The activity then finishes, while a
 * network error leaves it open. onDestroyView cancels any request still pending under TAG.
 */
package com.mi.oa.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.widget.CommonButton;
import com.mi.oa.util.MainApiHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpAndFeedBackFragment extends BaseNewModuleFragment {
    /**
     * Serves as the log tag and as the Volley request tag that onDestroyView cancels by.
     */
    private static final String TAG = HelpAndFeedBackFragment.class.getName();
    private View mContentView;
    private EditText mETFeedBack;
    private CommonButton mCommitFeedBackbtn;
    private Context mContext;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_helpandfeedback, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        setTitle(R.string.helpandfeedback_title_name);
        getMenuButton().setVisibility(View.GONE);
        setContentShown(true);
        initView();
    }

    private void initView() {
        mETFeedBack = (EditText) mContentView.findViewById(R.id.et_feedback);
        mCommitFeedBackbtn = (CommonButton) mContentView.findViewById(R.id.cb_feedback);
        mCommitFeedBackbtn.setOnClickListener(new ComponentClickListener());
    }

    class ComponentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the submit button is handled; clicks from any other view are ignored.
            if (v.getId() == R.id.cb_feedback) {
                commitFeedBack();
            }
        }
    }

    private void commitFeedBack() {
        final String feedBackinfo = mETFeedBack.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty and shows a toast
        // instead of sending.
        if (!TextUtils.isEmpty(feedBackinfo)) {
            String url = MainApiHelper.getUrlFeedbackHelp();
            Map<String, String> params = new HashMap<String, String>();
            // The user name comes from the "login_name" entry of the stored auth map.
            String userName = UserAuthService.getInstance().getUserAuth().get("login_name");
            params.put("feedback", feedBackinfo);
            params.put("user_name", userName);
            params.put("version_code", String.valueOf(Device.MIOA_VERSION));
            VolleyRequest.requestPost(mContext, url, TAG, params, new OnVolleyResultListener() {

                @Override
                public void onSuccess(JSONObject t) {
                    LogUtil.d(TAG, t.toString());
                    try {
                        // Code 1 means success. A response without an integer "code" throws
                        // JSONException and goes to handleError.
                        int errorCode = t.getInt("code");
                        if (errorCode == 1){
                            String msg = t.getString("msg");
                            MiToast.show(mContext, msg, Toast.LENGTH_SHORT);
                        }else {
                            handleCodeError(t);
                        }
                    } catch (JSONException e) {
                        handleError(e);
                    }
                    // Finishing happens after every parsed or unparseable success response, but
                    // not in onError, so a network failure leaves the text in place for another
                    // try.
                    getActivity().finish();
                }

                @Override
                public void onError(VolleyError error) {
                    handleVolleyError(error);
                }
            });
        } else {
            MiToast.show(mContext, "不能提交空意见！", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onDestroyView() {
        // Volley does not deliver responses for cancelled requests, so cancelling first keeps the
        // success handler from calling getActivity().finish() after the view is gone.
        MainApplication.getContext().getRequestQueue().cancelAll(TAG);
        super.onDestroyView();
    }
}
