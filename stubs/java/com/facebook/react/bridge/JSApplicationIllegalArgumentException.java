// Stand-in for React Native's JSApplicationIllegalArgumentException (the only served version, 0.20.1, lacks the API the app calls): a bad call from JS.
package com.facebook.react.bridge;

public class JSApplicationIllegalArgumentException extends RuntimeException {
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
