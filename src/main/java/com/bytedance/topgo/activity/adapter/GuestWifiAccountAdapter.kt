/*
 * Lists guest Wi-Fi accounts as selectable rows and tracks at most one chosen row through the
 * adapter-wide chosenPosition. Each view holder records its bound position and item. A click
 * updates chosenPosition, tells the registered listener, and rebinds every row, so each bind
 * recomputes its chosen flag and check icon from chosenPosition. chosenItem turns the stored
 * position back into an account, or null when nothing is chosen.
 */
package com.bytedance.topgo.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.bean.WifiScanResultBean
import com.mi.oa.R
import unnamed.DialogGuestWifiChooseItemBinding

class GuestWifiAccountAdapter(private val accounts: List<WifiScanResultBean.WifiAccount>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A single account starts out chosen at position 0. With zero or several accounts nothing is
     * chosen, and -1 marks that state.
     */
    var chosenPosition = if (accounts.size == 1) 0 else -1
    private var onClickListener: OnItemClickedListener? = null

    val chosenItem: WifiScanResultBean.WifiAccount?
        get() {
            val size = accounts.size
            // Any position outside 0 until size, including -1, yields null instead of an index
            // error.
            return if (chosenPosition in 0 until size) accounts[chosenPosition]
            else null
        }

    inner class GuestAccountViewHolder(private val binding: DialogGuestWifiChooseItemBinding) : RecyclerView.ViewHolder(binding.root) {
        private val ctx = binding.root.context
        /**
         * Stays -1 until the first bind, so a click before then falls into the clearing branch.
         */
        var index = -1
        var chosen: Boolean = false
        var item: WifiScanResultBean.WifiAccount? = null

        init {
            // Each click flips this row's own flag. Choosing stores this row's position and
            // reports its item. Clearing resets chosenPosition to -1 and reports null. Either way
            // every row is rebound.
            binding.root.setOnClickListener {
                chosen = !chosen
                if (index != -1 && chosen) {
                    chosenPosition = index
                    onClickListener?.onItemClick(item)
                    notifyDataSetChanged()
                } else {
                    chosenPosition = -1
                    onClickListener?.onItemClick(null)
                    notifyDataSetChanged()
                }
            }
        }

        fun bind(account: WifiScanResultBean.WifiAccount, index: Int) {
            this.index = index
            // Recomputed on every bind, so a row that was chosen before another row's click ends
            // up unchosen once notifyDataSetChanged rebinds it.
            chosen = chosenPosition == index
            // Shows only the last four characters of the mobile number, so 13800001234 gives 1234
            // while 123 stays 123. A null number blanks the text so a recycled row keeps no old
            // value.
            account.mobile?.let { binding.tvGuestMobile.text = ctx.getString(R.string.guest_wifi_auth_dialog_coming_tail, if (it.length > 4) it.substring(it.length - 4) else it) } ?: run { binding.tvGuestMobile.text = "" }
            account.reason?.let {
                // Only reason codes 1 to 6 are looked up in the guest_reason array, with the code
                // itself used as the index. Other codes and a null reason hide the reason line.
                if (it.toInt() in 1..6) {
                    val reasonArs = ctx.resources.getTextArray(R.array.guest_reason)
                    binding.tvGuestReason.visibility = View.VISIBLE
                    binding.tvGuestReason.text = ctx.getString(R.string.guest_wifi_auth_dialog_reason, reasonArs[it.toInt()])
                } else {
                    binding.tvGuestReason.visibility = View.GONE
                }
            } ?: run { binding.tvGuestReason.visibility = View.GONE }
            binding.ivChoose.setImageResource(if (chosen) {
                // The row's selected state is set together with the icon, so both follow chosen.
                binding.root.isSelected = true
                R.drawable.ic_select_on
            } else {
                binding.root.isSelected = false
                R.drawable.ic_select_off
            })
            // Kept so the click handler can report this account without reaching into accounts.
            item = account
        }

    }

    override fun getItemCount(): Int = accounts.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GuestAccountViewHolder).bind(accounts[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_guest_wifi_choose_item, parent, false)
        // id of the first child view that could not be found
        var missingId = R.id.iv_choose
        val ivChoose = view.findViewById<ImageView>(R.id.iv_choose)
        if (ivChoose != null) {
            missingId = R.id.tv_guest_mobile
            val tvGuestMobile = view.findViewById<TextView>(R.id.tv_guest_mobile)
            if (tvGuestMobile != null) {
                missingId = R.id.tv_guest_reason
                val tvGuestReason = view.findViewById<TextView>(R.id.tv_guest_reason)
                if (tvGuestReason != null) {
                    return GuestAccountViewHolder(DialogGuestWifiChooseItemBinding(view as ConstraintLayout, ivChoose, tvGuestMobile, tvGuestReason))
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    fun setOnItemClickListener(onClickListener: OnItemClickedListener?) {
        this.onClickListener = onClickListener
    }

    /**
     * Callers subclass this. onItemClick receives the chosen account, or null when a click clears
     * the choice.
     */
    abstract class OnItemClickedListener {
        abstract fun onItemClick(account: WifiScanResultBean.WifiAccount?)
    }

}
