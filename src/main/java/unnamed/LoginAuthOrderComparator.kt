/*
 * Sorts LoginAuthOrder entries ascending by order; a null entry throws NullPointerException.
 */
package unnamed

import com.bytedance.topgo.bean.LoginAuthOrder

object LoginAuthOrderComparator : Comparator<LoginAuthOrder?> {
    override fun compare(first: LoginAuthOrder?, second: LoginAuthOrder?): Int {
        return first!!.order - second!!.order
    }
}
