/*
 * Backs a spinner whose first entry is a placeholder. Position 0 is disabled, is shown in a hint
 * colour in the closed view, and appears in the drop-down as an empty hidden view. The closed view
 * shows an up or down arrow chosen by listOpen, and the drop-down colours and marks the entry at
 * selectedIndex. Callers set selectedIndex and listOpen directly, and the views take the new
 * values only when the spinner next asks for them.
 */
package com.bytedance.topgo.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.mi.oa.R

class GuestDialogSpinnerAdapter(
    private val ctx: Context,
    var source: Array<CharSequence>
) : BaseAdapter() {

    /**
     * The default of -1 matches no position, so no entry starts highlighted.
     */
    var selectedIndex: Int = -1
    var listOpen: Boolean = false

    override fun getCount(): Int = source.size

    override fun getItem(position: Int): CharSequence = source[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }

    override fun getDropDownView(position: Int, v: View?, parent: ViewGroup?): View? {
        if (position == 0) {
            return TextView(ctx).apply {
                height = 0
                visibility = View.GONE
            }
        }
        var view = v
        // A view without a tag is the placeholder TextView made for position 0, so a fresh row is
        // inflated instead of reusing it.
        val holder: ViewHolder = if (view == null || view.tag == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.dialog_guest_wifi_dropdown_item, null)
            val tmp = ViewHolder(view)
            view?.tag = tmp
            tmp
        } else {
            view.tag as ViewHolder
        }
        holder.text?.text = getItem(position)
        if (position == selectedIndex) {
            holder.text?.setTextColor(ctx.resources.getColor(R.color.blue_base))
        } else {
            // This restores the layout's own colour on a reused row that was blue while it was
            // selected.
            holder.defaultColors?.let { holder.text?.setTextColor(it) }
        }
        holder.indicator?.visibility = if (position == selectedIndex) View.VISIBLE else View.GONE
        return view
    }

    override fun getView(position: Int, v: View?, parent: ViewGroup?): View? {
        var view = v
        val holder: ViewHolder = if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.dialog_guest_wifi_item, null)
            val tmp = ViewHolder(view)
            view?.tag = tmp
            tmp
        } else {
            view.tag as ViewHolder
        }
        holder.text?.text = getItem(position)
        if (position == 0) { // Default display.
            holder.text?.setTextColor(ctx.resources.getColor(R.color.text_activate_hint))
        }
        holder.arr?.setImageResource(if (listOpen) R.drawable.ic_arr_up_tri else R.drawable.ic_arr_down_tri)
        return view
    }

    class ViewHolder(view: View?) {

        var text: TextView? = view?.findViewById(R.id.guest_wifi_item_text)
        /**
         * Read when the holder is created, before any setTextColor call, so it always holds the
         * colour from the layout.
         */
        val defaultColors = text?.textColors
        var indicator: ImageView? = view?.findViewById(R.id.guest_wifi_item_image)
        var arr: ImageView? = view?.findViewById(R.id.guest_wifi_item_arr)

    }
}
