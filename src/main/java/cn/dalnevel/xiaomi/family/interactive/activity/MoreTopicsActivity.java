/*
 * Hosts the topic fragment under a titled header, passing it an empty argument bundle.
 */
package cn.dalnevel.xiaomi.family.interactive.activity;

import android.os.Bundle;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.interactive.fragment.TopicFragment;

/**
 *    <pre>
 *        describe : 更多话题
 *    </pre>
 */
public class MoreTopicsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_common_list, 1);
        setHeaderBar(getString(R.string.family_topic));

        displayFragment(R.id.base_extra_layout, TopicFragment.class, new Bundle(), null);
    }

    @Override
    public void onBackPressed() {
        // Skips super.onBackPressed, so back closes the whole screen at once.
        finish();
    }
}
