/*
 * Shows a flat list of country entries in a RecyclerView. Entries flagged isLetter are drawn as
 * section letter headers, and the rest as rows with calling code and name. submitList replaces the
 * backing list, onCreateViewHolder inflates and wires view bindings by view type, and
 * onBindViewHolder fills them per position. Tapping a country row reports its bound bean through
 * listener, while header rows have no click handling.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.bean.CountryInfoItemBean
import com.mi.oa.R

class CountryCodeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: Callback<CountryInfoItemBean>? = null
    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder; any type other
     * than TYPE_LETTER yields a country row.
     */
    private val TYPE_LETTER = 2
    private val TYPE_ITEM = 1
    private val list = ArrayList<CountryInfoItemBean>()
    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        val bean = list[position]
        // For example, an entry with isLetter true gives 2, which selects the letter header
        // layout.
        return if (bean.isLetter) TYPE_LETTER else TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        if (holder is LetterViewHolder) {
            holder.binding.tvLetter.text = bean.name
        } else if (holder is CountryViewHolder) {
            holder.item = bean
            holder.binding.tvCountryCode.text = bean.intlCallingCode
            holder.binding.tvCountryName.text = bean.name
            // Hides the divider under an entry marked isLast; it is set both ways because holders
            // are recycled between positions.
            holder.binding.vLine.visibility = if (bean.isLast) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_LETTER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_country_code_letter, parent, false)
            // Fails fast with the missing view's resource name if the layout lacks it.
            val tvLetter = view.findViewById<TextView>(R.id.tv_letter)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_letter)
                )
            // The cast requires the layout root to be a ConstraintLayout; any other root type
            // throws ClassCastException.
            val binding = CountryCodeLetterBinding(view as ConstraintLayout, tvLetter)
            LetterViewHolder(binding)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_country_code, parent, false)
            val tvCountryCode = view.findViewById<TextView>(R.id.tv_country_code)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_country_code)
                )
            val tvCountryName = view.findViewById<TextView>(R.id.tv_country_name)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_country_name)
                )
            val vLine = view.findViewById<View>(R.id.v_line)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.v_line)
                )
            val binding = CountryCodeBinding(view as ConstraintLayout, tvCountryCode, tvCountryName, vLine)
            CountryViewHolder(binding)
        }
    }

    fun submitList(data: List<CountryInfoItemBean>) {
        this.list.clear()
        this.list.addAll(data)
        // Announces a change over positions 0 up to the new size; no insert or remove range is
        // reported.
        notifyItemRangeChanged(0, this.list.size)
    }

    inner class LetterViewHolder(val binding: CountryCodeLetterBinding) : RecyclerView.ViewHolder(binding.root)
    inner class CountryViewHolder(val binding: CountryCodeBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set on every bind so the click handler, created once in init, reports whichever bean the
         * recycled holder currently shows.
         */
        var item: CountryInfoItemBean? = null

        init {
            binding.root.setOnClickListener {
                // Nothing is reported before the first bind or while listener is null.
                item?.let {
                    listener?.onCallback(it)
                }
            }
        }
    }
}
