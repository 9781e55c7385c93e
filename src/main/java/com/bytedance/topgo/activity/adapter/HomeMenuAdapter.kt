/*
 * Shows home menu entries through a ListAdapter, which diffs submitted lists with
 * HomeMenuDiffCallback. Each view holder keeps its last bound item. A row click hands that item's
 * type to the single registered listener. Entries supply their name, icon and highlight flag on
 * bind.
 */
package com.bytedance.topgo.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.bean.HomeMenuItem
import com.mi.oa.R
import unnamed.ItemHomeMenuBinding

class HomeMenuAdapter :
    ListAdapter<HomeMenuItem, RecyclerView.ViewHolder>(HomeMenuDiffCallback()) {
    /**
     * A fun interface, so callers can register a lambda that receives the clicked entry's type.
     */
    fun interface OnItemClickedListener {
        fun onClicked(type: Int)
    }

    private var mOnItenClickListener: OnItemClickedListener? = null


    inner class HomeMenViewHolder(private val binding: ItemHomeMenuBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // mItem is null until the first bind, so a click before then reports nothing.
                if (mItem != null) {
                    mOnItenClickListener?.onClicked(mItem!!.type)

                }
            }
        }

        /**
         * Set on each bind so the click handler, created once in init, reports the row's current
         * item.
         */
        var mItem: HomeMenuItem? = null

        fun bind(item: HomeMenuItem) {
            mItem = item
            binding.run {
                tvMenu.setText(item.name)
                binding.ivMenu.setImageResource(item.icon)
                // INVISIBLE rather than GONE keeps the highlight's space in the layout, so the row
                // does not shift when the flag changes.
                binding.ivHightlight.visibility =
                    if (item.highlight) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // getItem reads from the list last submitted to the ListAdapter.
        val currentItem = getItem(position)

        (holder as HomeMenViewHolder).bind(currentItem)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_home_menu,
            parent,
            false
        )
        // id of the first child view that could not be found
        var missingId = R.id.iv_arrow
        val ivArrow = view.findViewById<ImageView>(R.id.iv_arrow)
        if (ivArrow != null) {
            missingId = R.id.iv_hightlight
            val ivHightlight = view.findViewById<ImageView>(R.id.iv_hightlight)
            if (ivHightlight != null) {
                missingId = R.id.iv_menu
                val ivMenu = view.findViewById<ImageView>(R.id.iv_menu)
                if (ivMenu != null) {
                    missingId = R.id.tv_menu
                    val tvMenu = view.findViewById<TextView>(R.id.tv_menu)
                    if (tvMenu != null) {
                        // All four views must exist and the root must be a ConstraintLayout, or
                        // creation throws.
                        return HomeMenViewHolder(
                            ItemHomeMenuBinding(
                                view as ConstraintLayout,
                                ivArrow,
                                ivHightlight,
                                ivMenu,
                                tvMenu
                            )
                        )
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * A later call replaces the earlier listener.
     */
    fun setOnItemClickedListener(listener: OnItemClickedListener) {
        mOnItenClickListener = listener
    }
}
