/*
 * Shows network self-check items as rows. A row plays a looping loading animation while its check
 * is pending, then shows a green or red dot with the result message. submitList installs the rows,
 * and setItem copies a finished result into the row with the same check type. bind reads
 * isChecked, result and msg from the item. setItem does not notify the adapter, so a finished
 * result appears only after the caller triggers a redraw.
 */
package com.bytedance.topgo.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.diagnose.DiagnoseCheckType
import com.bytedance.topgo.base.diagnose.DiagnoseItemResult
import com.bytedance.topgo.base.diagnose.DiagnoseResultType
import com.mi.oa.R
import unnamed.ItemDiagnoseAdvanceNetworkBinding

class NetworkDiagnoseAdvanceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows are kept as the same objects, because setItem changes them in place rather than
     * replacing them.
     */
    private val mList = ArrayList<DiagnoseItemResult>()

    /**
     * Gives the text shown while a check is still running. Only the DNS and access self-check
     * types have one; any other type gets empty text.
     */
    private fun getDefaultItemDesp(result: DiagnoseItemResult): String {
        return when (result.type) {
            DiagnoseCheckType.DNS_SELFCHECK -> TopGoApplication.instance.getString(R.string.diagnose_selfcheck_dns_desp)
            DiagnoseCheckType.ACCESS_SELFCHECK -> TopGoApplication.instance.getString(R.string.diagnose_selfcheck_access_desp)
            else -> ""
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The as? cast means a holder of another type is skipped rather than throwing.
        mList[position].let {
            (holder as? NetworkDiagnoseAdvanceItemViewHolder)?.bind(it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_diagnose_advance_network, parent, false)
        // Bind the item views by hand, reporting the first one that is missing
        var missingId = R.id.iv_status
        val ivStatus = view.findViewById<ImageView>(R.id.iv_status)
        if (ivStatus != null) {
            missingId = R.id.iv_status_loading
            val ivStatusLoading = view.findViewById<LottieAnimationView>(R.id.iv_status_loading)
            if (ivStatusLoading != null) {
                missingId = R.id.tv_detail
                val tvDetail = view.findViewById<TextView>(R.id.tv_detail)
                if (tvDetail != null) {
                    missingId = R.id.tv_name
                    val tvName = view.findViewById<TextView>(R.id.tv_name)
                    if (tvName != null) {
                        // The root is cast to ConstraintLayout, so a different root type fails
                        // here with ClassCastException instead of the exception below.
                        val binding = ItemDiagnoseAdvanceNetworkBinding(
                            view as ConstraintLayout,
                            ivStatus,
                            ivStatusLoading,
                            tvDetail,
                            tvName
                        )
                        return NetworkDiagnoseAdvanceItemViewHolder(binding)
                    }
                }
            }
        }
        // Reached only when a lookup returned null. missingId names the first view that was not
        // found.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    inner class NetworkDiagnoseAdvanceItemViewHolder(
        private val binding: ItemDiagnoseAdvanceNetworkBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DiagnoseItemResult) {
            val diagnoseName = item.type.getTypeName(TopGoApplication.instance)
            binding.tvName.text = diagnoseName

            // Pending state. INVISIBLE hides the dot but keeps its space in the layout.
            if (!item.isChecked) {
                binding.ivStatus.visibility = View.INVISIBLE
                binding.tvDetail.text = getDefaultItemDesp(item)
                binding.ivStatusLoading.visibility = View.VISIBLE
                // The animation is reset to frame 0 and restarted on every bind, so a recycled
                // holder does not carry over another row's animation state.
                binding.ivStatusLoading.clearAnimation()
                binding.ivStatusLoading.setAnimation(R.raw.loading)
                binding.ivStatusLoading.progress = 0f
                binding.ivStatusLoading.loop(true)
                binding.ivStatusLoading.playAnimation()
            } else {
                binding.ivStatus.visibility = View.VISIBLE
                // Any result other than ITEM_SUCCESS shows the red dot.
                if (item.result == DiagnoseResultType.ITEM_SUCCESS) {
                    binding.ivStatus.setImageResource(R.drawable.shape_circle_green_6)
                } else {
                    binding.ivStatus.setImageResource(R.drawable.shape_circle_red_6)
                }
                binding.ivStatusLoading.clearAnimation()
                // GONE, unlike the INVISIBLE dot above, makes the loading view give up its space
                // once the check has finished.
                binding.ivStatusLoading.visibility = View.GONE
                binding.tvDetail.text = item.msg
            }
        }
    }

    /**
     * Copies the result into the first row whose type matches, keeping that row's object and
     * position. A null result matches no row, because bind treats every item's type as non-null.
     * With no match, nothing changes.
     */
    fun setItem(result: DiagnoseItemResult?) {
        mList.forEach {
            if (it.type == result?.type) {
                it.copyFrom(result)
                // Returns from setItem after the first match, so any later row with the same type
                // is left untouched.
                return
            }
        }
    }

    fun submitList(list: List<DiagnoseItemResult>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }
}
