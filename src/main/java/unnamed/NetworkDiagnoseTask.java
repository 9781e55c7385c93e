/*
 * Runs an ordered list of network checks on a worker thread and reports each step to a listener.
 * prepareCheckItems must run before run(). It fills the item list and seeds the JSON result array
 * in one of two ways: two self-checks for a user-reported URL, or the automatic network, proxy,
 * VPN and public (optionally private) network checks. run() takes one NetworkSnapshot and passes
 * it to every item along with vpnInfo and vpnManager. Each item's result writes into the shared
 * result array, and run() adds up failures and a delay figure. Other threads steer the loop
 * through the volatile cancelled and paused flags and the lock monitor.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.base.diagnose.CheckNetStatusItem;
import com.bytedance.topgo.base.diagnose.CheckPrivateNetworkItem;
import com.bytedance.topgo.base.diagnose.CheckProxyItem;
import com.bytedance.topgo.base.diagnose.CheckPublicNetworkItem;
import com.bytedance.topgo.base.diagnose.CheckVpnItem;
import com.bytedance.topgo.base.diagnose.DiagnoseCheckType;
import com.bytedance.topgo.base.diagnose.DiagnoseItemResult;
import com.bytedance.topgo.base.diagnose.DiagnoseResultType;
import com.bytedance.topgo.base.diagnose.IItemResult;
import com.bytedance.topgo.base.diagnose.SelfCheckAccessItem;
import com.bytedance.topgo.base.diagnose.SelfCheckDnsItem;
import com.bytedance.topgo.base.diagnose.UserSelfDiagnoseBean;
import com.bytedance.topgo.base.vpn.VpnManager;
import com.bytedance.topgo.bean.DiagnoseConfigBean;
import com.bytedance.topgo.bean.DiagnoseNetworkItem;
import com.bytedance.topgo.bean.VpnInfoBean;
import com.mi.oa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDiagnoseTask implements Runnable{

    public static final String TAG = NetworkDiagnoseTask.class.getSimpleName();
    public Context context;
    public VpnManager vpnManager;
    public DiagnoseListener listener;
    public VpnInfoBean vpnInfo;
    /**
     * The flag is checked before each item, after diagnose and after onItemComplete. Once it is
     * set, the loop stops and onDiagnoseEnd is never called.
     */
    public volatile boolean cancelled;
    /**
     * While this is true, run blocks on lock before the next item starts. Whoever clears it must
     * also notify lock inside synchronized (lock), or the waiting thread stays parked.
     */
    public volatile boolean paused;
    /**
     * Checks run in list order. The user branch clears the list first, but the automatic branch
     * appends to whatever is already there.
     */
    public List<DiagnoseItem> items = new ArrayList<>();
    public final Object lock = new Object();
    /**
     * Holds one JSON object per category, each with "type" and "success". Every result's
     * collectionInfo gets this array, and so does onDiagnoseEnd.
     */
    public JSONArray resultArray;
    /**
     * Stays -1 when no passing item supplied a delay. Otherwise the last passing public-network or
     * self-access item decides the value.
     */
    public long delay = -1;
    public int failCount=0;
    /**
     * This flag is static, so all tasks share it. Each new task resets it to true, and any failed
     * private-network check clears it.
     */
    public static boolean privateNetworkOk = false;

    public NetworkDiagnoseTask(Context context, DiagnoseListener listener) {
        this.resultArray =new JSONArray();
        this.context = context;
        this.listener = listener;
        this.cancelled = false;
        this.paused = false;
        privateNetworkOk =true;
    }

    /**
     * 用户手动检测时返回 false，端侧自动检测时返回 true
     */
    public boolean prepareCheckItems(UserSelfDiagnoseBean bean, JSONArray resultArray) {
        // User mode needs three things: a bean, a non-empty URL and an array. If any is missing,
        // the automatic branch runs even when a bean was passed.
        if (bean != null && !TextUtils.isEmpty(bean.getUrl()) && resultArray != null) {
            //用户手动检测需要加上最后诊断结果上传
            this.resultArray = resultArray;
            //判断是否已经有高级检测后需要上传
            boolean isAdvanceHandle = false;
            try {
                // Looks for an existing "advance" entry, so a manual check that reuses the same
                // array does not add a second one.
                for (int i = 0; i < this.resultArray.length(); i++) {
                    JSONObject object = this.resultArray.optJSONObject(i);
                    String type = object.optString("type");
                    if ("advance".equals(type)) {
                        isAdvanceHandle = true;
                        break;
                    }
                }
                if (!isAdvanceHandle) {
                    //没处理过的需要初始化一下数据
                    JSONObject advanceInfo = new JSONObject();
                    advanceInfo.put("type", "advance");
                    advanceInfo.put("success", false);
                    JSONObject info = new JSONObject();
                    advanceInfo.put("info", info);
                    // The info object was stored before these puts, and it is the same object
                    // reference. So fields added here still show up inside advanceInfo.
                    info.put("url", bean.getUrl());
                    info.put("problem_desc", bean.getContent());
                    this.resultArray.put(advanceInfo);
                }
            } catch (Exception e) {
            }
            // After the clear, only the DNS self-check and then the access self-check run for the
            // reported URL.
            items.clear();
            items.add(new SelfCheckDnsItem(bean));
            items.add(new SelfCheckAccessItem(bean));
            return false;
        } else {
            //端侧自动检测
            items.add(new CheckNetStatusItem());
            items.add(new CheckProxyItem());
            items.add(new CheckVpnItem());
            items.add(new CheckPublicNetworkItem());
            DiagnoseConfigBean diagnoseConfig = null;
            // The config comes from the cache's "diagnose_config" attribute. If that value is
            // absent or of another type, only the four base checks are used.
            Object attr = CacheManager.getInstance().attributes.get("diagnose_config");
            if (attr instanceof DiagnoseConfigBean) {
                diagnoseConfig = (DiagnoseConfigBean) attr;
            }
            if (diagnoseConfig instanceof DiagnoseConfigBean) {
                // This is the same condition NetworkSnapshot.capture uses to fill privateNodes, so
                // the private check only runs when there are private nodes to test.
                if (CollectionUtils.isNotEmpty(diagnoseConfig.getPrivateNetworkList()) && diagnoseConfig.getPrivateNetworkEnable()) {
                    items.add(new CheckPrivateNetworkItem());
                }
            }
            // Each check category gets one entry in the task's result array, marked unsuccessful up
            // front.
            JSONObject networkInfo = new JSONObject();
            JSONObject proxyInfo = new JSONObject();
            JSONObject apiInfo = new JSONObject();
            JSONObject vpnInfo = new JSONObject();
            try {
                networkInfo.put("type", "network");
                networkInfo.put("success", false);
                proxyInfo.put("type", "proxy");
                proxyInfo.put("success", false);
                vpnInfo.put("type", "vpn");
                vpnInfo.put("success", false);
                apiInfo.put("type", "api");
                apiInfo.put("success", false);
                // The array always gets network, proxy, vpn and api entries in that order, whether
                // or not the private check was added.
                this.resultArray.put(networkInfo);
                this.resultArray.put(proxyInfo);
                this.resultArray.put(vpnInfo);
                this.resultArray.put(apiInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    @Override
    public void run() {
        // Holds the last item's result for onDiagnoseEnd. With an empty item list it stays null,
        // delay stays -1 and networkPass stays true.
        DiagnoseItemResult result = null;
        try {

            listener.onDiagnoseStart();
            // The snapshot is taken once, so every item sees the same network state and node
            // lists.
            NetworkSnapshot snapshot = NetworkSnapshot.capture(context);
            boolean networkPass = true;
            for (DiagnoseItem item : items) {
                // onItemStart fires before the cancel check, so a cancelled run can announce an
                // item it never diagnoses.
                listener.onItemStart(item.getCheckType());

                if (cancelled) {
                    break;
                }

                // This waits until another thread clears paused and notifies lock. The while loop
                // rechecks the flag after wakeups, and an interrupt ends the run.
                synchronized (lock) {
                    while (paused) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            throw e;
                        }
                    }
                }
                // diagnose can take a while. The cancel check right after it throws away a result
                // that finished after cancellation, without reporting it.
                result = item.diagnose(context, snapshot, vpnInfo, vpnManager);
                if (cancelled) {
                    break;
                }
                IItemResult info = result.getInfo();
                if (info != null) {
                    info.collectionInfo(context, result, resultArray);
                }

                listener.onItemComplete(item.getCheckType(), result);
                if (cancelled) {
                    break;
                }
                // 累计所有检测项的失败个数
                failCount += result.failCount;
                // Any ITEM_FAIL makes networkPass false. Delay is only taken from items that did
                // not fail.
                if (result.getResult() == DiagnoseResultType.ITEM_FAIL) {
                    if (result.getType() == DiagnoseCheckType.PRIVATE_NETWORK_CHECK) {
                        privateNetworkOk =false;
                    }
                    networkPass = false;
                } else {
                    if (info instanceof CheckPublicNetworkItem.DiagnoseResultPublicNetwork) {
                        CheckPublicNetworkItem.DiagnoseResultPublicNetwork temp = (CheckPublicNetworkItem.DiagnoseResultPublicNetwork) info;
                        List<DiagnoseNetworkItem> list = temp.getResultList();
                        if (CollectionUtils.isNotEmpty(list)) {
                            long total = 0;
                            for (DiagnoseNetworkItem publicNetworkInformation : list) {
                                total += publicNetworkInformation.getDelay();
                            }
                            // Integer division truncates. For example, delays 30, 45 and 61 give a
                            // total of 136, and 136 / 3 = 45.
                            this.delay = total / list.size();
                        }

                    } else if (info instanceof SelfCheckAccessItem.DiagnoseResultSelfAccess) {
                        SelfCheckAccessItem.DiagnoseResultSelfAccess temp = (SelfCheckAccessItem.DiagnoseResultSelfAccess) info;
                        this.delay = temp.getDelay();
                    }
                }
            }

            // A cancelled run, or one that throws, ends without this callback. That includes an
            // interrupt rethrown from the wait, which is only logged.
            if (!cancelled) {
                listener.onDiagnoseEnd(result, resultArray, delay, networkPass);
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "diagnose exception or is interrupted", e);
        }
    }

    /**
     * For each run, onDiagnoseStart fires once, then onItemStart and onItemComplete for each item,
     * then onDiagnoseEnd. All of them are called on the thread executing run.
     */
    public interface DiagnoseListener {
        void onDiagnoseStart();

        void onItemStart(DiagnoseCheckType item);

        void onItemComplete(DiagnoseCheckType item, DiagnoseItemResult result);

        void onDiagnoseEnd(DiagnoseItemResult result, JSONArray resultArray, long delay, boolean networkPass);
    }

    public static class NetworkSnapshot {

        /**
         * This is -1 when the active network is not WiFi or the read fails. Otherwise it is the
         * WifiInfo frequency in MHz.
         */
        public int wifiFrequency;

        public NetworkInfo activeNetwork;

        public List<DiagnoseNetworkItem> publicNodes = new ArrayList<>();

        public List<DiagnoseNetworkItem> privateNodes = new ArrayList<>();

        public static NetworkSnapshot capture(Context context) {
            NetworkSnapshot snapshot = new NetworkSnapshot();
            // This is null when there is no active network.
            snapshot.activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            int frequency;
            try {
                // The network info is queried again inside the try, so a failure here only affects
                // the frequency.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // 仅在 WiFi 连接时读取频率
                if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    frequency = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getFrequency();
                } else {
                    frequency = -1;
                }
            } catch (Exception e) {
                Logger2.logError(NetworkStateUtils.TAG, "failed to get wifi frequency", e);
                frequency = -1;
            }
            snapshot.wifiFrequency = frequency;
            DiagnoseConfigBean diagnoseConfig = null;
            Object attr = CacheManager.getInstance().attributes.get("diagnose_config");
            if (attr instanceof DiagnoseConfigBean) {
                diagnoseConfig = (DiagnoseConfigBean) attr;
            }
            // Public nodes come from the config list when it is non-empty. Otherwise, including
            // when there is no config, the three defaults are used.
            if (diagnoseConfig instanceof DiagnoseConfigBean) {
                if (CollectionUtils.isNotEmpty(diagnoseConfig.getPublicNetworkList())) {
                    snapshot.publicNodes.addAll(diagnoseConfig.getPublicNetworkList());
                } else {
                    addDefaultPublicNodes(snapshot);
                }
                if (CollectionUtils.isNotEmpty(diagnoseConfig.getPrivateNetworkList()) && diagnoseConfig.getPrivateNetworkEnable()) {
                    snapshot.privateNodes.addAll(diagnoseConfig.getPrivateNetworkList());
                }
            } else {
                addDefaultPublicNodes(snapshot);
            }
            return snapshot;
        }

        /**
         * Adds three fixed public sites, with display names taken from string resources.
         */
        public static void addDefaultPublicNodes(NetworkSnapshot snapshot) {
            snapshot.publicNodes.add(createNetworkItem(TopGoApplication.instance.getString(R.string.diagnose_toutiao), "https://www.toutiao.com"));
            snapshot.publicNodes.add(createNetworkItem(TopGoApplication.instance.getString(R.string.diagnose_baidu), "https://www.baidu.com"));
            snapshot.publicNodes.add(createNetworkItem(TopGoApplication.instance.getString(R.string.diagnose_volcengine), "https://www.volcengine.com"));
        }

        /**
         * Only the name and URL are set, and the delay keeps the bean's default.
         */
        @NonNull
        public static DiagnoseNetworkItem createNetworkItem(String name, String url) {
            DiagnoseNetworkItem item = new DiagnoseNetworkItem();
            item.setName(name);
            item.setUrl(url);
            return item;
        }
    }
}
