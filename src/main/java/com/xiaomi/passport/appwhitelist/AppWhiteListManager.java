/*
 * Decides whether a calling app, known by its UID, may use a service known by a SID. A caller
 * passes if it is this app, shares this app's signing certificate, or has a package whose valid
 * certificate digests and SID both match an entry in the in-memory whitelist, with marker files on
 * disk as a fallback for each of those two checks. The map is filled from the local cache when the
 * manager is built and replaced whenever an online fetch succeeds. When no package passes and the
 * last fetch is over a day old, an online fetch runs and the result is reported as pending, with a
 * latch to wait on.
 */
package com.xiaomi.passport.appwhitelist;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.accountsdk.utils.VersionUtils;
import com.xiaomi.passport.appwhitelist.pojo.AppSignatureHash;
import com.xiaomi.passport.appwhitelist.pojo.AppWhiteList;
import com.xiaomi.passport.appwhitelist.pojo.AppWhiteListEntry;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * App白名单管理类，通过该类初始化App白名单(setup)，用于判断是否有权限。
 * <p>
 * 白名单中的App需要同时满足包名、签名和SID的验证。
 */
public class AppWhiteListManager {
    private static final String TAG = "AppWhiteListManager";
    private static final String SID_GUEST_ACCOUNT_PREFIX = "ga:";
    private final QueryFrequencyManager frequencyManager;
    /**
     * Package name to entry; read and replaced only under entryMapLock, because a fetch on any
     * thread can replace it.
     */
    private final HashMap<String, AppWhiteListEntry> entryMap;
    private final Object entryMapLock;
    private final AppWhiteListFetcherManager.OnFetchedCallback onFetchedCallback;
    private final AppWhiteListFetcherManager fetcherManager;
    private final AppSignatureUtil signatureUtil;

    /**
     * Sets the global context on every call, before Holder is first loaded, so the singleton and
     * the signature lookups that read GlobalSetting have a context.
     */
    public static AppWhiteListManager getInstance(Context context) {
        GlobalSetting.setGlobalContext(context);
        return Holder.INSTANCE;
    }

    /**
     * Holder class: its class initialisation, and so the instance, happens on first access from
     * getInstance, and the JVM makes that initialisation thread-safe.
     */
    private static class Holder {
        private static final AppWhiteListManager INSTANCE = new AppWhiteListManager();
    }

    static AppWhiteListManager newInstanceForTest(AppWhiteListFetcherManager afetcherManager,
                                                  QueryFrequencyManager afrequencyManager, AppSignatureUtil asignatureUtil) {
        return new AppWhiteListManager(afetcherManager, afrequencyManager, asignatureUtil);
    }

    private AppWhiteListManager(AppWhiteListFetcherManager afetcherManager,
                                QueryFrequencyManager afrequencyManager, AppSignatureUtil asignatureUtil) {
        super();

        entryMap = new HashMap<>();
        entryMapLock = new Object();
        onFetchedCallback = new AppWhiteListFetcherManager.OnFetchedCallback() {
            @Override
            public void onFetched(AppWhiteList appWhiteList) {
                updateEntries(appWhiteList);
            }
        };

        if (afetcherManager == null) {
            throw new IllegalArgumentException("afetcherManager == null");
        }

        if (afrequencyManager == null) {
            throw new IllegalArgumentException("afrequencyManager == null");
        }

        if (asignatureUtil == null) {
            throw new IllegalArgumentException("asignatureUtil == null");
        }

        fetcherManager = afetcherManager;
        frequencyManager = afrequencyManager;
        signatureUtil = asignatureUtil;

        // The map starts from the cached whitelist so checks can pass before any online fetch.
        fetcherManager.fetchLocal(onFetchedCallback);
    }

    private AppWhiteListManager() {
        this(new AppWhiteListFetcherManager(), new QueryFrequencyManager(),
                new AppSignatureUtil());
    }

    /**
     * 设置线上白名单获取器。
     *
     * @param onlineFetcher 线上白名单获取器，通过{@link AppWhiteListOnlineFetcher#fetch()}向服务器获取App白名单数据。
     */
    public void setup(AppWhiteListOnlineFetcher onlineFetcher) {
        if (onlineFetcher == null) {
            throw new IllegalArgumentException("onlineFetcher == null");
        }

        fetcherManager.setOnlineFetcher(onlineFetcher);
    }

    /**
     * 检查UID(访问来源)能否使用本App提供的SID(服务)。
     *
     * @param context        {@link android.content.Context}对象
     * @param uid            访问本服务的App的UID(即Binder的Caller UID)。
     * @param sid            要使用的服务的SID。
     * @param checkFrequency 是否检查客户端调用频率。
     * @return CheckPermissionResult中包含一个检查结果，具体参考{@link CheckPermissionResult.ResultType}。
     * 如果检查结果是{@link CheckPermissionResult.ResultType#ALLOW}，说明检查通过；
     * 如果检查结果是{@link CheckPermissionResult.ResultType#PENDING_ONLINE_WHITE_LIST_FETCHING}，
     * 说明检查结果需要从线上获取白名单才能确认。
     * 检查结果的其他值说明检查失败。使用者可调用{@link CheckPermissionResult#await()}方法等待线上白名单获取结束。
     * @see #checkCallerPermission(Context, int, String, SidCategory, boolean)
     */
    public CheckPermissionResult checkCallerPermission(Context context, int uid, String sid, boolean checkFrequency) {
        return checkCallerPermission(context, uid, sid, SidCategory.NORMAL, checkFrequency);
    }

    public CheckPermissionResult checkCallerPermission(Context context, int uid, String sid, SidCategory sidCategory, boolean checkFrequency) {
        if (sidCategory == null) {
            throw new IllegalArgumentException("sidCategory == null");
        }

        // Calls from this app's own UID pass without further checks.
        if (uid == context.getApplicationInfo().uid) {
            return CheckPermissionResult.RESULT_OF_ALLOW;
        }

        String[] packages = context.getPackageManager().getPackagesForUid(uid);

        // Packages sharing the UID are tried in order; the first one that is allowed, throttled or
        // has an invalid certificate decides the result, and later packages are not reached.
        for (String packageName : packages) {
            // signatures
            if (signatureUtil.sameSignatureWithMe(packageName)) {
                return CheckPermissionResult.RESULT_OF_ALLOW;
            }

            // The rate check comes after the same-signature test, so apps signed like this one are
            // never throttled.
            if (checkFrequency && !frequencyManager.checkFrequency(packageName)) {
                return CheckPermissionResult.RESULT_OF_QUERY_TOO_FREQUENTLY;
            }

            AppSignatureHash validSignatureHash = signatureUtil.getValidSignatureHash(packageName);
            if (validSignatureHash == null) {
                return CheckPermissionResult.RESULT_OF_INVALID_SIGNATURE;
            }

            // packageName, signature, sid
            if (checkAppSignature(packageName, validSignatureHash)
                    && checkSid(packageName, sid, sidCategory)) {
                return CheckPermissionResult.RESULT_OF_ALLOW;
            }
        }

        // try online fetching if the last fetch is old enough
        if (fetcherManager.couldFetchOnlineNow()) {
            // fetchOnline runs synchronously here. If it fetched in this thread, the latch is
            // already counted down by the time the result is returned; if another thread's fetch
            // was running, the latch drops when that one ends.
            final CountDownLatch latch = new CountDownLatch(1);

            try {
                fetcherManager.fetchOnline(onFetchedCallback,
                        new Runnable() {
                            @Override
                            public void run() {
                                latch.countDown();
                            }
                        }
                );

                // Returned even after a completed fetch, and permission is not rechecked with the
                // new list; seeing it takes another call to checkCallerPermission.
                return new CheckPermissionResult(CheckPermissionResult.ResultType.PENDING_ONLINE_WHITE_LIST_FETCHING, latch);
            } catch (AppWhiteListOnlineFetcher.FetchException e) {
                AccountLog.w(TAG, e.getMessage());
                // The exception left fetchOnline after its finally block ran, so the latch is
                // already released; an IOException cause maps to the IO result type, any other
                // cause to the other one.
                CheckPermissionResult.ResultType resultType = e.getCause() instanceof IOException
                        ? CheckPermissionResult.ResultType.FETCH_ERROR_IO_EXCEPTION :
                        CheckPermissionResult.ResultType.FETCH_ERROR_OTHER_EXCEPTION;
                return new CheckPermissionResult(resultType, latch);
            }
        }

        return CheckPermissionResult.RESULT_OF_NO_PERMISSION;
    }

    boolean checkAppSignature(String packageName, AppSignatureHash appSignatureHash) {
        if (TextUtils.isEmpty(packageName) || appSignatureHash == null) {
            return false;
        }

        // Entry digests are compared with AppSignatureHash.equals; when there is no entry, no hash
        // list or no match, the package's signature marker file decides.
        AppWhiteListEntry entry = getEntry(packageName);
        if (entry == null || entry.signatureHashes == null) {
            return getSuperPermissionInjectionChecker().checkSignature(packageName);
        }

        for (AppSignatureHash e : entry.signatureHashes) {
            if (appSignatureHash.equals(e)) {
                return true;
            }
        }

        return getSuperPermissionInjectionChecker().checkSignature(packageName);
    }

    boolean checkSid(String packageName, String sid, SidCategory sidCategory) {
        if (sidCategory == null) {
            throw new IllegalArgumentException("sidCategory == null");
        } else if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(sid)) {
            return false;
        } else if (sid.startsWith("weblogin:")) {
            return true;
        } else if (sidCategory == SidCategory.GUEST_ACCOUNT && !sid.startsWith(SID_GUEST_ACCOUNT_PREFIX)) {
            sid = SID_GUEST_ACCOUNT_PREFIX + sid;
        }

        AppWhiteListEntry entry = getEntry(packageName);
        if (entry == null || entry.sids == null) {
            return getSuperPermissionInjectionChecker().checkSid(packageName, sid);
        }

        // Only a first element of "any" grants every SID; "any" elsewhere in the array matches
        // only a SID that is literally "any".
        if (entry.sids.length > 0 && TextUtils.equals("any", entry.sids[0])) {
            return true;
        }

        for (String s : entry.sids) {
            if (TextUtils.equals(s, sid)) {
                return true;
            }
        }

        return getSuperPermissionInjectionChecker().checkSid(packageName, sid);
    }

    AppWhiteListEntry getEntry(String packageName) {
        synchronized (entryMapLock) {
            return entryMap.get(packageName);
        }
    }

    void updateEntries(AppWhiteList appWhiteList) {
        synchronized (entryMapLock) {
            // Clearing first means a null list or null entries leaves the map empty, so every
            // check then falls back to the marker files.
            entryMap.clear();

            if (appWhiteList == null || appWhiteList.entries == null) {
                return;
            }

            for (AppWhiteListEntry entry : appWhiteList.entries) {
                // A later entry with the same package name replaces an earlier one.
                entryMap.put(entry.packageName, entry);
            }
        }
    }

    /**
     * A new checker per call; it holds no state.
     */
    SuperPermissionInjectionChecker getSuperPermissionInjectionChecker() {
        return new SuperPermissionInjectionChecker();
    }

    static class SuperPermissionInjectionChecker {
        private static final String FOLDER = "/data/system/xiaomiaccount/appWhiteList/inject/";
        private static final String FOLDER_SIGNATURE = FOLDER + "signature/";
        private static final String FOLDER_SID = FOLDER + "sid/";
        private static final String SUPER_SID = "any";

        boolean checkSid(String packageName, String sid) {
            // Package "com.example.app" with SID "x" gives FOLDER_SID + "com.example.app.x"; a
            // file ending in ".any" instead allows every SID for that package.
            String sidFile = String.format("%s%s.%s", FOLDER_SID, packageName, sid);
            String superSidFile = String.format("%s%s.%s", FOLDER_SID, packageName, SUPER_SID);

            return checkFile(sidFile) || checkFile(superSidFile);
        }

        boolean checkSignature(String packageName) {
            String signatureFile = String.format("%s%s", FOLDER_SIGNATURE, packageName);

            return checkFile(signatureFile);
        }

        private boolean checkFile(String path) {
            // When VersionUtils.isMiuiStableVersion() reports true, marker files are ignored and
            // every injected check fails.
            if (VersionUtils.isMiuiStableVersion()) {
                return false;
            }

            File file = new File(path);

            // Only a regular file counts; a directory of the same name does not.
            return file.exists() && file.isFile();
        }
    }

    public enum SidCategory {
        NORMAL,
        GUEST_ACCOUNT,
    }

    public static class CheckPermissionResult {
        public final ResultType type;
        /**
         * The shared static results use a latch of count zero, so await returns at once for them.
         */
        private final CountDownLatch latch;

        public enum ResultType {
            ALLOW,
            DENIED_INVALID_SIGNATURE,
            DENIED_QUERY_TOO_FREQUENTLY,
            DENIED_NO_PERMISSION,
            PENDING_ONLINE_WHITE_LIST_FETCHING,
            FETCH_ERROR_IO_EXCEPTION,
            FETCH_ERROR_OTHER_EXCEPTION,
        }

        private CheckPermissionResult(ResultType aType) {
            this(aType, new CountDownLatch(0));
        }

        private CheckPermissionResult(ResultType aType, CountDownLatch alatch) {
            type = aType;
            latch = alatch;
        }

        /**
         * Blocks until the latch reaches zero; for a pending result that happens when the online
         * fetch's queued callbacks run.
         */
        public void await() throws InterruptedException {
            latch.await();
        }

        public static final CheckPermissionResult RESULT_OF_INVALID_SIGNATURE = new CheckPermissionResult(ResultType.DENIED_INVALID_SIGNATURE);
        public static final CheckPermissionResult RESULT_OF_QUERY_TOO_FREQUENTLY = new CheckPermissionResult(ResultType.DENIED_QUERY_TOO_FREQUENTLY);
        public static final CheckPermissionResult RESULT_OF_NO_PERMISSION = new CheckPermissionResult(ResultType.DENIED_NO_PERMISSION);
        public static final CheckPermissionResult RESULT_OF_PENDING_ONLINE_FETCHING = new CheckPermissionResult(ResultType.PENDING_ONLINE_WHITE_LIST_FETCHING);
        public static final CheckPermissionResult RESULT_OF_IO_EXCEPTION = new CheckPermissionResult(ResultType.FETCH_ERROR_IO_EXCEPTION);
        public static final CheckPermissionResult RESULT_OF_OTHER_EXCEPTION = new CheckPermissionResult(ResultType.FETCH_ERROR_OTHER_EXCEPTION);
        public static final CheckPermissionResult RESULT_OF_ALLOW = new CheckPermissionResult(ResultType.ALLOW);
    }
}
