// Stand-in for the Xiaomi speech SDK (com.xiaomi.chatbot.speechsdk): a private speech-recognition service that is not served; it recognizes nothing.
package com.xiaomi.chatbot.speechsdk;

public enum AsrParamType {
    CONTINUOUS
}
