package com.bytedance.topgo.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.bean.DiagnoseConfigBean
import com.bytedance.topgo.viewmodel.DiagnoseConfigViewModel
import com.mi.oa.R
import unnamed.CacheManager
import unnamed.RequestViewModel

class DiagnoseEntryActivity : BaseActivity() {

    private val mDiagnoseConfigViewModel by ViewModelLazy(
        DiagnoseConfigViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory }
    )

    override fun initViewModel(): RequestViewModel {
        // Registered here, not in onCreate, so the observer exists before getDiagnoseConfig()
        // posts a result.
        mDiagnoseConfigViewModel.diagnoseConfgData.observe(this, Observer { it ->
            performDiagnoseConfig(it)
        })
        return mDiagnoseConfigViewModel
    }

    private fun performDiagnoseConfig(config: DiagnoseConfigBean?) {
        // A null result leaves any earlier cached "diagnose_config" entry unchanged.
        config?.let {
            CacheManager.getInstance().attributes.put("diagnose_config", config)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val root = LayoutInflater.from(this).inflate(R.layout.activity_diagnose_entry, null, false)

        // Every view the screen relies on must exist in the inflated layout
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val btnDiagnoseStart = root.findViewById<Button>(R.id.btn_diagnose_start)
            ?: throw missingView(R.id.btn_diagnose_start)
        // These three lookups only check that the views exist; a layout without them throws here.
        root.findViewById<LinearLayout>(R.id.dashboard) ?: throw missingView(R.id.dashboard)
        root.findViewById<ImageView>(R.id.diagnose_circle) ?: throw missingView(R.id.diagnose_circle)
        root.findViewById<LinearLayout>(R.id.diagnose_init_state) ?: throw missingView(R.id.diagnose_init_state)

        // Throws ClassCastException if the layout root is not a LinearLayout.
        setContentView(root as LinearLayout)

        initWindow(false, true, false, false)
        setToolbar(getString(R.string.diagnose_label), false)

        // The toolbar views are only found after setContentView and setToolbar have run.
        val warpperLl: View = findViewById(R.id.toolbarWarpperLl)
        val backIv: ImageView = findViewById(R.id.toolbar_rl_back)
        val titleTv: TextView = findViewById(R.id.toolbar_tv_id)
        backIv.setColorFilter(Color.WHITE)
        titleTv.setTextColor(Color.parseColor("#FFFFFFFF"))
        warpperLl.setBackgroundColor(Color.parseColor("#FF008CFE"))

        mDiagnoseConfigViewModel.getDiagnoseConfig()

        btnDiagnoseStart.setOnClickListener {
            // Finishing first means Back from the process screen skips this screen.
            finish()
            startActivity(Intent(this@DiagnoseEntryActivity, DiagnoseProcessActivity::class.java))
        }
    }
}
