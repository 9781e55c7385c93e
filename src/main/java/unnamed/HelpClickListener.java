/*
 * Holds the main activity and uses it both as the intent's context and to start the instruction
 * screen, passing no extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mi.oa.elecard.activity.ElecardMainActivity;
import com.mi.oa.elecard.activity.InstructionActivity;

/**
 * The toolbar's help button opens the instructions.
 */
public final class HelpClickListener implements View.OnClickListener {
    public final ElecardMainActivity activity;

    public HelpClickListener(ElecardMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, InstructionActivity.class));
    }
}
