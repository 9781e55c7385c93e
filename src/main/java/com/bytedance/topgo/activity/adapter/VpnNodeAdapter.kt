/*
 * Lists VPN locations through a diffing ListAdapter and marks the one whose name matches
 * currentNode, ignoring case. The inner view holder reads the adapter's state (currentNode,
 * mCurrentVpnExport, mHasExports) while binding and changes currentNode on tap. updateVpnExport
 * lets the screen push in the chosen export. For the selected cloud node, tapping the export area
 * hands the current export to the listener set through setOnSelectExportListener.
 */
package com.bytedance.topgo.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.vpn.VpnLocationCacheManager
import com.bytedance.topgo.bean.VpnExportInfoBean
import com.bytedance.topgo.bean.VpnLocationBean
import com.mi.oa.databinding.ItemVpnNodeBinding
import com.mi.oa.R

import unnamed.Callback
import unnamed.ImageLoader

class VpnNodeAdapter : ListAdapter<VpnLocationBean, RecyclerView.ViewHolder>(
    VpnNodeDiffCallback()
) {
    /**
     * The export shown under the selected cloud node; when null, a please-select prompt is shown
     * instead.
     */
    var mCurrentVpnExport: VpnExportInfoBean? = null
    var mHasExports: Boolean = false
    /**
     * Holds a location name rather than an item, so the mark follows any row with that name after
     * the list is replaced; it starts on the Auto entry.
     */
    var currentNode: String = "Auto"
    private var mSelectExportListener: Callback<VpnExportInfoBean>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val holderT = holder as VpnNodeViewHolder
        holderT.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VpnNodeViewHolder(
            ItemVpnNodeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    fun setOnSelectExportListener(listener: Callback<VpnExportInfoBean>) {
        mSelectExportListener = listener
    }

    fun updateVpnExport(
        vpnExport: VpnExportInfoBean?,
        notify: Boolean = true,
        hasExport: Boolean = false
    ) {
        mCurrentVpnExport = vpnExport
        mHasExports = hasExport
        // A non-null export always sets mHasExports to true, whatever hasExport says; passing
        // notify as false updates state without redrawing.
        if (vpnExport != null) {
            mHasExports = true
        }
        if (notify) {
            notifyDataSetChanged()
        }
    }

    inner class VpnNodeViewHolder(val binding: ItemVpnNodeBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var mItem: VpnLocationBean? = null

        init {
            // 用于处理切换VPN Location的点击
            binding.root.setOnClickListener {
                mItem?.let {
                    currentNode =
                        it.name
                    // The whole list is redrawn so the previously chosen row drops its mark too.
                    notifyDataSetChanged()
                }
            }
        }


        fun bind(item: VpnLocationBean) {
            mItem = item

            binding.tvNode.text = item.name

            val selected = currentNode.equals(item.name, true)

            binding.ivSelect.setImageResource(if (selected) R.drawable.ic_node_selected else R.drawable.ic_node_not_select)
            binding.root.setBackgroundResource(if (selected) R.drawable.bg_transparent_stroke_f4f4f4 else 0)

            // 非AUTO节点
            if (item.name != "Auto" && item.isDeticated()) {
                //专线节点时
                binding.tvDelay.visibility = View.GONE
                // Dedicated lines show a label instead of a delay.
                binding.tvDeticated.visibility = View.VISIBLE
            } else {
                binding.tvDelay.visibility = View.VISIBLE
                binding.tvDeticated.visibility = View.GONE

                // When the location has no test result, the delay text is left empty and its
                // colour is not changed.
                val existDelay = VpnLocationCacheManager.getDotHasTest(item)
                val vpnDelay = VpnLocationCacheManager.calcVpnDelay(item)

                // Example: 600 shows the timeout text in red, 300 shows "300ms" in yellow, and
                // exactly 250 shows "250ms" in green.
                val content = if (!existDelay) {
                    ""
                } else if (vpnDelay >= 500) {
                    binding.tvDelay.setTextColor(
                        TopGoApplication.n.resources.getColor(R.color.text_red_vpn_delay)
                    )
                    TopGoApplication.n.getString(R.string.home_vpn_setting_timeout)
                } else if (vpnDelay > 250) {
                    binding.tvDelay.setTextColor(
                        TopGoApplication.n.resources.getColor(R.color.text_yellow_vpn_delay)
                    )
                    String.format("%sms", vpnDelay)
                } else {
                    binding.tvDelay.setTextColor(
                        TopGoApplication.n.resources.getColor(R.color.text_green_vpn_delay)
                    )
                    String.format("%sms", vpnDelay)
                }
                binding.tvDelay.text = content

            }

            // Auto uses a bundled icon; other locations load their current dot's icon, with the
            // launcher icon as placeholder.
            if ("Auto".equals(item.name, true)) {
                binding.ivVpnNode.setImageResource(R.drawable.ic_vpn_node_auto)
            } else {
                binding.ivVpnNode.let {
                    ImageLoader
                        .with(binding.root)
                        .load(it, R.mipmap.ic_launcher, item.currentDot?.icon)
                }
            }

            // The export picker appears only on the selected cloud node, and only once exports are
            // known to exist.
            if (item.isCloudNode() && selected && mHasExports) {
                binding.tvExportLabel.visibility = View.VISIBLE
                binding.tvExport.visibility = View.VISIBLE

                if (mCurrentVpnExport != null) {
                    binding.tvExport.text = mCurrentVpnExport?.name
                } else {
                    binding.tvExport.text =
                        TopGoApplication.n.getString(R.string.vpn_export_pelease_select)
                }

                binding.vExportHot.visibility = View.VISIBLE

                binding.vExportHot.setOnClickListener {
                    // mCurrentVpnExport is read at tap time, not at bind time, and is null if
                    // nothing has been chosen yet.
                    mSelectExportListener?.onCallback(mCurrentVpnExport)
                }
            } else {
                binding.tvExportLabel.visibility = View.GONE
                binding.tvExport.visibility = View.GONE
                binding.vExportHot.visibility = View.GONE
                // Clearing the listener stops a recycled row from opening the picker once it no
                // longer qualifies.
                binding.vExportHot.setOnClickListener(null)
            }
        }

    }
}
