package unnamed

import android.view.View
import com.bytedance.topgo.view.PrivacyCheckBoxLayout

/** A protocol link of PrivacyCheckBoxLayout: reports which protocol (PROTOCOL_USER/PRIVACY) was tapped. */
class ProtocolClickListener(private val protocol: Int, private val layout: PrivacyCheckBoxLayout) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        layout.protocolClickListener?.onCallback(protocol)
    }
}
