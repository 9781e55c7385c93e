// Stand-in for Fetch2 (not served): downloads over HttpURLConnection on a fixed thread pool and reports to listeners on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface Fetch {

    Fetch addListener(FetchListener listener);

    /**
     * Here func2 also receives the Error of a download that fails after it has started. In Fetch2
     * it reports only a failure to enqueue, and download errors come only through
     * FetchListener.onError.
     */
    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    Fetch remove(int id);

    Fetch delete(int id);

    class Impl implements Fetch {
        private final FetchConfiguration config;
        private final ExecutorService executor;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
        /**
         * Downloads live only in this in-memory map, so they are lost with the process; Fetch2
         * keeps them in a database.
         */
        private final Map<Integer, Download> downloads = new ConcurrentHashMap<>();

        private Impl(FetchConfiguration config) {
            this.config = config;
            this.executor = Executors.newFixedThreadPool(config.concurrentLimit);
        }

        public static Fetch getInstance(FetchConfiguration config) {
            return new Impl(config);
        }

        @Override
        public Fetch addListener(FetchListener listener) {
            listeners.add(listener);
            return this;
        }

        @Override
        public Fetch enqueue(final Request request, final Func<Request> func, final Func<Error> func2) {
            final Download download = new Download(request);
            downloads.put(download.getId(), download);
            post(l -> l.onAdded(download));
            post(l -> l.onQueued(download, false));
            if (func != null) {
                main.post(() -> func.call(request));
            }
            executor.execute(() -> run(download, func2));
            return this;
        }

        @Override
        public Fetch remove(int id) {
            final Download download = downloads.remove(id);
            if (download != null) {
                download.cancelled = true;
                post(l -> l.onRemoved(download));
            }
            return this;
        }

        @Override
        public Fetch delete(int id) {
            final Download download = downloads.remove(id);
            if (download != null) {
                download.cancelled = true;
                new File(download.getFile()).delete();
                post(l -> l.onDeleted(download));
            }
            return this;
        }

        private void run(final Download download, final Func<Error> onError) {
            if (download.cancelled) {
                return;
            }
            final DownloadBlock block = new DownloadBlock() {
                @Override
                public int getDownloadId() {
                    return download.getId();
                }

                @Override
                public long getDownloadedBytes() {
                    return download.downloaded;
                }
            };
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(download.getUrl()).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    fail(download, Error.REQUEST_NOT_SUCCESSFUL, new IOException("HTTP " + code), onError);
                    return;
                }
                download.total = conn.getContentLength();
                post(l -> l.onStarted(download, Collections.singletonList(block), 1));
                File file = new File(download.getFile());
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long start = System.currentTimeMillis();
                long lastReport = 0;
                // The file is always written from its first byte, with no Range request, so a
                // partial download is never resumed as Fetch2 can do.
                try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (download.cancelled) {
                            return;
                        }
                        out.write(buf, 0, n);
                        download.downloaded += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= config.progressInterval) {
                            lastReport = now;
                            long elapsed = Math.max(1, now - start);
                            final long speed = download.downloaded * 1000 / elapsed;
                            final long eta = download.total > 0 && speed > 0 ? (download.total - download.downloaded) * 1000 / speed : -1;
                            post(l -> l.onDownloadBlockUpdated(download, block, 1));
                            post(l -> l.onProgress(download, eta, speed));
                        }
                    }
                }
                if (download.total <= 0) {
                    download.total = download.downloaded;
                }
                if (!download.cancelled) {
                    post(l -> l.onCompleted(download));
                }
            } catch (IOException e) {
                fail(download, Error.UNKNOWN_IO_ERROR, e, onError);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void fail(final Download download, final Error error, final Throwable t, final Func<Error> onError) {
            if (download.cancelled) {
                return;
            }
            post(l -> l.onError(download, error, t));
            if (onError != null) {
                main.post(() -> onError.call(error));
            }
        }

        private interface Event {
            void send(FetchListener listener);
        }

        private void post(final Event event) {
            main.post(() -> {
                for (FetchListener l : listeners) {
                    event.send(l);
                }
            });
        }
    }
}
