/*
 * Loads every row of the account database as an OTP bean by walking the cursor position by
 * position. The cursor is closed however the walk ends, and the entries are copied into the
 * returned list.
 */
package unnamed

import com.bytedance.topgo.base.otp.AccountDb
import kotlinx.coroutines.CoroutineScope
import android.database.Cursor

/** Suspend block that reads every OTP account stored in the account database. */
class LoadAllOtpLambda {

    @Suppress("UNUSED_PARAMETER")
    suspend operator fun invoke(scope: CoroutineScope): MutableList<com.bytedance.topgo.bean.OTPBean?> {
        val accountDb = AccountDbProvider.getAccountDb()
        val results: MutableList<com.bytedance.topgo.bean.OTPBean?> = ArrayList()

        val cursor: Cursor = accountDb.queryAll()
        val list: MutableList<com.bytedance.topgo.bean.OTPBean?> = ArrayList()
        try {
            // An empty cursor skips the loop, so the caller gets an empty list rather than null.
            if (!AccountDb.isCursorEmpty(cursor)) {
                val imax = cursor.count
                // Positions run from 0 until count, so a count of 3 reads rows 0, 1 and 2 in
                // order; the list's element type is nullable.
                for (i in 0 until imax) {
                    cursor.moveToPosition(i)
                    list.add(accountDb.readAccount(cursor))
                }
            }
        } finally {
            // Closing in finally releases the cursor even when readAccount throws partway through.
            AccountDb.closeCursor(cursor)
        }

        results.addAll(list)
        return results
    }
}
