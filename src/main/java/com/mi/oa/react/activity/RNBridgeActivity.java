/*
 * Test launcher screen: three buttons open BaseReactActivity for components RNActivity1,
 * RNActivity2 and RNActivity3, and two buttons build sample update items for bundle versions 2 and
 * 3. onCreate overwrites ReactRootViewManager's static component-to-bundle and
 * bundle-to-components maps so all three components belong to the single bundle FakeApp. Each
 * launch calls ReactRootViewManager.init for the component before starting the activity, because
 * BaseReactActivity finishes immediately when no cached root view instance exists.
 */
package com.mi.oa.react.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mi.oa.R;
import com.mi.oa.lib.common.activity.BaseActivity;
import com.mi.oa.react.update.BundleItem;
import com.mi.oa.react.util.RNConstants;
import com.mi.oa.react.util.ReactRootViewManager;
import com.mi.oa.react.util.ReactUpdateUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RNBridgeActivity extends BaseActivity implements View.OnClickListener {
    private static final int OVERLAY_PERMISSION_REQ_CODE = 123456;

    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button updateV2Btn;
    private Button updateV3Btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rnbridge);

        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);

        // Called once in onCreate, before any click can trigger init or a bundle update.
        ReactUpdateUtil.initPath();
        updateV2Btn = (Button) findViewById(R.id.btn_update2);
        updateV3Btn = (Button) findViewById(R.id.btn_update3);


        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);

        updateV2Btn.setOnClickListener(this);
        updateV3Btn.setOnClickListener(this);

        // Forward map from component name to bundle name; it must agree with the reverse map built
        // below.
        HashMap<String, String> component2BundleId = new HashMap<>();
        component2BundleId.put("RNActivity1", "FakeApp");
        component2BundleId.put("RNActivity2", "FakeApp");
        component2BundleId.put("RNActivity3", "FakeApp");

        ArrayList<String> components = new ArrayList<>();
        components.add("RNActivity1");
        components.add("RNActivity2");
        components.add("RNActivity3");

        HashMap<String, ArrayList<String>> bundleId2components = new HashMap<>();

        bundleId2components.put("FakeApp", components);

        // Assigning the static fields replaces any existing mapping for the whole process, not
        // just this screen.
        ReactRootViewManager.sComponent2BundleNameMap = component2BundleId;
        ReactRootViewManager.sBundle2ComponentList = bundleId2components;

    }


    @Override
    public void onClick(View view) {
        if (view == btn1) {
            // init comes before startActivity so the cached instance is ready when
            // BaseReactActivity looks it up by the same name.
            ReactRootViewManager.init(this, "RNActivity1");
            Intent intent = new Intent(this, BaseReactActivity.class);
            intent.putExtra(RNConstants.RN_COMPONENT_NAME, "RNActivity1");
            startActivity(intent);
        } else if (view == btn2) {
            ReactRootViewManager.init(this, "RNActivity2");
            Intent intent = new Intent(this, BaseReactActivity.class);

            intent.putExtra(RNConstants.RN_COMPONENT_NAME, "RNActivity2");
            startActivity(intent);
        } else if (view == btn3) {
            ReactRootViewManager.init(this, "RNActivity3");
            Intent intent = new Intent(this, BaseReactActivity.class);
            intent.putExtra(RNConstants.RN_COMPONENT_NAME, "RNActivity3");
            startActivity(intent);
        } else if (view == updateV2Btn) {
            // Builds a sample item for bundle version 2.
            createTestBundleItems(2);
        } else if (view == updateV3Btn) {
            createTestBundleItems(3);
        }
    }


    /**
     * Returns a one-item list for FakeApp; an updateId other than 2 or 3 leaves version_code and
     * url at BundleItem's defaults.
     */
    private ArrayList<BundleItem> createTestBundleItems(int updateId) {
        ArrayList<BundleItem> bundleItems = new ArrayList<>();
        BundleItem bundleItem1 = new BundleItem();
        bundleItem1.bundle_name = "FakeApp";
        bundleItem1.md5 = "";
        bundleItem1.rn_version_code = 47;

        if (updateId == 2) {
            bundleItem1.version_code = 2;
            bundleItem1.url = "http://cdn.example/bundles/FakeApp_2_20170909.zip";
        } else if (updateId == 3) {
            bundleItem1.version_code = 3;
            bundleItem1.url = "http://cdn.example/bundles/FakeApp_3_20190080.zip";
        }
        bundleItems.add(bundleItem1);
        return bundleItems;
    }
}
