package unnamed

import com.bytedance.topgo.xiaomi.MiLoginActivity

class OtpRequestCallback<T>(val activity: MiLoginActivity) : Callback2<T> {
    override fun onCallback(any: T) {
        (any as Boolean?)
        activity.run {
            viewModel.getOtp(OtpCallback(activity))
        }
    }
}
