/*
 * Serves three settings switches with one listener class; switchId decides which boolean
 * preference stores the new checked state: 0 for voice, 1 for vibrate and 2 for VPN-first.
 */
package unnamed;

import android.widget.CompoundButton;

import com.bytedance.topgo.fragment.SettingFragment;

import java.util.Objects;

public final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int switchId;
    public final Object owner;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingFragment fragment;
        switch (this.switchId) {
            case 0: {
                // The owner must be a SettingFragment: any other type fails the cast and null
                // fails requireNonNull, both before anything is saved.
                fragment = (SettingFragment) this.owner;
                Objects.requireNonNull(fragment);
                // The preference is written on each change, including changes made in code through
                // setChecked.
                PreferenceUtil.putBoolean("is_voice_on", isChecked);
                return;
            }
            case 1: {
                fragment = (SettingFragment) this.owner;
                Objects.requireNonNull(fragment);
                PreferenceUtil.putBoolean("is_vibrate_on", isChecked);
                // Only the vibrate switch posts VibrateChangeEvent. The voice and VPN-first
                // switches save without notifying anyone.
                org.greenrobot.eventbus.EventBus.getDefault().post(new VibrateChangeEvent());
                return;
            }
            case 2: {
                fragment = (SettingFragment) this.owner;
                Objects.requireNonNull(fragment);
                PreferenceUtil.putBoolean("is_vpn_first", isChecked);
                return;
            }
            default:
                throw null;
        }
    }

    /**
     * switchId is fixed at construction, so each switch needs its own instance.
     */
    public SettingSwitchListener(int switchId, Object owner) {
        this.switchId = switchId;
        this.owner = owner;
    }
}
