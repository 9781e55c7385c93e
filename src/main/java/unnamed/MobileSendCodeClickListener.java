/*
 * Handles a click that asks for a code for a new mobile number. It reads the number from the
 * fragment's input and shows a toast if the number is empty or fails the phone check. Otherwise it
 * stores the number as the fragment's pending mobile, sets the button's countdown text, colour and
 * size, starts a resend timer and disables the button. The view model is asked to send a code only
 * when more than 60 seconds have passed since TopGoApplication.startTime.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.fragment.AccountMobileChangeFragment;
import com.bytedance.topgo.fragment.LoginMfaFragment;
import com.mi.oa.R;

public final class MobileSendCodeClickListener implements View.OnClickListener {
    public final AccountMobileChangeFragment fragment;

    public MobileSendCodeClickListener(AccountMobileChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AccountMobileChangeFragment accountMobileChangeFragment = this.fragment;
        String mobile = accountMobileChangeFragment.binding.newMobileEdit.getText().toString();
        if (!TextUtils.isEmpty(mobile)) {
            if (CollectionUtils.isPhoneValid(mobile)) {
                accountMobileChangeFragment.pendingMobile = mobile;
                TextView textView = accountMobileChangeFragment.resendButton;
                Object[] formatArgs = new Object[1];
                long secondTime = 60;
                String countdownText;
                // secondTime is 60, so the else branch runs: 60 / 60 gives 1 minute and 60 % 60
                // gives 0 seconds, which become "1min00s".
                if (60L < secondTime) {
                    countdownText = String.valueOf(60L) + "s";
                } else {
                    long minutes = 60L / secondTime;
                    int seconds = (int) (60L % secondTime);
                    StringBuilder builder = new StringBuilder();
                    builder.append(String.valueOf(minutes));
                    builder.append("min");
                    // Seconds from 0 to 9 get a leading zero, so 5 becomes "05" and 42 stays "42".
                    StringBuilder paddedSeconds = (seconds < 0 || 9 < seconds) ? StringUtils2.newBuilder("") : StringUtils2.newBuilder('0');
                    paddedSeconds.append(seconds);
                    builder.append(paddedSeconds.toString());
                    builder.append("s");
                    countdownText = builder.toString();
                }
                formatArgs[0] = countdownText;
                textView.setText(accountMobileChangeFragment.getString(R.string.login_mfa_countdown, formatArgs));
                accountMobileChangeFragment.resendButton.setTextColor(accountMobileChangeFragment.getResources().getColor(R.color.text_content_gray));
                accountMobileChangeFragment.resendButton.setTextSize(14.0f);
                // Milliseconds elapsed since the application's recorded start time.
                long currentTimeMillis = System.currentTimeMillis() - TopGoApplication.startTime;
                // After 60000 ms, a code is sent and a full 60-second timer starts. Otherwise no
                // code is sent and the timer covers only the rest of the minute: for example,
                // 20000 ms elapsed gives a 40000 ms timer.
                if (currentTimeMillis > 60000L) {
                    accountMobileChangeFragment.viewModel.sendCode(accountMobileChangeFragment.pendingMobile);
                    accountMobileChangeFragment.countDownTimer = new LoginMfaFragment.ResendCountDownTimer(accountMobileChangeFragment.resendButton, 60000L, 1000L);
                } else {
                    accountMobileChangeFragment.countDownTimer = new LoginMfaFragment.ResendCountDownTimer(accountMobileChangeFragment.resendButton, 60000L - currentTimeMillis, 1000L);
                }
                accountMobileChangeFragment.countDownTimer.start();
                // The timer is started before the button is disabled, and the disabled button
                // ignores further clicks.
                accountMobileChangeFragment.resendButton.setEnabled(false);
                return;
            }
            // The number is present but fails CollectionUtils.isPhoneValid.
            Logger2.showToast(R.string.guest_wifi_phone_wrong);
            return;
        }
        Logger2.showToast(R.string.account_mobile_error_mobileEmpty);
    }
}
