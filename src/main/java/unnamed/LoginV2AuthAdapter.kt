/*
 * Shows login authentication options as icons in a RecyclerView and reports a tapped option
 * through an optional callback. Each view holder keeps the order it was last bound to. Its click
 * handler reads that order at tap time, so rebinding a recycled holder retargets the click.
 * Callers fill orders directly, and the item count follows its size.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.bean.LoginAuthOrder
import com.mi.oa.R

class LoginV2AuthAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class AuthViewHolder(val binding: ToolbarImageBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Stays null until onBindViewHolder first assigns it.
         */
        var auth: LoginAuthOrder? = null
            @JvmName(name = "getAuth")
            get() = field
            @JvmName(name = "setAuth")
            set(value: LoginAuthOrder?) {
                field = value
            }

        init {
            binding.root.setOnClickListener {
                val auth = auth
                // Clicks before the first bind, or while no listener is set, are ignored.
                if (auth == null) return@setOnClickListener
                val listener = listener ?: return@setOnClickListener
                listener.onCallback(auth)
            }
        }
    }

    /**
     * Read on every click rather than captured, so setting it later still takes effect for
     * existing holders.
     */
    var listener: Callback<LoginAuthOrder>? = null
        @JvmName(name = "getListener")
        get() = field
        @JvmName(name = "setListener")
        set(value: Callback<LoginAuthOrder>?) {
            field = value
        }

    val orders = ArrayList<LoginAuthOrder>()

    public override fun getItemCount(): Int {
        return orders.size
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val loginAuthOrder = orders[position]
        // The cast holds because onCreateViewHolder only ever returns AuthViewHolder.
        val authHolder = holder as AuthViewHolder
        authHolder.auth = loginAuthOrder
        val authInfo = loginAuthOrder.authInfo
        // A non-empty remote icon is loaded with the placeholder as fallback. Otherwise a nonzero
        // smallIcon resource is used, else the placeholder. For example, no authInfo and smallIcon
        // 0 shows the placeholder.
        if (authInfo == null || authInfo.icon.isNullOrEmpty()) {
            if (loginAuthOrder.smallIcon == 0) {
                authHolder.binding.toolbarCardIcon.setImageResource(R.drawable.ic_avatar_placeholder)
            } else {
                authHolder.binding.toolbarCardIcon.setImageResource(loginAuthOrder.smallIcon)
            }
        } else {
            ImageLoader.with(authHolder.binding.root).load(authHolder.binding.toolbarCardIcon, R.drawable.ic_avatar_placeholder, loginAuthOrder.authInfo?.icon)
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_login_v2_auth_layout, parent, false)
        // bind the item views, reporting the first one that is missing
        var missingId = R.id.iv_auth
        val imageView = view.findViewById<ImageView>(R.id.iv_auth)
        if (imageView != null) {
            // missingId is advanced before each lookup so the exception names whichever view was
            // not found.
            missingId = R.id.v_bg
            val background = view.findViewById<View>(R.id.v_bg)
            if (background != null) {
                // Assumes the layout root is a ConstraintLayout; any other root fails this cast.
                val binding = ToolbarImageBinding(view as ConstraintLayout, imageView, background)
                return AuthViewHolder(binding)
            }
        }
        // Reached when iv_auth or v_bg is absent from the inflated layout.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
