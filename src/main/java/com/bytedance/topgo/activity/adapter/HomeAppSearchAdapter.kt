/*
 * Shows a list of LabInfoBean entries as icon-and-name rows and highlights the first match of the
 * current search key in each name. submitList replaces the rows and redraws them all.
 * updateSearchKey only records the key, which takes effect on the next bind. A row tap goes to the
 * registered callback if there is one, and otherwise routes to the entry's link.
 */
package com.bytedance.topgo.activity.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bytedance.topgo.bean.LabInfoBean
import com.mi.oa.R
import unnamed.Callback
import unnamed.RouterManager

/**
 * Search results and search history of the app list: icon and name, the searched text
 * highlighted. A tap goes to the click listener, or opens the app's link when none is set.
 */
class HomeAppSearchAdapter : RecyclerView.Adapter<HomeAppSearchAdapter.SearchViewHolder>() {
    private val list = ArrayList<LabInfoBean>()
    private var searchKey: String? = null
    private var onClickApp: Callback<LabInfoBean>? = null

    /**
     * The list is copied into the adapter's own list, so later changes to the caller's list are
     * not seen. Null empties the adapter. Every row is redrawn.
     */
    fun submitList(data: List<LabInfoBean>?) {
        list.clear()
        data?.let { list.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Nothing is redrawn here; set the key before submitList so the rows bind with it.
     */
    fun updateSearchKey(key: String?) {
        searchKey = key
    }

    fun setOnClickAppListener(listener: Callback<LabInfoBean>?) {
        onClickApp = listener
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        return SearchViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_feat, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val item = list[position]
        // Falls back from title to name to an empty string, so the span logic never sees null.
        val title = item.title ?: item.name ?: ""
        val text = SpannableString(title)
        val key = searchKey
        if (!TextUtils.isEmpty(key)) {
            // Only the first case-insensitive match is coloured. For example, title "Mail Box" and
            // key "box" give start 5, coloured over 5..8.
            val start = title.indexOf(key!!, ignoreCase = true)
            if (start >= 0) {
                text.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF1664FF")),
                    start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        holder.tvName.text = text
        Glide.with(holder.ivIcon).load(item.icon).placeholder(R.drawable.ic_auth_more).into(holder.ivIcon)
        // The listener is read at tap time, so one set after binding still applies.
        holder.itemView.setOnClickListener {
            val listener = onClickApp
            if (listener != null) {
                listener.onCallback(item)
            } else {
                // An entry with a null link does nothing on tap when no listener is set.
                item.link?.let { RouterManager.instance.route(holder.itemView.context, it, title) }
            }
        }
    }

    class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById<ImageView>(R.id.iv_icon)!!
        val tvName: TextView = view.findViewById<TextView>(R.id.tv_name)!!
    }
}
