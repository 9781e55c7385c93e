/*
 * On click, shows the GPS loading tip on the activity, then posts a task on its noAuthView that
 * reloads the card status after 1000 milliseconds. Here the view is used only to schedule that
 * delayed task.
 */
package unnamed;

import android.view.View;

import com.mi.elecard.R;
import com.mi.oa.elecard.activity.ElecardMainActivity;

public final class GpsTipClickListener implements View.OnClickListener {
    public final ElecardMainActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.showLoading(R.string.loading_tip_gps);
        this.activity.noAuthView.postDelayed(new Runnable() {

            @Override
            public void run() {
                GpsTipClickListener.this.activity.loadCardStatus();
            }
        }, 1000);
    }

    public GpsTipClickListener(ElecardMainActivity elecardMainActivity) {
        this.activity = elecardMainActivity;
    }
}
