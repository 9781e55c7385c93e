/*
 * Receives log output from the wireguard library as raw bytes and logs it, decoded as UTF-8, under
 * the tag "go".
 */
package com.bytedance.topgo.base.vpn;

import unnamed.Logger2;

import wireguard.LogOperatorIfs;

public class LogOperator implements wireguard.LogOperatorIfs {
    public LogOperator() {
    }

    @Override
    public long write(byte[] bytes) throws Exception {
        Logger2.logInfo("go", new String(bytes,"utf-8"));
        return bytes.length;
    }
}
