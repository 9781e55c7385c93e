/*
 * Wraps a FragmentManager and its Activity to create, show and close fragments. Every display and
 * replace overload ends in the five-argument showFragment. That method picks an animation, falls
 * back to R.id.base_extra_layout as the container, replaces the container's content under a tag,
 * and can add a back stack entry under the same tag. Fragments built from a class go through
 * createFragment. Overloads without a tag use the class name, which is the name
 * closeFragment(Class) looks up.
 */
package cn.dalnevel.xiaomi.family.utils;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.AppAplication;
import cn.dalnevel.xiaomi.family.base.BaseFragment;
import cn.dalnevel.xiaomi.family.inteface.FragmentCallback;

/**
 * Fragment管理类
 *
 */
public class FragmentUtil {

    private static final String LOG_TAG = "FragmentUtil";
    /**
     * Animation codes for the anim argument of showFragment; ANIM_DEFAULT and any value not listed
     * here leave the transaction without custom animations.
     */
    public static final int ANIM_BOTTOM = 0;
    public static final int ANIM_LEFT = 1;
    public static final int ANIM_RIGHT = 2;
    public static final int ANIM_DEFAULT = 3;
    public static final int ANIM_FADE = 4; //alpha透明渐变动画

    public static final String KEY_DATAMODEL = "dataModel";
    /**
     * Set by the constructor; removeFragment, findFragmentByTag and closeFragment check it for
     * null, while in showFragment a null manager ends in the catch block with nothing committed.
     */
    public FragmentManager manager;
    /**
     * Used for the isFinishing guards and passed to BaseFragment.newInstance when fragments are
     * built from a class.
     */
    Activity activity;

    public FragmentUtil(FragmentManager fragmentManager, Activity activity) {
        this.manager = fragmentManager;
        this.activity = activity;
    }

    public void removeFragment(Fragment fragment) {
        if (manager != null && fragment != null) {
            // Committed with state loss allowed, so the removal is still queued after the activity
            // has saved its state.
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void removeFragment(String tag) {
        if (manager != null) {
            // The fragment is removed first, then any back stack entry named by the tag is popped
            // together with every entry above it; a tag with no fragment or no entry simply skips
            // that step.
            removeFragment(manager.findFragmentByTag(tag));
            manager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public Fragment findFragmentByTag(String tag) {
        if (manager != null) {
            return manager.findFragmentByTag(tag);
        }
        return null;
    }

    private Fragment createFragment(Class<? extends Fragment> cls, Bundle bundle, FragmentCallback fragmentCallback) {
        // Only subclasses of BaseFragment are built; a null class or any other Fragment class
        // yields null, which makes the display and replace overloads return without doing
        // anything.
        return cls != null && BaseFragment.class.isAssignableFrom(cls) ? BaseFragment.newInstance(activity, cls, bundle, fragmentCallback) : null;
    }

    /**
     * 显示Fragment(带返回和动画效果)
     */
    public void showFragment(String tag, int layoutId, Fragment fragment, int anim) {
        // Adds a back stack entry, so the back key or closeFragment(tag) can undo the change.
        showFragment(tag, layoutId, fragment, anim, true);
    }

    /**
     * 显示Fragment(可选加入回退栈，带动画效果)
     */
    public void showFragment(String tag, int layoutId, Fragment fragment, int anim, boolean mInTask) {
        // Any exception, including one from a null manager, is swallowed, so callers get no signal
        // that nothing was shown.
        try {
            // No transaction is started once the activity is finishing.
            if (activity.isFinishing())
                return;

            if (fragment == null) {
                return;
            }
            FragmentTransaction transaction = manager.beginTransaction();
            switch (anim) {
                case ANIM_BOTTOM: //底部弹起消失
                    transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
                    break;
                case ANIM_LEFT: // 左侧推入，右侧推出
                    transaction.setCustomAnimations(R.anim.left_in, R.anim.right_out);
                    break;
                case ANIM_RIGHT: //右侧推入，左侧推出
                    // Only this case also sets pop animations, so popping the back stack plays the
                    // reverse slide; the other cases animate only the forward transition.
                    transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
                    break;
                case ANIM_FADE: //alpha透明度渐变
                    transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    break;
                default: //默认，不设置自定义动画
                    break;
            }
            String fragmentTag = tag;
            // Zero or a negative id selects the shared extra layout, e.g. showFragment("a", 0, f)
            // puts f into R.id.base_extra_layout.
            if (layoutId <= 0) {
                layoutId = R.id.base_extra_layout;
            }
            // replace removes every fragment currently in that container before adding this one
            // under the tag.
            transaction.replace(layoutId, fragment, fragmentTag);
            // The back stack entry is named with the fragment tag, which is what lets
            // closeFragment(tag) and removeFragment(tag) pop it by tag.
            if (mInTask) {
                transaction.addToBackStack(fragmentTag).commitAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示Fragment(底部弹起动画效果)
     */
    public void showFragment(String tag, int layoutId, Fragment fragment) {
        showFragment(tag, layoutId, fragment, ANIM_BOTTOM);
    }

    /**
     * 显示Fragment(底部弹起动画效果)
     */
    public void showFragment(int layoutId, Fragment fragment) {
        // The tag is the fragment's class name, matching what closeFragment(Class) looks for.
        showFragment(fragment.getClass().getName(), layoutId, fragment, ANIM_BOTTOM);
    }

    /**
     * 切换显示不同的Fragment
     *
     * @param anim 参见ANIM_BOTTOM,ANIM_LEFT,ANIM_RIGHT,ANIM_DEFAULT
     */
    public void displayFragment(String tag, int layoutId, Class<? extends Fragment> cls, Bundle bundle, FragmentCallback fragmentCallback, int anim) {
        Fragment fragment = createFragment(cls, bundle, fragmentCallback);
        if (fragment != null) {
            showFragment(tag, layoutId, fragment, anim);
        }
    }

    /**
     * 切换显示不同的Fragment
     *
     * @param anim 参见ANIM_BOTTOM,ANIM_LEFT,ANIM_RIGHT,ANIM_DEFAULT
     */
    public void displayFragment(String tag, int layoutId, Class<? extends Fragment> cls, Bundle bundle, FragmentCallback fragmentCallback, int anim, boolean mInTask) {
        Fragment fragment = createFragment(cls, bundle, fragmentCallback);
        if (fragment != null) {
            showFragment(tag, layoutId, fragment, anim, mInTask);
        }
    }

    public void displayFragment(String tag, int layoutId, Class<? extends Fragment> cls, Bundle bundle, FragmentCallback fragmentCallback) {
        // ANIM_DEFAULT means no custom animation, and the fragment still goes on the back stack.
        displayFragment(tag, layoutId, cls, bundle, fragmentCallback, ANIM_DEFAULT);
    }

    /**
     * 切换显示不同的Fragment
     */
    public void displayFragment(String tag, Class<? extends Fragment> cls, Bundle bundle, FragmentCallback fragmentCallback) {
        // Names the shared extra layout directly rather than relying on the id fallback in
        // showFragment.
        displayFragment(tag, R.id.base_extra_layout, cls, bundle, fragmentCallback);
    }

    /**
     * 切换显示不同的Fragment
     */
    public void displayFragment(int layoutId, Class<? extends Fragment> cls, Bundle bundle, FragmentCallback fragmentCallback, int anim) {
        // Both the tag and the back stack name become the class name.
        displayFragment(cls.getName(), layoutId, cls, bundle, fragmentCallback, anim);
    }

    /**
     * 切换显示不同的Fragment
     */
    public void displayFragment(int layoutId, Class<? extends Fragment> cls, Bundle bundle, FragmentCallback fragmentCallback) {
        displayFragment(layoutId, cls, bundle, fragmentCallback, ANIM_DEFAULT);
    }

    /**
     * 切换显示不同的Fragment,不含回退栈
     */
    public void replaceFragment(String tag, int layoutId, Class<? extends Fragment> cls, Bundle bundle, FragmentCallback fragmentCallback) {
        // No animation and no back stack entry, so closing this fragment goes through the
        // remove-by-tag branch of closeFragment.
        Fragment fragment = createFragment(cls, bundle, fragmentCallback);
        if (fragment != null) {
            showFragment(tag, layoutId, fragment, ANIM_DEFAULT, false);
        }
    }

    /**
     * 切换显示不同的Fragment,不含回退栈
     *
     * @param anim 参见ANIM_BOTTOM,ANIM_LEFT,ANIM_RIGHT,ANIM_DEFAULT
     */
    public void replaceFragment(String tag, int layoutId, Class<? extends Fragment> cls, Bundle bundle, FragmentCallback fragmentCallback, int anim) {
        Fragment fragment = createFragment(cls, bundle, fragmentCallback);
        if (fragment != null) {
            showFragment(tag, layoutId, fragment, anim, false);
        }
    }

    /**
     * 关闭指定tag的fragment
     *
     * @return 成功或失败
     */
    public boolean closeFragment(String tag) {
        try {
            if (activity.isFinishing() || manager == null)
                return false;
            // Pops the entry named tag and all entries above it; this is false when no entry has
            // that name, e.g. for fragments shown with mInTask false.
            if (manager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
                AppAplication.logger.i("closeFragment popBackStackImmediate");
                return true;
            } else {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                // Fallback for fragments not on the back stack: finds the fragment by tag and
                // removes it directly.
                Fragment fragment = manager.findFragmentByTag(tag);
                if (fragment != null) {
                    fragmentTransaction.remove(fragment).commitAllowingStateLoss();
                    return true;
                }
            }
        } catch (Exception e) {
        }
        // Reached when neither a back stack entry nor a fragment matched the tag, or when an
        // exception was swallowed.
        return false;
    }

    /**
     * 关闭指定fragment
     *
     * @return 成功或失败
     */
    public boolean closeFragment(Class<? extends Fragment> cls) {
        if (cls == null) {
            return false;
        }
        // Matches fragments whose tag was the class name, as set by the overloads without a tag
        // argument.
        return closeFragment(cls.getName());
    }
}
