package cn.dalnevel.xiaomi.family.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.mi.oa.entity.AvatarSalt;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.netRequest.ApiService;
import com.mi.oa.netRequest.BaseResult;
import com.mi.oa.netRequest.model.BaseController;
import com.mi.oa.netRequest.subscribers.NetRequestCallback;
import com.mi.oa.netRequest.subscribers.NetRequestSubscriber;
import com.mi.oa.util.MainApiHelper;

import java.util.Map;

import cn.dalnevel.xiaomi.family.entity.UserResultInfo;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.OnErrorListener;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.family.utils.FragmentUtil;
import cn.dalnevel.xiaomi.family.utils.UserCacheManager;
import cn.dalnevel.xiaomi.family.view.BaseLayout;
import cn.dalnevel.xiaomi.family.view.MProgressDialog;



/**
 * Base of the family screens (on the shared library's base screen, which ends their requests with
 * them): a BaseLayout with the header bar above the page's own layout, the
 * header's back and right buttons, a progress dialog, fragment switching, and the current user.
 */
public class BaseActivity extends com.mi.oa.lib.common.activity.BaseActivity implements View.OnClickListener {

    /** Two clicks closer than this count as one. */
    private static final long DOUBLE_CLICK_INTERVAL = 800L;

    public BaseLayout baseLayout;
    protected MProgressDialog myProgressDialog;
    private FragmentUtil fragmentUtil;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentUtil = new FragmentUtil(getSupportFragmentManager(), this);
    }

    /**
     * Shows layout under a header bar (type 1), a progress page (2), both (3) or neither.
     */
    public void setView(int layout, int type) {
        baseLayout = new BaseLayout(this, layout, type);
        setContentView(baseLayout);
        if (baseLayout.btn_back != null) {
            baseLayout.btn_back.setOnClickListener(this);
        }
        if (baseLayout.img_right1 != null) {
            baseLayout.img_right1.setOnClickListener(this);
        }
        if (baseLayout.tv_header != null) {
            baseLayout.tv_header.setOnClickListener(this);
        }
    }

    /**
     * The header's back button, right button and title; subclasses that listen to more views
     * hand the rest on here.
     */
    @Override
    public void onClick(View v) {
        if (baseLayout == null) {
            return;
        }
        if (v == baseLayout.btn_back) {
            exit();
        } else if (v == baseLayout.img_right1) {
            handleHeaderEvent();
        } else if (v == baseLayout.tv_header) {
            setTitleClick();
        }
    }

    public void setHeaderBar(String title) {
        baseLayout.setHeaderBarStyle(title, 0);
    }

    public void setHeaderBarIcon(String title, int resId) {
        baseLayout.setHeaderBarStyle(title, resId);
    }

    /** The header's right button; subclasses add what it does. */
    protected void handleHeaderEvent() {
        hideInputMethod();
    }

    /** A tap on the header title; subclasses add what it does. */
    protected void setTitleClick() {
        hideInputMethod();
    }

    /** The header's back button. */
    public void exit() {
        hideInputMethod();
        finish();
    }

    public void displayFragment(int layoutId, Class<? extends Fragment> cls, Bundle bundle, FragmentCallback fragmentCallback) {
        fragmentUtil.displayFragment(layoutId, cls, bundle, fragmentCallback);
    }

    public void displayFragment(String tag, int layoutId, Class<? extends Fragment> cls, Bundle bundle, FragmentCallback fragmentCallback) {
        fragmentUtil.displayFragment(tag, layoutId, cls, bundle, fragmentCallback);
    }

    public void displayFragment(String tag, int layoutId, Class<? extends Fragment> cls, Bundle bundle, FragmentCallback fragmentCallback, int anim) {
        fragmentUtil.displayFragment(tag, layoutId, cls, bundle, fragmentCallback, anim);
    }

    public Fragment findFragmentByTag(String tag) {
        return fragmentUtil.findFragmentByTag(tag);
    }

    public void showDialog(String msg) {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
        myProgressDialog = new MProgressDialog(this, false, msg);
        myProgressDialog.show();
    }

    public void finishDialog() {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
            myProgressDialog = null;
        }
    }

    public void hideKeyBoard() {
        hideInputMethod();
    }

    public void hideInputMethod() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Puts the focus in view and opens the keyboard for it.
     */
    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * True when called again within DOUBLE_CLICK_INTERVAL of the last call.
     */
    public boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean isDouble = now - lastClickTime < DOUBLE_CLICK_INTERVAL;
        lastClickTime = now;
        return isDouble;
    }

    /**
     * Loads the signed-in user for the family pages: always when force is set, otherwise only
     * when none is cached.
     */
    public void getMiRenData(boolean force) {
        if (force || UserCacheManager.getUser(this) == null) {
            getUserInfoTask(this);
        }
    }

    /**
     * Fetches the current user's profile and caches it with UserCacheManager, and the salt that
     * signs avatar URLs when none is held yet.
     */
    public static void getUserInfoTask(final Activity activity) {
        if (activity == null) {
            return;
        }
        final Context context = activity.getApplicationContext();
        getAvatarSaltTask(context);
        BaseSubscriber<HttpResult<UserResultInfo>> subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<UserResultInfo>>() {
            @Override
            public void onNext(HttpResult<UserResultInfo> result) {
                if (result != null && "1".equals(result.getCode()) && result.getData() != null) {
                    UserCacheManager.saveUser(context, result.getData());
                }
            }
        }, new OnErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                AppAplication.logger.e("getUserInfoTask: %s", throwable);
            }
        }, context);
        BaseModel.sendRequest(subscriber, BaseServiceUtil.createService(MainService.class).getUserInfo(ApiConstants.USER_INFO_API));
    }

    /**
     * Fetches the salt of ApiConstants.buildAvatarUrl from the host (API_GET_AVATAR_SALT) once.
     */
    private static void getAvatarSaltTask(Context context) {
        if (!android.text.TextUtils.isEmpty(ApiConstants.avatarSalt)) {
            return;
        }
        Map<String, String> auth = UserAuthService.getInstance().getUserAuth();
        BaseController.sendRequest(new NetRequestSubscriber<>(new NetRequestCallback<BaseResult<AvatarSalt>>() {
            @Override
            public void onSuccess(BaseResult<AvatarSalt> result) {
                if (result.getCode() == 1 && result.getData() != null) {
                    ApiConstants.avatarSalt = result.getData().getSalt();
                }
            }
        }, context), BaseServiceUtil.createService(ApiService.class, MainApiHelper.HOST)
                .getAvatarSalt(auth.get("login_uid"), auth.get("login_auth")));
    }

    @Override
    protected void onDestroy() {
        finishDialog();
        super.onDestroy();
    }
}
