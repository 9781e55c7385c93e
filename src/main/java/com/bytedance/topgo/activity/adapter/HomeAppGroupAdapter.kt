/*
 * Shows the home screen's app groups. Rows flagged isHeader become a clickable search title, and
 * every other row becomes a titled group whose apps fill a nested four-column grid. submitList
 * replaces the whole backing list and redraws every row. Each group row builds a fresh
 * HomeFeatAdapter on bind and lets the user expand or collapse the group. That state is stored in
 * the group's showAll field, so it survives rebinding.
 */
package com.bytedance.topgo.activity.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.AppGroupBean
import com.bytedance.topgo.widget.NoScrollGirdLayoutManger
import com.mi.oa.R
import unnamed.Callback
import unnamed.ItemAppGroupBinding
import unnamed.ItemSearchTitleBinding
import unnamed.RouterManager

class HomeAppGroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder to pick the
     * layout.
     */
    private val TYPE_HEADER = 1
    private val TYPE_CONTENT = 2

    private val mList = mutableListOf<AppGroupBean>()
    private var mSearchClickListener: Callback<Int>? = null

    inner class HomeAppGroupSearchViewHolder(private val binding: ItemSearchTitleBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // The header always reports 1, so the callback receives no position.
                mSearchClickListener?.onCallback(1)
            }
        }
    }

    class HomeAppGroupViewHolder(private val binding: ItemAppGroupBinding) : RecyclerView.ViewHolder(binding.root) {
        private var mItem: AppGroupBean? = null

        private fun navigate(path:String, params:String?) {
            RouterManager.instance.route(binding.root.context as Activity, path, params)
        }

        fun updateShowallBtn(showall:Boolean, size:Int) {
            // Collapsed text includes the total app count passed as size, for example 12. Expanded
            // text is the hide label. The arrow icon points up when expanded and down when
            // collapsed.
            binding.tvShowAllApps.text = if(!showall) TopGoApplication.n.getString(R.string.apps_showall, size) else  TopGoApplication.n.getString(R.string.apps_hide)
            val drawableRes = if (showall) R.drawable.ic_arr_top_blue else R.drawable.ic_arr_down_blue
            binding.tvShowAllApps.setCompoundDrawablesWithIntrinsicBounds(0,0, drawableRes,0)
        }
        fun bind(item: AppGroupBean) {
            binding.tvGroupTitle.text = item.name
            // Holders are recycled, so the button, its listener and the nested adapter are cleared
            // first. A group with null items stays in this cleared state.
            binding.tvShowAllApps.visibility = View.GONE
            binding.tvShowAllApps.setOnClickListener(null)
            binding.rvList.adapter = null
            item.items?.let { items ->
                binding.tvShowAllApps.visibility = if ( items.size > 8 ) View.VISIBLE else View.GONE
                val mAdapter = HomeFeatAdapter().apply {
                    this.updateShowAll(item.showAll)
                    submitList(items)
                }
                updateShowallBtn(item.showAll, items.size)
                binding.tvShowAllApps.setOnClickListener {
                    // Flipping the flag on the bean itself keeps the choice when this row is
                    // rebound later, since bind reads item.showAll again.
                    item.showAll = ! item.showAll
                    updateShowallBtn(item.showAll, item.items!!.size)
                    mAdapter.updateShowAll( item.showAll )
                    // Rebinds every nested cell after passing the new flag.
                    mAdapter.notifyDataSetChanged()
                }
                binding.rvList.layoutManager = NoScrollGirdLayoutManger(binding.root.context, 4)
                binding.rvList.adapter = mAdapter
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = mList[position]
        // Each item's own isHeader flag, not its position, decides the row type.
        return if (item.isHeader) TYPE_HEADER else TYPE_CONTENT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mList[position]
        val currentItem = item
        // Header holders need no binding, so only group holders are matched here.
        when (holder) {
            is HomeAppGroupViewHolder -> holder.bind(currentItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_title, parent, false)
            val tvSearch = view.findViewById<TextView>(R.id.tv_search)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_search))
            // The header layout's root must be a FrameLayout and the group layout's root a
            // ConstraintLayout, or the cast fails.
            return HomeAppGroupSearchViewHolder(ItemSearchTitleBinding(view as FrameLayout, tvSearch))
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_group, parent, false)
        // id of the first child view that could not be found
        var missingId = R.id.rv_list
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        if (rvList != null) {
            missingId = R.id.tv_group_title
            val tvGroupTitle = view.findViewById<TextView>(R.id.tv_group_title)
            if (tvGroupTitle != null) {
                missingId = R.id.tv_show_all_apps
                val tvShowAllApps = view.findViewById<TextView>(R.id.tv_show_all_apps)
                if (tvShowAllApps != null) {
                    return HomeAppGroupViewHolder(ItemAppGroupBinding(view as ConstraintLayout, rvList, tvGroupTitle, tvShowAllApps))
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    fun setOnSearchClickListener(listener: Callback<Int>) {
        this.mSearchClickListener = listener
    }

    fun submitList(list: List<AppGroupBean>) {
        // The entries are copied into mList, so later changes to the caller's list do not reach
        // the adapter until submitList is called again.
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }
}
