/*
 * Wraps another SSLSocketFactory, logging each call and forwarding it unchanged to the delegate.
 * The inner factory is supplied, or swapped, at runtime through setDelegate.
 */
package com.bytedance.topgo.base.vpn;

import android.net.VpnService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

import unnamed.Logger2;

public class ProtectedSSLSocketFactory extends SSLSocketFactory {
    private static String logTag = ProtectedSSLSocketFactory.class.getSimpleName();

    private VpnService service;
    /**
     * Must be set through setDelegate before any other method is called. Every override
     * dereferences it and throws NullPointerException while it is null.
     */
    public SSLSocketFactory delegate;
    public ProtectedSSLSocketFactory() {
    }

    public ProtectedSSLSocketFactory(VpnService vpnService) {
        this.service = vpnService;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {

        return delegate.getSupportedCipherSuites();
    }

    /**
     * Accepts null, which clears the delegate. The debug log is written only for a non-null
     * factory.
     */
    public void setDelegate(SSLSocketFactory sslSocketFactory) {
        if(sslSocketFactory != null) {
            Logger2.logDebug(logTag);
        }
        this.delegate = sslSocketFactory;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Logger2.logDebug(logTag);
        Socket ret = delegate.createSocket(socket, host, port, autoClose);
        Logger2.logDebug(logTag);
        return ret;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Logger2.logDebug(logTag);
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Logger2.logDebug(logTag);
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Logger2.logDebug(logTag);
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Logger2.logDebug(logTag);
        return delegate.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket() throws IOException {
        Logger2.logDebug(logTag);
        Socket ret = delegate.createSocket();
        Logger2.logDebug(logTag);
        return ret;
    }
}
