/*
 * Keeps a welcome video in the app's external cache directory in step with the server. A thread
 * started by ConsistentdataCacheSOP polls the plugin endpoint every queryInterval seconds until
 * shutDownDataCacheService sets shutdown. When the file named in a reply is missing, loadVideoData
 * empties the welcome_video directory and starts DownLoadFileTask. That task streams the file to a
 * .tmp path, renames it into place and checks its MD5. refreshConfigData replaces pluginInfo,
 * which the thread rereads on each round.
 */
package com.mi.oa.lib.common.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.DataCacheModel;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.ApiHelper;
import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.FileUtils;
import com.mi.oa.lib.common.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class DataCacheService_WELCOME_VIDEO_DOWNLOAD {
    private static final String TAG = "DataCacheService_WELCOME_VIDEO_DOWNLOAD";
    //上下文对象
    Context mContext;
    //数据缓存的参数
    DataCacheModel.PluginInfo pluginInfo;
    //对象是否销毁标记
    private volatile boolean shutdown;
    //缓存视频文件目录
    File welcomeVideoDir;

    /**
     * The video directory is fixed here and is created only when a download is needed.
     */
    public DataCacheService_WELCOME_VIDEO_DOWNLOAD(Context c, DataCacheModel.PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
        this.mContext = c;
        this.welcomeVideoDir = new File(mContext.getExternalCacheDir() + "/welcome_video/");
    }

    /**
     * This stops only the polling loop after its current sleep; a running DownLoadFileTask is not
     * cancelled.
     */
    public void shutDownDataCacheService()
    {
        if(shutdown)
        {
            LogUtil.d(TAG, "重复停止缓存线程");
            return;
        }
        shutdown = true;
    }

    /**
     * 更新首页视频插件配置
     * @param model
     */
    public void refreshConfigData(DataCacheModel model)
    {
        if(model == null || model.pluginIdList ==null) {
            return;
        }
        // Names are compared case-insensitively and the last match stays; nothing is fetched here,
        // as the polling thread uses the new settings on its next round.
        for(int i = 0;i < model.pluginIdList.size(); i++) {
            if (model.pluginIdList.get(i).pluginName.equalsIgnoreCase("welcome_video")) {
                pluginInfo = model.pluginIdList.get(i);
            }
        }
    }

    private void loadVideoData(String pluginUrl)
    {
        pluginUrl = ApiHelper.getUrlPlugin(pluginUrl);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api_log_close", "true");
        VolleyRequest.requestPost(mContext, pluginUrl, TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getInt("code") == 1) {
                        String welcome_video_url = response.getJSONObject("data").optString("welcome_video_url");
                        if (TextUtils.isEmpty(welcome_video_url)) {
                            return;
                        }
                        String welcome_video_md5 = response.getJSONObject("data").optString("welcome_video_md5");
                        // The local name is the text after the last slash, e.g. …/media/intro.mp4
                        // gives intro.mp4. A changed name triggers a download; new content under
                        // the same name does not.
                        String fileName = welcome_video_url.substring(welcome_video_url.lastIndexOf("/") + 1, welcome_video_url.length());
                        String filaPath = welcomeVideoDir.toString() + "/" +fileName;
                        if (!(new File(filaPath)).exists()) {
                            //视频文件找不到,删除当前目录所有文件，下载当前的mp4
                            File[] files = welcomeVideoDir.listFiles();
                            if (files != null) {
                                for(File file:files) {
                                    file.delete();
                                }
                            }
                            //判断目录是否存在
                            if (!welcomeVideoDir.exists()) {
                                //新建目录
                                welcomeVideoDir.mkdirs();
                            }
                            String savePath = welcomeVideoDir.toString() + "/" +fileName;
                            // The MD5 travels as params[0] of doInBackground.
                            new DownLoadFileTask(welcome_video_url, savePath).execute(welcome_video_md5);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    handleError(e);
                }
            }

            @Override
            public void onError(VolleyError e) {
                handleVolleyError(e);
            }
        });
    }

    /**
     * 处理volley异常
     * @param e
     */
    private void handleVolleyError(VolleyError e) {
        if (e != null)
            LogUtil.e(TAG, "handleVolleyError:" + e.getMessage());
        else
            LogUtil.e(TAG, "handleVolleyError error == null");
    }

    /**
     * 处理异常
     * @param e
     */
    private void handleError(Exception e) {
        LogUtil.e(TAG, "handleError:" + e.getMessage());
    }
    

    /**
     * 定时刷新
     */
    public void ConsistentdataCacheSOP() {
        if (TextUtil.isEmpty(pluginInfo.pluginUrl)) {
            return;
        }
        ConsistentLoadWelcomeVideoDataThread consistentLoadSopDataRunable = new ConsistentLoadWelcomeVideoDataThread(pluginInfo.pluginUrl);
        consistentLoadSopDataRunable.start();

    }

    /**
     * 定时刷新线程
     */
    class ConsistentLoadWelcomeVideoDataThread extends Thread{
        String pluginUrl;

        public ConsistentLoadWelcomeVideoDataThread(String url)
        {
            pluginUrl = url;
        }
        @Override
        public void run() {
            while (!shutdown) {
                try {
                    LogUtil.d(TAG, "ConsistentLoadSopDataRunable System Time:" + System.currentTimeMillis() / 1000);
                    // A local snapshot avoids reading pluginInfo twice while it is swapped. A
                    // config without a URL keeps the previous one.
                    DataCacheModel.PluginInfo info = pluginInfo;
                    if (info != null && !TextUtil.isEmpty(info.pluginUrl)) {
                        pluginUrl = info.pluginUrl;
                    }
                    loadVideoData(pluginUrl);

                    // With queryInterval 600 the thread sleeps 600000 ms; caught exceptions,
                    // including interrupts, do not end the loop.
                    if (pluginInfo != null) {
                        Thread.sleep(pluginInfo.queryInterval * 1000);
                    } else {
                        Thread.sleep(30 * 60 * 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the download on AsyncTask's background thread and reports the outcome on the main
     * thread in onPostExecute.
     */
    public class DownLoadFileTask extends AsyncTask<String,Integer,Boolean>{

        //需要下载的mp4
        private String fileUrl;

        //下载好的mp4
        private String saveFilePath;

        public DownLoadFileTask(String fileUrl,String saveFilePath){
            this.fileUrl = fileUrl;
            this.saveFilePath = saveFilePath;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String md5 = params[0];
                URL url = new URL(fileUrl);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                InputStream is = conn.getInputStream();
                // The finally block below renames the .tmp file to the final name even after a
                // read error; onPostExecute then deletes it when the result is false.
                String tempPath = saveFilePath + ".tmp";
                FileOutputStream fos;
                try {
                    // The finally below is not yet entered here, so the stream and connection are
                    // closed by hand before rethrowing.
                    fos = new FileOutputStream(tempPath);
                } catch (Exception e) {
                    is.close();
                    conn.disconnect();
                    throw e;
                }
                byte[] buf = new byte[10240];
                int ch = -1;

                try {
                    while((ch=is.read(buf))!=-1){
                        fos.write(buf,0,ch);
                    }
                    // If a step in finally throws, this true is discarded and the outer catch
                    // returns false.
                    return true;
                } finally {
                    if(is!=null){
                        is.close();
                    }
                    fos.close();
                    if(conn!=null){
                        conn.disconnect();
                    }
                    File tempFile = new File(tempPath);
                    File saveFile = new File(saveFilePath);
                    tempFile.renameTo(saveFile);
                    LogUtil.d(TAG, "fileUrl=" + fileUrl + "    savePath=" + saveFilePath);
                    // An empty MD5 skips the check. On a mismatch the file is deleted but the task
                    // still returns true, so success is logged.
                    if (saveFile.exists() && !TextUtil.isEmpty(md5)) {
                        byte[] data = FileUtils.fileToByteArray(saveFilePath);
                        if (data != null) {
                            if (!md5.equalsIgnoreCase(Coder.md5(data))) {
                                //md5校验失败，删除文件
                                saveFile.delete();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean == false){
                LogUtil.d(TAG, "首页视频下载失败!!!");
                File file = new File(saveFilePath);
                if (file != null && file.exists()) {
                    file.delete();
                }
            } else {
                LogUtil.d(TAG, "首页视频下载成功");
            }
        }
    }
}
