/*
 * Confirm handler that deletes one OTP account. It removes the database row, prunes matching otp
 * URLs from the fragment's store, and saves the pruned list as JSON together with the new row
 * count. It then refreshes the on-screen list. The count is read after the delete, so the stored
 * count matches the table.
 */
package unnamed

import android.content.DialogInterface
import android.net.Uri
import android.text.TextUtils
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.otp.AccountDb
import com.bytedance.topgo.bean.OTPBean
import com.bytedance.topgo.fragment.HomeFragment

class HomeOtpDeleteListener(
    private val fragment: HomeFragment,
    private val bean: OTPBean,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val accountDb: AccountDb = AccountDbProvider.getAccountDb()
        accountDb.database.delete("accounts", "_id = " + bean.id, null)
        val count = accountDb.getCount()
        val otpStore = fragment.otpStore
        val secret = bean.secret
        val algorithm = bean.algorithm
        // Drop every stored otp URL with the same secret and algorithm
        val otpUrlList = otpStore.otpUrls
        val iterator = otpUrlList.iterator()
        while (iterator.hasNext()) {
            // Stored entries are URL-encoded, so each is decoded before its query parameters are
            // read; an entry whose secret and algorithm values equal the bean's is removed.
            val uri = Uri.parse(Uri.decode(iterator.next()))
            val queryAlgorithm = uri.getQueryParameter("algorithm")
            // Kotlin == is null-safe, so when both sides are null the values still count as equal.
            if (secret == uri.getQueryParameter("secret") && algorithm == queryAlgorithm) {
                iterator.remove()
            }
        }
        val otpJson = TopGoApplication.getGson().toJson(otpUrlList)
        otpStore.store.encode(otpStore.urlsKey, otpJson)
        otpStore.store.encode(otpStore.countKey, count)
        // The OTP section is hidden only when no account rows remain and no login otp string is
        // cached.
        if (count <= 0 && TextUtils.isEmpty(CacheManager.getInstance().getLoginString("otp", ""))) {
            fragment.removeOtpLayout()
        }
        val otpLayout = fragment.binding.layoutOtp
        otpLayout.otpList.remove(bean)
        otpLayout.refreshList()
        dialog.cancel()
    }
}
