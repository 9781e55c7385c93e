/*
 * Renders a selectable list of VPN exports, each row showing a name, an icon, a status dot with
 * text, and a selection mark. The adapter holds the chosen export in currentExport. The inner view
 * holder reads it while binding and writes it when a usable row is tapped, then every row is
 * redrawn so the old and new selections both update.
 */
package com.bytedance.topgo.activity.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.VpnExportInfoBean
import com.mi.oa.databinding.ItemVpnExportBinding
import com.mi.oa.R

import unnamed.ImageLoader

/**
 * currentExport is public and mutable, so the caller can read the user's pick after taps; while it
 * is null, any row flagged default is drawn as chosen.
 */
class VpnExportAdapter(
    private val data: List<VpnExportInfoBean>,
    var currentExport: VpnExportInfoBean?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val temp = data[position]
        // The cast holds because onCreateViewHolder only creates VpnExportViewHolder instances.
        val holderT = holder as VpnExportViewHolder
        holderT.bind(temp)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VpnExportViewHolder(
            ItemVpnExportBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    inner class VpnExportViewHolder(val binding: ItemVpnExportBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Set by bind so that the click listener, installed once per holder, acts on whichever
         * item the recycled row currently shows.
         */
        var mItem: VpnExportInfoBean? = null

        init {
            binding.root.setOnClickListener {
                mItem?.let {
                    //当前可覆盖用户选择
                    if (it.statusCode == 0) {
                        currentExport = it
                        // A full redraw is used because the previously selected row must also lose
                        // its highlight.
                        notifyDataSetChanged()
                    }
                }
            }
        }


        fun bind(item: VpnExportInfoBean) {
            mItem = item
            //用于显示用户当前VPN是否被选中
            val selected =
                if (currentExport != null) currentExport?.id == item.id else item.default

            // A background of 0 clears any highlight left over on a recycled row.
            binding.root.setBackgroundResource(if (selected) R.drawable.bg_transparent_stroke_f4f4f4 else 0)

            binding.tvNode.text = item.name

            item.let {
                ImageLoader
                    .with(binding.root)
                    .load(binding.ivVpnNode, R.mipmap.ic_launcher, it.icon)
            }

            // statusCode 0 marks a usable export with a green dot and the ok text; any other code
            // turns the row grey and red and shows statusMsg, or a generic unusual text when
            // statusMsg is empty.
            if (item.statusCode == 0) {
                binding.tvNode.setTextColor(binding.root.resources.getColor(R.color.text_vpn_black))
                binding.vDot.setBackgroundResource(R.drawable.bg_rect_2a814b)
                binding.tvStatus.setTextColor(binding.root.resources.getColor(R.color.text_color_2A814B))
                binding.tvStatus.text =
                    TopGoApplication.n.getString(R.string.vpn_export_status_ok)
            } else {
                binding.tvNode.setTextColor(Color.parseColor("#80838A"))
                binding.tvStatus.setTextColor(binding.root.resources.getColor(R.color.text_color_D7312A))
                binding.vDot.setBackgroundResource(R.drawable.bg_rect_d7312a)
                binding.tvStatus.text = if (TextUtils.isEmpty(item.statusMsg)) TopGoApplication.n.getString(
                    R.string.vpn_export_status_unusual
                ) else item.statusMsg
            }

            // Selected wins even for an unusable row; otherwise usable rows get an empty mark and
            // unusable rows a disabled one.
            if (selected) {
                binding.ivSelect.setImageResource(R.drawable.ic_node_selected)
            } else {
                if (item.statusCode == 0) {
                    binding.ivSelect.setImageResource(R.drawable.ic_node_not_select)
                } else {
                    binding.ivSelect.setImageResource(R.drawable.ic_node_disable)
                }
            }
        }

    }
}
