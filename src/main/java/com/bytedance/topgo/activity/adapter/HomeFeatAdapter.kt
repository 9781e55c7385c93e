/*
 * Shows LabInfoBean entries in a diffing ListAdapter, each with an icon and a name, and each
 * opening its link when tapped. getItemCount caps the visible rows while collapsed, so the
 * submitted list stays whole and expanding needs no resubmit.
 */
package com.bytedance.topgo.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bytedance.topgo.bean.LabInfoBean
import com.mi.oa.R
import unnamed.RouterManager

/**
 * The home page's app and tool grid: icon and name of each entry, opening its link on a tap.
 * Collapsed (updateShowAll(false)) it shows the first eight entries.
 */
class HomeFeatAdapter : ListAdapter<LabInfoBean, HomeFeatAdapter.FeatViewHolder>(HomeFeatDiffCallback()) {
    private var showAll = true

    /**
     * Only the flag changes; the caller must refresh the adapter for the row count to change on
     * screen.
     */
    fun updateShowAll(showAll: Boolean) {
        this.showAll = showAll
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // Collapsed, 12 entries show as 8, while 5 entries stay 5; expanded, all of them show.
        return if (showAll) count else minOf(count, COLLAPSED_COUNT)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatViewHolder {
        return FeatViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_feat, parent, false)
        )
    }

    override fun onBindViewHolder(holder: FeatViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class FeatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivIcon: ImageView = view.findViewById<ImageView>(R.id.iv_icon)!!
        private val tvName: TextView = view.findViewById<TextView>(R.id.tv_name)!!

        fun bind(item: LabInfoBean) {
            val title = item.title ?: item.name
            tvName.text = title
            Glide.with(ivIcon).load(item.icon).placeholder(R.drawable.ic_auth_more).into(ivIcon)
            itemView.setOnClickListener {
                // An entry without a link is inert on tap; the title is passed along to the
                // router.
                item.link?.let { RouterManager.instance.route(itemView.context, it, title) }
            }
        }
    }

    companion object {
        private const val COLLAPSED_COUNT = 8
    }
}
