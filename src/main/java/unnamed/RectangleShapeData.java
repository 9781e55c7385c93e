/*
 * Immutable description of a rectangle shape: name, animatable position and size, corner radius
 * and a hidden flag. a() turns it into a q5 for the given drawable and layer, passing itself
 * along.
 */
package unnamed;

import android.graphics.PointF;

public class RectangleShapeData implements p7 {
    public final String name;

    public final l7<PointF, PointF> position;
    public final l7<PointF, PointF> size;
    public final a7 cornerRadius;
    public final boolean hidden;

    public RectangleShapeData(String name, l7<PointF, PointF> position,
                              l7<PointF, PointF> size, a7 cornerRadius, boolean hidden) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.cornerRadius = cornerRadius;
        this.hidden = hidden;
    }

    @Override
    public e5 a(q4 drawable, b8 layer) {
        return new q5(drawable, layer, this);
    }

    /**
     * Only position and size appear in the text.
     */
    @Override
    public String toString() {
        return "RectangleShape{" +
                "position=" + position +
                ", size=" + size +
                '}';
    }
}
