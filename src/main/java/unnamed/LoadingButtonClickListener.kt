package unnamed

import android.view.View
import com.bytedance.topgo.view.LoadingButton

/** The button's inner root forwards its clicks to the listener set with setOnButtonClicked. */
class LoadingButtonClickListener(private val button: LoadingButton) : View.OnClickListener {
    override fun onClick(view: View) {
        button.buttonClickListener?.onClick(button)
    }
}
