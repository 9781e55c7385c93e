/*
 * Builds home-screen widgets from plugins and from local classes, and hands out view ids for them.
 * Plugin views are made reflectively inside a started plugin (createPluginWidgetView → createView
 * → loadPluginClass), wrapped in a FrameLayout and cached by package plus class name. A later call
 * moves the cached child into a fresh frame instead of rebuilding it. The single shared instance
 * also keeps a pool of fixed ids that getIdFromIds hands out and recycleId takes back.
 */
package com.mi.oa.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import androidx.fragment.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.limpoxe.fairy.content.LoadedPlugin;
import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.core.PluginContextTheme;
import com.limpoxe.fairy.core.PluginCreator;
import com.limpoxe.fairy.core.PluginLauncher;
import com.limpoxe.fairy.core.PluginLoader;
import com.limpoxe.fairy.manager.PluginManager;
import com.mi.oa.R;
import com.mi.oa.entity.HomeMultiItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WidgetCreator {
    private static final String TAG = WidgetCreator.class.getName();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WidgetCreator INSTANCE;
    /**
     * Pool of reusable widget ids, filled once in the constructor and consumed from the front.
     */
    private List<Integer> mPluginWidgetIds = new LinkedList<>();
    /**
     * Cache keyed by pluginPackage + pluginWidgetFragment joined with no separator, e.g.
     * "com.demo" + "Clock" gives "com.demoClock"; values are the wrapping FrameLayouts, not the
     * plugin views themselves.
     */
    private HashMap<String, View> createdViews = new HashMap<>();

    private WidgetCreator() {
        initPluginWidgetIds();
    }

    public static WidgetCreator getInstance() {
        if (INSTANCE == null) {
            synchronized (WidgetCreator.class) {
                // Second check under the lock, so two threads that both saw null still create only
                // one instance.
                if (INSTANCE == null) {
                    INSTANCE = new WidgetCreator();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Loads a Fragment class through the plugin loader by its id and builds it with the public
     * no-arg constructor; returns null if the class is missing, is not an androidx Fragment, or
     * construction throws.
     */
    public Fragment createV4PluginWidget(String pluginWidgetFragmentName) {

        try {
            Class<?> clazz = PluginLoader.loadPluginFragmentClassById(pluginWidgetFragmentName);
            Log.i(TAG, "加载指定FragmentClass=" + clazz);
            if (clazz != null) {
                Object mFragment = clazz.newInstance();
                Log.i(TAG, "加载指定Fragment=" + mFragment);

                if (mFragment instanceof Fragment) {
                    return (Fragment) mFragment;
                } else {
                    Log.i(TAG, "加载Fragment并非v4");
                }
            } else {
                LogUtil.e(TAG, "加载插件指定的Fragment：" + pluginWidgetFragmentName + "不存在！！！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "加载插件View出错===" + e.getMessage());
        }
        return null;
    }


    /**
     * Returns a FrameLayout holding the plugin view for item, or null if it can't be built. With
     * shouldReload set, a new view is always created and replaces the cache entry.
     */
    public View createPluginWidgetView(Context context, HomeMultiItem item) {

        View mView = createdViews.get(item.pluginPackage + item.pluginWidgetFragment);

        if (mView == null || item.shouldReload) {
            FrameLayout frame = new FrameLayout(context);
            mView = createView(context, item.pluginPackage, item.pluginWidgetFragment, null);
            if (mView != null) {
                try {
                    // getDeclaredMethod finds bindActivity only if the view's own class declares
                    // it, not a superclass; any reflection failure is just printed, and the view
                    // is still added.
                    Method mBind = mView.getClass().getDeclaredMethod("bindActivity", Activity.class);
                    mBind.invoke(mView, context);
                    Log.i(TAG, "bind Activity 成功");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                frame.addView(mView);
                // The frame is cached, not the view, so the reuse branch below can pull the view
                // out of it.
                createdViews.put(item.pluginPackage + item.pluginWidgetFragment, frame);
                return frame;
            }
        } else if (mView instanceof FrameLayout) {
            FrameLayout parentView = new FrameLayout(context);
            FrameLayout frameLayout = (FrameLayout) mView;
            View child = frameLayout.getChildAt(0);
            if (child != null) {
                frameLayout.removeView(child);
                parentView.addView(child);
                createdViews.put(item.pluginPackage + item.pluginWidgetFragment, parentView);
                return parentView;
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Builds a host-app view from the class name in pluginWidgetFragment using the app's own class
     * loader. The class needs a public constructor taking only a Context; any reflection failure
     * leaves mView null and returns null.
     */
    public View createLocalPluginWidgetView(Context context, HomeMultiItem item) {

        View mView = createdViews.get(item.pluginPackage + item.pluginWidgetFragment);
        if (mView == null) {
            // Android 加载本地自定义view
            Constructor constructor = null;
            try {
                constructor = Class.forName(item.pluginWidgetFragment).getConstructor(Context.class);
                mView = (View) constructor.newInstance(context);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            if (mView == null) {
                return null;
            }
            FrameLayout parentView = new FrameLayout(context);
            parentView.addView(mView);
            return parentView;
        } else {
            if (mView instanceof FrameLayout) {
                // Same re-parenting as the plugin branch: move the single child from the cached
                // frame into a new frame and cache that one.
                FrameLayout frameLayout = (FrameLayout) mView;
                View child = frameLayout.getChildAt(0);
                if (child != null) {
                    frameLayout.removeView(child);
                    FrameLayout newFrame = new FrameLayout(context);
                    newFrame.addView(child);
                    createdViews.put(item.pluginPackage + item.pluginWidgetFragment, newFrame);
                    return newFrame;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public void clearCacheMap() {
        createdViews.clear();
    }

    /**
     * Returns null when no plugin is registered under mPackageName. A first load failure of any
     * kind (including a wrong class type) stops the plugin and makes one more attempt; a second
     * failure returns null.
     */
    private View createView(Context mContext, String mPackageName, String mClassName, AttributeSet attrs) {
        View mView;
        PluginDescriptor plugin = PluginManager.getPluginDescriptorByPluginId(mPackageName);
        if (null == plugin) {
            Log.e(TAG, "未找到插件" + mPackageName + "，请确认是否已安装");
            return null;
        }
        try {
            mView = loadPluginClass(mContext, mPackageName, mClassName, attrs, plugin);
        } catch (Exception e) {
            // 停止插件后重试一次
            Log.e(TAG, "加载类错误，停止插件再试一次");
            e.printStackTrace();
            PluginLauncher.instance().stopPlugin(plugin.getPackageName(), plugin);
            try {
                mView = loadPluginClass(mContext, mPackageName, mClassName, attrs, plugin);
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e(TAG, "加载类错误!!");
                return null;
            }
        }
        return mView;
    }

    /**
     * Starts the plugin, builds a context for it and calls the class's (Context, AttributeSet)
     * constructor. Throws instead of returning null, so createView can tell failure apart and
     * retry.
     */
    @NotNull
    private View loadPluginClass(Context mContext, String mPackageName, String mClassName, AttributeSet attrs, PluginDescriptor plugin) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException {
        LoadedPlugin loadedPlugin = PluginLauncher.instance().startPlugin(plugin);

        final Context applicationContext;
        // Unwraps the caller's context to a host base context. A PluginContextTheme is taken as
        // is, any other context must be a ContextWrapper and its base is taken, and a
        // PluginContextTheme at that point is unwrapped once more.
        if (mContext instanceof PluginContextTheme) {
            applicationContext = mContext;
        } else {
            applicationContext = ((ContextWrapper) mContext).getBaseContext();
        }
        final Context baseContext;
        if (applicationContext instanceof PluginContextTheme) {
            baseContext = ((PluginContextTheme) applicationContext).getBaseContext();
        } else {
            baseContext = applicationContext;
        }
        // The view gets a new context joining the plugin's context, the host base context and the
        // plugin's application theme, so it can reach the plugin's resources.
        mContext = PluginCreator.createNewPluginComponentContext(loadedPlugin.pluginContext,
                baseContext, plugin.getApplicationTheme());

        Class<?> tagetClaz = loadedPlugin.pluginClassLoader.loadClass(mClassName);
        // asSubclass throws ClassCastException if the loaded class is not a View.
        Class<? extends View> clazz = tagetClaz.asSubclass(View.class);

        // Needs a public two-argument constructor; attrs is null when coming from
        // createPluginWidgetView.
        Constructor<? extends View> constructor = clazz.getConstructor(new Class[]{Context.class, AttributeSet.class});
        constructor.setAccessible(true);

        return constructor.newInstance(new Object[]{mContext, attrs});
    }

    /**
     * Fills the pool with twenty predefined resource ids in order, so the first call to
     * getIdFromIds returns home_plugin_widget.
     */
    private void initPluginWidgetIds() {
        mPluginWidgetIds.add(R.id.home_plugin_widget);
        mPluginWidgetIds.add(R.id.home_plugin_widget2);
        mPluginWidgetIds.add(R.id.home_plugin_widget3);
        mPluginWidgetIds.add(R.id.home_plugin_widget4);
        mPluginWidgetIds.add(R.id.home_plugin_widget5);
        mPluginWidgetIds.add(R.id.home_plugin_widget6);
        mPluginWidgetIds.add(R.id.home_plugin_widget7);
        mPluginWidgetIds.add(R.id.home_plugin_widget8);
        mPluginWidgetIds.add(R.id.home_plugin_widget9);
        mPluginWidgetIds.add(R.id.home_plugin_widget10);
        mPluginWidgetIds.add(R.id.home_plugin_widget11);
        mPluginWidgetIds.add(R.id.home_plugin_widget12);
        mPluginWidgetIds.add(R.id.home_plugin_widget13);
        mPluginWidgetIds.add(R.id.home_plugin_widget14);
        mPluginWidgetIds.add(R.id.home_plugin_widget15);
        mPluginWidgetIds.add(R.id.home_plugin_widget16);
        mPluginWidgetIds.add(R.id.home_plugin_widget17);
        mPluginWidgetIds.add(R.id.home_plugin_widget18);
        mPluginWidgetIds.add(R.id.home_plugin_widget19);
        mPluginWidgetIds.add(R.id.home_plugin_widget20);
    }

    /**
     * Takes the oldest pooled id. Once the twenty are used up, each call gets a new id from
     * View.generateViewId; e.g. the 21st call with nothing recycled generates one.
     */
    public int getIdFromIds() {
        if (mPluginWidgetIds.size() > 0) {
            return mPluginWidgetIds.remove(0);
        } else {
            int id = View.generateViewId();
            return id;
        }
    }

    /**
     * Returns an id to the end of the pool, skipping duplicates. Generated ids are accepted too,
     * so the pool can grow beyond twenty.
     */
    public void recycleId(int id) {
        Log.i(TAG, "回收Id=" + id);
        if (!mPluginWidgetIds.contains(id)) {
            mPluginWidgetIds.add(id);
        }
    }
}
