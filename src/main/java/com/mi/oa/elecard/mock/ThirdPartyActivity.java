/*
 * Shows the intent that opened the screen, with all of its extras, as text, then may bind or
 * unbind a wearable device through the shared WearDeviceManager instance. onCreate first sets up
 * the toolbar and the two back buttons, then fills the info TextView using bundleToString. After
 * that it looks at two possible URIs: a Uri stored under the extra "data", or the intent's data
 * URI when the intent's package is one of two known packages. The first URI prefix that matches
 * decides between bindDevice, with a type parsed from the token, and unbindDevice, with a device
 * id.
 */
package com.mi.oa.elecard.mock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mi.elecard.R;

import java.util.Arrays;

import unnamed.BackClickListener;
import unnamed.WearDeviceManager;

public class ThirdPartyActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read from a static field, so every screen shares the same manager.
        WearDeviceManager wearManager = WearDeviceManager.instance;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake);

        final ImageView back = findViewById(R.id.toolbar_back_btn);
        back.setOnClickListener(new BackClickListener(this));

        final TextView title = findViewById(R.id.toolbar_tv_id);
        title.setText(R.string.title_activity_elecard_fake);

        findViewById(R.id.goback).setOnClickListener(new BackClickListener(this));

        TextView tvIntentInfo = findViewById(R.id.intentInfo);

        Intent intent = getIntent();
        String str = null;
        if (intent != null) {
            // The extras are formatted separately, because Intent.toString only summarises them.
            str = intent.toString() + "\n" + bundleToString(intent.getExtras());
        }
        tvIntentInfo.setText(str);

        Uri uri = null;
        // Only a Uri value is used; an extra "data" of any other type leaves uri null and skips
        // the first branch.
        if (intent.hasExtra("data") && intent.getExtras().get("data") instanceof Uri) {
            uri = (Uri) intent.getExtras().get("data");
        }

        // This is the package name set on the intent, or null when none is set, in which case both
        // equals checks fail.
        String caller = intent.getPackage();
        Uri hm = intent.getData();

        if (uri != null && uri.toString().startsWith("dalmedor://card?type=2&action=issue_mifare&product_id=59012-40001&")) {
            String encryptedData = uri.getQueryParameter("token");
            int type = WearDeviceManager.parseDeviceType(encryptedData);
            wearManager.bindDevice(type, encryptedData);
            return;
        } else if (("com.mi.health".equals(caller) || "com.xiaomi.wearable".equals(caller)) && hm != null) {
            if (hm.toString().startsWith("wearable://wear-service.example/issue_mi?")) {
                String encryptedData = hm.getQueryParameter("token");
                int type = WearDeviceManager.parseDeviceType(encryptedData);
                wearManager.bindDevice(type, encryptedData);
                return;
            } else if (hm.toString().startsWith("wearable://wear-service.example/delete?did=")) {
                String did = hm.getQueryParameter("did");
                wearManager.unbindDevice(did);
                return;
            }
        }

        if (("com.mi.health".equals(caller) || "com.xiaomi.wearable".equals(caller)) && hm != null) {
            if (hm.toString().startsWith("wearable://wear-service.example/issue_mi?")) {
                String encryptedData = hm.getQueryParameter("token");
                int type = WearDeviceManager.parseDeviceType(encryptedData);
                wearManager.bindDevice(type, encryptedData);
            } else if (hm.toString().startsWith("wearable://wear-service.example/delete?did=")) {
                String did = hm.getQueryParameter("did");
                wearManager.unbindDevice(did);
            }
        }
    }

    /**
     * Builds "Bundle[\n", then key=value entries separated by a blank line, then "]". For example,
     * a Bundle with a=1 and an int array b={1,2} gives "Bundle[\na=1\n\nb=[1, 2]]". A null bundle
     * gives "Bundle[\nnull]". A nested Bundle is formatted by a recursive call, so it appears with
     * its own header. Entries follow the order of keySet.
     */
    public static String bundleToString(Bundle bundle) {
        StringBuilder out = new StringBuilder("Bundle[\n");

        if (bundle == null) {
            out.append("null");
        } else {
            // Using the flag means a separator goes only between entries, never before the first
            // one.
            boolean first = true;
            for (final String key : bundle.keySet()) {
                if (!first) {
                    out.append("\n\n");
                }
                first = false;
                out.append(key).append('=');

                Object value = bundle.get(key);

                // Arrays are expanded with Arrays.toString because appending an array directly
                // prints only its type and hash.
                if (value instanceof int[]) {
                    out.append(Arrays.toString((int[]) value));
                } else if (value instanceof byte[]) {
                    out.append(Arrays.toString((byte[]) value));
                } else if (value instanceof boolean[]) {
                    out.append(Arrays.toString((boolean[]) value));
                } else if (value instanceof short[]) {
                    out.append(Arrays.toString((short[]) value));
                } else if (value instanceof long[]) {
                    out.append(Arrays.toString((long[]) value));
                } else if (value instanceof float[]) {
                    out.append(Arrays.toString((float[]) value));
                } else if (value instanceof double[]) {
                    out.append(Arrays.toString((double[]) value));
                } else if (value instanceof String[]) {
                    out.append(Arrays.toString((String[]) value));
                } else if (value instanceof CharSequence[]) {
                    out.append(Arrays.toString((CharSequence[]) value));
                } else if (value instanceof Parcelable[]) {
                    out.append(Arrays.toString((Parcelable[]) value));
                } else if (value instanceof Bundle) {
                    out.append(bundleToString((Bundle) value));
                } else {
                    out.append(value);
                }
            }
        }

        out.append("]");
        return out.toString();
    }
}
