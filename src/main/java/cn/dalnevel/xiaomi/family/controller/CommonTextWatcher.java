/*
 * Forwards each edit of a watched text field to a FragmentCallback as the field's full current
 * text, so a listener can react on every keystroke.
 */
package cn.dalnevel.xiaomi.family.controller;

import android.text.Editable;
import android.text.TextWatcher;

import cn.dalnevel.xiaomi.family.inteface.FragmentCallback;

public class CommonTextWatcher implements TextWatcher {

    private FragmentCallback<String> callback;

    public CommonTextWatcher(FragmentCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole text is sent, not only the changed span, so clearing the field delivers an
        // empty string; the callback is used without a null check.
        String content = s.toString();
        callback.onCallBack(content);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
