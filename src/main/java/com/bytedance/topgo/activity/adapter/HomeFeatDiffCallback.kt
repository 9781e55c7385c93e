package com.bytedance.topgo.activity.adapter

import androidx.recyclerview.widget.DiffUtil
import com.bytedance.topgo.bean.LabInfoBean

/**
 * Lets a list diff treat two feature entries as the same item when their links match, and as
 * unchanged when equals reports them equal.
 */
class HomeFeatDiffCallback : DiffUtil.ItemCallback<LabInfoBean>() {
    override fun areItemsTheSame(oldItem: LabInfoBean, newItem: LabInfoBean): Boolean {
        return oldItem.link == newItem.link
    }

    override fun areContentsTheSame(oldItem: LabInfoBean, newItem: LabInfoBean): Boolean {
        return oldItem.equals(newItem)
    }
}
