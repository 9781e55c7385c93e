/*
 * Shows login methods as rows with an icon and a label, and reports which one was tapped.
 * submitList replaces the rows and redraws them all. Each holder's bind works out the label and
 * icon from the order's auth key and its optional authInfo. A tap hands the row's bound order to
 * mListener. customLdapName only changes the label for the "ldap" key.
 */
package com.bytedance.topgo.activity.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.LoginAuthOrder
import com.bytedance.topgo.bean.ThirdPartyLoginInfoBean
import com.mi.oa.R
import unnamed.Callback
import unnamed.ImageLoader
import unnamed.ItemLoginAuthLayoutBinding

class LoginAuthAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list. submitList copies the caller's elements into it, so later
     * changes to the caller's list appear only after submitList is called again.
     */
    private val mList = ArrayList<LoginAuthOrder>()

    /**
     * Read at tap time rather than captured at bind, so replacing it affects rows already on
     * screen. While it is null, taps do nothing.
     */
    var mListener: Callback<LoginAuthOrder>? = null

    private var customLdapName: String? = null

    /**
     * Maps a known auth key to a bundled drawable, and two keys share one image. A null or unknown
     * key gives 0, which bind treats as having no icon and replaces with the placeholder.
     */
    private fun getLoginIcon(auth: String?): Int {
        return when (auth) {
            "feilian" -> R.drawable.ic_auth_feilian
            "ldap" -> R.drawable.ic_auth_ldap
            "lark" -> R.drawable.ic_login_v2_quic_feishu
            "weixin" -> R.drawable.ic_login_v2_quic_weixin
            "dingtalk" -> R.drawable.ic_login_v2_quic_dingtalk
            "aad" -> R.drawable.ic_login_v2_quic_aad
            "authing" -> R.drawable.ic_login_v2_quic_authing
            "larksuite" -> R.drawable.ic_login_v2_quic_feishu
            "okta" -> R.drawable.ic_auth_okta
            "radius" -> R.drawable.ic_auth_radius
            "get_more" -> R.drawable.ic_auth_more
            else -> 0
        }
    }

    /**
     * Picks the label in order: a non-empty abbreviation from authInfo first, then a string
     * resource for the key. An unknown key gives an empty label. For example, auth "ldap" with
     * abbreviation "" and customLdapName "Corp" gives "Corp".
     */
    private fun getLoginName(auth: String?, authInfo: ThirdPartyLoginInfoBean?): String {
        // run makes the abbreviation `this`. Because run is inline, the return leaves getLoginName
        // itself, not just the lambda.
        authInfo?.abbreviation?.run {
            if (isNotEmpty()) {
                return this
            }
        }
        return when (auth) {
            "feilian" -> TopGoApplication.instance.getString(R.string.app_name)
            "ldap" -> customLdapName?.takeIf {
                // An empty custom name counts as unset, so the default LDAP string is used
                // instead.
                it.isNotEmpty()
            } ?: TopGoApplication.instance.getString(R.string.login_auth_ldap)
            "lark" -> TopGoApplication.instance.getString(R.string.login_auth_lark)
            "weixin" -> TopGoApplication.instance.getString(R.string.login_auth_weixin)
            "dingtalk" -> TopGoApplication.instance.getString(R.string.login_auth_dingtalk)
            "aad" -> TopGoApplication.instance.getString(R.string.login_auth_aad)
            "authing" -> TopGoApplication.instance.getString(R.string.login_auth_authing)
            "larksuite" -> TopGoApplication.instance.getString(R.string.login_auth_larksuite)
            "okta" -> TopGoApplication.instance.getString(R.string.login_auth_okta)
            "radius" -> TopGoApplication.instance.getString(R.string.login_auth_radius)
            else -> ""
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast is unchecked. It holds because onCreateViewHolder only ever returns
        // LoginAuthViewHolder.
        mList[position].let {
            (holder as LoginAuthViewHolder).bind(it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_login_auth_layout, parent, false)
        // Bind the item views by hand, reporting the first one that is missing
        var missingId = R.id.iv_auth
        val ivAuth = view.findViewById<ImageView>(R.id.iv_auth)
        if (ivAuth != null) {
            missingId = R.id.tv_auth
            val tvAuth = view.findViewById<TextView>(R.id.tv_auth)
            if (tvAuth != null) {
                // The root is cast to ConstraintLayout, so a layout with a different root type
                // fails here with ClassCastException instead of the exception below.
                val binding = ItemLoginAuthLayoutBinding(view as ConstraintLayout, ivAuth, tvAuth)
                return LoginAuthViewHolder(binding)
            }
        }
        // Reached only when a lookup returned null. The message names the failed ID, for example
        // tv_auth when iv_auth was found but tv_auth was not.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    inner class LoginAuthViewHolder(
        private val binding: ItemLoginAuthLayoutBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holds the last item bound, so the listener installed once in init reports the row's
         * current item after the holder is recycled.
         */
        var mItem: LoginAuthOrder? = null

        init {
            // The listener is set once per holder, not on every bind. The null check ignores taps
            // before the first bind.
            binding.root.setOnClickListener {
                mItem?.let {
                    mListener?.onCallback(it)
                }
            }
        }

        fun bind(item: LoginAuthOrder) {
            this.mItem = item
            binding.tvAuth.text = getLoginName(item.auth, item.authInfo)
            // A non-empty icon string from authInfo wins. Otherwise a known key's bundled drawable
            // is used, and an unknown key falls back to the placeholder.
            if (item.authInfo?.icon.isNullOrEmpty()) {
                val id = getLoginIcon(item.auth)
                if (id == 0) binding.ivAuth.setImageResource(R.drawable.ic_avatar_placeholder)
                else binding.ivAuth.setImageResource(id)
            } else {
                ImageLoader.with(binding.root).load(
                    binding.ivAuth,
                    R.drawable.ic_avatar_placeholder,
                    item.authInfo?.icon
                )
            }
        }
    }

    fun setOnItemClickListener(listener: Callback<LoginAuthOrder>?) {
        this.mListener = listener
    }

    fun submitList(list: List<LoginAuthOrder>) {
        mList.clear()
        mList.addAll(list)
        // The whole list is swapped with no diff, so every row is redrawn.
        notifyDataSetChanged()
    }

    /**
     * Only stores the name and does not notify, so rows already drawn keep their old LDAP label
     * until they are bound again, for example after the next submitList.
     */
    fun updateCustomLdapName(customLdapName: String?) {
        this.customLdapName = customLdapName
    }
}
