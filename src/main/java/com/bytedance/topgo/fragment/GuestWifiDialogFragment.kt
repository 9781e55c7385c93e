/*
 * Shows one of three dialog layouts for letting a guest onto Wi-Fi, picked by the integer kept in
 * the fragment arguments, and sends each authorization to the activity-scoped GuestWifiViewModel
 * through authToken with the view model's token. onCreateView builds and wires the chosen layout,
 * and every change to the auth button's state goes through updateAuthButton. onStart then sizes
 * the window, and onDismiss reports the dialog type to the listener given to setOnDialogListener.
 * Fields such as showBackButton must be set before the view is created, because onCreateView reads
 * them only once.
 */
package com.bytedance.topgo.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.bytedance.topgo.R.id as TopgoId
import com.bytedance.topgo.activity.adapter.GuestDialogSpinnerAdapter
import com.bytedance.topgo.activity.adapter.GuestWifiAccountAdapter
import com.bytedance.topgo.bean.WifiScanResultBean
import com.bytedance.topgo.view.CustomSpinner
import com.bytedance.topgo.viewmodel.GuestWifiViewModel
import com.mi.oa.R

import unnamed.CollectionUtils
import unnamed.DisplayUtils
import unnamed.GuestWifiChooseBinding
import com.bytedance.topgo.TopGoApplication
import unnamed.Logger2
import unnamed.CommonDivider

/**
 * The empty primary constructor lets the system recreate the fragment, while callers use the Int
 * constructor to pick the layout.
 */
class GuestWifiDialogFragment() : DialogFragment() {
    // The type is kept in the arguments, so a fragment the system recreates shows the same dialog.
    constructor(dialogType: Int) : this() {
        arguments = Bundle().apply { putInt("dialogType", dialogType) }
    }
    /**
     * Read from the arguments on each access, and requireArguments throws if no arguments were
     * ever set.
     */
    val dialogType: Int get() = requireArguments().getInt("dialogType")
    private val ctx: Context get() = requireContext()
    /**
     * Scoped to the host activity, so the token, wifi settings and verify result read here are the
     * ones the activity filled in.
     */
    private val viewModel: GuestWifiViewModel by activityViewModels()
    private var listener: DialogListener? = null
    /**
     * Read only while the phone-entry layout is built, so setting it after onCreateView does not
     * change the shown view.
     */
    var showBackButton: Boolean = false
    var authSucceeded = false
    companion object {
        const val DEFAULT_MODE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Requesting a window feature must happen before the dialog's content is set, which is why
        // this runs first in onCreateView.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Any other type returns null, so the dialog gets no content view.
        return when (dialogType) {
            // Phone-entry layout, where the guest types a phone number and, when the wifi settings
            // list "reason" among the input types, also picks a reason from the spinner.
            1 -> {
                val view = inflater.inflate(R.layout.dialog_guest_wifi_input, container)
                view.findViewById<ImageView>(TopgoId.iv_close).setOnClickListener {
                    dismiss()
                }
                if (showBackButton) {
                    view.findViewById<ImageView>(TopgoId.iv_back).apply {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            this@GuestWifiDialogFragment.dismiss()
                        }
                    }
                    view.findViewById<TextView>(TopgoId.tv_guest_dialog).apply {
                        text = getString(R.string.guest_wifi_auth_dialog_new)
                    }
                }
                val spinner = view?.findViewById<CustomSpinner>(TopgoId.guest_dialog_spinner)

                // set default button color
                updateAuthButton(ctx, view, false)

                val reasonSetting = viewModel.wifiSetting.value?.guestSetting
                val spinnerAdapter = GuestDialogSpinnerAdapter(
                    ctx,
                    ctx.resources.getTextArray(R.array.guest_reason)
                )
                val inputType = "reason"
                // Comparing with == true makes a missing setting or a missing inputTypes list
                // count as hidden instead of failing.
                val visible = reasonSetting?.inputTypes?.contains(inputType) == true
                if (reasonSetting != null && visible) {
                    spinner?.adapter = spinnerAdapter
                    view?.findViewById<EditText>(TopgoId.et_guest_mobile)
                        ?.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                            override fun afterTextChanged(editable: Editable?) {
                                // With the reason shown, the button turns on only when the text
                                // has exactly 11 characters and the spinner sits past position 0.
                                // For example, 11 characters with position 0 still leaves it
                                // disabled.
                                if (editable?.length == 11 && spinner?.selectedItemPosition!! > 0) {
                                    updateAuthButton(ctx, view, true)
                                } else {
                                    updateAuthButton(ctx, view, false)
                                }
                            }
                        })
                    // Shifts the drop-down by 48 dp converted to pixels, so the offset has the
                    // same physical size on any screen density.
                    spinner?.setDropDownVerticalOffset(DisplayUtils.dp2px(ctx, 48f))
                    spinner?.setSpinnerEventsListener(object : CustomSpinner.SpinnerEventsListener {
                        override fun onSpinnerOpened() {
                            // the keyboard of the phone field would cover the list
                            Logger2.hideSoftInput(spinner)
                            // The adapter reads listOpen when it redraws its rows, so
                            // notifyDataSetChanged is needed before the flag shows.
                            spinnerAdapter.listOpen = true
                            spinnerAdapter.notifyDataSetChanged()
                        }

                        override fun onSpinnerClosed() {
                            spinnerAdapter.listOpen = false
                            spinnerAdapter.notifyDataSetChanged()
                        }

                    })
                    spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(adapterView: AdapterView<*>?, selectedView: View?, position: Int, l: Long) {
                            // Position 0 is ignored entirely. It neither updates selectedIndex nor
                            // touches the button, so the button keeps its last state.
                            if (position > 0) {
                                spinnerAdapter.selectedIndex = position
                                spinnerAdapter.notifyDataSetChanged()
                                if (view?.findViewById<EditText>(TopgoId.et_guest_mobile)?.text?.length == 11) {
                                    updateAuthButton(ctx, view, true)
                                } else {
                                    updateAuthButton(ctx, view, false)
                                }
                            }
                        }

                        override fun onNothingSelected(adapterView: AdapterView<*>?) {
                        }
                    }
                } else {
                    // Without the reason field, only the length of the phone text decides the
                    // button state.
                    view?.findViewById<CustomSpinner>(TopgoId.guest_dialog_spinner)?.visibility = View.GONE
                    view?.findViewById<EditText>(TopgoId.et_guest_mobile)
                        ?.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                            override fun afterTextChanged(editable: Editable?) {
                                if (editable?.length == 11) {
                                    updateAuthButton(ctx, view, true)
                                } else {
                                    updateAuthButton(ctx, view, false)
                                }
                            }
                        })
                }
                view?.findViewById<Button>(TopgoId.guest_auth_btn)?.setOnClickListener {
                    val mobile =
                        view?.findViewById<EditText>(TopgoId.et_guest_mobile)?.text
                    // The string template turns a null Editable into the text "null" instead of
                    // passing null to the check.
                    if (CollectionUtils.isPhoneValid("$mobile")) {
                        val wifiAccount = WifiScanResultBean.WifiAccount()
                        // The id comes from the last token verify result and is null when no
                        // result has been posted yet.
                        wifiAccount.id = viewModel.tokenVerifyResult.value?.accountId
                        wifiAccount.mobile =
                            view?.findViewById<EditText>(TopgoId.et_guest_mobile)?.text.toString()
                        // reason is set only when the spinner was shown, and then holds the
                        // spinner position chosen in onItemSelected.
                        if (visible) {
                            wifiAccount.reason = spinnerAdapter.selectedIndex
                        }
                        viewModel.authToken(viewModel.token, wifiAccount)
                    } else {
                        Logger2.showToast(R.string.guest_wifi_phone_wrong)
                    }
                }
                view
            }
            // Confirmation layout, which authorizes the account already stored in
            // viewModel.selectedGuestAccount and dismisses right after calling authToken, so
            // onDismiss fires at once.
            0 -> {
                var rootView = inflater.inflate(R.layout.dialog_guest_wifi_text, container, false)
                rootView.run {
                    findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                        dismiss()
                    }
                    findViewById<Button>(R.id.btn_auth).run {
                        setOnClickListener {
                            viewModel.authToken(viewModel.token, viewModel.selectedGuestAccount)
                            this@GuestWifiDialogFragment.dismiss()
                        }
                    }
                }
                rootView
            }
            // Account-choice layout built with view binding, which lists accounts from the verify
            // result and authorizes the one the adapter marks as chosen.
            2 -> {
                var binding = GuestWifiChooseBinding.inflate(inflater, container, false)
                binding.apply {
                    ivClose.setOnClickListener {
                        dismiss()
                    }
                    guestAuthBtn.setOnClickListener {
                        // When the verify result had no account list, the adapter is null and the
                        // button does nothing.
                        guestList.adapter?.let {
                            val adapter = it as GuestWifiAccountAdapter
                            viewModel.authToken(viewModel.token, adapter.chosenItem)
                        }
                    }
                    btnNegative.setOnClickListener {
                        // The negative button does not dismiss the dialog. It only calls the
                        // listener, whose default onDialogClick is empty.
                        listener?.onDialogClick()
                    }
                    guestList.layoutManager = LinearLayoutManager(guestList.context)
                    var adapter: GuestWifiAccountAdapter? = null

                    viewModel.tokenVerifyResult.value?.accounts?.let {
                        val dataList = mutableListOf<WifiScanResultBean.WifiAccount>()
                        for (account in it) {
                            // Keeps only accounts with a non-empty mobile and type 3. For example,
                            // from a type 3 account with a mobile, a type 3 account without one
                            // and a type 1 account with one, only the first is listed and the hint
                            // shows 1.
                            if ((!account.mobile.isNullOrEmpty()) && (account.type != null)) {
                                if (account.type == 3) {
                                    dataList.add(account)
                                }
                            }
                        }
                        // This runs only inside let, so tvGuestNum keeps its layout text when the
                        // account list is null.
                        tvGuestNum.text = getString(R.string.guest_wifi_auth_dialog_coming_hint, dataList.size)
                        adapter = GuestWifiAccountAdapter(dataList)
                    }

                    guestList.adapter = adapter
                    guestList.addItemDecoration(
                        CommonDivider(
                            16f,
                            R.color.white,
                            hasLastLine = false,
                            hasFirstTopLine = true
                        )
                    )
                    (guestList.adapter as GuestWifiAccountAdapter?)?.let {
                        // Any click with non-null data enables the button, and
                        // notifyDataSetChanged lets the rows redraw their chosen state.
                        it.setOnItemClickListener(object : GuestWifiAccountAdapter.OnItemClickedListener() {
                            override fun onItemClick(data: WifiScanResultBean.WifiAccount?) {
                                it.notifyDataSetChanged()
                                TopGoApplication.getGson().toJson(data)
                                Logger2.logInfo("GuestWifiDialogFragment")
                                updateAuthButton(ctx, binding.root, data != null)
                            }
                        })
                        // A chosenPosition of -1 starts the button disabled, while any other value
                        // leaves the button's state as the layout set it.
                        if (it.chosenPosition == -1) {
                            updateAuthButton(ctx, binding.root, false)
                        }
                    }

                }.root
            }
            else -> null
        }
    }

    /**
     * Runs for user dismissal and also for the dismiss calls in the close, back and confirm
     * handlers, so the listener hears about every closing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // Notify the listener that the dialog has been dismissed
        listener?.onDismiss(dialogType)
        super.onDismiss(dialog)
    }
    override fun onStart() {
        super.onStart()

        if (dialog != null) {
            val displaymetrics = DisplayMetrics().also {
                (activity?.windowManager?.defaultDisplay?.getMetrics(it))
            }
            // Sets the width to 80% of the activity's display width, truncated to an Int, so 1080
            // px becomes 864 px, and lets the height wrap its content.
            val width = displaymetrics.widthPixels
            dialog?.window?.setLayout((width * 0.8).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Callbacks for the host. onDialogClick has an empty default, so an implementer only has to
     * supply onDismiss.
     */
    interface DialogListener {
        fun onDismiss(dialogType: Int)
        fun onDialogClick() {}

    }

    fun setOnDialogListener(listener: DialogListener) {
        this.listener = listener
    }
    /**
     * Looks up guest_auth_btn inside the given view, so it works for any layout holding that id
     * and leaves a null view or one without the button untouched. Enabled uses blue_base text and
     * disabled uses blue_light.
     */
    fun updateAuthButton(context: Context, view: View?, enabled: Boolean) {
        view?.findViewById<Button>(TopgoId.guest_auth_btn)?.let {
            it.isEnabled = enabled
        }
        view?.findViewById<Button>(TopgoId.guest_auth_btn)?.let {
            it.setTextColor(
                ContextCompat.getColor(context, if (enabled) R.color.blue_base else R.color.blue_light)
            )
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
