/*
 * Shows the general loading tip through the host's binder, then submits a WatchCardLoader for the
 * host and the activity to the shared CardViewBinder executor. The tip is shown on the thread
 * running this task, before the loader is submitted.
 */
package unnamed;

import com.mi.elecard.R;
import com.mi.oa.elecard.activity.ElecardMainActivity;

public final class LoadingTipRunnable implements Runnable {
    public final ElecardMainActivity activity;
    public final CardViewBinder.WatchCardHost parentCallback;

    @Override
    public final void run() {
        CardViewBinder.WatchCardHost watchCardHost = this.parentCallback;
        ElecardMainActivity elecardMainActivity = this.activity;
        CardViewBinder.showLoadingMessage(watchCardHost.binder, R.string.loading_tip);
        CardViewBinder.executor.execute(new WatchCardLoader(watchCardHost, elecardMainActivity));
    }

    public LoadingTipRunnable(CardViewBinder.WatchCardHost watchCardHost, ElecardMainActivity elecardMainActivity) {
        this.parentCallback = watchCardHost;
        this.activity = elecardMainActivity;
    }
}
