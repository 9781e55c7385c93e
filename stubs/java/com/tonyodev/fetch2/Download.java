// Stand-in for Fetch2's Download (not served): the state of one enqueued request.
package com.tonyodev.fetch2;

public class Download {
    private final Request request;
    volatile long downloaded;
    volatile long total = -1;
    volatile boolean cancelled;

    Download(Request request) {
        this.request = request;
    }

    public int getId() {
        return request.getId();
    }

    public String getUrl() {
        return request.getUrl();
    }

    public String getFile() {
        return request.getFile();
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        if (total <= 0) {
            return -1;
        }
        return (int) (downloaded * 100 / total);
    }
}
