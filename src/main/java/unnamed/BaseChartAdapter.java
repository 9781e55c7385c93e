package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.RectF;

/**
 * The points a line chart draws: count, each point's x (its index unless overridden) and y, and the
 * bounds that the chart scales to its size. notifyDataSetChanged makes the chart draw again.
 */
public abstract class BaseChartAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract Object getItem(int index);

    public abstract float getY(int index);

    public float getX(int index) {
        return index;
    }

    /** The smallest rectangle that holds every point. */
    public RectF getDataBounds() {
        int count = getCount();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            float x = getX(i);
            float y = getY(i);
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        return new RectF(minX, minY, maxX, maxY);
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
