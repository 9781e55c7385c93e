/*
 * Adds a fixed left gap of space pixels before every item of a RecyclerView except the one at
 * position 0, so items sit apart without a leading margin.
 */
package com.mi.oa.adapter;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class SpaceEnevtsItemDecoration extends RecyclerView.ItemDecoration {
    private int space = 0;

    public SpaceEnevtsItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            //处理第一个之外的左间隔
            if(parent.getChildPosition(view) != 0){
                outRect.left = space;
            }



    }
}
