/*
 * Limits each app package to MAX_QUERIES_PER_DAY queries per day. Every checkFrequency call counts
 * one query for the package, whether or not it is allowed. The count is kept in a static in-memory
 * map shared by all instances, and it is also saved as JSON in shared preferences through SPUtil.
 * A per-package lock object serializes the read, increment and write for one package while
 * different packages run in parallel. QueryFrequency is immutable, so each call replaces the
 * stored record with a new one.
 */
package com.xiaomi.passport.appwhitelist;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 查询频率管理器，按应用包名统计每日查询次数，
 * 并判断当天的查询次数是否超出额度
 */
class QueryFrequencyManager {
    /**
     * Each manager has its own SPUtil, but the cache and the locks below are static and shared.
     */
    private final SPUtil spUtil = new SPUtil();
    private static final Integer MAX_QUERIES_PER_DAY = 1000;
    /**
     * One lock object per package; entries are only ever added.
     */
    private static ConcurrentHashMap<String, Object> queryFrequencyLocks = new ConcurrentHashMap<>();
    private static Map<String, QueryFrequency> queryFrequencyMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * 频率检测
     *
     * @return 表示当前查询的频率是否在额度内
     */
    boolean checkFrequency(String appPkg) {
        // A null or empty package counts as over quota, and nothing is recorded for it.
        if (TextUtils.isEmpty(appPkg)) {
            return false;
        }
        // putIfAbsent makes every thread that reaches the next line get the same lock object for
        // this package.
        queryFrequencyLocks.putIfAbsent(appPkg, new Object());
        boolean result = true;
        synchronized (queryFrequencyLocks.get(appPkg)) {
            QueryFrequency frequency = queryFrequencyMap.get(appPkg);
            // On a cache miss the record is read back from preferences; load yields null when
            // nothing is stored yet.
            if (frequency == null) {
                frequency = spUtil.load(appPkg);
                queryFrequencyMap.put(appPkg, frequency);
            }
            // The check happens before the increment: a stored count of 999 allows the call and
            // saves 1000, and a stored 1000 denies it and saves 1001. So the 1000 calls after the
            // first are allowed and the rest of the day is denied.
            if (frequency != null && frequency.isForToday()) {
                try {
                    result = frequency.frequency < MAX_QUERIES_PER_DAY;
                } finally {
                    QueryFrequency newFrequency = frequency.copyIncremented();
                    queryFrequencyMap.put(appPkg, newFrequency);
                    spUtil.save(appPkg, newFrequency);
                }
            } else {
                // 没有记录或记录不是今天的，从零开始计数
                try {
                    result = true;
                } finally {
                    // A fresh record takes the current time as its day marker and starts the count
                    // at 1.
                    QueryFrequency newFrequency = new QueryFrequency().copyIncremented();
                    queryFrequencyMap.put(appPkg, newFrequency);
                    spUtil.save(appPkg, newFrequency);
                }
            }
        }
        return result;
    }

    /**
     * Persists records under the key "query_frequency_<package>" in the shared preferences file
     * defined by SPUtilBase.
     */
    private static class SPUtil extends SPUtilBase {
        private void save(String appPkg, QueryFrequency frequency) {
            saveString(getKey(appPkg), frequency.toString());
        }

        private QueryFrequency load(String appPkg) {
            return QueryFrequency.fromString(getString(getKey(appPkg)));
        }

        private String getKey(String appPkg) {
            return String.format("query_frequency_%s", appPkg);
        }
    }

    /**
     * Count plus a timestamp, serialized with the JSON keys "frequency" and "ms".
     */
    static class QueryFrequency {
        private static final long MS_PER_DAY = TimeUnit.DAYS.toMillis(1);

        @SerializedName("frequency")
        final int frequency;

        @SerializedName("ms")
        final long ms;

        QueryFrequency() {
            this(0, System.currentTimeMillis());
        }

        /**
         * Keeps the original ms, so an incremented record stays on the same day as the first
         * query.
         */
        QueryFrequency copyIncremented() {
            return new QueryFrequency(frequency + 1, ms);
        }

        private QueryFrequency(int frequency, long ms) {
            this.frequency = frequency;
            this.ms = ms;
        }

        boolean isForToday() {
            // Integer division turns epoch millis into a whole-day index. For example, 86,399,999
            // gives day 0 and 86,400,000 gives day 1, so the day rolls over at UTC midnight, not
            // local midnight.
            return ms / MS_PER_DAY == System.currentTimeMillis() / MS_PER_DAY;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        public static QueryFrequency fromString(String string) {
            return new Gson().fromJson(string, QueryFrequency.class);
        }
    }
}
