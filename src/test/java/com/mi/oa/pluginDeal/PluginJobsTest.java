/*
 * Checks plugin installs through PluginUpdateService and React Native bundle downloads through
 * RNDowns, against files served by StubSession. update starts the service the way the home page
 * does, and installedVersion reads the result back from the plugin manager. Each test polls with
 * until for the toast or version it expects. The RN test serves zipped bundles with matching and
 * mismatching md5 values, then opens each component's page. Plugin-manager state persists across
 * the steps of a test, so each step sees what earlier ones installed.
 */
package com.mi.oa.pluginDeal;

import static com.mi.oa.business.StubSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.FrameLayout;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.manager.PluginManager;
import com.mi.oa.R;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.business.StubSession;
import com.mi.oa.react.activity.BaseReactActivity;
import com.mi.oa.react.util.RNConstants;
import com.mi.oa.react.util.ReactRootViewManager;
import com.mi.oa.util.RNDowns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The rules plugin updates rest on (HomePluginJobsTest takes the jobs from the server's lists):
 * a listing the package contradicts or the server cannot deliver is not installed, and a React
 * Native bundle whose md5 does not match is not taken.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {

    /**
     * Used as both package name and plugin id; installedVersion looks the plugin up by this id.
     */
    private static final String PKG = "com.mi.oa.app.demo";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Registers body under path on the test server and returns the URL it is served from.
     */
    private static String serve(String path, byte[] body) throws Exception {
        return StubSession.serve(path, body);
    }

    /**
     * Reads a classpath resource located next to this class fully into memory.
     */
    private static byte[] resource(String name) throws Exception {
        try (InputStream in = PluginJobsTest.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    /**
     * The listed versionCode is set per call, so a test can list a package above, at or below its
     * real version.
     */
    private static PluginInfoEntity plugin(String url, int versionCode) {
        PluginInfoEntity entity = new PluginInfoEntity();
        entity.setPluginId(PKG);
        entity.setPackageName(PKG);
        entity.setPluginName("演示插件");
        entity.setApkUrl(url);
        entity.setVersionCode(versionCode);
        entity.setCodeType("A");
        return entity;
    }

    /** Starts PluginUpdateService as the home page does, bound to the app as the system would. */
    public static void update(Application app, PluginInfoEntity entity) {
        List<PluginInfoEntity> list = Collections.singletonList(entity);
        Intent intent = new Intent(app, PluginUpdateService.class);
        // The service is created before any start, so its foreground state can be checked and its
        // binder registered for bindService.
        ServiceController<PluginUpdateService> service = Robolectric.buildService(PluginUpdateService.class, intent).create();
        StubSession.assertInForeground(service.get());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, PluginUpdateService.class), service.get().onBind(intent));
        PluginUpdateService.startService(app, list);
        // the binding's intent is recorded first (bindService), then the start with the list
        Intent started = shadowOf(app).getNextStartedService();
        // Skips recorded starts that do not carry the plugin list, such as the one from the bind,
        // until it reaches the start with the list.
        while (!started.hasExtra(PluginUpdateService.PLUGIN_LIST)) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(PluginUpdateService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not deliver starts to services, so the captured intent is delivered by
        // hand with flags 0 and start id 1.
        service.withIntent(started).startCommand(0, 1);
    }

    /**
     * Returns null when no plugin with this id is installed; otherwise returns its version code as
     * text, which the tests compare with strings such as "2".
     */
    private static String installedVersion() {
        PluginDescriptor pd = PluginManager.getPluginDescriptorByPluginId(PKG);
        return pd == null ? null : pd.getVersionCode();
    }

    /**
     * A listing whose version is above the package's real one is a server mistake: the installed
     * plugin stays and the user is told; a listing not above the installed version downloads nothing.
     */
    @Test
    public void listingAboveThePackagesVersionIsRefused() throws Exception {
        // The listing says 2 and the package is version 2, so it installs.
        update(app, plugin(serve("/plugins/demo-2.apk", resource("demo-2.apk")), 2));
        until(() -> "2".equals(installedVersion()));

        // The same version-2 package listed as 5 claims more than it holds, so the install is
        // refused with the configuration-error toast and version 2 stays.
        update(app, plugin(serve("/plugins/demo-2b.apk", resource("demo-2.apk")), 5));
        until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("配置错误"));
        assertEquals("2", installedVersion());

        // A version-3 package listed as 2 is not above the installed 2, so nothing is installed.
        // The fixed sleep gives the service time to act before the version is read.
        update(app, plugin(serve("/plugins/demo-3.apk", resource("demo-3.apk")), 2));
        Thread.sleep(300);
        assertEquals("2", installedVersion());
    }

    /** A listed package the server cannot deliver is not installed, and the user is told. */
    @Test
    public void undeliverablePackageIsNotInstalled() throws Exception {
        // Replacing the name turns the served URL into one with no file behind it, so the download
        // fails.
        update(app, plugin(serve("/plugins/demo-2.apk", resource("demo-2.apk")).replace("demo-2", "gone-2"), 2));
        // The expected toast is model_load_failed formatted with the plugin's display name.
        String failed = String.format(app.getString(R.string.model_load_failed), "演示插件");
        until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(installedVersion());
    }

    /**
     * Builds an in-memory zip with a single entry. Closing the stream writes the archive's end
     * records, so the bytes are taken only after the try block.
     */
    private static byte[] zip(String name, byte[] content) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /**
     * Gives the lowercase hex MD5, two characters per byte and 32 in all, which is the form
     * setApkMd5 receives.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * A React Native plugin's bundle is downloaded (zip, md5 checked) and its page shows the
     * component; a bundle whose md5 does not match is not taken.
     */
    @Test
    public void reactNativeBundleIsDownloadedAndItsPageShown() throws Exception {
        byte[] bundle = "AppRegistry.registerComponent('RnDemoPage', () => RnDemoPage);".getBytes(StandardCharsets.UTF_8);
        BaseBoardEntity board = new BaseBoardEntity();
        board.setPluginId("rn_demo");
        board.setStartPage("RnDemoPage");
        BaseBoardEntity badBoard = new BaseBoardEntity();
        badBoard.setPluginId("rn_bad");
        badBoard.setStartPage("RnBadPage");
        // Both archives hold the same bundle and only the md5 differs. rn's md5 is taken over the
        // bundle itself, while bad's is taken over other bytes, so bad fails its check.
        PluginInfoEntity rn = rnPlugin("rn_demo", serve("/bundles/rn_demo.zip", zip("index.android.bundle", bundle)), md5(bundle));
        PluginInfoEntity bad = rnPlugin("rn_bad", serve("/bundles/rn_bad.zip", zip("index.android.bundle", bundle)),
                md5("another bundle".getBytes(StandardCharsets.UTF_8)));

        // Synchronized because the update callback may add entries from another thread while until
        // polls the size.
        List<PluginInfoEntity> updated = Collections.synchronizedList(new ArrayList<>());
        RNDowns downs = RNDowns.getInstance();
        downs.setBaseBoardEntities(new ArrayList<>(java.util.Arrays.asList(board, badBoard)));
        downs.initRNPlugins(updated::add, new ArrayList<>(java.util.Arrays.asList(rn, bad)));
        // status 4: the download failed its check (RNDownloadRunnable)
        until(() -> updated.size() == 1 && bad.getStatus() == 4);
        // Only the plugin whose md5 matched reports an update.
        assertEquals("rn_demo", updated.get(0).getPluginId());

        // The good page stays open with exactly one child in its content frame.
        BaseReactActivity page = open("RnDemoPage");
        assertFalse(page.isFinishing());
        FrameLayout content = page.findViewById(R.id.react_content);
        assertEquals(1, content.getChildCount());

        // The page for the plugin whose bundle was rejected finishes right away.
        assertTrue(open("RnBadPage").isFinishing());
    }

    /**
     * A plain host activity is set up and ReactRootViewManager is initialised with the component
     * before the React page is built with that component name in its intent.
     */
    private BaseReactActivity open(String component) {
        org.robolectric.android.controller.ActivityController<android.app.Activity> host =
                Robolectric.buildActivity(android.app.Activity.class).setup();
        ReactRootViewManager.init(host.get(), component);
        Intent intent = new Intent(app, BaseReactActivity.class).putExtra(RNConstants.RN_COMPONENT_NAME, component);
        return Robolectric.buildActivity(BaseReactActivity.class, intent).setup().get();
    }

    /** An RN plugin as the server lists it (codeType 2). */
    private static PluginInfoEntity rnPlugin(String id, String url, String md5) {
        // Sets only the id, code type, version, URL and md5; name and package are left unset.
        PluginInfoEntity entity = new PluginInfoEntity();
        entity.setPluginId(id);
        entity.setCodeType("2");
        entity.setVersionCode(2);
        entity.setApkUrl(url);
        entity.setApkMd5(md5);
        return entity;
    }
}
