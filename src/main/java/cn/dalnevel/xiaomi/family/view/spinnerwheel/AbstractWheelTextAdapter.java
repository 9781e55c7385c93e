/*
 * Base for wheel adapters: a subclass supplies the item count and each item's text, and getItem
 * inflates a new item layout per call and puts that text in its text view. Wheels attach through
 * the package-private observer methods, and notifyDataChangedEvent calls every observer so each
 * wheel rebuilds its rows.
 */
package cn.dalnevel.xiaomi.family.view.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies a wheel's items as texts, each shown in the text view of an item layout.
 */
public abstract class AbstractWheelTextAdapter {

    protected final Context context;
    private final int itemResourceId;
    private final int itemTextResourceId;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, ViewGroup parent) {
        // A new view is inflated on every call, with no recycling. attachToRoot false lets the
        // parent supply layout params while the wheel adds the view itself.
        View view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        TextView textView = (TextView) view.findViewById(itemTextResourceId);
        CharSequence text = getItemText(index);
        // A null text is shown as empty.
        textView.setText(text == null ? "" : text);
        return view;
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /**
     * Tells the wheels that show this adapter to redraw.
     */
    protected void notifyDataChangedEvent() {
        // Iterating over a copy lets an observer register or unregister during its callback
        // without a ConcurrentModificationException.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
