/*
 * Shows a list of AboutItemBean rows in a RecyclerView, each row inflated from item_about as an
 * InfoLayout and wrapped in InfoLayoutBinding. submitList replaces the whole backing list and
 * redraws every row. bind copies the item's content and highlight flag onto the row and keeps the
 * item, so that a tap passes the bound item to the listener set through setOnItemClickListener.
 * The listener can be set or changed at any time, because the click handler reads it only when the
 * tap happens.
 */
package com.bytedance.topgo.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.bean.AboutItemBean
import com.bytedance.topgo.view.InfoLayout
import com.mi.oa.R
import java.util.Objects
import unnamed.Callback
import unnamed.InfoLayoutBinding

class AboutAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mList = ArrayList<AboutItemBean>()

    private var mListener: Callback<AboutItemBean>? = null

    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = mList[position]
        (holder as AboutAdapter.AboutViewHolder).bind(bean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View? = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_about, parent, false)
        // Throws NullPointerException with the message rootView if inflation gave null, before the
        // cast to InfoLayout is attempted.
        Objects.requireNonNull(view, "rootView")
        return AboutViewHolder(InfoLayoutBinding(view as InfoLayout))
    }

    fun setOnItemClickListener(mListener: Callback<AboutItemBean>?) {
        this.mListener = mListener
    }

    fun submitList(list: List<AboutItemBean>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }


    inner class AboutViewHolder(private val binding: InfoLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private var mItem: AboutItemBean? = null

        init {
            binding.root.setOnClickListener {
                // mItem stays null until the first bind, so a tap on a row that was never bound
                // does nothing.
                mItem?.let {
                    mListener?.onCallback(it)
                }
            }
        }

        fun bind(item: AboutItemBean) {
            mItem = item
            // A null content clears the text already on a recycled view.
            item.content?.let {
                binding.root.setLeftText(it)
            } ?: binding.root.setLeftText("")
            binding.root.setHighLight(item.highLight)
        }

    }
}
