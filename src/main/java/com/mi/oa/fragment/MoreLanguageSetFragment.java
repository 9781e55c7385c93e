/*
 * Shows a three-button language picker and turns a new choice into a saved setting plus a restart.
 * onActivityCreated takes the current language from the arguments, or from LocaleUtils when they
 * give none. It checks the matching button before it attaches the listener. The listener maps the
 * checked id back to a language code and calls switchLanguage only when that code differs from
 * mCurLanguage. switchLanguage saves and applies the locale, reopens the main screen that fits the
 * login type and finishes this screen.
 */
package com.mi.oa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.MainMiliaoActivity;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.locale.LocaleUtils;

/**
 * 多语言设置: follow the system, English or Simplified Chinese. The language in use arrives as
 * "ext.language"; picking another one saves it, applies it and restarts the main screen.
 */
public class MoreLanguageSetFragment extends BaseNewModuleFragment {
    private View mContentView;
    private String mCurLanguage;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_more_language_set, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentShown(true);
        getTitleTv().setText(R.string.more_language);
        getMenuButton().setVisibility(View.GONE);

        Bundle arguments = getArguments();
        mCurLanguage = arguments == null ? null : arguments.getString("ext.language");
        if (TextUtils.isEmpty(mCurLanguage)) {
            mCurLanguage = LocaleUtils.getCurrentLanguage(MainApplication.getContext());
        }

        RadioGroup group = (RadioGroup) mContentView.findViewById(R.id.rg_language);
        // The button is checked before the listener is set, so the initial selection never reaches
        // switchLanguage.
        group.check(getButtonId(mCurLanguage));
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // Any checked id other than the two explicit buttons, including the auto button, maps
            // to LANGUAGE_AUTO.
            String language = LocaleUtils.LANGUAGE_AUTO;
            if (checkedId == R.id.rb_language_english) {
                language = LocaleUtils.LANGUAGE_ENGLISH;
            } else if (checkedId == R.id.rb_language_simplified_chinese) {
                language = LocaleUtils.LANGUAGE_SIMPLIFIED_CHINESE;
            }
            // Skips the save and the restart when the pick equals the language already in use.
            if (!language.equals(mCurLanguage)) {
                switchLanguage(language);
            }
        });
    }

    private int getButtonId(String language) {
        if (LocaleUtils.LANGUAGE_ENGLISH.equals(language)) {
            return R.id.rb_language_english;
        } else if (LocaleUtils.LANGUAGE_SIMPLIFIED_CHINESE.equals(language)) {
            return R.id.rb_language_simplified_chinese;
        }
        // Any other value, null or an unknown code included, selects the follow-the-system button.
        return R.id.rb_language_auto;
    }

    /**
     * Same restart as the profile's language dialog: Mi-account users (login_mail "false") go back
     * to MainMiliaoActivity, everyone else to MainActivity.
     */
    private void switchLanguage(String language) {
        mCurLanguage = language;
        LocaleUtils.saveCurrentLanguage(MainApplication.getContext(), language);
        LocaleUtils.changeMierAPPLocale(MainApplication.getContext());

        Intent intent = new Intent();
        String isMail = UserAuthService.getInstance().getUserAuth().get("login_mail");
        // A missing login_mail value, or any value other than "false" in any letter case, leads to
        // MainActivity.
        if (!TextUtils.isEmpty(isMail) && isMail.equalsIgnoreCase("false")) {
            intent.setClass(getActivity(), MainMiliaoActivity.class);
        } else {
            intent.setClass(getActivity(), MainActivity.class);
        }
        // With this flag alone, a standard-mode main screen already in the task is finished
        // together with the screens above it and then created again, so it is drawn in the new
        // language.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishes the activity that hosts this fragment so the page in the old language does not
        // stay open.
        getActivity().finish();
    }
}
