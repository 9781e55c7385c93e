/*
 * Shows SSID names from a fixed list as TextView rows in a bottom sheet, colors the row whose name
 * matches the stored current SSID blue, and passes a tapped row's SSID to the registered callback.
 */
package com.bytedance.topgo.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bytedance.topgo.bean.WifiSettingBean
import com.mi.oa.R

import unnamed.Callback

class WifiSsidBottomSheetAdapter(private val data: List<WifiSettingBean.EmployeeSetting.SSID>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mOnItemClickListener: Callback<WifiSettingBean.EmployeeSetting.SSID>? = null
    private var mCurrentSSID: WifiSettingBean.EmployeeSetting.SSID? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The inflated layout's root must be a TextView, or this cast throws.
        val itemView = holder.itemView as TextView

        val ssid = data[position]
        itemView.text = ssid.name
        // Rows are matched by name only, and with no current SSID every row gets the black color.
        if (itemView.text == mCurrentSSID?.name) {
            itemView.setTextColor(itemView.resources.getColor(R.color.blue_base))
        } else {
            itemView.setTextColor(itemView.resources.getColor(R.color.text_content_black))
        }

        // The listener is read at click time, so one registered after binding still gets taps;
        // with none set, taps do nothing.
        itemView.setOnClickListener {
            mOnItemClickListener?.let {
                it.onCallback(ssid)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_bottom_sheet_item, parent, false)
        return BottomSheetViewHolder(view)
    }

    fun setOnItemClickListener(callback: Callback<WifiSettingBean.EmployeeSetting.SSID>) {
        this.mOnItemClickListener = callback
    }


    /**
     * This only stores the value; rows already bound keep their colors until they are bound again.
     */
    fun updateCurrentSsid(mCurrentSSID: WifiSettingBean.EmployeeSetting.SSID?) {
        this.mCurrentSSID = mCurrentSSID
    }

    inner class BottomSheetViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)
    }
}
