/*
 * Orders check items by result, highest first, because 1 - 3 is negative and puts a result of 3
 * before 1.
 */
package com.bytedance.topgo.viewmodel

import com.bytedance.topgo.bean.SecurityCheckItemBean
import java.util.Comparator

object ResultComparator : Comparator<SecurityCheckItemBean> {
    override fun compare(o1: SecurityCheckItemBean, o2: SecurityCheckItemBean): Int {
        return o2.result - o1.result;
    }


}
