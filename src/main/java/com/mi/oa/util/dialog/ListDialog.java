/*
 * Dialog that shows a vertical list of clickable text rows. The constructors set no content;
 * setList copies the items and builds the rows, one TextView per item in its own colour with a
 * divider between neighbours. A click reports the row's index and item to the listener.
 */
package com.mi.oa.util.dialog;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.oa.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends BaseDialog {


    /**
     * Owned copy of the caller's items; setList replaces its contents, so later changes to the
     * caller's list don't show here.
     */
    private List<ListItem> mList = new ArrayList<>();
    private OnListItemClickListener mListener;

    public ListDialog(@NonNull Context context) {
        super(context);
    }

    public ListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ListDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ListDialog setListener(OnListItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Rebuilds the whole content view from mList, so each setList call replaces the earlier rows.
     * An empty list gives a root with no rows; e.g. three items give three rows and two dividers.
     */
    private void init() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.im_dialog_list_content, null);

        for (int i = 0; i < mList.size(); i++) {
            // Inflating with root but attachToRoot false gives the row root's layout params;
            // addView then attaches it.
            TextView txt = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.im_dialog_list_item,
                    root, false);
            txt.setText(mList.get(i).text);
            txt.setTextColor(mList.get(i).color);
            root.addView(txt);
            // No divider after the last row.
            if (i != mList.size() - 1) {
                root.addView(LayoutInflater.from(getContext()).inflate(R.layout.im_dialog_list_divider, root, false));
            }

            // The anonymous listener can capture only an effectively final value, so the loop
            // index is copied for each row.
            final int finalI = i;
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when clicked, so setListener can come before or after
                    // setList.
                    if (mListener != null) {
                        mListener.onListItemClick(finalI, mList.get(finalI));
                    }
                }
            });
        }

        setContentView(root);

    }

    public ListDialog setList(List<ListItem> list) {
        mList.clear();
        mList.addAll(list);
        init();
        return this;
    }

    public interface OnListItemClickListener {
        public void onListItemClick(int index, ListItem item);
    }

    /**
     * One row's text, an optional tag for the caller's use, and a colour that defaults to a dark
     * value parsed from hex.
     */
    public static class ListItem {
        String text;
        String tag;
        int color = Color.parseColor("#202332");

        public ListItem() {
        }

        public ListItem(String text) {
            this.text = text;
        }

        public ListItem(String text, String tag) {
            this.text = text;
            this.tag = tag;
        }

        public ListItem(String text, String tag, int color) {
            this.text = text;
            this.tag = tag;
            this.color = color;
        }

        public String getText() {
            return text;
        }

        public ListItem setText(String text) {
            this.text = text;
            return this;
        }

        public int getColor() {
            return color;
        }

        public ListItem setColor(int color) {
            this.color = color;
            return this;
        }

        public String getTag() {
            return tag;
        }

        public ListItem setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
