// Stand-in for LRecyclerView (com.github.jdsjlzx): not served by the registry; the members the family topic list calls.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
