/*
 * Produces sockets whose traffic is kept out of the VPN tunnel by passing them to
 * VpnService.protect and to the shared TunOperator. Only the no-argument createSocket runs
 * protectFd; the other overloads return sockets from the default factory, already connected and
 * never passed through it. protectFd first forces the socket's file descriptor into existence
 * through reflection, then protects both the socket and its raw descriptor. The reflective helpers
 * read private fields of the socket implementation and report failure as false, -1 or null instead
 * of throwing.
 */
package com.bytedance.topgo.base.vpn;

import android.net.VpnService;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

import unnamed.Logger2;

public class ProtectedSocketFactory extends SocketFactory {
    private static String logTag = ProtectedSocketFactory.class.getSimpleName();
    private VpnService vpnService;

    public ProtectedSocketFactory(VpnService vpnService) {
        this.vpnService = vpnService;
    }

    @Override
    public Socket createSocket() throws IOException {
        Logger2.logDebug(logTag);
        Socket ret = new Socket();
        protectFd(logTag, ret, vpnService);
        return ret;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Logger2.logDebug(logTag);
        return SocketFactory.getDefault().createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Logger2.logDebug(logTag);
        return SocketFactory.getDefault().createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Logger2.logDebug(logTag);
        return SocketFactory.getDefault().createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Logger2.logDebug(logTag);
        return SocketFactory.getDefault().createSocket(address, port, localAddress, localPort);
    }

    /**
     * Tries four independent protection steps and keeps going when one throws: protect(Socket) and
     * TunOperator.protectSocket on the socket, then protect(int) and TunOperator.protectFd on its
     * raw descriptor. The do-while(false) acts as a block that break can leave early: a null
     * socket, or a descriptor of zero or less, skips the remaining steps. The logged string lists
     * the steps that did not throw; for example, "1 3 " means only VpnService was present.
     */
    public static void protectFd(String logTag, Socket socket, VpnService vpnService) {
        StringBuffer sb = new StringBuffer();
        do {
            if(socket == null) {
                break;
            }

            // Runs first so that both protect calls and getFd see a created descriptor.
            prepare(socket);

            if (vpnService != null) {
                try {
                    vpnService.protect(socket);
                    sb.append("1 ");
                } catch (Exception e) {
                    Logger2.logError(logTag, "failed to protect socket1", e);
                }

            }

            // Read once into a local, so both TunOperator steps use the same instance.
            TunOperator tunOperator = TunOperator.gTunOperator;
            if (tunOperator != null) {
                try {
                    tunOperator.protectSocket(socket);
                    sb.append("2 ");
                } catch (Exception e) {
                    Logger2.logError(logTag, "failed to protect socket2", e);
                }
            }

            int fd = getFd(socket);
            // getFd returns -1 on any reflection failure. A value of zero or less is not used as a
            // descriptor, so only the two socket-level steps will have run.
            if (fd <= 0) {
                break;
            }

            if (vpnService != null) {
                try {
                    vpnService.protect(fd);
                    sb.append("3 ");
                } catch (Exception e) {
                    Logger2.logError(logTag, "failed to protect socket3", e);
                }
            }

            if (tunOperator != null) {
                try {
                    tunOperator.protectFd((long) fd);
                    sb.append("4 ");
                } catch (Exception e) {
                    Logger2.logError(logTag, "failed to protect socket4", e);
                }
            }
        } while(false);
        Logger2.logInfo(logTag, "succeed to protect socket : " + sb.toString());
    }

    /**
     * Calls both preparation routes and only logs their outcome. Nothing is returned, and
     * protectFd carries on either way.
     */
    private static void prepare(Socket socket) {
        boolean ret = false;
        if(socket == null) {
            return;
        }
        boolean isCreate1 = prepare1(socket);
        boolean isCreate2 = prepare2(socket);
        ret = isCreate1 || isCreate2;
        int fd = getFd(socket);
        Logger2.logInfo(logTag, "isCreate = " + ret + ", fd = " + fd
                + ", isCreate1 = " + isCreate1 + ", isCreate2 = " + isCreate2
        );
    }

    /**
     * Invokes Socket.getImpl reflectively and reports whether the call succeeded; the returned
     * object is discarded.
     */
    private static boolean prepare1(Socket socket) {
        boolean ret = false;
        try {
            Method methodGetImpl = Socket.class.getDeclaredMethod("getImpl");
            methodGetImpl.setAccessible(true);
            Object impl = methodGetImpl.invoke(socket);
            ret = true;
            Logger2.logDebug(logTag);
        } catch (Exception e) {
        }
        return ret;
    }

    // forces creation of the socket's underlying file descriptor
    private static boolean prepare2(Socket socket) {
        boolean ret = false;
        try {
            Field fieldImpl = ProtectedSocketFactory.getReflectObjectField(socket, "impl");
            fieldImpl.setAccessible(true);
            Object impl = fieldImpl.get(socket);
            Logger2.logDebug(logTag);
            // create(true) asks the implementation for a stream socket, as opposed to a datagram
            // one.
            Method methodCreate = impl.getClass().getDeclaredMethod("create", Boolean.TYPE);
            methodCreate.setAccessible(true);
            methodCreate.invoke(impl, Boolean.TRUE);
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }
    /**
     * Follows socket.impl, then impl.fd, then FileDescriptor.descriptor to read the OS descriptor
     * number. If a field is missing, getReflectObjectField returns null and the next access
     * throws; that is caught and logged, leaving -1.
     */
    private static int getFd(Socket socket) {
        int fd = -1;
        try {
            Field fieldImpl = ProtectedSocketFactory.getReflectObjectField(socket, "impl");
            fieldImpl.setAccessible(true);
            Object impl = fieldImpl.get(socket);
            Logger2.logDebug(logTag);
            Field fieldFd = ProtectedSocketFactory.getReflectObjectField(impl, "fd");
            fieldFd.setAccessible(true);
            FileDescriptor fdo = (FileDescriptor) fieldFd.get(impl);
            Field field_descriptor = ProtectedSocketFactory.getReflectObjectField(fdo, "descriptor");
            field_descriptor.setAccessible(true);
            fd = (int) field_descriptor.get(fdo);
        } catch (Exception e) {
            Logger2.logError(logTag, "getFd failed", e);
        }
        return fd;
    }

    /**
     * Searches the object's runtime class and then each superclass, stopping before
     * java.lang.Object, and returns the first declared field with that name. A field in a subclass
     * therefore shadows one of the same name higher up. Returns null for a null argument or when
     * no class declares the field.
     */
    private static Field getReflectObjectField(Object object, String strFieldName) {
        Field field = null;
        if(object != null && strFieldName != null) {
            Class<?> cl = object.getClass();
            while(cl != null && !cl.getName().equals("java.lang.Object")) {
                Field[] fields = cl.getDeclaredFields();
                if(fields != null && fields.length > 0) {
                    for(Field f : fields) {
                        String strName = f.getName();
                        if(strName.equals(strFieldName)) {
                            field = f;
                            break;
                        }
                    }
                    if(field != null) {
                        break;
                    }
                }
                cl = cl.getSuperclass();
            }
        }
        return field;
    }
}
