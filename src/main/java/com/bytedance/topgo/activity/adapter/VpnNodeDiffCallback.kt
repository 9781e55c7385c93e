/*
 * Tells DiffUtil how to compare location lists: both checks use VpnLocationBean equality, so a
 * changed bean is treated as a removed item plus an inserted one, not as an updated one.
 */
package com.bytedance.topgo.activity.adapter

import androidx.recyclerview.widget.DiffUtil

import com.bytedance.topgo.bean.VpnLocationBean

class VpnNodeDiffCallback : DiffUtil.ItemCallback<VpnLocationBean>() {
    override fun areItemsTheSame(
        oldItem: VpnLocationBean,
        newItem: VpnLocationBean
    ): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: VpnLocationBean,
        newItem: VpnLocationBean
    ): Boolean {
        return oldItem == newItem
    }
}
