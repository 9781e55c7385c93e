package unnamed;

import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatTextView;

import com.bytedance.topgo.fragment.EmployeeWifiCertFragment;

/**
 * Runs one of two actions for the EmployeeWifiCertFragment owner: mode 0 connects to the Wi-Fi
 * name shown in the binding, and mode 1 marks the configuration undone and starts cert config again.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object owner;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Any mode other than 0 or 1 throws, because throwing null raises a NullPointerException.
        if (this.mode != 0) {
            if (this.mode != 1) {
                throw null;
            }
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "dialog");
            dialog.cancel();
            ((EmployeeWifiCertFragment) this.owner).getCertPrefs().setCertConfigSuccess(false);
            ((EmployeeWifiCertFragment) this.owner).startCertConfig();
            return;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "dialog");
        FragmentEmployeeWifiCertBinding binding = ((EmployeeWifiCertFragment) this.owner).binding;
        if (binding != null) {
            AppCompatTextView appCompatTextView = binding.tvWifiName;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appCompatTextView, "binding.tvWifiName");
            String text = appCompatTextView.getText().toString();
            ((EmployeeWifiCertFragment) this.owner).connectWifi(text);
            // The dialog is cancelled only after connectWifi has been handed the name.
            dialog.cancel();
            return;
        }
        // This is reached only when binding is null, and it always ends in a throw.
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    public DialogClickListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }
}
