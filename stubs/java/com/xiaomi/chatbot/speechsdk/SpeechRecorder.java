// Stand-in for the Xiaomi speech SDK (com.xiaomi.chatbot.speechsdk): a private speech-recognition service that is not served; it recognizes nothing.
package com.xiaomi.chatbot.speechsdk;

/**
 * A recording session: it reports its start, and at stop that no speech was recognized.
 */
public class SpeechRecorder {

    private RecordListener listener;

    SpeechRecorder() {
    }

    public void start(RecordListener listener) {
        this.listener = listener;
        listener.onRecordStart();
    }

    public void stop() {
        if (listener != null) {
            listener.onRecordEnd();
            listener.onEvent(ErrorCode.END_WITHOUT_AUDIO);
            listener.onFinish();
            listener = null;
        }
    }
}
