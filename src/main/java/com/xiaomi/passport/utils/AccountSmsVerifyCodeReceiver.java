/*
 * Reads the PDUs of an SMS broadcast and decodes them in order with the broadcast's format. The
 * first standalone run of 4 to 8 digits found, with its sender, goes to the listener given at
 * construction. Each broadcast yields at most one callback.
 */
package com.xiaomi.passport.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks the verification code (4 to 8 digits) out of an incoming SMS and hands it to the listener.
 */
public class AccountSmsVerifyCodeReceiver extends BroadcastReceiver {

    /**
     * The lookarounds forbid a digit on either side, so the run must be a whole number: in "code
     * 482913, 5 min" the match is 482913, while a 9-digit run matches nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");
    private final SmsVerifyCodeMessageListener mListener;

    public AccountSmsVerifyCodeReceiver(SmsVerifyCodeMessageListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        String format = extras.getString("format");
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
            String body = message == null ? null : message.getMessageBody();
            Matcher matcher = body == null ? null : CODE.matcher(body);
            if (matcher != null && matcher.find()) {
                mListener.onReceived(message.getOriginatingAddress(), matcher.group(1));
                return;
            }
        }
    }

    public interface SmsVerifyCodeMessageListener {
        void onReceived(String sender, String code);
    }
}
