/*
 * Holds the agreement switch, the user and privacy texts, and the list of service agreements, and
 * derives ids, agreed ids and joined links from that list. The helper methods read mAgreementList
 * directly and return null when it is null or empty. The getter and setter choose between the two
 * lists by comparing two string literals.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class AgreementBean {
    // 是否展示协议开关
    @SerializedName("enable")
    var enable: Boolean = false

    // 用户协议
    @SerializedName("user_agreement")
    var userAgreement: String? = null

    // 隐私协议
    @SerializedName("privacy_policy")
    var privacyPolicy: String? = null

    //自定义服务协议列表
    @SerializedName("agreement_list")
    private var mAgreementList: List<AgreementItemBean>? = null

    @SerializedName("sealsuite_agreement_list")
    private var mSealSuiteAgreementList: List<AgreementItemBean>? = null

    /**
     * The two literals differ, so the comparison is false and mAgreementList is returned;
     * mSealSuiteAgreementList is read only when they match.
     */
    fun getAgreementList(): List<AgreementItemBean>? {
        // 编译期常量比较
        return if ("examplesuite" == "examplecorp") {
            mSealSuiteAgreementList ?: mAgreementList
        } else {
            mAgreementList
        }
    }

    //所有协议唯一id
    fun getAllProtocolKeys(): IntArray? {
        if (mAgreementList.isNullOrEmpty()) {
            return null
        }
        val idList = mutableListOf<Int>()
        mAgreementList?.forEach {
            idList.add(it.id)
        }
        return idList.toIntArray()
    }

    //所有已同意协议唯一id
    fun getAllAgreedProtocolKeys(): IntArray? {
        if (mAgreementList.isNullOrEmpty()) {
            return null
        }
        val idList = mutableListOf<Int>()
        mAgreementList?.forEach {
            // Required items count as agreed even when isAgreed is false. For example, items {1
            // agreed, 2 required, 3 neither} give [1, 2].
            if (it.isAgreed || it.isRequired) {
                idList.add(it.id)
            }
        }
        return idList.toIntArray()
    }

    fun safeGetAgreementItem(index: Int): AgreementItemBean? {
        if (mAgreementList.isNullOrEmpty()) {
            return null
        }
        return mAgreementList?.let {
            // An out-of-range index, including a negative one, returns null instead of throwing.
            if (index in 0 until it.size) {
                return@let it[index]
            }
            return@let null
        }
    }

    fun getAllProtocolLink(): String? {
        if (mAgreementList.isNullOrEmpty()) {
            return null
        }
        val linkList = mutableListOf<String>()
        mAgreementList!!.forEach {
            // Items with a null link are skipped, so links a and b join as "a、b".
            it.link?.let { link ->
                linkList.add(link)
            }
        }
        return linkList.joinToString("、")
    }

    fun setAgreementList(list: List<AgreementItemBean>?) {
        if ("examplesuite" == "examplecorp") {
            mSealSuiteAgreementList = list
        } else {
            mAgreementList = list
        }
    }
}
