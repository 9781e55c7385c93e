/*
 * Spinner adapter for the login account types. Each type code in accountTypes maps to a label and
 * an icon, which LoginAuthSpinnerViewHolder binds to both the closed view and the dropdown rows.
 * The closed view's background depends on dropdownOpen, which SpinnerFocusListener toggles before
 * asking for a redraw.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.topgo.TopGoApplication
import com.mi.oa.R

class LoginV2AccountSpinnerAdapter(source: List<String>, loginUserIdName: String) : BaseAdapter() {

    /**
     * Read only in getView to pick the selected or normal background of the closed spinner.
     */
    var dropdownOpen: Boolean = false
    var accountTypes: List<String> = source
    /**
     * Shown as the label for the "userid" type in place of a string resource.
     */
    var loginUserId: String = loginUserIdName

    override fun getItem(position: Int): String {
        val accountType = accountTypes[position]
        // Turns a type code into its display label; an unknown code gives an empty string.
        return when (accountType) {
            "mobile" -> TopGoApplication.instance.getString(R.string.login_v2_account_phone)
            "userid" -> loginUserId
            "email" -> TopGoApplication.instance.getString(R.string.login_v2_account_email)
            else -> ""
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return accountTypes.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: LoginAuthSpinnerViewHolder
        // A recycled view is reused only if it carries a holder tag; otherwise a new dropdown row
        // is inflated.
        if (view != null && view.tag != null) {
            holder = view.tag as LoginAuthSpinnerViewHolder
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.layout_login_v2_account_spinner_item,
                    parent,
                    false
                )
            holder = LoginAuthSpinnerViewHolder(view)
            view.tag = holder
        }
        holder.bind(position)
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: LoginAuthSpinnerViewHolder
        // The closed spinner uses a different layout from the dropdown rows, so the two view types
        // are never mixed.
        if (view == null) {
            view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.layout_login_v2_account_spinner,
                    parent,
                    false
                )
            holder = LoginAuthSpinnerViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as LoginAuthSpinnerViewHolder
        }
        // The background is set on every call, so a reused view always shows the current open or
        // closed state.
        if (dropdownOpen) {
            view.setBackgroundResource(R.drawable.bg_login_v2_input_selected)
        } else {
            view.setBackgroundResource(R.drawable.bg_login_v2_input_normal)
        }
        holder.bind(position)
        return view
    }

    inner class LoginAuthSpinnerViewHolder(itemView: View?) {
        var accountTypeText: TextView? = itemView?.findViewById(R.id.tv_account_type)
        var accountTypeIcon: ImageView? = itemView?.findViewById(R.id.iv_account_type)

        /**
         * Both views are nullable, so a layout missing either id binds only the parts it has.
         */
        fun bind(position: Int) {
            accountTypeText?.text = getItem(position)
            accountTypeIcon?.let { icon ->
                val accountType = accountTypes[position]
                // An unknown type code gets resource id 0 instead of an icon.
                icon.setImageResource(when (accountType) {
                    "mobile" -> R.drawable.ic_login_v2_phone
                    "email" -> R.drawable.ic_login_v2_email
                    "userid" -> R.drawable.ic_login_v2_student_id
                    else -> 0
                })
            }
        }
    }
}
