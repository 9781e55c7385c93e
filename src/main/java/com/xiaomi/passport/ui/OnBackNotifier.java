package com.xiaomi.passport.ui;

/**
 * An activity that first offers its back presses to a listener.
 */
public interface OnBackNotifier {
    void setOnBackListener(OnBackListener listener);

    OnBackListener getOnBackListener();
}
