// Stand-in for Fetch2's FetchConfiguration (not served): how many downloads run at once and how often progress is reported.
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {
    final Context context;
    final int concurrentLimit;
    final long progressInterval;

    private FetchConfiguration(Builder b) {
        context = b.context;
        concurrentLimit = b.concurrentLimit;
        progressInterval = b.progressInterval;
    }

    public static class Builder {
        private final Context context;
        private int concurrentLimit = 1;
        private long progressInterval = 2000;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            // Values below 1 become 1 here, whereas Fetch2 throws on a negative limit.
            concurrentLimit = Math.max(1, limit);
            return this;
        }

        public Builder setProgressReportingInterval(long millis) {
            progressInterval = millis;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
