package unnamed;

import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatTextView;

import com.bytedance.topgo.fragment.EmployeeWifiCertFragment;

/**
 * Runs one of two actions for the EmployeeWifiCertFragment owner: mode 0 connects to the Wi-Fi
 * name shown in the binding, and mode 1 turns off the prompt and starts cert config.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object owner;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        // Any mode other than 0 or 1 throws, because throwing null raises a NullPointerException.
        if (this.mode != 0) {
            if (this.mode != 1) {
                throw null;
            }
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "dialog");
            dialog.cancel();
            ((EmployeeWifiCertFragment) this.owner).getCertPrefs().setPromptEnabled(false);
            EmployeeWifiCertFragment.startCertConfig((EmployeeWifiCertFragment) this.owner);
            return;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "dialog");
        FragmentEmployeeWifiCertBinding binding = ((EmployeeWifiCertFragment) this.owner).mBinding;
        if (binding != null) {
            AppCompatTextView appCompatTextView = binding.tvWifiName;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appCompatTextView, "mBinding.tvWifiName");
            String text = appCompatTextView.getText().toString();
            ((EmployeeWifiCertFragment) this.owner).connectWifi(text);
            // The dialog is cancelled only after connectWifi has been handed the name.
            dialog.cancel();
            return;
        }
        // This is reached only when mBinding is null, and it always ends in a throw.
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        throw null;
    }

    public DialogClickListener(int i, Object obj) {
        this.mode = i;
        this.owner = obj;
    }
}
