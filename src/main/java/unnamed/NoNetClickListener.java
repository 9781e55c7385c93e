package unnamed;

import android.view.View;

import com.mi.elecard.R;
import com.mi.oa.elecard.activity.ElecardMainActivity;

/**
 * A tap on the no-network view loads the card status again.
 */
public final class NoNetClickListener implements View.OnClickListener {
    public final ElecardMainActivity activity;

    public NoNetClickListener(ElecardMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showLoading(R.string.loading_tip);
        activity.loadCardStatus();
    }
}
