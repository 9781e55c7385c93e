/*
 * Shows a list of CastRoomBean rows and marks the selected room by comparing ids, not positions.
 * The mark therefore follows the room when the list is reordered or replaced. updateSelectedRoom
 * only stores the bean, and a row changes its tick icon and colour only on its next bind. A tap
 * hands the row's bound bean to the listener, and getSelectedRoomBean returns the stored
 * selection.
 */
package com.bytedance.topgo.activity.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.bean.CastRoomBean
import com.mi.oa.R
import unnamed.Callback
import unnamed.ItemCastRoomBinding

class CastRoomAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data = ArrayList<CastRoomBean>()

    /**
     * Kept apart from data, so it can point to a room that is not in the current list. Null means
     * no room is selected.
     */
    private var mSelectedRoom: CastRoomBean? = null

    private var mOnItemClickListener: Callback<CastRoomBean>? = null

    fun getSelectedRoomBean() = mSelectedRoom

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data[position]
        (holder as CastRoomAdapter.CastRoomViewHolder).bind(bean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cast_room, parent, false)
        // Tracks which required child view was not found
        var missingId = R.id.iv_select
        val ivSelect = view.findViewById<ImageView>(R.id.iv_select)
        if (ivSelect != null) {
            missingId = R.id.tv_name
            val tvName = view.findViewById<TextView>(R.id.tv_name)
            if (tvName != null) {
                return CastRoomViewHolder(
                    ItemCastRoomBinding(view as ConstraintLayout, ivSelect, tvName)
                )
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    fun setOnItemClickListener(lisenter: Callback<CastRoomBean>) {
        mOnItemClickListener = lisenter
    }

    fun updateData(list: ArrayList<CastRoomBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun updateSelectedRoom(bean: CastRoomBean?) {
        mSelectedRoom = bean
    }

    inner class CastRoomViewHolder(private val itemBinding: ItemCastRoomBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        private var mItem: CastRoomBean? = null

        init {
            itemBinding.root.setOnClickListener {
                // mItem is null before the first bind, and in that case onCallback receives null.
                mOnItemClickListener?.onCallback(mItem)
            }
        }

        fun bind(item: CastRoomBean) {
            this.mItem = item
            with(itemBinding) {
                tvName.text = item.roomStr

                // If the selected room has a null or empty id, no row is marked, even a row whose
                // id is also empty. For example, a selected id r1 marks only the rows whose id is
                // r1.
                val selected = mSelectedRoom?.id?.isNotEmpty() == true && mSelectedRoom?.id == mItem?.id

                // Each branch sets both the icon and the colour, so a recycled view never keeps
                // the state of its previous room.
                if (selected) {
                    ivSelect.setImageResource(R.drawable.ic_node_selected)
                    tvName.setTextColor(itemView.resources.getColor(R.color.text_color_006EFF))
                } else {
                    ivSelect.setImageResource(R.drawable.ic_node_not_select)
                    tvName.setTextColor(itemView.resources.getColor(R.color.text_color_41464F))
                }
            }
        }
    }
}
