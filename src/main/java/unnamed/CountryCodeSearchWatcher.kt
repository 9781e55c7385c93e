/*
 * Filters the country-code list as the search box changes. Non-empty text shows matching entries
 * through a separate result adapter. Empty text restores the full list and its own adapter. Only
 * afterTextChanged acts.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.bytedance.topgo.bean.CountryInfoItemBean
import com.bytedance.topgo.loginv2.activity.LoginV2CountryCodeActivity

class CountryCodeSearchWatcher(
        private val activity: LoginV2CountryCodeActivity
) : TextWatcher{

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        activity.binding.apply {
            // Reads the search field itself rather than the s argument.
            if (etSearch.text.isNotEmpty()){
                val keyword = etSearch.text.toString()
                val result = mutableListOf<CountryInfoItemBean>()
                activity.countryInfoList.forEach{
                    // Letter entries are never included. An entry matches if its name or calling
                    // code contains the keyword, ignoring case; for example, "86" matches a code
                    // of "+86". Null fields never match.
                    if (!it.isLetter &&
                            ((it.name?.let {name -> name.contains(keyword, true)} == true)
                                    || (it.intlCallingCode?.let{code -> code.contains(keyword, true)} == true))
                    ){
                        result.add(it)
                    }
                }
                activity.resultAdapter.submitList(result)
                // The adapters are swapped, not just refilled, so each adapter keeps its own list.
                rvCountryCode.adapter = activity.resultAdapter
            } else {
                activity.adapter.submitList(activity.countryInfoList)
                rvCountryCode.adapter = activity.adapter
            }
        }
    }


}
