/*
 * Holds one one-time-password account (secret, issuer, algorithm, digit count, period and so on)
 * plus three mutable display flags that live outside the constructor. Sorting uses orderBy alone,
 * while equals and hashCode both cover exactly the ten constructor values and ignore the flags.
 */
package com.bytedance.topgo.bean

/**
 *  @note   : 双因子认证bean
 * */
data class OTPBean constructor(
    var id: Int,
    var email: String,
    var secret: String,
    var issuer: String,
    var isDefault: Boolean,
    var orderBy: Int,
    var algorithm: String,
    var uid: String,
    var digits:String,
    var period: Int
) :Comparable<OTPBean> {
    /* 该OTP是否显示otp验证码，true为显示 */
    var  isOtpShow:Boolean = false
    /**
     * Like isOtpShow, this flag is left out of equals, hashCode and compareTo, so changing it
     * never changes a bean's identity or sort position.
     */
    var lastShowState:Boolean = false
    var  isNeedVerify:Boolean = false


    override fun toString(): String {
        return "OTPBean(id=$id, email='$email', secret='$secret', issuer='$issuer', isDefault=$isDefault, orderBy=$orderBy, algorithm='$algorithm', uid='$uid', digits='$digits', period=$period, isOtpShow=$isOtpShow, lastShowState=$lastShowState, isNeedVerify=$isNeedVerify)"
    }


    override fun compareTo(other: OTPBean): Int {
       // Subtracting gives the usual sign rule: orderBy 3 against 5 returns -2, so lower orderBy
       // values sort first, and equal orderBy values return 0.
       val value = this.orderBy - other.orderBy
        return value
    }

    override fun equals(other: Any?): Boolean {
        return if(this === other){
            true
        }else if(other is OTPBean){
            // Each of the ten constructor properties must match; two beans that differ only in
            // isOtpShow, lastShowState or isNeedVerify still compare equal.
            if(this.id == other.id && this.email == other.email
                &&this.secret ==   other.secret&&this.issuer ==other.issuer
                &&this.isDefault ==other.isDefault &&this.orderBy ==other.orderBy
                && this.algorithm == other.algorithm
                && this.uid ==other.uid &&this.digits ==other.digits
                && this.period ==other.period){
                true
            }else
                false
        }else
            false
    }

    override fun hashCode(): Int {
        // Mixes the same ten fields as equals, using multiplier 31, so equal beans always hash
        // alike and toggling the display flags leaves a bean findable in hashed collections.
        var result = id
        result = 31 * result + email.hashCode()
        result = 31 * result + secret.hashCode()
        result = 31 * result + issuer.hashCode()
        result = 31 * result + (if (isDefault) 1 else 0)
        result = 31 * result + orderBy.hashCode()
        result = 31 * result + algorithm.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + digits.hashCode()
        result = 31 * result + period
        return result
    }

}
