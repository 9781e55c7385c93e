/*
 * Shows the result of a scanned code and confirms the action it asks for by posting to one bridge
 * URL, with an api_code chosen from the arguments. The "url" argument picks the layout:
 * login-style URLs get a PC login screen with cancel buttons, and other URLs get a generic confirm
 * screen. onActivityCreated copies the arguments into fields and sets the description. The confirm
 * button calls scanTask directly, or calls scanForSign first when it is a course sign-in; a
 * response with code 1 sets result 10001 and closes the screen.
 */
package com.mi.oa.business.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.volley.VolleyError;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.fragment.BaseNewModuleFragment;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.location.AMapHelper;
import com.mi.oa.lib.common.util.location.AMapLocationUtil;
import com.mi.oa.lib.common.util.Logger;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.StringUtil;
import com.netRequestDialog.NetProgressDialog;
import com.netRequestDialog.OnNetProgressCancelListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanResultFragment extends BaseNewModuleFragment {

    /**
     * Also used as the tag on every Volley request, so the progress dialog's cancel can drop them
     * all with cancelAll.
     */
    private static final String TAG = MScanResultActivity.class.getSimpleName();

    private Context mContext;

    private NetProgressDialog netProgressDialog;

    /**
     * The local url variables in createContentView and onResume shadow this field; scanTask and
     * cancelLogin read the field.
     */
    private String url;

    private TextView tv_desc;
    private TextView tvLogin;
    private LinearLayout llLogin;

    /**
     * Sent as qr, and for the Vertify flow also as ticket.
     */
    private String qr;

    /**
     * Read only by cancelCASLogin.
     */
    private String casOriginalQr;

    private ShareStationEntity share_station;

    private String tac_ticket;

    /**
     * Set only when signId and courseName are both present and no share station was given; it
     * sends the confirm button through a location lookup first.
     */
    private boolean isSign;

    private String signId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view;
        // The same four URL markers pick the layout here, hide the title bar in onResume and set
        // the label in onActivityCreated, so they must stay in step.
        String url = null;
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        // Example: a url containing "/R/Q" gets the PC login layout, while one containing only
        // "OWA/QrCode" gets the generic layout, even though scanTask still maps it to an api_code.
        if (url != null && (url.contains("dalnevel.cn/CAS/") || url.contains("/R/Q") || url.contains("zhunru/Qr") || url.contains("/API/Vertify"))) {
            // 如果 是cas pc端登入请求 使用pc登入布局
            view = inflater.inflate(R.layout.activity_login_pc, null);
            tv_desc = (TextView) view.findViewById(R.id.tv_login);
            llLogin = (LinearLayout) view.findViewById(R.id.pc_login_btn);
            view.findViewById(R.id.fl_title_content).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cancel_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelLogin();
                }
            });
            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelLogin();
                }
            });
        } else {
            // In this layout llLogin stays unassigned and tvLogin is the confirm button; the PC
            // layout is the reverse, which is why both listeners below are null-checked.
            view = inflater.inflate(R.layout.activity_scan_result_layout, null);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            tvLogin = (TextView) view.findViewById(R.id.tv_confirm_login);
        }

        if (llLogin != null) {
            llLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSign) {
                        scanForSign();
                    } else {
                        scanTask("", "", "");
                    }
                }
            });
        }

        if (tvLogin != null) {
            tvLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSign) {
                        scanForSign();
                    } else {
                        scanTask("", "", "");
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        String url = null;
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }

        // The PC layout shows its own title area, so the base title bar is hidden on every resume.
        if (url != null && (url.contains("dalnevel.cn/CAS/") || url.contains("/R/Q") || url.contains("zhunru/Qr") || url.contains("/API/Vertify"))) {
            // 如果 是cas pc端登入请求 使用pc登入布局 隐藏标题
            this.getTitleBar().setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("");
        setContentShown(true);
        setMenuButtonEnable(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            qr = bundle.getString("qr");
            casOriginalQr = bundle.getString(MScanResultActivity.CAS_ORIGINAL_QR);
            signId = bundle.getString("signId");
            String courseName = bundle.getString("courseName");

            share_station = (ShareStationEntity) bundle.getSerializable("share_station");
            tac_ticket = bundle.getString("tac_ticket");


            // A share station takes precedence: the sign-in branch is checked only when
            // share_station is null.
            if (share_station != null) {
                tv_desc.setText(share_station.detail);
                tvLogin.setText(getString(R.string.sure_to_book));
            } else if (!TextUtil.isEmpty(signId) && !TextUtil.isEmpty(courseName)) {
                tv_desc.setText(courseName);
                tvLogin.setText(getString(R.string.sure_to_sign));
                isSign = true;
            }

            // With no url, the description set above is kept; otherwise a URL marker replaces it,
            // with the CAS and Vertify markers checked first.
            if (StringUtil.isEmpty(url)) {
                return;
            }

            if (url.contains("dalnevel.cn/CAS/") || url.contains("/API/Vertify")) {
                tv_desc.setText(R.string.mi_inner_login);
            } else if (url.contains("/R/Q")) {
                tv_desc.setText(R.string.mi_relay_login);
            } else if (url.contains("zhunru/Qr")) {
                tv_desc.setText(R.string.mi_access_login);
            }
        }
    }


    /**
     * x, y and address are used only in the sign-in branch; other callers pass empty strings. The
     * dialog is created on the first call and reused afterwards.
     */
    private void scanTask(String x, String y, String address) {
        if (netProgressDialog == null) {
            netProgressDialog = NetProgressDialog.getInstance(getActivity(), null, new OnNetProgressCancelListener() {
                @Override
                public void onCancelRequest() {
                    netProgressDialog.dismiss();
                    MainApplication.getContext().getRequestQueue().cancelAll(TAG);
                }
            });
        }
        netProgressDialog.show();

        String familyBridgeUrl = MainApiHelper.getFamilyBridgeUrl();
        Map<String, String> bizParams = new HashMap<>();

        // Branch order sets precedence: a url with a qr beats a share station, which beats a tac
        // ticket, which beats a signId.
        if (!TextUtil.isEmpty(this.url) && !TextUtil.isEmpty(qr)) {
            Logger.getLogger().e("scanTask,url:%s", this.url);
            // Example: a url with "/CAS/" and qr "abc" posts the cas.auth api_code plus qr "abc";
            // the Vertify marker also sends the qr as ticket, and a url matching no marker sends
            // only qr.
            if (this.url.contains("dalnevel.cn/CAS/")) {
                bizParams.put("api_code", "family_dynamic_token.cas.auth");
            } else if (this.url.contains("dalnevel.cn/OWA/QrCode")) {
                bizParams.put("api_code", "family_dynamic_token.owa.qrcodeauth");
            } else if (this.url.contains("/R/Q")) {
                bizParams.put("api_code", "family_dynamic_token.r.q");
            } else if (this.url.contains("zhunru/Qr")) {
                bizParams.put("api_code", "family_dynamic_token.zhunru.qrauth");
            } else if (this.url.contains("/API/Vertify")) {
                bizParams.put("api_code", "family_scan_sso.api.vertifyphoneqr");
                bizParams.put("ticket", qr);
            }

            bizParams.put("qr", qr);
        } else if (share_station != null) {
            bizParams.put("api_code", "family_administrate.api.sharestation.saveorder?");
            bizParams.put("station_id", String.valueOf(this.share_station.id));
        } else if (tac_ticket != null) {
            bizParams.put("api_code", "tac_center.x5.qr.verifycode");
            bizParams.put("ticket", tac_ticket);
        } else if (!TextUtil.isEmpty(signId)) {
            // x carries the latitude and y the longitude, in the order scanForSign passes them.
            bizParams.put("api_code", "family_mooc_sign.api.sign.updatestauts");
            bizParams.put("signId", signId);
            bizParams.put("location_x", x);
            bizParams.put("location_y", y);
            bizParams.put("location", address);
        }

        VolleyRequest.requestPost(getActivity(), familyBridgeUrl, TAG, bizParams, new OnVolleyResultListener() {


            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                LogUtil.d(TAG, response.toString());

                try {
                    // Only code 1 counts as success; any other code goes to handleCodeError, and a
                    // missing or non-integer code throws JSONException into handleError.
                    if (response.getInt("code") == 1) {
                        String msg = response.optString("msg");
                        if (getActivity() != null) {
                            // Result code 10001 carries back the isScheme flag from the arguments,
                            // defaulting to false; cancelLogin sends the same result.
                            getActivity().setResult(10001, new Intent().putExtra("isScheme", getArguments().getBoolean("isScheme", false)));

                            // CAS auth URLs always show the login success message

                            if (TextUtils.isEmpty(url) || !url.contains("/CAS/Auth")) {
                                // For urls without "/CAS/Auth", including an empty url, the
                                // server's msg is shown, and optString yields an empty string when
                                // msg is absent.
                                MiToast.show(mContext, msg, Toast.LENGTH_SHORT);
                            } else {
                                MiToast.show(mContext, getString(R.string.success_of_login), Toast.LENGTH_SHORT);
                            }

                            finish();
                        }
                    } else {
                        //登录失败
                        handleCodeError(response);
                    }
                } catch (JSONException e) {
                    // 错误返回
                    handleError(e);
                } finally {
                    // Runs after a success, a code error or a parse error alike.
                    netProgressDialog.dismiss();
                }

            }

            @Override
            public void onError(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                // 错误返回
                handleVolleyError(error);
                netProgressDialog.dismiss();
            }
        });
    }

    private void scanForSign() {
        // The location arrives asynchronously, and the request is sent only from onLocateSuccess,
        // so a failed fix shows the error and posts nothing.
        AMapHelper.getInstance().startLocation(getActivity(), new AMapHelper.AMapCallbackListener() {
            @Override
            public void onLocateSuccess(AMapLocation aMapLocation) {
                LogUtil.d("AMapLocationUtil", "onLocateSuccess  lon = " + aMapLocation.getLongitude() + ", lat = " + aMapLocation.getLatitude());
                // String concatenation turns the coordinates into their decimal text for the
                // request.
                scanTask(aMapLocation.getLatitude() + "", aMapLocation.getLongitude() + "", aMapLocation.getAddress());
            }

            @Override
            public void onLocateFail(String errorMsg) {
                LogUtil.d("AMapLocationUtil", "errorMsg  =" + errorMsg);
                MiToast.show(getActivity(), errorMsg, Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AMapLocationUtil.getInstance().destroyLocation();
    }

    /**
     * Both the cancel and the close button of the PC layout call this. Only the Vertify flow also
     * notifies the server, and the result is set and the screen closed without waiting for that
     * request.
     */
    private void cancelLogin() {
        if (url.contains("/API/Vertify")) {
            cancelCASLogin();
        }
        getActivity().setResult(10001, new Intent().putExtra("isScheme", getArguments().getBoolean("isScheme", false)));
        finish();
    }

    /**
     * Sends the original QR from the arguments, or an empty string when none was given; both
     * callbacks ignore the outcome.
     */
    private void cancelCASLogin() {
        if (casOriginalQr == null) {
            casOriginalQr = "";
        }

        String familyBridgeUrl = MainApiHelper.getFamilyBridgeUrl();
        Map<String, String> bizParams = new HashMap<>();
        bizParams.put("qr", casOriginalQr);
        bizParams.put("api_code", "family_scan_sso.v2.api.cancelqr");
        VolleyRequest.requestPost(getActivity(), familyBridgeUrl, TAG, bizParams, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
