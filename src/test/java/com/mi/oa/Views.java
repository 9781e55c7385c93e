package com.mi.oa;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.mi.oa.activity.FullSearchActivity;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.business.StubSession;
import com.mi.oa.pluginDeal.PluginUpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: signs in, opens the main screen, finds what the user sees by its text and taps it.
 */
final class Views {

    private Views() {
    }

    /** The first shown view (depth first) whose text is exactly the given one, or null. */
    static TextView findText(View root, String text) {
        return findText(root, View.NO_ID, text);
    }

    /** The same, among views of that id only (any id for View.NO_ID). */
    static TextView findText(View root, int id, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && (id == View.NO_ID || root.getId() == id)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findText(Activity activity, String text) {
        return findText(laidOut(activity), text);
    }

    /** The activity's window after its pending work and a layout pass (lists bind their rows). */
    static View laidOut(Activity activity) {
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return decor;
    }

    /** Taps the text, or the nearest enclosing view that listens for taps. */
    static void clickText(View root, String text) {
        click(findText(root, text), text);
    }

    static void click(View view, String text) {
        ShadowLooper.idleMainLooper();
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            ViewParent parent = view.getParent();
            view = (View) parent;
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void clickText(Activity activity, String text) {
        clickText(laidOut(activity), text);
    }

    /** The window of the dialog shown last. */
    static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The app with the phone and storage permissions granted and that account signed in. */
    static Application signedIn(String phone, String username) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StubSession.signIn(phone, username);
        return app;
    }

    /**
     * Robolectric hands a bound service no binder by itself: the plugin update service's own binder
     * is given for the binds the home screens make, as the system would.
     */
    static void bindPluginUpdateService(Application app) {
        Intent bind = new Intent(app, PluginUpdateService.class);
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PluginUpdateService.class),
                Robolectric.buildService(PluginUpdateService.class, bind).create().get().onBind(bind));
    }

    static MainActivity mainScreen(Application app) {
        return mainScreen(app, new Intent(app, MainActivity.class));
    }

    static MainActivity mainScreen(Application app, Intent intent) {
        bindPluginUpdateService(app);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The search page, as the home's search button opens it. */
    static FullSearchActivity search(MainActivity main) {
        main.findViewById(com.mi.oa.R.id.searchFL).performClick();
        return Robolectric.buildActivity(FullSearchActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
