/*
 * Opens the application list screen, taking an ApplicationListBean passed under "app_list" and
 * publishing it through the view model's recommendAppList so the layout's observers can show it.
 */
package com.bytedance.topgo.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.bean.ApplicationListBean
import com.bytedance.topgo.viewmodel.HomeAppsViewModel
import com.mi.oa.R
import unnamed.Logger2
import androidx.lifecycle.MutableLiveData

class AppListActivity : BaseActivity() {
    private val mViewModel: HomeAppsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger2.setupStatusBar(this);
        Logger2.setupStatusBar(this, 0x70);
        Logger2.setupStatusBar(this);
        setContentView(R.layout.activity_applist_home)
        try {
            // A missing extra or one of another type is ignored. The extra read and the cast to
            // MutableLiveData are both inside the try, so a failure in either is logged rather
            // than thrown.
            when (val applist = intent.getSerializableExtra("app_list")) {
                is ApplicationListBean -> {
                    (mViewModel.recommendAppList as MutableLiveData<ApplicationListBean>).value = applist;
                }
            }
        } catch (e: Exception) {
            Logger2.logError("AppListActivity", "applist error", e)
        }
    }

}
