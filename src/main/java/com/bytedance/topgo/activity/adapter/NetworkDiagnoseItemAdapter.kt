/*
 * Lists per-site network check results as rows showing the site name, the failure reason and a
 * site logo. submitList replaces the rows and redraws them all. bind fills the text straight from
 * each item and picks the logo by matching the item's url against a fixed set of prefixes, in
 * order.
 */
package com.bytedance.topgo.activity.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.bean.DiagnoseNetworkItem
import com.mi.oa.R
import unnamed.ItemDiagnoseNetworkResultBinding

class NetworkDiagnoseItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list. submitList copies the caller's elements into it, so later
     * changes to the caller's list are not seen.
     */
    private val mList = ArrayList<DiagnoseNetworkItem>()

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The as? cast means a holder of another type is skipped rather than throwing.
        mList[position].let {
            (holder as? NetworkDiagnoseItemViewHolder)?.bind(it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_diagnose_network_result, parent, false)
        // Bind the item views by hand, reporting the first one that is missing
        var missingId = R.id.iv_logo
        val ivLogo = view.findViewById<ImageView>(R.id.iv_logo)
        if (ivLogo != null) {
            missingId = R.id.tv_detail
            val tvDetail = view.findViewById<TextView>(R.id.tv_detail)
            if (tvDetail != null) {
                missingId = R.id.tv_network_name
                val tvNetworkName = view.findViewById<TextView>(R.id.tv_network_name)
                if (tvNetworkName != null) {
                    missingId = R.id.tv_result
                    val tvResult = view.findViewById<TextView>(R.id.tv_result)
                    if (tvResult != null) {
                        // The root is cast to ConstraintLayout, so a layout with a different root
                        // type fails here with ClassCastException.
                        val binding = ItemDiagnoseNetworkResultBinding(
                            view as ConstraintLayout,
                            ivLogo,
                            tvDetail,
                            tvNetworkName,
                            tvResult
                        )
                        return NetworkDiagnoseItemViewHolder(binding)
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The message names the first ID that was not
        // found, for example tv_result after the other three were found.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    inner class NetworkDiagnoseItemViewHolder(
        private val binding: ItemDiagnoseNetworkResultBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: DiagnoseNetworkItem) {
            binding.tvNetworkName.text = item.name
            // failReason is shown as is. A null value gives the TextView empty text.
            binding.tvDetail.text = item.failReason
            // Comparing with == true turns a null url into false. The checks stop at the first
            // matching prefix. A null url, or one matching no prefix, sets no image in this
            // method.
            if (item.url?.startsWith("https://www.toutiao.com") == true) {
                binding.ivLogo.setImageResource(R.drawable.ic_logo_toutiao)
            } else if (item.url?.startsWith("https://www.baidu.com") == true) {
                binding.ivLogo.setImageResource(R.drawable.ic_logo_baidu)
            } else if (item.url?.startsWith("https://www.taobao.com") == true) {
                binding.ivLogo.setImageResource(R.drawable.ic_logo_alibaba)
            } else if (item.url?.startsWith("https://www.qq.com") == true) {
                binding.ivLogo.setImageResource(R.drawable.ic_logo_tencent)
            } else if (item.url?.startsWith("https://www.volcengine.com") == true) {
                binding.ivLogo.setImageResource(R.drawable.ic_logo_volcengine)
            }
        }
    }

    /**
     * The whole list is swapped with no diff, so every row is redrawn.
     */
    fun submitList(list: List<DiagnoseNetworkItem>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }
}
