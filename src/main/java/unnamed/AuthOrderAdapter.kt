/*
 * Shows LoginAuthOrder entries as rows with an icon and a name, and reports the entry of a tapped
 * row to an optional listener. onCreateViewHolder inflates the row and builds its binding by hand.
 * onBindViewHolder fills the row from authList and stores the entry on the holder. The holder's
 * click handler reads that stored entry at tap time.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.bean.LoginAuthOrder
import com.mi.oa.R

class AuthOrderAdapter(
    private val authList: List<LoginAuthOrder>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: Callback<LoginAuthOrder>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_login_v2_auth_bottom_sheet, parent, false)
        //逐个查找子View，缺失时报出对应的ID
        var missingId = R.id.iv_auth
        val ivAuth = view.findViewById<ImageView>(R.id.iv_auth)
        if (ivAuth != null) {
            missingId = R.id.iv_right_arr
            val ivRightArr = view.findViewById<ImageView>(R.id.iv_right_arr)
            if (ivRightArr != null) {
                missingId = R.id.tv_auth_name
                val tvAuthName = view.findViewById<TextView>(R.id.tv_auth_name)
                if (tvAuthName != null) {
                    val authBinding =
                        ItemLoginAuthBinding(view as ConstraintLayout, ivAuth, ivRightArr, tvAuthName)
                    // Return a new holder instance
                    return AuthViewHolder(authBinding)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) { // Get element from your dataset at this position and replace the contents of the view
        val order = authList[position]
        with(viewHolder as AuthViewHolder) {
            // Holders are reused, so the click handler must read the entry bound last rather than
            // the one the holder was created with.
            this.order = order
            val icon = order.authInfo?.icon
            // A non-empty icon URL wins; otherwise smallIcon is a drawable resource with 0 meaning
            // none. For example, a null icon and smallIcon 0 show the placeholder.
            if (icon != null && icon.isNotEmpty()) {
                ImageLoader.with(binding.root)
                    .load(binding.ivAuth, R.drawable.ic_avatar_placeholder, order.authInfo?.icon)
            } else {
                if (order.smallIcon == 0) {
                    binding.ivAuth.setImageResource(R.drawable.ic_avatar_placeholder)
                } else {
                    binding.ivAuth.setImageResource(order.smallIcon)
                }
            }
            binding.tvAuthName.text = order.name
        }
    }

    override fun getItemCount(): Int {
        return authList.size
    }

    inner class AuthViewHolder(
        val binding: ItemLoginAuthBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        var order: LoginAuthOrder? = null

        init {
            binding.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    order?.let {
                        // listener is read at click time, so setting it after holders exist still
                        // takes effect.
                        listener?.onCallback(it)//不为空才回调出去
                    }
                }
            })
        }
    }
}
