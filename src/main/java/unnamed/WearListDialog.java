/*
 * Shows the given wearables as a plain list dialog and passes the tapped device to callback.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.mi.oa.elecard.model.WearInfoModel;

import java.util.ArrayList;

/**
 * Lets the user pick one of several wearables; callback gets the choice.
 */
public class WearListDialog {
    public interface Callback {
        void onSelected(WearInfoModel info);
    }

    public final Activity activity;
    public final ArrayList<WearInfoModel> devices;
    public Callback callback;

    public WearListDialog(Activity activity, ArrayList<WearInfoModel> devices) {
        this.activity = activity;
        this.devices = devices;
    }

    public void show() {
        String[] names = new String[devices.size()];
        // Labels follow the list order, so the tapped index which maps back to the same device. A
        // device whose name is null is shown by its model.
        for (int i = 0; i < names.length; i++) {
            WearInfoModel info = devices.get(i);
            names[i] = info.getName() == null ? info.getModel() : info.getName();
        }
        new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> {
            // callback is read at tap time, so it may be set any time before the tap. With none
            // set, a tap only closes the dialog.
            if (callback != null) {
                callback.onSelected(devices.get(which));
            }
        }).show();
    }
}
