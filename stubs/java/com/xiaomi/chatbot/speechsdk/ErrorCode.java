// Stand-in for the Xiaomi speech SDK (com.xiaomi.chatbot.speechsdk): a private speech-recognition service that is not served; it recognizes nothing.
package com.xiaomi.chatbot.speechsdk;

/**
 * A recognition error and its numeric code.
 */
public enum ErrorCode {
    INVALID_PARAM(101), END_WITHOUT_AUDIO(102), EXECUTION_TIMEOUT(111), EXECUTION_ERROR(121), TRUNCATION(201);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
