/*
 * Shows a loading dialog for pulling the device list, then hands the pull itself to the shared
 * pull executor as a PullDeviceListAction.
 */
package unnamed;

import com.mi.elecard.R;
import com.mi.oa.elecard.activity.ElecardMainActivity;

public final class PullDeviceListRunnable implements Runnable {
    public final CardViewBinder.PresenterBinding binding;
    public final ElecardMainActivity activity;

    public PullDeviceListRunnable(CardViewBinder.PresenterBinding presenterBinding, ElecardMainActivity elecardMainActivity) {
        this.binding = presenterBinding;
        this.activity = elecardMainActivity;
    }

    @Override
    public final void run() {
        // The dialog is shown on the thread that runs this, before the work is queued, so it is
        // already up while the pull runs.
        this.binding.cardViewBinder.showLoadingDialog(R.string.dialog_loading_pull_device_list);
        CardViewBinder.pullExecutor.execute(new PullDeviceListAction(this.binding, this.activity));
    }
}
