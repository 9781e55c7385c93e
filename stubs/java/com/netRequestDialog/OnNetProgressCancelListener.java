// Stand-in for the private progress-dialog helper's cancel callback.
package com.netRequestDialog;

public interface OnNetProgressCancelListener {
    void onCancelRequest();
}
