// Stand-in for the Xiaomi speech SDK (com.xiaomi.chatbot.speechsdk): a private speech-recognition service that is not served; it recognizes nothing.
package com.xiaomi.chatbot.speechsdk;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

public class SpeechController {

    private static final Map<AsrParamType, Object> PARAMS = new EnumMap<>(AsrParamType.class);
    private static Context appContext;

    public static void init(Context context, String device, String appKey) {
        appContext = context.getApplicationContext();
    }

    public static void setRecorderParam(AsrParamType type, Object value) {
        PARAMS.put(type, value);
    }

    public static SpeechRecorder createRecorder() {
        return new SpeechRecorder();
    }
}
