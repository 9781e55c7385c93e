/*
 * Shows a one-pixel, undimmed window at the top-left corner of the screen and keeps it open until
 * a broadcast carrying DESTROY_SELF_ACTION arrives. The receiver created in onCreate listens for
 * that action and calls finish(). finish() then broadcasts a start-service action addressed to
 * DynamicTokenWidget. onDestroy unregisters the receiver.
 */
package com.mi.oa.business.appWidget;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.mi.oa.R;

public class KeepLiveActivity extends AppCompatActivity {
    
        /**
         * KeepLiveReceiver broadcasts this action when the screen is unlocked, so both classes
         * must use this same string.
         */
        public static final String DESTROY_SELF_ACTION = "cn.dalnevel.xiaomi.android_mi_family.appWidget.KeepLiveActivity_destroy";
    
        private BroadcastReceiver receiver;
    
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_live);
            Window window = getWindow();
            // Top-left gravity, a zero offset and a 1x1 size reduce the window to a single corner
            // pixel, and a dimAmount of 0 keeps whatever lies behind it from darkening.
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            params.width = 1;
            params.height = 1;
            params.dimAmount = 0f;
            window.setAttributes(params);
    
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (DESTROY_SELF_ACTION.equals(action)) {
                        finish();
                    }
                }
            };
            // Registered against this activity, so it must be unregistered in onDestroy to avoid
            // leaking the receiver.
            registerReceiver(receiver, new IntentFilter(DESTROY_SELF_ACTION));
        }
    
        @Override
        public void finish() {
            super.finish();
            // The explicit component means only DynamicTokenWidget gets this broadcast, each time
            // the activity finishes for any reason.
            Intent intent = new Intent("cn.dalnevel.xiaomi.android_mi_family.tokenWidget_start_service");
            intent.setComponent(new ComponentName(this, DynamicTokenWidget.class));
            sendBroadcast(intent);
        }
    
        @Override
        protected void onDestroy() {
            // The receiver is assigned in onCreate, so the guard covers a destroy that comes
            // before it is set.
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            super.onDestroy();
        }
    }
