// Stand-in for the Xiaomi speech SDK (com.xiaomi.chatbot.speechsdk): a private speech-recognition service that is not served; it recognizes nothing.
package com.xiaomi.chatbot.speechsdk;

public interface RecordListener {
    void onRecording(byte[] data, int length);

    void onRecordStart();

    void onRecordEnd();

    void onResult(RecordResult result);

    void onEvent(ErrorCode code);

    void onError(ErrorCode code);

    void onFinish();
}
