/*
 * Shows one row per string in authList and reports a tapped row's type through callback. Each row
 * gets a localized title for mobile, email, otp or password, and a blank title for any other type.
 * The divider is hidden on the last row. The holder stores its bound type in mfaType, so the click
 * listener set once at creation reports whatever row the holder currently shows.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.TopGoApplication
import com.mi.oa.R

class MfaTypeAdapter(val authList: MutableList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var callback: Callback<String>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_login_v2_mfa_type, parent, false)
        // Binds the item views by hand and reports the first one that is missing
        var missingId = R.id.tv_mfa_type
        val tvMfaType = view.findViewById<TextView>(R.id.tv_mfa_type)
        if (tvMfaType != null) {
            missingId = R.id.v_line
            val vLine = view.findViewById<View>(R.id.v_line)
            if (vLine != null) {
                val binding = TextDividerBinding(view as ConstraintLayout, tvMfaType, vLine)
                return MfaTypeViewHolder(binding)
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val authType = authList[position]
        val viewHolder = holder as MfaTypeViewHolder
        viewHolder.mfaType = authType
        val authTypeTitle: String = when (authType) {
            "mobile" -> TopGoApplication.instance.getString(R.string.account_mobile_sms)
            "email" -> TopGoApplication.instance.getString(R.string.login_v2_email_code)
            "otp" -> TopGoApplication.instance.getString(R.string.login_type_otp_msg)
            "password" -> TopGoApplication.instance.getString(R.string.wifi_password)
            else -> ""
        }
        viewHolder.binding.tvMfaType.text = authTypeTitle
        // Only the final item hides its divider. With three types, position 2 gets GONE and
        // positions 0 and 1 get VISIBLE; the explicit VISIBLE is needed because recycled holders
        // keep their old state.
        if (holder.getAdapterPosition() == authList.size - 1) {
            viewHolder.binding.vLine.visibility = View.GONE
        } else {
            viewHolder.binding.vLine.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return authList.size
    }

    inner class MfaTypeViewHolder(val binding: TextDividerBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var mfaType: String? = null

        init {
            binding.tvMfaType.setOnClickListener {
                val type = mfaType
                if (type != null) {
                    // callback is read at click time, so assigning it after the adapter is
                    // attached still takes effect. While it is null, taps do nothing.
                    val listener = callback
                    if (listener != null) {
                        listener.onCallback(type)
                    }
                }
            }
        }
    }
}
