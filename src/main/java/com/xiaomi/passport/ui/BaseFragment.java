/*
 * Base class for passport screens. It reads launch arguments once in onCreate, then uses them
 * throughout the fragment's life: to pad content below a translucent status bar, to show a
 * locale-dependent back control during setup, and to tag statistics events with the setup flag and
 * the caller's package. While resumed, the fragment registers itself as the activity's back
 * listener and marks the start of a stats page. onPause undoes the registration only if this
 * fragment is still the registered listener, then ends the page. finishOnResult reports a result
 * code to any waiting account authenticator and closes the activity.
 */
package com.xiaomi.passport.ui;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.stat.AccountStatInterface;
import com.xiaomi.passport.R;
import com.xiaomi.passport.data.AppConfigure;
import com.xiaomi.passport.utils.AccountHelper;
import com.xiaomi.passport.utils.AuthenticatorUtil;
import com.xiaomi.passport.utils.PassportStatHelper;
import com.xiaomi.passport.utils.SystemBarTintManager;

import java.util.Locale;

abstract public class BaseFragment extends Fragment implements OnBackListener {

    /**
     * Set only from the arguments in onCreate, so it stays false when the fragment was created
     * without arguments.
     */
    protected boolean mOnSetupGuide;
    /**
     * Null when no arguments were passed; getCallerPackageName supplies the fallback.
     */
    private String mCallerPackageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mOnSetupGuide = args.getBoolean("extra_show_skip_login", false);
            mCallerPackageName = args.getString("androidPackageName");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a BaseActivity can report a translucent status bar, so other hosts get no extra top
        // padding.
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity.isTranslucentStatusBar()) {
                setInsets(activity, view);
            }
        }

        if (mOnSetupGuide) {
            // Only the language code is compared, so any Chinese locale counts here whatever its
            // region.
            boolean isInChina = TextUtils.equals(Locale.getDefault().getLanguage(), Locale.CHINA.getLanguage());
            // The two back controls take opposite flags, so at most one is shown: the first for
            // Chinese, the second otherwise.
            updateMiuiProvisionBackViews(view.findViewById(R.id.btn_miui_provision_back), isInChina);
            updateMiuiProvisionBackViews(view.findViewById(R.id.image_btn_miui_provision_back), !isInChina);
        }

    }

    private void updateMiuiProvisionBackViews(View button, boolean visible) {
        // A layout without this view is skipped, so subclasses need not include both back
        // controls.
        if (button == null) {
            return;
        }
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    public static void setInsets(Activity activity, View contentView) {
        // Below KitKat the view is left unpadded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
        // The inset is added to the current top padding, so calling this twice on the same view
        // pads it twice.
        contentView.setPadding(contentView.getPaddingLeft(),
                contentView.getPaddingTop() + config.getPixelInsetTop(true),
                contentView.getPaddingRight(),
                contentView.getPaddingBottom());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof OnBackNotifier) {
            ((OnBackNotifier) getActivity()).setOnBackListener(this);
        }
        AccountStatInterface.getInstance().statPageStart(getActivity(), getPageName());
    }

    @Override
    public void onPause() {
        if (getActivity() instanceof OnBackNotifier) {
            // Clearing only when the activity still holds this fragment keeps a listener set by
            // another fragment in place.
            if (this.equals(((OnBackNotifier) getActivity()).getOnBackListener())) {
                ((OnBackNotifier) getActivity()).setOnBackListener(null);
            }
        }
        AccountStatInterface.getInstance().statPageEnd();
        super.onPause();
    }

    /**
     * Returns false by default; subclasses override this to act on back presses routed through
     * OnBackListener.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void finishOnResult(int resultCode) {

        Activity activity = getActivity();
        // A detached fragment has no activity to finish, so nothing is reported.
        if (activity == null) {
            return;
        }

        // The authenticator response comes from the activity's launch intent and is answered with
        // a result built from the code alone, before the activity records that code and finishes.
        AuthenticatorUtil.handleAccountAuthenticatorResponse(
                (AccountAuthenticatorResponse) activity.getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE),
                AccountHelper.getAccountAuthenticatorResponseResult(resultCode, null, null));
        activity.setResult(resultCode);
        activity.finish();
    }

    protected void setupTextViewByAppConfig(TextView textView, AppConfigure.ConfigureId configureId, boolean defaultDisplay) {

        if (textView == null || configureId == null) {
            return;
        }

        AppConfigure appConfigure = AppConfigure.getInstance();
        setupTextView(textView, appConfigure.getText(configureId), appConfigure.getDisplay(configureId, defaultDisplay));
    }

    static void setupTextView(TextView textView, String text, boolean display) {
        // Null or empty text keeps the view's existing text, but visibility is still applied.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        textView.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    protected boolean getConfigureDisplay(AppConfigure.ConfigureId configureId, boolean defaultDisplay) {
        return AppConfigure.getInstance().getDisplay(configureId, defaultDisplay);
    }

    abstract protected String getPageName();

    protected void statLoginCountEvent(String eventNamePrefix) {
        PassportStatHelper.statLoginCountEvent(eventNamePrefix, mOnSetupGuide, getCallerPackageName());
    }

    protected void statPhoneRegisterCountEvent(String eventNamePrefix, boolean withToken) {
        PassportStatHelper.statPhoneRegisterCountEvent(eventNamePrefix, withToken, mOnSetupGuide, getCallerPackageName());
    }

    protected void statEmailRegisterCountEvent(String eventNamePrefix) {
        PassportStatHelper.statEmailRegisterCountEvent(eventNamePrefix, mOnSetupGuide, getCallerPackageName());
    }

    protected void statAddAccountCountEvent(String eventNamePrefix) {
        PassportStatHelper.statAddAccountCountEvent(eventNamePrefix, mOnSetupGuide, getCallerPackageName());
    }

    protected final String getCallerPackageName() {
        // Falls back to the hosting app's package when the argument is missing or empty; this
        // needs an attached activity.
        return !TextUtils.isEmpty(mCallerPackageName) ? mCallerPackageName : getActivity().getPackageName();
    }
}
