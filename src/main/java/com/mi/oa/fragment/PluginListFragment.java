/*
 * Lists the plugins reported by PluginManagerHelper, showing each one's package name and version,
 * and removes a plugin on long press. A return of 0 from PluginUtils.removePlugin means success:
 * the entry is then dropped from the backing list and the adapter, and its PluginDbManager record
 * is deleted. A toast reports either outcome.
 */
package com.mi.oa.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.manager.PluginManagerHelper;
import com.mi.oa.R;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.adapter.BaseAdapterHelper;
import com.mi.oa.lib.common.adapter.QuickAdapter;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.pluginDeal.PluginDbManager;
import com.mi.oa.util.PluginUtils;

import java.util.ArrayList;

public class PluginListFragment extends BaseNewModuleFragment {

    private static final String TAG = "PluginListFragment";
    private Context mContext;
    private View mContentView;
    private ListView mPluginListView;
    private QuickAdapter<PluginDescriptor> mPluginAdapter;
    private ArrayList<PluginDescriptor> mPluginList;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.view_base_listview, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        // The plugin list is read synchronously in initData, so the content is shown immediately
        // with no loading phase.
        setContentShown(true);
        setTitle("小米人插件列表");
        getMenuButton().setVisibility(View.GONE);
        setMenuVisibility(false);

        mPluginListView = (ListView) mContentView.findViewById(R.id.list_view);


        initData();
    }


    private void initData() {
        // The list is copied into a fresh field list, which both the adapter and the long-click
        // handler index by position.
        ArrayList<PluginDescriptor> plugins = PluginManagerHelper.getPlugins();
        mPluginList = new ArrayList<>();
        mPluginList.clear();
        mPluginList.addAll(plugins);

        mPluginAdapter = new QuickAdapter<PluginDescriptor>(mContext, R.layout.item_plugin, mPluginList) {
            @Override
            protected void convert(BaseAdapterHelper helper, PluginDescriptor item) {
                helper.setText(R.id.plugin_name, "插件包：" + item.getPackageName());
                helper.setText(R.id.plugin_version, "版  本：" + item.getVersion());
            }
        };
        mPluginListView.setAdapter(mPluginAdapter);
        mPluginListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PluginDescriptor descriptor = mPluginList.get(position);
                int ret = PluginUtils.removePlugin(descriptor.getPackageName());
                // Only a 0 result updates the list, adapter and database; any other value leaves
                // everything in place and shows the failure toast.
                if (ret == 0) {
                    mPluginList.remove(position);
                    mPluginAdapter.remove(position);
                    mPluginAdapter.notifyDataSetChanged();
                    PluginDbManager.deletePluginInfoByPackageName(descriptor.getPackageName());
                    MiToast.show(mContext, "移除插件: " + descriptor.getPackageName() + " 成功", Toast.LENGTH_SHORT);
                } else {
                    MiToast.show(mContext, "移除插件: " + descriptor.getPackageName() + " 失败", Toast.LENGTH_SHORT);
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels queued requests carrying this fragment's TAG when its view is destroyed.
        BaseApplication.getContext().getRequestQueue().cancelAll(TAG);
    }
}
