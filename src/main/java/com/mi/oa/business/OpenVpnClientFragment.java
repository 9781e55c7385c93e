/*
 * Shows a one-tap VPN screen. A click fetches a ticket from the bridge URL, then hands three
 * things to VpnUiLogic: the config from the fragment arguments, the login name and the ticket.
 * VpnUiLogic reports connection state and config lists back through the UiLogicListener methods,
 * with this fragment registered as the listener. While a connection starts, a Handler-driven loop
 * spins a ProgressCircle in place of the connect icon until a state callback restores the icon.
 * The progress state in current and handle is shared between the network callback and that loop.
 */
package com.mi.oa.business;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.fragment.BaseNewModuleFragment;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.util.MainApiHelper;

import de.blinkt.openvpn.business.ProgressCircle;
import de.blinkt.openvpn.business.VpnConfigFile;
import de.blinkt.openvpn.business.VpnConfigListAdapter;
import de.blinkt.openvpn.business.VpnUiLogic;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenVpnClientFragment extends BaseNewModuleFragment implements VpnUiLogic.UiLogicListener {

    /**
     * Also used as the Volley request tag, which onDestroyView cancels by.
     */
    private static final String TAG = OpenVpnClientFragment.class.getName();
    private Context mContext;
    private TextView mStatusView;
    private ListView listView;
    private FrameLayout fl_connect;
    private ImageView iv_connect;
    private ProgressCircle progress;
    private View mContentView;
    /**
     * Stays null only when the fragment has no arguments at all; a bundle that lacks the key or
     * holds an empty value makes onActivityCreated throw.
     */
    private String vpnConfig;
    private VpnUiLogic mVpnUiLogic;
    /**
     * Progress step drawn on the ProgressCircle. Each successful ticket resets it to 0, and the
     * runnable chain from getRunnable cycles it from 1 to 100.
     */
    private int current;
    /**
     * Holds the pending progress steps. Each new animation clears it first, so only one chain of
     * steps runs at a time.
     */
    private Handler handle = new Handler();

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.activity_vpn_client, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        setTitle("一键翻墙");
        setContentShown(true);
        setMenuButtonEnable(false);
        Bundle extras = getArguments();
        // A present bundle must carry a non-empty vpnConfig, or the fragment fails fast with
        // IllegalArgumentException.
        if (extras != null) {
            vpnConfig = extras.getString("vpnConfig");
            LogUtil.e("TAG", "vpnConfig=" + vpnConfig);
            if (TextUtils.isEmpty(vpnConfig)) {
                LogUtil.e(TAG, "vpnConfig should not be null,please check it");
                throw new IllegalArgumentException("vpnConfig should not be null,please check it");
            }
        }
        // initView runs first because initVpn registers this fragment as listener, and every
        // callback writes to the views that initView binds.
        initView();
        initVpn();
    }

    private void initView() {
        mStatusView = (TextView) mContentView.findViewById(R.id.status);
        listView = (ListView) mContentView.findViewById(R.id.listView);
        fl_connect = (FrameLayout) mContentView.findViewById(R.id.fl_connect);
        iv_connect = (ImageView) mContentView.findViewById(R.id.iv_connect);
        progress = (ProgressCircle) mContentView.findViewById(R.id.progressCircle);

        // Each click requests a fresh ticket before connecting or disconnecting, so the button
        // does nothing without a successful network round trip.
        fl_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVpnToken();
            }
        });
    }

    private void initVpn() {
        mVpnUiLogic = new VpnUiLogic();
        mVpnUiLogic.init(mContext, this);
    }

    /**
     * Posts the api_code to the bridge URL. On code 1 it takes the ticket and toggles the
     * connection; any other code goes to handleCodeError, a JSON failure to handleError and a
     * network failure to handleVolleyError. userName is read before the request, so the callback
     * uses the login at click time.
     */
    private void getVpnToken() {
        String url = MainApiHelper.getFamilyBridgeUrl();
        Map<String, String> params = new HashMap<>();
        params.put("api_code", "family_openvpn.vpn.x5.ticket");
        final String userName = UserAuthService.getInstance().getUserAuth().get("login_name");
        VolleyRequest.requestPost(mContext, url, TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.d(TAG, result.toString());
                try {
                    int code = result.getInt("code");
                    if (code == 1) {
                        // A response without msg throws JSONException here and is routed to
                        // handleError.
                        result.getString("msg");
                        // optString yields an empty ticket rather than throwing when data is
                        // missing.
                        String ticket = result.optString("data");
                        current = 0;
                        // If no VPN is active, this call connects, so the icon is swapped for the
                        // spinner. If one is active, it disconnects, so the start icon is shown at
                        // once.
                        if (!VpnStatus.isVPNActive()) {
                            iv_connect.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                            // Clearing pending steps before run() keeps a second click from
                            // starting a second chain, which would advance the circle twice as
                            // fast.
                            handle.removeCallbacksAndMessages(null);
                            getRunnable().run();
                        } else {
                            progress.setVisibility(View.GONE);
                            iv_connect.setVisibility(View.VISIBLE);
                            iv_connect.setImageResource(R.mipmap.icon_vpn_start);
                        }
                        mVpnUiLogic.connectOrDisconnect(vpnConfig, userName, ticket);
                    } else {
                        handleCodeError(result);
                    }
                } catch (JSONException e) {
                    handleError(e);
                }
            }

            @Override
            public void onError(VolleyError error) {
                handleVolleyError(error);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancelling tagged requests stops onSuccess from touching views and a released VpnUiLogic
        // after the view is gone.
        MainApplication.getContext().getRequestQueue().cancelAll(TAG);
        mVpnUiLogic.release();
        super.onDestroyView();
    }

    /**
     * An empty message falls back to the click prompt. Only the connected, not-connected and
     * no-network states change the icon; any other state updates the text alone and leaves the
     * spinner running.
     */
    private void updateVpnUIStatus(VpnStatus.ConnectionStatus vpnStatus, String stateMessage) {
        Log.e("TAG", "updateVpnUIStatus---->VpnStatus=" + vpnStatus + "---->stateMessage=" + stateMessage);
        if (TextUtils.isEmpty(stateMessage)) {
            stateMessage = "点击上方按钮开启翻墙";
        }
        mStatusView.setText(stateMessage);
        if (vpnStatus == VpnStatus.ConnectionStatus.LEVEL_CONNECTED) {
            // Connected overrides whatever message arrived with the state.
            mStatusView.setText("翻墙成功~");
            iv_connect.setImageResource(R.mipmap.icon_vpn_success);
            progress.setVisibility(View.GONE);
            iv_connect.setVisibility(View.VISIBLE);
        } else if (vpnStatus == VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED || vpnStatus == VpnStatus.ConnectionStatus.LEVEL_NONETWORK) {
            iv_connect.setImageResource(R.mipmap.icon_vpn_start);
            iv_connect.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }

    }

    @Override
    public void onVpnStateChange(final VpnStatus.ConnectionStatus vpnStatus, final String stateMessage) {
        Log.e("TAG", "onVpnStateChange");
        updateVpnUIStatus(vpnStatus, stateMessage);
    }

    @Override
    public void onDataUpdate(List<VpnConfigFile> ovpnList) {
        Log.e("TAG", "onDataUpdate");
        // Each update replaces the whole adapter, so the list always mirrors the latest ovpnList.
        listView.setAdapter(new VpnConfigListAdapter(ovpnList, getActivity()));
    }

    @Override
    public void onDataLoadFailed(String message) {
        Log.e("TAG", "onDataLoadFailed");
    }

    /**
     * Each run increments current, draws it on the UI thread and posts a new runnable 50 ms later.
     * At 100 it resets to 0, so the next run draws 1; one lap takes 100 steps, about 5 s. The
     * chain stops only when getActivity is null or the handler's callbacks are removed.
     */
    private Runnable getRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                current++;
                // A detached fragment ends the chain here, because no further step is posted.
                if(getActivity() == null){
                	return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setProgress(current);
                        if (current < 100) {
                            handle.postDelayed(getRunnable(), 50);
                        } else {
                            current = 0;
                            handle.postDelayed(getRunnable(), 50);
                        }
                    }
                });
            }
        };
    }
}
