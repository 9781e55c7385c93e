package unnamed

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.service.quicksettings.Tile
import android.widget.Toast
import com.bytedance.topgo.base.vpn.VpnCommunicate
import com.bytedance.topgo.base.vpn.VpnLocationCacheManager
import com.bytedance.topgo.base.vpn.VpnManager
import com.bytedance.topgo.base.vpn.ConnStatus
import com.bytedance.topgo.widget.CorpLinkAppWidgetProvider
import com.bytedance.topgo.widget.QSTileService
import com.mi.oa.R

/*
 * The quick-settings tile's and the home-screen widget's VPN actions. They talk to the VPN service
 * through its binder (VpnManager): a connect reuses the service's current VPN state (mode, node),
 * the way the app's own connect starts from VpnManager.getVpnStatus().
 */

private const val TILE_TAG = "QSTileService"

/**
 * The VPN licence gate of the app's switch (HomeFragment.isAutoDisconnectDisabled, VpnSwitchListener)
 * on the server's VPN state as last saved: while it holds, the same message shows and nothing
 * connects. The tasks run on the main thread.
 */
private fun refusedByVpnLicence(): Boolean {
    val state = PreferenceUtil.getVpnCardState()
    val refused = if (state != -1) state != 0 else !PreferenceUtil.isVpnCardEnabled(null)
    if (refused) Logger2.showToast(R.string.license_vpn_expired_tips)
    return refused
}

private fun VpnManager.connectWithCurrentState() {
    val status = vpnStatus
    status?.resetHandshakeRetryDotCount()
    connectVpn(status)
}

/** The tile started listening and the service got bound: show its state. */
class OnStartBindCallback(private val tile: QSTileService) : VpnCommunicate.OnConnectedCallback {
    override fun callback(vm: VpnManager?) {
        tile.updateTileFromStatus(vm)
    }
}

/** The tile was tapped to connect before the service was bound: connect once bound. */
class OnVpnBoundCallback(private val tile: QSTileService) : VpnCommunicate.OnConnectedCallback {
    override fun callback(vm: VpnManager?) {
        if (VpnLocationCacheManager.getVpnLocBeans() == null) {
            tile.fetchVpnLocations()
        } else {
            tile.connectVpn()
        }
    }
}

/** Connects on the work thread; the tile shows the resulting state. */
class ConnectVpnTask(private val tile: QSTileService) : Runnable {
    override fun run() {
        if (refusedByVpnLicence()) {
            tile.setTileState(Tile.STATE_INACTIVE)
            return
        }
        AppHandlers.workHandler.post {
            val vm = tile.vpnCommunicate?.vpnManager ?: return@post
            try {
                vm.connectWithCurrentState()
            } catch (e: Exception) {
                Logger2.logError(TILE_TAG, "connect vpn failed", e)
            }
            MainHandler.handler.post { tile.updateTileFromStatus(vm) }
        }
    }
}

/** The node list arrived: connect. */
class ConnectAfterFetchTask(private val tile: QSTileService) : Runnable {
    override fun run() {
        if (refusedByVpnLicence()) {
            tile.setTileState(Tile.STATE_INACTIVE)
            return
        }
        tile.connectVpn()
    }
}

/** The tile was tapped to disconnect. */
class StopVpnTask(private val tile: QSTileService) : Runnable {
    override fun run() {
        tile.disconnectVpn()
    }
}

class DisconnectVpnTask(private val tile: QSTileService) : Runnable {
    override fun run() {
        val vm = tile.vpnCommunicate?.vpnManager ?: return
        try {
            vm.disconnectVpn(null)
        } catch (e: RemoteException) {
            Logger2.logError(TILE_TAG, "disconnect vpn failed", e)
        }
        MainHandler.handler.post { tile.updateTileFromStatus(vm) }
    }
}

class ReconnectVpnTask(private val tile: QSTileService) : Runnable {
    override fun run() {
        val vm = tile.vpnCommunicate?.vpnManager ?: return
        try {
            vm.reConnectVpn(vm.vpnStatus)
        } catch (e: Exception) {
            Logger2.logError(TILE_TAG, "reconnect vpn failed", e)
        }
        MainHandler.handler.post { tile.updateTileFromStatus(vm) }
    }
}

class RefreshStatusTask(private val tile: QSTileService) : Runnable {
    override fun run() {
        val vm = tile.vpnCommunicate?.vpnManager ?: return
        MainHandler.handler.post { tile.updateTileFromStatus(vm) }
    }
}

/**
 * WgaVpnService's link to the home-screen widget: redraws it with the VPN state (a broadcast to
 * CorpLinkAppWidgetProvider carrying key_is_vpn_on) and shows short messages.
 */
class AppWidgetHelper(@JvmField val context: Context, @JvmField val vpnManager: VpnManager?) {

    fun refreshWidget() {
        val on = try {
            vpnManager?.vpnStatus?.entity?.status == ConnStatus.ConnStatusSuccess
        } catch (e: Exception) {
            false
        }
        val intent = Intent(context, CorpLinkAppWidgetProvider::class.java)
        intent.putExtra("key_is_vpn_on", on)
        context.sendBroadcast(intent)
    }

    fun showMessage(message: String?) {
        MainHandler.handler.post { Logger2.showToast(message, Toast.LENGTH_SHORT) }
    }

    companion object {
        @JvmField
        val TAG = "AppWidgetHelper"
    }
}

/** The widget's connect button: connects on the work thread, then redraws the widget. */
class ConnectWidgetTask(private val helper: AppWidgetHelper) : Runnable {
    override fun run() {
        if (refusedByVpnLicence()) {
            helper.refreshWidget()
            return
        }
        AppHandlers.workHandler.post {
            val vm = helper.vpnManager ?: return@post
            try {
                vm.connectWithCurrentState()
            } catch (e: Exception) {
                Logger2.logError(AppWidgetHelper.TAG, "[-] failed to doConnect", e)
            }
            helper.refreshWidget()
        }
    }
}
