/*
 * Saves the current order of the home OTP list and returns at once without suspending. For each
 * position it records, in the OTP preferences, the index of the default item and of the item that
 * needs verification. It writes the index into the account's odr column in the accounts table,
 * then logs the resulting list at debug level.
 */
package unnamed

import android.content.ContentValues
import com.bytedance.topgo.base.otp.AccountDb
import com.bytedance.topgo.bean.OTPBean
import com.bytedance.topgo.widget.HomeOtpLayout

class SaveItemOrdersCoroutine constructor(private val homeOtpLayout: HomeOtpLayout) : Function2<TaskScope, Continuation<UnitValue>, Any?> {
    override fun invoke(scope: TaskScope, completion: Continuation<UnitValue>): Any? {
        var index = 0
        // The size is read once before the loop, so the list must not change length while it runs.
        val otpSize = homeOtpLayout.otpList.size
        while(index < otpSize) {
            val otpBean = homeOtpLayout.otpList.get(index)
            val item = otpBean as OTPBean
            if (item.isDefault()) {
                val mOtpSp = homeOtpLayout.mOtpSp
                // If several items are default, each overwrites the same key, so the last one's
                // index stays. With a default at index 2 of three items, the stored value is 2.
                mOtpSp.store.putInt(mOtpSp.defaultOtpKey, index)
            }
            if (item.isNeedVerify()) {
                val mOtpSp = homeOtpLayout.mOtpSp
                mOtpSp.store.putInt(mOtpSp.needVerifyKey, index)
            }
            // store the new position of the account in the accounts table
            val db: AccountDb = AccountDbProvider.getAccountDb()
            val id = item.id
            val values = ContentValues()
            values.put("_id", id)
            values.put("odr", index)
            // Each row is matched by its _id, so a list [A, B] gives A odr 0 and B odr 1.
            db.database.update("accounts", values, "_id = $id", null)
            ++index
        }

        val logTag = homeOtpLayout.logTag
        val message = " sort end otplist = ${homeOtpLayout.otpList}"
        Logger2.logDebug(logTag, message)
        return UnitValue
    }

}
