// Stand-in for ics-openvpn's VpnConfigListAdapter (not served): lists the config's servers, one text row each.
package de.blinkt.openvpn.business;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class VpnConfigListAdapter extends BaseAdapter {
    private final List<VpnConfigFile> mList;
    private final Context mContext;

    public VpnConfigListAdapter(List<VpnConfigFile> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public VpnConfigFile getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(getItem(position).toString());
        return view;
    }
}
