package unnamed;

import android.content.Context;

/**
 * A download of url into filePath, reported to listener (HttpDownloadTask does the work). Setting
 * cancelled stops the copy with onCancel.
 */
public abstract class DownloadTaskBase implements Runnable {
    public final Context context;
    public final String url;
    public final String filePath;
    public final DownloadListener listener;
    public volatile boolean cancelled;

    public DownloadTaskBase(Context context, String url, String filePath, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }
}
