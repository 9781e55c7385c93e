/*
 * Rounds the sharp corners of a curve shape by an animated radius. Each change in the radius
 * invalidates the drawable, and the next draw calls modifyShape with the new value. modifyShape
 * first counts how many output points the rounding needs. It then refills a cached shape of that
 * size, splitting each sharp corner into two points joined by a curve and copying every other
 * point. The returned shape is the cached instance, which the next call overwrites.
 */
package unnamed;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class RoundedCornerModifier implements ShapeModifier, ValueAnimation.Listener {

    public final ListenerHost drawable;
    public final ValueAnimation<Float, Float> floatAnimation;

    @Nullable
    public CurveShape cachedPath;

    public RoundedCornerModifier(ListenerHost drawable, AnimationOwner enclosingClass, RoundedCornerData roundedCornerData) {
        this.drawable = drawable;
        this.floatAnimation = roundedCornerData.radius.createAnimation();
        enclosingClass.addAnimation(this.floatAnimation);
        this.floatAnimation.listeners.add(this);
    }

    @Override
    public void onValueChanged() {
        this.drawable.invalidateSelf();
    }

    @Override
    public CurveShape modifyShape(CurveShape shape) {
        List<CurvePoint> originalVertices = shape.vertices;
        // Two or fewer vertices, or a zero radius, leave the input untouched and return it as is.
        if (originalVertices.size() <= 2) {
            return shape;
        }
        float roundedCorner = this.floatAnimation.getValue().floatValue();
        if (roundedCorner == 0.0f) {
            return shape;
        }
        boolean closed = shape.closed;
        // Count the output points: each corner that gets rounded is split into two points
        int resultArity = 0;
        // A vertex counts as a sharp corner when the previous point's in and out controls both
        // equal its position and it is not an end of an open shape. At i = 0 of an open shape, the
        // initial point stands in for the previous controls. For example, a closed square with
        // four sharp corners needs 8 points.
        for (int i = shape.vertices.size() - 1; i >= 0; i--) {
            CurvePoint vertex = shape.vertices.get(i);
            int previousIndex = floorMod(i - 1, shape.vertices.size());
            CurvePoint previous = shape.vertices.get(previousIndex);

            PointF previousOutputControl = (i == 0 && !closed) ? shape.initialPoint : previous.outControl;
            PointF vertexInputControl = (i == 0 && !closed) ? previousOutputControl : previous.inControl;
            PointF vertexPoint = vertex.vertex;
            boolean sinkCunning = !shape.closed && (i == 0 || i == shape.vertices.size() - 1);
            if (vertexInputControl.equals(previousOutputControl) && vertexPoint.equals(previousOutputControl) && !sinkCunning) {
                resultArity += 2;
            } else {
                resultArity++;
            }
        }
        // The cached shape is reused while the point count stays the same and reallocated when it
        // changes.
        if (this.cachedPath == null || this.cachedPath.vertices.size() != resultArity) {
            List<CurvePoint> vertices = new ArrayList<>(resultArity);
            for (int i3 = 0; i3 < resultArity; i3++) {
                vertices.add(new CurvePoint());
            }
            this.cachedPath = new CurveShape(new PointF(0.0f, 0.0f), false, vertices);
        }
        CurveShape newShapeData = this.cachedPath;
        newShapeData.closed = closed;
        PointF inputInitialPoint = shape.initialPoint;
        newShapeData.setInitialPoint(inputInitialPoint.x, inputInitialPoint.y);
        List<CurvePoint> newVertices = this.cachedPath.vertices;
        int j = 0;
        boolean inputClosed = shape.closed;
        // j walks the output points: a sharp corner moves it forward twice and any other vertex
        // once, matching the count from the first pass.
        for (int i4 = 0; i4 < originalVertices.size(); i4++) {
            CurvePoint vertex2 = originalVertices.get(i4);
            CurvePoint previous2 = originalVertices.get(floorMod(i4 - 1, originalVertices.size()));
            CurvePoint previous2Previous = originalVertices.get(floorMod(i4 - 2, originalVertices.size()));
            PointF previous2OutputControl = (i4 == 0 && !inputClosed) ? shape.initialPoint : previous2.outControl;
            PointF previous2InputControl = (i4 == 0 && !inputClosed) ? previous2OutputControl : previous2.inControl;
            PointF vertex2Point = vertex2.vertex;
            PointF vertex2OutputControl = previous2Previous.outControl;
            PointF vertex2InputControl = vertex2.outControl;
            boolean sinkCunning2 = !shape.closed && (i4 == 0 || i4 == originalVertices.size() - 1);
            if (previous2InputControl.equals(previous2OutputControl) && vertex2Point.equals(previous2OutputControl) && !sinkCunning2) {
                // These are the edges from the corner toward its two neighbours,
                // previous2Previous's out control on one side and this vertex's out control on the
                // other.
                float previous2CurviuVector2X = (previous2OutputControl.x - vertex2OutputControl.x);
                float previous2CurviuVector2Y = (previous2OutputControl.y - vertex2OutputControl.y);
                float vertex2CurviuVector1X = vertex2InputControl.x - previous2OutputControl.x;
                float vertex2CurviuVector1Y = vertex2InputControl.y - previous2OutputControl.y;
                float previous2CurviuVector2Length = (float) Math.hypot(previous2CurviuVector2X, previous2CurviuVector2Y);
                float vertex2CurviuVector1Length = (float) Math.hypot(vertex2CurviuVector1X, vertex2CurviuVector1Y);
                // Each fraction is the radius over the edge length, capped at 0.5 so that the cuts
                // from both ends of an edge never pass its middle. For example, radius 10 on an
                // edge 100 long gives 0.1, on an edge 15 long gives 0.667 capped to 0.5, and a
                // zero-length edge gives infinity, also capped to 0.5.
                float vertex2CunningLocation2Percent = Math.min(roundedCorner / previous2CurviuVector2Length, 0.5f);
                float vertex2CunningLocation1Percent = Math.min(roundedCorner / vertex2CurviuVector1Length, 0.5f);

                float cornerX = previous2OutputControl.x;
                float cornerY = previous2OutputControl.y;
                // scaleAndOffset computes the two cut points from each neighbour, the corner and
                // that side's fraction.
                float cunningLocation1X = StringUtils2.scaleAndOffset(vertex2OutputControl.x, cornerX, vertex2CunningLocation2Percent, cornerX);
                float cunningLocation1Y = StringUtils2.scaleAndOffset(vertex2OutputControl.y, cornerY, vertex2CunningLocation2Percent, cornerY);
                float cunningLocation2X = StringUtils2.scaleAndOffset(vertex2InputControl.x, cornerX, vertex2CunningLocation1Percent, cornerX);
                float cunningLocation2Y = StringUtils2.scaleAndOffset(vertex2InputControl.y, cornerY, vertex2CunningLocation1Percent, cornerY);

                // The control points move 55.19% of the way from each cut point toward the corner.
                float cunningInControlPoint1X = cunningLocation1X - (cunningLocation1X - cornerX) * 0.5519f;
                float cunningInControlPoint1Y = cunningLocation1Y - (cunningLocation1Y - cornerY) * 0.5519f;
                float cunningOutControlPoint2X = cunningLocation2X - (cunningLocation2X - cornerX) * 0.5519f;
                float cunningOutControlPoint2Y = cunningLocation2Y - (cunningLocation2Y - cornerY) * 0.5519f;
                // The previous output slot ends the straight run at the first cut point, and slots
                // j and j+1 carry the curve's controls and the second cut point, which is why j
                // moves forward inside this branch.
                CurvePoint inPrevious2 = newVertices.get(floorMod(j - 1, newVertices.size()));
                CurvePoint inVertex2 = newVertices.get(j);
                inPrevious2.inControl.set(cunningLocation1X, cunningLocation1Y);
                inPrevious2.outControl.set(cunningLocation1X, cunningLocation1Y);
                // Only a closed shape can have a corner at vertex 0, and there the shape's start
                // moves to the first cut point.
                if (i4 == 0) {
                    newShapeData.setInitialPoint(cunningLocation1X, cunningLocation1Y);
                }
                inVertex2.vertex.set(cunningInControlPoint1X, cunningInControlPoint1Y);
                j++;
                CurvePoint inVertex1 = newVertices.get(j);
                inVertex2.inControl.set(cunningOutControlPoint2X, cunningOutControlPoint2Y);
                inVertex2.outControl.set(cunningLocation2X, cunningLocation2Y);
                inVertex1.vertex.set(cunningLocation2X, cunningLocation2Y);
            } else {
                // Any other vertex copies the previous point's controls and its own position one
                // for one.
                CurvePoint inPrevious22 = newVertices.get(floorMod(j - 1, newVertices.size()));
                CurvePoint inVertex22 = newVertices.get(j);
                PointF previous2OutSource = previous2.inControl;
                inPrevious22.inControl.set(previous2OutSource.x, previous2OutSource.y);
                PointF previous2OutDest = previous2.outControl;
                inPrevious22.outControl.set(previous2OutDest.x, previous2OutDest.y);
                PointF vertex2Source = vertex2.vertex;
                inVertex22.vertex.set(vertex2Source.x, vertex2Source.y);
            }
            j++;
        }
        return newShapeData;
    }

    /**
     * Floor modulus, giving a result in [0, y) for positive y, used so that i - 1 at i = 0 wraps
     * to the last vertex. Trace for x = -1, y = 4: the quotient is 0, the signs differ and 4*0 !=
     * -1, so the quotient becomes -1 and -1 - (-4) = 3. y must not be 0.
     */
    public static int floorMod(int x, int y) {
        int quotient = x / y;
        return x - ((x ^ y) < 0 && y * quotient != x ? quotient - 1 : quotient) * y;
    }

    @Override
    public void setContents(List<ContentItem> contentsBefore, List<ContentItem> contentsAfter) {
    }
}
