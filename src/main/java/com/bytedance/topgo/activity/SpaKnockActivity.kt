/*
 * Asks the user for a code, sends it through SpaViewModel, and reacts to the answer. The button
 * click validates the field and shows the loading state, then calls tryAuthSpa. The authKnockResp
 * observer always ends the loading state. On success it saves the code and closes the page;
 * otherwise it shows an error and leaves the field for another try.
 */
package com.bytedance.topgo.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.view.LoadingButton
import com.bytedance.topgo.viewmodel.SpaViewModel
import com.mi.oa.R
import unnamed.Logger2
import unnamed.ToolbarBinding

/**
 * Asks for the SPA authorisation code when the gateway only answers after a knock. A code the
 * gateway accepts is kept (the "spa" store) for the next knocks, and the page closes.
 */
class SpaKnockActivity : BaseActivity() {
    private val spaViewModel: SpaViewModel by viewModels()
    /**
     * Created only when first used, which is on a successful answer.
     */
    private val mSpaKV by lazy(SpaKvInit)
    private lateinit var etCode: EditText
    private lateinit var btnKnock: LoadingButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spa_knock)
        val toolbar = ToolbarBinding.bind(findViewById<View>(R.id.toolbar)!!)
        toolbar.toolbarTvId.setText(R.string.spa_knock_title)
        toolbar.backButton.setOnClickListener { finish() }
        etCode = findViewById<EditText>(R.id.et_spa_code)!!
        btnKnock = findViewById<LoadingButton>(R.id.btn_spa_knock)!!
        btnKnock.setOnButtonClicked(View.OnClickListener {
            val code = etCode.text.toString().trim()
            // A blank or whitespace-only entry never reaches the view model, so no request is
            // sent.
            if (TextUtils.isEmpty(code)) {
                Logger2.showToast(R.string.spa_knock_input_hint)
                return@OnClickListener
            }
            btnKnock.startLoading()
            spaViewModel.tryAuthSpa(code)
        })
        // Any answer, success or failure, stops the spinner first, so the button is usable again.
        spaViewModel.authKnockResp.observe(this) { resp ->
            btnKnock.stopLoading()
            // A null response counts as a failure, as does any nonzero code.
            if (resp != null && resp.code == 0) {
                // The code is re-read from the field rather than carried over from the click.
                mSpaKV.setAuthCode(etCode.text.toString().trim())
                Logger2.showToast(R.string.spa_knock_success)
                finish()
            } else {
                // The server's own message is shown when present; the generic failure text covers
                // a null response or an empty message.
                Logger2.showToast(
                    if (resp != null && !TextUtils.isEmpty(resp.message)) resp.message
                    else getString(R.string.spa_knock_failed)
                )
            }
        }
    }
}
