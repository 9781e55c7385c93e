/*
 * Keeps one static binding to PluginUpdateService and relays plugin update events to local
 * listeners across the process boundary. bindService creates a single root listener stub and a
 * ServiceConnection, then binds asynchronously. When the service connects, the stored
 * PluginUpdateManager proxy registers the root listener, and each callback it receives is fanned
 * out to every listener in updateListeners. Callers may add or remove local listeners at any time,
 * whether bound or not. The query methods return -1 or "" until connected or when a remote call
 * fails. Unbinding or a disconnect unregisters the root listener and nulls all three fields, so
 * the next bindService starts over.
 */
package com.mi.oa.pluginDeal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mi.oa.MainApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 提供了AIDL进程间操作的封装类
 */
public class PluginUpdateUtil {
    /**
     * Set only in onServiceConnected and nulled by releaseUpdateManager; the query methods check
     * it before each remote call.
     */
    private static PluginUpdateManager updateManager;
    /**
     * Kept so the exact stub object passed to registerUpdateListener can later be passed to
     * unRegisterUpdateListener.
     */
    private static PluginUpdateListener rootListener;
    /**
     * Null means not bound; bindService, unBindService and releaseUpdateManager all use it as the
     * bound/unbound flag.
     */
    private static ServiceConnection connection;
    /**
     * Every read and write locks on the set itself, so a callback iterating it cannot interleave
     * with an add or remove; being a set, a listener registered twice is stored once and notified
     * once.
     */
    private static final Set<PluginUpdateListener> updateListeners = new HashSet<>();

    /**
     * 绑定远程service
     */
    public static void bindService() {
        // The outer check skips the lock once bound; the inner check stops a second thread that
        // passed the outer check from building and binding a second connection.
        if (connection == null) {
            synchronized (PluginUpdateUtil.class) {
                if (connection == null) {
                    // Each callback holds the set lock while calling every local listener in turn;
                    // a RemoteException thrown by one listener leaves the loop, so later listeners
                    // miss that event.
                    rootListener = new PluginUpdateListener.Stub() {
                        @Override
                        public void waitingForDownload(String patch) throws RemoteException {
                            synchronized (updateListeners) {
                                for (PluginUpdateListener listener : updateListeners) {
                                    listener.waitingForDownload(patch);
                                }
                            }
                        }

                        @Override
                        public void downLoading(String patch, int progress) throws RemoteException {
                            synchronized (updateListeners) {
                                for (PluginUpdateListener listener : updateListeners) {
                                    listener.downLoading(patch, progress);
                                }
                            }
                        }

                        @Override
                        public void downloadError(String patch) throws RemoteException {
                            synchronized (updateListeners) {
                                for (PluginUpdateListener listener : updateListeners) {
                                    listener.downloadError(patch);
                                }
                            }
                        }

                        @Override
                        public void downloadCancel(String patch) throws RemoteException {
                            synchronized (updateListeners) {
                                for (PluginUpdateListener listener : updateListeners) {
                                    listener.downloadCancel(patch);
                                }
                            }
                        }

                        @Override
                        public void waitingForInstall(String patch) throws RemoteException {
                            synchronized (updateListeners) {
                                for (PluginUpdateListener listener : updateListeners) {
                                    listener.waitingForInstall(patch);
                                }
                            }
                        }

                        @Override
                        public void installing(String patch) throws RemoteException {
                            synchronized (updateListeners) {
                                for (PluginUpdateListener listener : updateListeners) {
                                    listener.installing(patch);
                                }
                            }
                        }

                        @Override
                        public void installSuccess(String patch) throws RemoteException {
                            synchronized (updateListeners) {
                                for (PluginUpdateListener listener : updateListeners) {
                                    listener.installSuccess(patch);
                                }
                            }
                        }

                        @Override
                        public void installFailed(String patch) throws RemoteException {
                            synchronized (updateListeners) {
                                for (PluginUpdateListener listener : updateListeners) {
                                    listener.installFailed(patch);
                                }
                            }
                        }

                        // Required by the interface; ignored here.
                        @Override
                        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {

                        }
                    };

                    // Android delivers these callbacks on the main thread after bindService
                    // returns, so updateManager is still null right after binding.
                    connection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            // asInterface returns the local object when the service is in the same
                            // process, otherwise a proxy.
                            updateManager = PluginUpdateManager.Stub.asInterface(service);
                            try {
                                // On failure the error is only logged; updateManager stays set, so
                                // queries still work but no update events arrive.
                                updateManager.registerUpdateListener(rootListener);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            // The fields are reset even if unregistering throws. Once
                            // connection is null, the next bindService builds a new listener and
                            // binds again.
                            releaseUpdateManager();
                        }
                    };
                    // Binding through the application context keeps it independent of any
                    // Activity's lifetime.
                    MainApplication.getMainApplication().bindService(
                            new Intent(MainApplication.getContext(), PluginUpdateService.class),
                            connection,
                            Context.BIND_IMPORTANT
                    );
                }
            }
        }
    }

    /**
     * 解绑远程service
     */
    public static void unBindService() {
        // connection is reset here, so a later bindService binds again.
        if (connection != null) {
            // Copied first because releaseUpdateManager nulls connection, and unbindService still
            // needs the original object.
            ServiceConnection bound = connection;
            // Unregisters while the proxy is still usable, before unbinding.
            releaseUpdateManager();
            MainApplication.getMainApplication().unbindService(bound);
        }
    }

    /**
     * Unregisters the root listener, if connected, and clears the connection's fields.
     */
    private static void releaseUpdateManager() {
        if (updateManager != null) {
            try {
                updateManager.unRegisterUpdateListener(rootListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // These run even when unregistering threw, so the state always ends unbound.
        updateManager = null;
        rootListener = null;
        connection = null;
    }

    /**
     * Null is ignored; the listener starts receiving events as soon as the root listener is
     * registered, or immediately if it already is.
     */
    public static void registerUpdateListener(PluginUpdateListener listener) {
        if (listener != null) {
            synchronized (updateListeners) {
                updateListeners.add(listener);
            }
        }
    }

    public static void unRegisterUpdateListener(PluginUpdateListener listener) {
        if (listener != null) {
            synchronized (updateListeners) {
                updateListeners.remove(listener);
            }
        }
    }

    /**
     * 获取某个插件的下载进度
     */
    public static int getPluginDownloadProgress(String patch) {
        // -1 means no value: for example, a call made before onServiceConnected returns -1 without
        // contacting the service.
        int result = -1;
        if (updateManager == null) {
            return result;
        }
        try {
            result = updateManager.getDownloadProgress(patch);
        } catch (RemoteException e) {
            return result;
        }
        return result;
    }

    /**
     * 获得某个插件的状体
     */
    public static String getPluginStatus(String patch) {
        // "" is returned when not connected or when the remote call throws.
        String result = "";
        if (updateManager == null) {
            return result;
        }
        try {
            result = updateManager.getPluginStatus(patch);
        } catch (RemoteException e) {
            return result;
        }
        return result;
    }


    /**
     * 获得某个插件的状体描述
     */
    public static String getPluginStatusDesc(String patch) {
        String result = "";
        if (updateManager == null) {
            return result;
        }
        try {
            result = updateManager.getPluginStatusDesc(patch);
        } catch (RemoteException e) {
            return result;
        }
        return result;
    }


}
