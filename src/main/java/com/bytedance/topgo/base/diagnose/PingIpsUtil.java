/*
 * Pings a list of hosts in parallel and keeps, per host, the average round-trip time and
 * packet-loss percentage parsed from ping output. pingIps starts one PingThread per address and
 * blocks until all finish or about 12 seconds pass; each thread writes into its enclosing
 * instance's maps. The getters return null for a host until pingIps has stored a value for it, or
 * if its output held no matching line. All map access locks on one static instance shared by every
 * PingIpsUtil.
 */
package com.bytedance.topgo.base.diagnose;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Logger2;

public class PingIpsUtil implements Serializable {
    /**
     * Used only as a lock; being static, it serializes map access across all instances, not just
     * within one.
     */
    private static final PingIpsUtil mutexObject = new PingIpsUtil(new ArrayList<>());
    private String logTag = PingIpsUtil.class.getSimpleName();
    private List<PingThread> threadList = new ArrayList<>();
    private List<String> ips = new ArrayList<>();
    private Map<String, String> ttsMap = new HashMap<>();
    private Map<String, String> packageLossMap = new HashMap<>();
    /**
     * Echo requests per host; also sets the wait limit in pingIps as (5 + 1) * 2000 = 12000 ms.
     */
    private static final int execute_count = 5;

    public PingIpsUtil(List<String> ipList) {
        this.ips.addAll(ipList);
    }

    public List<String> getIps() {
        return ips;
    }

    public String getLossPackageByIp(String ip) {
        synchronized (PingIpsUtil.mutexObject) {
            return packageLossMap.get(ip);
        }
    }

    public String getTtsByIp(String ip) {
        synchronized (PingIpsUtil.mutexObject) {
            return ttsMap.get(ip);
        }
    }

    public void pingIps() {
        for (String ip : ips) {
            PingThread pingThread = new PingThread(ip);
            pingThread.start();
            threadList.add(pingThread);
        }
        // Polls every 100 ms: the inner loop stops at the first live thread, so exists is true
        // exactly when any thread still runs. With an empty ip list there are no threads and the
        // loop ends at once.
        long curMillis = System.currentTimeMillis();
        boolean allEnd = true;
        while (true) {
            boolean exists = false;
            // On timeout the loop breaks before re-checking, so allEnd keeps the previous pass's
            // false and the cleanup below runs.
            if (System.currentTimeMillis() - curMillis >= (execute_count + 1) * 2000) {
                break;
            }
            for (PingThread pingThread : threadList) {
                boolean alive = pingThread.isAlive();
                exists = alive;
                if (alive) {
                    break;
                }
            }
            allEnd = !exists;
            if (allEnd) {
                break;
            }
            if (exists) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    // do nothing
                }
            }
        }
        // Live threads are interrupted and the caller then waits another 2000 ms, making the worst
        // case about 14 seconds.
        if (!allEnd) {
            for (PingThread pingThread : threadList) {
                if (pingThread.isAlive()) {
                    try {
                        pingThread.interrupt();
                    } catch (Exception ie) {
                        // do nothing
                    }
                }
            }
            try {
                Thread.sleep(2000);
            } catch (Exception ie) {
                // do nothing
            }
        }
    }

    /**
     * Non-static inner class, so each thread writes into the maps of the PingIpsUtil that created
     * it.
     */
    public class PingThread extends Thread implements Serializable {

        private String ip;

        public PingThread(String ip) {
            this.ip = ip;
        }

        @Override
        public void run() {
            Process process = null;
            BufferedReader reader = null;
            ArrayList<String> logs = new ArrayList<>();
            try {
                // Runs ping with 5 packets of 64-byte payload; stderr is merged into stdout, and
                // all lines are buffered before parsing.
                String[] commands = new String[]{"ping", "-c", PingIpsUtil.execute_count + "", "-s", "64", ip};
                ProcessBuilder builder = new ProcessBuilder(commands);
                builder.redirectErrorStream(true);
                process = builder.start();
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    logs.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    try {
                        process.destroy();
                    } catch (Exception e) {
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
            for (String log : logs) {
                if (log == null) {
                    continue;
                }
                // Average time comes from the summary line, e.g. "rtt min/avg/max/mdev =
                // 10.1/12.3/15.0/1.2 ms": splitting on "=" gives two parts, the right one split on
                // "/" gives four values, and the second, 12.3, is stored as "12.3ms".
                if (log.toLowerCase().contains("min/avg/max/mdev")) {
                    Logger2.logTrace(logTag);
                    String[] params = log.split("=");
                    if (params.length != 2) {
                        continue;
                    }
                    String[] timeVals = params[1].split("/");
                    if (timeVals.length != 4) {
                        continue;
                    }
                    String ttsVal = timeVals[1];
                    synchronized (PingIpsUtil.mutexObject) {
                        ttsMap.put(ip, ttsVal + "ms");
                    }
                } else if (log.toLowerCase().contains("packet loss")) {
                    Logger2.logTrace(logTag);
                    String[] params = log.split("packet loss");
                    if (params.length != 2) {
                        continue;
                    }
                    int percentIndex = params[0].lastIndexOf("%");
                    int commaIndex = params[0].lastIndexOf(",");
                    if (commaIndex >= percentIndex) {
                        continue;
                    }
                    String lossVal = params[0].substring(commaIndex + 1, percentIndex + 1).trim();
                    synchronized (PingIpsUtil.mutexObject) {
                        packageLossMap.put(ip, lossVal);
                    }
                }

            }
        }
    }

}
