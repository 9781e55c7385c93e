/*
 * Runs a Quick Settings tile that connects or disconnects the VPN and reflects its state. The tile
 * shares one VpnCommunicate held by TopGoApplication. onStartListening binds it or, once it is
 * bound, copies the VPN status into the tile through updateTileFromStatus. onClick checks the
 * cached VPN permission, the login flag and VpnService consent, and opens SplashActivity when any
 * of these fails. Otherwise it flips the tile state and posts task objects that receive this
 * service: connect and stop go to MainHandler.handler, and disconnect, reconnect and refresh go to
 * AppHandlers.workHandler.
 */
package com.bytedance.topgo.widget;

import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.RemoteException;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.activity.SplashActivity;
import com.bytedance.topgo.base.vpn.ConnStatus;
import com.bytedance.topgo.base.vpn.VpnCommunicate;
import com.bytedance.topgo.base.vpn.VpnLocationCacheManager;
import com.bytedance.topgo.base.vpn.VpnManager;
import com.bytedance.topgo.bean.VpnInfoBean;
import com.bytedance.topgo.bean.VpnLocationBean;
import com.bytedance.topgo.network.BaseResponse;
import com.bytedance.topgo.viewmodel.VpnLocationViewModel;
import com.mi.oa.R;

import java.util.List;

import unnamed.ApiRepository;
import unnamed.CacheManager;
import unnamed.ConnectAfterFetchTask;
import com.google.gson.reflect.TypeToken;
import unnamed.RefreshStatusTask;
import unnamed.OnVpnBoundCallback;
import unnamed.ConnectVpnTask;
import unnamed.DigestUtils;
import unnamed.PreferenceUtil;
import unnamed.StopVpnTask;
import unnamed.OnStartBindCallback;
import unnamed.ReconnectVpnTask;
import unnamed.DisconnectVpnTask;
import unnamed.VpnLoadCallback;
import unnamed.Logger2;
import unnamed.VpnConstants;
import unnamed.MainHandler;
import unnamed.AppHandlers;
import unnamed.LazySingleton;

/**
 * TileService exists only from API 24 onward.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class QSTileService extends TileService {

    public static final String TAG =
            QSTileService.class.getSimpleName();
    /**
     * Shared with the application so that every service instance uses one binding. It is null
     * until onStartListening or onTileRemoved assigns it, and onClick relies on that having
     * happened.
     */
    public VpnCommunicate vpnCommunicate;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start into.
     */
    public final void openSplashActivity() {
        Intent splashIntent = new Intent(QSTileService.this,
                SplashActivity.class );
        splashIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( splashIntent );
    }


    //********************************************************************************************//
    @Override
    public void onStartListening( ) {
        super.onStartListening( );

        Logger2.logDebug( TAG );

        // Creates the shared instance lazily on first use and then reuses it across tile sessions
        // and service instances.
        if(vpnCommunicate == null) {
            TopGoApplication app = TopGoApplication.instance;
            if (app.sharedVpnCommunicate == null) {
                app.sharedVpnCommunicate = new VpnCommunicate( app,
                        VpnConstants.DEFAULT_CONFIG );
            }
            vpnCommunicate = app.sharedVpnCommunicate;
        }

        // When not yet bound, OnStartBindCallback receives this service to act once binding
        // completes. When already bound, the tile is synced with the VPN status straight away.
        if (!vpnCommunicate.isBound()) {
            vpnCommunicate
                    .bindVpnService( new OnStartBindCallback( this ) );
        } else {
            updateTileFromStatus( vpnCommunicate.getVpnManager( ) );
        }

    }

    @Override
    public void onStopListening( ) {
        super.onStopListening( );
        Logger2.logDebug(TAG);
    }

    @Override
    public void onTileAdded( ) {
        super.onTileAdded( );
        Logger2.logDebug(TAG);
        // A new tile starts as inactive until onStartListening reads the real status.
        setTileState(Tile.STATE_INACTIVE);
    }

    @Override
    public void onTileRemoved( ) {
        super.onTileRemoved( );
        Logger2.logDebug(TAG);

        TopGoApplication app = TopGoApplication.instance;
        if(app.sharedVpnCommunicate == null) {
            app.sharedVpnCommunicate = new VpnCommunicate(app,
                    VpnConstants.DEFAULT_CONFIG);
        }
        vpnCommunicate = app.sharedVpnCommunicate;


        // Preloads the VPN location list only when the cache is empty. A failed load is ignored,
        // and a null result stores nothing.
        if(VpnLocationCacheManager.INSTANCE.getVpnLocBeans() == null){
            ApiRepository.Holder.INSTANCE.loadVpnLocations(new VpnLoadCallback(){
                @Override
                public void loadFail(@Nullable Throwable t) {

                }
                @Override
                public void loadSuccess(@Nullable Object data) {
                    List<VpnLocationBean.VpnDotBean> dotBeans = (List<VpnLocationBean.VpnDotBean>) data;
                    if (dotBeans != null) {
                        List<VpnLocationBean> locationBeans = VpnLocationViewModel.Companion
                                .buildLocationList(dotBeans);
                        VpnLocationCacheManager.INSTANCE.setVpnLocBeans(locationBeans, true);
                    }
                }
            });
        }

    }

    @Override
    public void onClick( ) {
        super.onClick();
        Logger2.logDebug( TAG );

        Tile tile = getQsTile();
        // getQsTile returns null when the tile is not available to this service, and in that case
        // the click is dropped.
        if (tile == null) {
            return;
        }

        int permissionCache = PreferenceUtil.getPermissionState();
        // Follows the widget's cached-permission rule: -1 falls back to a live check, and
        // otherwise only 0 counts as granted.
        boolean hasVpnPermission = (-1 != permissionCache) ?
                (0 == permissionCache) : PreferenceUtil.hasVpnPermission(TopGoApplication.instance);

        Logger2.logDebug( TAG );

        if (!hasVpnPermission) {
            // no vpn permission
            openSplashActivity();
            Logger2.showToast(TopGoApplication.instance.getString(R.string.tile_has_not_vpn_permission), Toast.LENGTH_SHORT);
            return;
        }

        boolean isLogin = CacheManager.getInstance()
                .getLoginBoolean("lgn",
                        false);

        int state = tile.getState( );
        Logger2.logDebug( TAG );

        if (!isLogin) {
            // not login
            openSplashActivity();
            return;
        }

        // VpnService.prepare returns null only when the user has already consented to this app
        // running a VPN. Otherwise the consent screen has to come from an activity, so the user is
        // sent to SplashActivity.
        boolean isVpnPermissionGrant = ( null == VpnService.prepare(this) );
        Logger2.logDebug( TAG );

        if (!isVpnPermissionGrant) {
            // no vpn permission
            openSplashActivity();
            Logger2.showToast(getString(R.string.widget_has_not_vpn_permission), Toast.LENGTH_SHORT);
            return;
        }

        switch (state) {
            case Tile.STATE_INACTIVE:
                //connect click
                setTileState(Tile.STATE_ACTIVE);
                // The tile is marked active before any connection is made, and only a failed
                // location fetch sets it back. If unbound, OnVpnBoundCallback takes over after
                // binding. If bound, the location list is loaded first when the cache is empty.
                if(!vpnCommunicate.isBound()) {
                    vpnCommunicate.bindVpnService(
                            new OnVpnBoundCallback(this) );
                } else {
                    if(VpnLocationCacheManager.INSTANCE.getVpnLocBeans() == null) {
                        fetchVpnLocations(); // 为了缓存 vpn 位置列表
                    } else {
                        connectVpn();
                    }
                }
                break;
            case Tile.STATE_ACTIVE:
                // disconnect click
                setTileState(Tile.STATE_INACTIVE);
                // The stop runs as a StopVpnTask on the main handler, after the tile has already
                // been set inactive.
                MainHandler.handler
                        .post( new StopVpnTask( this ) );
                break;
            // Unavailable and any other state leave the tile unchanged.
            case Tile.STATE_UNAVAILABLE:
            default:
                break;
        }

    }
    //********************************************************************************************//

    public final void fetchVpnLocations() {
        String url = "/api/vpn/list";
        StringBuilder parameter = new StringBuilder(url);
        parameter.append(Logger2.getDeviceQuery(TopGoApplication.instance));
        url = parameter.toString();
        // The cache key is the lowercase MD5 of the path plus the device query, so each distinct
        // device query gets its own cache entry.
        String cacheKey = DigestUtils.getStringMd5(url).toLowerCase();

        BaseResponse<List<VpnLocationBean.VpnDotBean>> response = null;
        // The anonymous TypeToken subclass keeps the full generic type at runtime so the loader
        // can rebuild the nested list. A null result or null data falls through to the network
        // request.
        response = (BaseResponse<List<VpnLocationBean.VpnDotBean>>) LazySingleton.getInstance().config
                .loadJson(cacheKey, new TypeToken<BaseResponse<List<VpnLocationBean.VpnDotBean>>>() {
                }.getType());

        // With a cached list, the connection is posted right away without waiting for the network.
        if (response != null && response.data != null) {
            // 使用缓存
            List<VpnLocationBean.VpnDotBean> dotBeans = response.data;
            List<VpnLocationBean> locationBeans = VpnLocationViewModel.Companion
                    .buildLocationList(dotBeans);
            VpnLocationCacheManager.INSTANCE
                    .setVpnLocBeans(locationBeans, true);

            // 缓存成功，直接连接 vpn
            connectVpn();

        } else {
            // 无缓存，重新请求
            ApiRepository.Holder.INSTANCE.loadVpnLocations(new VpnLoadCallback(){

                @Override
                public void loadSuccess(@Nullable Object data) {
                    List<VpnLocationBean.VpnDotBean> dotBeans = (List<VpnLocationBean.VpnDotBean>) data;
                    // Null data stores nothing and starts no connection. Otherwise the connect is
                    // posted to the main handler as a ConnectAfterFetchTask.
                    if (dotBeans != null) {
                        List<VpnLocationBean> locationBeans = VpnLocationViewModel.Companion
                                .buildLocationList(dotBeans);
                        VpnLocationCacheManager.INSTANCE.setVpnLocBeans(locationBeans, true);

                        // 获取 vpn 位置信息成功，直接连接 vpn
                        MainHandler.handler
                                .post( new ConnectAfterFetchTask( QSTileService.this ) );
                    }

                }

                @Override
                public void loadFail(@Nullable Throwable t) {
                    // Undoes the active state that onClick set before fetching, and tells the user
                    // that no location list was found.
                    setTileState(Tile.STATE_INACTIVE);
                    Logger2.showToast(TopGoApplication.instance.getString(R.string.vpn_cant_find_vpn_locations),
                            Toast.LENGTH_SHORT);
                }
            });

        }

    }

    public final void connectVpn() {
        Logger2.logInfo(TAG, "ConnectVpn by QSTileService");

        // Every call here connects through a ConnectVpnTask on the main handler, whether it comes
        // from onClick or from the cached path in fetchVpnLocations.
        MainHandler.handler
                .post( new ConnectVpnTask( this ) );
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // common
    //////////////////////////////////////////////////////////////////////////////////////////

    public void disconnectVpn() {
        // TileService.isLocked is true while the device is locked, and then no disconnect is
        // posted.
        if (isLocked()) {
            return;
        }

        AppHandlers.workHandler
                .post( new DisconnectVpnTask(this ));
    }

    public void reconnectVpn() {
        if (isLocked()) {
            return;
        }

        AppHandlers.workHandler
                .post( new ReconnectVpnTask(this ));
    }

    /**
     * Unlike disconnect and reconnect, a refresh is posted even while the device is locked.
     */
    public void refreshVpnStatus() {
        AppHandlers.workHandler
                .post( new RefreshStatusTask(this ));
    }

    public void setTileState(int state) {
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        tile.setState(state);
        // updateTile pushes the new state to the system UI, while setState alone changes only the
        // local Tile object.
        tile.updateTile();
    }


    /**
     * The tile is active only when the status entity reports the ConnStatusSuccess code. A null
     * bean, a null entity, a failed binder call or any other code makes it inactive, while a null
     * manager leaves the tile untouched.
     */
    public final void updateTileFromStatus(VpnManager vpnManager) {
        if(vpnManager == null) {
            return;
        }

        // 获取 vpn 状态
        VpnInfoBean vpnInfoBean = null;
        try {
            // getVpnStatus is a binder call and can throw RemoteException, which leaves
            // vpnInfoBean null and so the tile inactive.
            vpnInfoBean = vpnManager.getVpnStatus();
        } catch (RemoteException e) {
            Logger2.logError(TAG,  "get vpn status failed", e);
        }

        if (vpnInfoBean != null) {
            if (vpnInfoBean.getEntity( ) != null) {
                if (vpnInfoBean.getEntity( ).getStatus( ).getCode( ) ==
                        ConnStatus.ConnStatusSuccess.getCode( )) {
                    setTileState( Tile.STATE_ACTIVE );
                } else {
                    setTileState( Tile.STATE_INACTIVE );
                }
            } else {
                setTileState( Tile.STATE_INACTIVE );
            }
        } else {
            setTileState( Tile.STATE_INACTIVE );
        }
    }

}
