/*
 * Search screen for home-interaction content: a text box above a fragment container that first
 * holds a label fragment and, after a search, a result fragment. A keyboard search saves the
 * trimmed keyword to per-user search history. It then either pushes a new result fragment or, if
 * the result page is already showing, hands the keyword to that page. Back pops the result page to
 * return to the label fragment, and onBackPressed empties the box first. onCreate calls initViews
 * before initFragment, and mLabelFragment must exist before the first search.
 */
package cn.dalnevel.xiaomi.family.interactive.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.interactive.InteractiveSPManager;
import cn.dalnevel.xiaomi.family.interactive.fragment.InteractiveSearchLabelFragment;
import cn.dalnevel.xiaomi.family.interactive.fragment.InteractiveSearchResultFragment;
import cn.dalnevel.xiaomi.family.utils.StringUtils;

import com.mi.oa.lib.common.db.UserAuthService;

/**
 * @description: 搜索
 */
public class InteractiveSearchActivity extends BaseActivity {
    private static final String TAG = "InteractiveSearchActivity";
    /**
     * Login name read from the user auth map in onCreate, passed as the user when saving search
     * history.
     */
    private String mUserName;

    private InteractiveSearchLabelFragment mLabelFragment;
    private FragmentManager mFragmentManager;
    private EditText mSearchET;
    private View mBackBtn;
    private View mClearBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_search);

        mUserName = UserAuthService.getInstance().getUserAuth().get("login_name");

        initViews();
        initFragment();

    }

    private void initViews() {
        //初始化搜索框
        mBackBtn = findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSearchET = (EditText) findViewById(R.id.search_et);

        // 设置监听
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so typing "  " keeps the clear button
                // hidden. mClearBtn is assigned later in initViews, which still finishes before
                // the user can type.
                if (!TextUtils.isEmpty(StringUtils.getTrimText(s))) {
                    mClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mClearBtn.setVisibility(View.GONE);
                }

            }
        });
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and it is consumed even when the trimmed text
                // is empty, so a blank search does nothing. Other actions return false and get
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String str = mSearchET.getText().toString().trim();
                    if (!TextUtils.isEmpty(str)) {
                        // 保存搜索关键字
                        InteractiveSPManager manager = InteractiveSPManager.getInstance(InteractiveSearchActivity.this);
                        manager.saveSearchHistory(mUserName, str);

                        // The label fragment is visible before the first search, or after back has
                        // popped the result page. History was already saved above, so passing
                        // false avoids a second save and leaves the typed text as it is.
                        if (mLabelFragment.isVisible()) {
                            jumpToResultPage(str, false);
                        } else {
                            // A result page is already showing, so it is reused with the new
                            // keyword instead of stacking another result fragment.
                            InteractiveSearchResultFragment fragment = (InteractiveSearchResultFragment) mFragmentManager.findFragmentByTag(InteractiveSearchResultFragment.class.getName());
                            if (fragment != null) {
                                fragment.onEditorAction(str, v, actionId,event);
                            }

                            hideInputMethod();
                            mSearchET.clearFocus();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        mClearBtn = findViewById(R.id.clear_btn);
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchET.getText().clear();
            }
        });
    }

    private void initFragment() {
        // Added, not replaced, and kept off the back stack, so it stays the base of the container
        // that back returns to.
        mLabelFragment = new InteractiveSearchLabelFragment();
        String tag = InteractiveSearchLabelFragment.class.getName();
        mFragmentManager = getSupportFragmentManager();

        mFragmentManager.beginTransaction().add(R.id.fragment_container, mLabelFragment, tag).commit();
    }

    /**
     * Switches to the result page for str. overlayValue true saves str to history and writes it
     * into the box. False assumes the caller has already done both, as the editor action does.
     */
    public void jumpToResultPage(String str, boolean overlayValue) {
        // 保存搜索关键字
        if (overlayValue) {
            InteractiveSPManager manager = InteractiveSPManager.getInstance(this);
            manager.saveSearchHistory(mUserName, str);

            mSearchET.setText(str);
        }

        // 跳转到结果页
        InteractiveSearchResultFragment resultFragment = new InteractiveSearchResultFragment();
        resultFragment.setArguments(InteractiveSearchResultFragment.generateArguments(str));
        // The replace is put on the back stack, so back pops it and shows the label fragment
        // again. Each search started from the label page adds one entry.
        mFragmentManager.beginTransaction().replace(R.id.fragment_container, resultFragment, InteractiveSearchResultFragment.class.getName())
                .addToBackStack(null)
                .commit();

        hideInputMethod();
        mSearchET.clearFocus();
    }

    @Override
    public void onBackPressed() {
        // Clearing fires the text watcher, which hides the clear button, so the page back stack
        // returns to starts with an empty box.
        mSearchET.getText().clear();
        super.onBackPressed();
    }

}
