/*
 * Shows a list of CastBuildingBean rows and marks one of them as selected by its position.
 * updateData swaps in a new list and rebinds all rows. updateSelectPosition only stores the index,
 * so the highlight moves only when rows are bound again. A tap reports the row's adapter position
 * to the listener, not the bean.
 */
package com.bytedance.topgo.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.bean.CastBuildingBean
import com.mi.oa.R
import unnamed.Callback
import unnamed.ItemCastBuildingBinding

class CastBuildingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data = ArrayList<CastBuildingBean>()

    /**
     * Index of the highlighted row. It starts at 0, so the first row shows as selected until
     * another index is stored.
     */
    var mSelectedPosition = 0

    private var mOnItemClickListener: Callback<Int>? = null

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data[position]
        (holder as CastBuildingAdapter.CastBuildingViewHolder).bind(bean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cast_building, parent, false)
        // Tracks which required child view was not found
        var missingId = R.id.iv_select
        val ivSelect = view.findViewById<ImageView>(R.id.iv_select)
        if (ivSelect != null) {
            missingId = R.id.tv_name
            val tvName = view.findViewById<TextView>(R.id.tv_name)
            if (tvName != null) {
                return CastBuildingViewHolder(
                    ItemCastBuildingBinding(view as ConstraintLayout, ivSelect, tvName)
                )
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    fun updateData(list: ArrayList<CastBuildingBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun updateSelectPosition(position: Int) {
        mSelectedPosition = position
    }

    fun setOnItemClickListener(lisenter: Callback<Int>) {
        mOnItemClickListener = lisenter
    }

    inner class CastBuildingViewHolder(private val itemBinding: ItemCastBuildingBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        private var mItem: CastBuildingBean? = null

        init {
            itemBinding.root.setOnClickListener {
                // The listener gets adapterPosition unchanged, which is RecyclerView.NO_POSITION
                // (-1) while the row is being removed or the data is being rebuilt.
                mOnItemClickListener?.onCallback(adapterPosition)
            }
        }

        fun bind(item: CastBuildingBean) {
            mItem = item
            with(itemBinding) {
                tvName.text = item.buildingStr
                // Both branches set the background, the text colour and the tick visibility,
                // because a recycled view keeps whatever its previous row set. For example, with
                // mSelectedPosition 2 only the row at position 2 gets the white background and the
                // tick.
                if (mSelectedPosition == adapterPosition) {
                    ivSelect.visibility = View.VISIBLE
                    root.setBackgroundColor(itemView.resources.getColor(R.color.white))
                    tvName.setTextColor(itemView.resources.getColor(R.color.text_color_006EFF))
                } else {
                    root.setBackgroundColor(itemView.resources.getColor(R.color.text_color_f6f8fa))
                    tvName.setTextColor(itemView.resources.getColor(R.color.text_color_41464F))
                    ivSelect.visibility = View.GONE
                }
            }
        }
    }
}
