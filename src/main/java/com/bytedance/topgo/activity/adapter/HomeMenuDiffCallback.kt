package com.bytedance.topgo.activity.adapter

import androidx.recyclerview.widget.DiffUtil
import com.bytedance.topgo.bean.HomeMenuItem

/**
 * Matches menu entries by their type, so two entries sharing a type count as one item, and redraws
 * an entry when == reports a difference.
 */
class HomeMenuDiffCallback : DiffUtil.ItemCallback<HomeMenuItem>() {
    override fun areItemsTheSame(oldItem: HomeMenuItem, newItem: HomeMenuItem): Boolean {
        return oldItem.type == newItem.type
    }

    override fun areContentsTheSame(oldItem: HomeMenuItem, newItem: HomeMenuItem): Boolean {
        return oldItem == newItem
    }
}
