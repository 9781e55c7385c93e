/*
 * Runs the guest Wi-Fi screen for guests whose details are entered: a refreshable RecyclerView
 * whose adapter shows a header row, input controls and sections of future and past records.
 * onCreateView inflates the layout and builds the binding. onViewCreated then connects the
 * adapter's callbacks to the date and reason pickers, to apply requests and to detail pages, and
 * loads the first page through the activity-scoped GuestWifiViewModel. Observers built with this
 * fragment watch mRecords and mApplyResult. refreshList turns futureRecords and historyRecords
 * into adapter rows.
 */
package com.bytedance.topgo.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.activity.GuestWifiPasswordActivity
import com.bytedance.topgo.activity.ScannerNativeActivity
import com.bytedance.topgo.activity.adapter.GuestWifiRecordAdapter
import com.bytedance.topgo.bean.GuestWifiRecordBean
import com.bytedance.topgo.viewmodel.GuestWifiViewModel
import com.mi.oa.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import unnamed.BaseProgressFragment
import unnamed.CollectionUtils
import unnamed.DatePickerBuilder
import unnamed.GuestInfoUpdateTask
import unnamed.GuestWifiApplyResultObserver
import unnamed.GuestWifiBinding
import unnamed.GuestWifiDateCallback
import unnamed.GuestWifiDatePickerView
import unnamed.GuestWifiReasonCallback
import unnamed.GuestWifiReasonPickerView
import unnamed.GuestWifiRecordObserver
import unnamed.Logger2
import unnamed.ReasonPickerBuilder

class GuestWifiInfoFragment : BaseProgressFragment() {

    companion object {
        const val DEFAULT_ARG = 0
    }

    val logTag: String = "GuestWifiInfoFragment"
    /**
     * Scoped to the host activity, so wifiSetting, records and apply results are kept when this
     * fragment's view is destroyed.
     */
    val viewModel: GuestWifiViewModel by activityViewModels()

    lateinit var binding: GuestWifiBinding

    var adapter:GuestWifiRecordAdapter ?= null
    /**
     * Page index sent with pageSize on every getRcords call; the load-more listener sends whatever
     * value it holds at that moment.
     */
    var page:Int = 0
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; it is
     * used only to delay the re-invite update.
     */
    val handler = Handler()
    val pageSize = 10

    /**
     * futureRecords and historyRecords are read only by refreshList here; each non-empty list
     * becomes its own section.
     */
    val futureRecords = mutableListOf<GuestWifiRecordBean>()
    val historyRecords = mutableListOf<GuestWifiRecordBean>()
    /**
     * Set by applyWifi to 1 or 2 for the SMS and non-SMS send button, or 3 for the QR code button.
     */
    var channelType: Int? = null

    override fun onDestroyHook() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val conLayout: View =
            LayoutInflater.from(activity).inflate(
                R.layout.fragment_guest_wifi_info,
                null,
                false
            )
        // Tracks which required view is being looked up, so the exception names the first one that
        // is missing.
        var missingId = R.id.refreshLayout
        val refreshLayout = conLayout.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (refreshLayout != null) {
            missingId = R.id.rv_list
            val rvList = conLayout.findViewById<RecyclerView>(R.id.rv_list)
            if (rvList != null) {
                // The cast expects the layout's root to be a ConstraintLayout; any other root
                // throws ClassCastException.
                binding = GuestWifiBinding(conLayout as ConstraintLayout, refreshLayout, rvList)
                return binding.root
            }
        }
        throw NullPointerException("Missing required view with ID: " + conLayout.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so when the view is recreated the observers are replaced
        // rather than added twice.
        viewModel.mRecords.observe(viewLifecycleOwner, GuestWifiRecordObserver(this))
        viewModel.mApplyResult.observe(viewLifecycleOwner,GuestWifiApplyResultObserver(this))
        adapter = GuestWifiRecordAdapter()
        // wifiSetting may not have a value yet, so the adapter can receive null here.
        adapter?.updateSetting(viewModel.wifiSetting.value)
        adapter?.setOnSelectDateListener{
            showTimeDialog()
        }
        adapter?.setOnSelectReasonListener{
            showReasonDialog()
        }
        adapter?.setOnBtnMode1ClickListener{

            // TextUtils.isEmpty is true for null, so a missing phone gets the "none" toast. A
            // wrong format gets the "wrong" toast. A valid phone is applied on channel 1 if
            // isNotifyBySms, otherwise channel 2. If guestSetting is null, nothing happens.
            if(TextUtils.isEmpty(it)) {
                Logger2.showToast(R.string.guest_wifi_phone_none)
            }else if(it!=null && !CollectionUtils.isPhoneValid(it)){
                Logger2.showToast(R.string.guest_wifi_phone_wrong)
            }else{
                it?.let{mPhone->
                    adapter?.let {adapter->
                        viewModel.wifiSetting.value?.guestSetting?.let {setting->
                            applyWifi(mPhone, adapter.mSelectTime, adapter.mSelectReason,if(setting.isNotifyBySms) 1 else 2)
                        }
                    }
                }
            }
        }
        // Same phone checks as the send button, but the channel is always 3 and guestSetting is
        // not required.
        adapter?.setOnQrCodeClickListener{
            if(TextUtils.isEmpty(it)) {
                Logger2.showToast(R.string.guest_wifi_phone_none)
            }else if(it!=null && !CollectionUtils.isPhoneValid(it)){
                Logger2.showToast(R.string.guest_wifi_phone_wrong)
            }else{
                it?.let{mPhone->
                    adapter?.let {
                        applyWifi(mPhone, it.mSelectTime, it.mSelectReason,3)
                    }
                }
            }
        }
        adapter?.setOnShowPwdListener {
            openPasswordPage(it)
        }
        adapter?.setOnReInviteListener{
            // Scrolls to the top first, then runs GuestInfoUpdateTask 500 ms later with the record
            // and this fragment. A null record does nothing.
            it?.let {newInstance ->
                binding.rvList.scrollToPosition(0)
                handler.postDelayed(GuestInfoUpdateTask(newInstance,this), 500)
            }
        }
        binding.rvList.adapter = adapter
        // Runs before any records arrive, so the first list shown holds only the TYPE_INFO row.
        refreshList()
        viewModel.getRcords(pageSize,page)
        // Logs only the tag and requests with the current page and pageSize.
        binding.refreshLayout.setOnLoadMoreListener {
            Logger2.logInfo(logTag)
            viewModel.getRcords(pageSize,page)
        }
    }

    /**
     * Builds the full row list each time and replaces the adapter's data. Example: 2 future
     * records and no history give INFO, SECTION, 2 records and SECTION_END, which is 5 rows.
     */
    fun refreshList(){
        // The TYPE_INFO header row is always first, so the list is never empty even with no records.
        val record = GuestWifiRecordBean()
        record.viewType = GuestWifiRecordAdapter.TYPE_INFO
        val resultList = mutableListOf<GuestWifiRecordBean>(record)
        // each non-empty group gets a TYPE_SECTION title row before it and a TYPE_SECTION_END row after it
        if(!futureRecords.isNullOrEmpty()){
            val section =  GuestWifiRecordBean()
            section.viewType = GuestWifiRecordAdapter.TYPE_SECTION
            section.sectionTitle = getString(R.string.guest_wifi_records_section_future)
            resultList.add(section)
            resultList.addAll(futureRecords)
            val sectionFooter =  GuestWifiRecordBean()

            sectionFooter.viewType = GuestWifiRecordAdapter.TYPE_SECTION_END
            resultList.add(sectionFooter)
        }

        if(!historyRecords.isNullOrEmpty()){
            val section =  GuestWifiRecordBean()
            section.viewType = GuestWifiRecordAdapter.TYPE_SECTION
            section.sectionTitle = getString(R.string.guest_wifi_records_section_history)
            resultList.add(section)
            resultList.addAll(historyRecords)

            val sectionFooter =  GuestWifiRecordBean()
            sectionFooter.viewType = GuestWifiRecordAdapter.TYPE_SECTION_END
            resultList.add(sectionFooter)
        }
        adapter?.setData(resultList)
    }

    fun openPasswordPage(recordBean:GuestWifiRecordBean?){
        recordBean?.let {
            // Records with status 3 open nothing. Type 3 records open the scanner with
            // "guest_info". Others first get the period and wifiName from the current setting
            // written into the same record object, then open the password page.
            if(it.status!= 3){
                if(it.type==3){
                    val intent = Intent(activity,ScannerNativeActivity::class.java)
                    intent.putExtra("guest_info", it)
                    startActivity(intent)
                }else{
                    val intent = Intent(activity,GuestWifiPasswordActivity::class.java)
                    it.period = viewModel.wifiSetting.value?.guestSetting?.expiration
                    it.wifiName = viewModel.wifiSetting.value?.guestSetting?.wifiName
                    intent.putExtra("guest_wifi_pwd", it)
                    startActivity(intent)
                }

            }
        }
    }


    fun applyWifi(phone:String,time:Long,reason:Int,chType:Int){
        channelType = chType
        // Time and reason are sent only when the setting's inputTypes contain "time" or "reason";
        // otherwise null is sent for them.
        var isShowReason = viewModel.wifiSetting.value?.guestSetting?.inputTypes?.contains("reason") == true
        var isShowTime = viewModel.wifiSetting.value?.guestSetting?.inputTypes?.contains("time") == true
        val l : Long? = if(isShowTime)  time else null
        val  i: Int? = if(isShowReason) reason else null
        // Time is divided by 1000 with integer division, so 2,999 becomes 2.
        viewModel.applyGuestWifi(phone, if (l != null) l / 1000 else null, i, chType, true)
    }

    private fun showTimeDialog(){
        // Refreshes the adapter's current time before the picker opens.
        adapter?.updateCurrentTime()
        // activity!! throws if the fragment is not attached when the date row is tapped.
        val fragmentActivity = activity!!
        val builder = DatePickerBuilder(fragmentActivity, fragmentActivity)
        val pickerView = builder.build(builder) as GuestWifiDatePickerView
        // The picker shows time fields only when expirationUnit is exactly 1; a null setting gives
        // false.
        pickerView.showTime = viewModel.wifiSetting.value?.guestSetting?.expirationUnit==1
        pickerView.callback = GuestWifiDateCallback(this)
        val dialog = pickerView.createDialog()
        dialog?.show()
    }

    private fun showReasonDialog(){
        // activity!! throws if the fragment is not attached; the picker's result comes back
        // through GuestWifiReasonCallback.
        val fragmentActivity = activity!!
        val builder = ReasonPickerBuilder(fragmentActivity, fragmentActivity)
        val pickerView = builder.build(builder) as GuestWifiReasonPickerView
        pickerView.callback = GuestWifiReasonCallback(this)
        val dialog = pickerView.createDialog()
        dialog?.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
