/*
 * Abstract holder that keeps a mutable Context for helpers typed by a picker-view subtype.
 */
package unnamed

import android.content.Context

abstract class BaseContextHolder<T : BasePickerView>(mContext: Context) {

    var context: Context

    init{
        this.context = mContext
    }

}
