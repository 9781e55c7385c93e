/*
 * Sets up the database and the report cache for one user and installs a two-entry key list in the
 * static DataCacheService.dataCacheModel. It then writes a DES-encrypted factory list with
 * mergeData and reads it back through the report service. The key list is static state the service
 * reads, so tearDown clears it and shuts the service down to keep it out of other tests.
 */
package com.mi.oa.lib.common.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mi.oa.lib.common.model.DataCacheModel;
import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.DateUtils;
import com.mi.oa.lib.common.util.SQLUtils;
import com.mi.oa.lib.common.util.datacache.DataCacheUtil_REPORT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The morning-report cache: data is stored encrypted with the key in force when it was written
 * and handed back in clear to the report plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDataCacheTest {

    private DataCacheService_REPORT report;

    /**
     * Builds one key-list entry that applies from startDate onward.
     */
    private static DataCacheModel.CryptKey key(String key, String startDate) {
        DataCacheModel.CryptKey cryptKey = new DataCacheModel.CryptKey();
        cryptKey.key = key;
        cryptKey.startDate = startDate;
        return cryptKey;
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        SQLUtils.init(app);
        SQLUtils.createDatabase();
        DataCacheUtil_REPORT.initDataCacheReport("zhangsan");

        DataCacheModel model = new DataCacheModel();
        model.keyList = new ArrayList<>();
        // Both start dates lie in the past, so for today's date the key with the later start date
        // applies, which is newkey02 as asserted below.
        model.keyList.add(key("oldkey01", "2000-01-01 00:00:00"));
        model.keyList.add(key("newkey02", "2020-01-01 00:00:00"));
        DataCacheService.dataCacheModel = model;

        DataCacheModel.PluginInfo lifnr = new DataCacheModel.PluginInfo();
        lifnr.apiTag = "lifnr";
        lifnr.pluginName = "report";
        lifnr.pluginUrl = "/report/lifnr";
        ArrayList<DataCacheModel.PluginInfo> plugins = new ArrayList<>();
        plugins.add(lifnr);
        // The service gets one plugin, whose apiTag lifnr matches the table named in the query
        // used below.
        report = new DataCacheService_REPORT(app, plugins);
    }

    @After
    public void tearDown() {
        // dataCacheModel is static, so it is reset here to keep these keys from reaching later
        // tests.
        report.shutDownDataCacheService();
        DataCacheService.dataCacheModel = null;
    }

    @Test
    public void cachedFactoryListIsReadBackInClear() throws Exception {
        String json = "{\"code\":1,\"data\":[{\"lifnr\":\"F001\",\"name\":\"北京工厂\"}]}";
        // Written as the report service writes a network answer: encrypted with today's key.
        String key = DataCacheService.getKey(DateUtils.getCurrentDateString());
        assertEquals("newkey02", key);
        Map<String, String> query = new HashMap<>();
        query.put("table", "lifnr");
        // The ciphertext is stored under the lifnr table given in query; the report service reads
        // that table back and returns the decrypted JSON.
        DataCacheUtil_REPORT.mergeData(true, Coder.DES.encryptDES(json, key), query);

        assertEquals(json, report.Report_getCacheLifnrData());
    }
}
