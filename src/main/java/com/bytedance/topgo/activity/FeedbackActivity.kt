package com.bytedance.topgo.activity

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.bytedance.topgo.activity.adapter.FeedbackProblemAdapter
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.bean.FeedbackProblemBean
import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.viewmodel.FeedbackViewModel
import com.mi.oa.R
import unnamed.ActivityFeedbackBinding
import unnamed.RequestViewModel
import unnamed.SoftKeyboardHeightHelper
import unnamed.SoftKeyboardLayoutListener

/**
 * Submits typed feedback with the chosen problem type and closes once a response arrives.
 */
class FeedbackActivity : BaseActivity(), View.OnClickListener {
    private val mViewModel: FeedbackViewModel by viewModels()
    private lateinit  var mBinding : ActivityFeedbackBinding
    private var mAdapter: FeedbackProblemAdapter? = null

    private fun initData() {
        val items = ArrayList<FeedbackProblemBean>()
        // Type 2 is the only item built with true, and 2 is also the fallback type in onClick, so
        // keep the two in step.
        items.add(FeedbackProblemBean(2, getString(R.string.feedback_type_optimiz), true))
        items.add(FeedbackProblemBean(3, getString(R.string.feedback_type_vpn_error)))
        items.add(FeedbackProblemBean(4, getString(R.string.feedback_type_address_not_access)))
        items.add(FeedbackProblemBean(5, getString(R.string.feedback_type_net_other_problem)))
        items.add(FeedbackProblemBean(6, getString(R.string.feedback_type_other)))
        mAdapter = FeedbackProblemAdapter(items)
        mBinding.layoutProblem.adapter = mAdapter
    }

    private fun initKeyBoardListener() {

        val onSoftKeyBoardChangeListener: SoftKeyboardHeightHelper.OnSoftKeyBoardChangeListener = object : SoftKeyboardHeightHelper.OnSoftKeyBoardChangeListener {
            override fun onSoftKeyBoardChange(softKeybardHeight: Int, visible: Boolean) {
                if (visible) {
                    // Scrolls so the content field's top edge sits at the top of the scroll view
                    // while the keyboard is open.
                    mBinding.layoutScroll.scrollTo(0, mBinding.feedbackContentEtId.top)
                }
            }
        }
        val decorView = window.decorView
        val rect = Rect()
        decorView.viewTreeObserver.addOnGlobalLayoutListener(SoftKeyboardLayoutListener(this, decorView, rect, onSoftKeyBoardChangeListener))
    }

    private fun perfomResult(result: BaseResponse<String>?) {
        hideLoadingDialog()
        // A null result leaves the screen open with the dialog hidden; any non-null response
        // closes it whatever its content.
        if (result != null) {
            finish()
        }
    }

    override fun initViewModel(): RequestViewModel {
        mViewModel.result.observe(this,
                Observer<BaseResponse<String>?> { result -> perfomResult(result) })
        return mViewModel
    }

    override fun onClick(view: View) {
        // Trimming every char up to a space makes input of only spaces or control characters count
        // as empty.
        val text = mBinding.feedbackContentEtId.text?.toString()?.trim { it <= ' ' }
        if (text == null || text.isEmpty()) {
            showToast(getString(R.string.feedback_empty))
            return
        }
        showToast(getString(R.string.feedback_backend))
        showLoadingDialog()
        val type = mAdapter?.getSelectedItem()?.type ?: 2
        mViewModel.feedback(true, null, null, type, "feedback", text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mBinding is lateinit, so it must be assigned before initData and initKeyBoardListener
        // touch it.
        mBinding = ActivityFeedbackBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
        initWindow(false, true, false, true)
        setToolbar(getString(R.string.slidingmenu_feedback), false)
        mBinding.submitButton.setOnClickListener(this)
        mBinding.layoutProblem.layoutManager = GridLayoutManager(this, 2)
        initData()
        initKeyBoardListener()
    }
}
