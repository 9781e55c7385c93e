/*
 * Shows the country list fetched through the shared login view model, with a header row for each
 * new initial. onCreate wires the toolbar, list, search field and retry button, and registers an
 * observer that rebuilds the sectioned list on each emission. It then calls load. showErrorLayout
 * reveals the error layout, and the next emission hides it again.
 */
package com.bytedance.topgo.loginv2.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.topgo.bean.CountryInfoItemBean
import com.mi.oa.R
import unnamed.ActivityLoginV2CountryCodeBinding
import unnamed.CountryCodeBackClickListener
import unnamed.Callback
import unnamed.CountryCodeAdapter
import unnamed.CountryCodeResultCallback
import unnamed.CountryCodeSearchWatcher
import unnamed.ShowErrorLambda

/**
 * Picks a country calling code: the server's list with a letter row before each initial, a search
 * over names and codes, and the chosen code returned as "country_code".
 */
class LoginV2CountryCodeActivity : LoginV2BaseActivity() {
    lateinit var binding: ActivityLoginV2CountryCodeBinding
    val countryInfoList = ArrayList<CountryInfoItemBean>()
    val adapter = CountryCodeAdapter()
    val resultAdapter = CountryCodeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginV2CountryCodeBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.toolbar.toolbarTvId.setText(R.string.login_v2_country_code_title)
        binding.toolbar.backButton.setOnClickListener(CountryCodeBackClickListener(this))
        binding.rvCountryCode.layoutManager = LinearLayoutManager(this)
        binding.rvCountryCode.adapter = adapter
        // The adapters hand on non-null items; the result callback also takes null.
        @Suppress("UNCHECKED_CAST")
        val pick = CountryCodeResultCallback<CountryInfoItemBean>(this) as Callback<CountryInfoItemBean>
        // Both adapters share one callback, so a pick from the full list and a pick from the
        // search results end the same way.
        adapter.listener = pick
        resultAdapter.listener = pick
        binding.etSearch.addTextChangedListener(CountryCodeSearchWatcher(this))
        binding.layoutError.btnPrimary.setOnClickListener { load() }
        loginV2ViewModel.countryCodeList.observe(this, Observer { bean ->
            binding.layoutError.root.visibility = View.GONE
            // Each emission rebuilds the list from scratch, and letter holds the initial of the
            // section being filled.
            countryInfoList.clear()
            var letter: String? = null
            bean?.countryInfoList?.forEach { item ->
                val initial = item.name?.take(1)?.uppercase()
                // Headers follow the server's order: Aland, Austria, Belgium give A, Aland,
                // Austria, B, Belgium. A null name gets no header and joins the current section.
                // An initial that comes back after another one starts a second header.
                if (initial != null && initial != letter) {
                    // Marks the row before each new header as the end of its section. Before the
                    // first header the list is empty, so nothing is marked.
                    countryInfoList.lastOrNull()?.isLast = true
                    countryInfoList.add(CountryInfoItemBean().apply { name = initial; isLetter = true })
                    letter = initial
                }
                countryInfoList.add(item)
            }
            countryInfoList.lastOrNull()?.isLast = true
            adapter.submitList(countryInfoList)
        })
        load()
    }

    private fun load() {
        loginV2ViewModel.getCountryCodes(ShowErrorLambda(this))
    }

    fun showErrorLayout() {
        binding.layoutError.root.visibility = View.VISIBLE
    }
}
