/*
 * Reads a shape's closed flag (c), points (v), in tangents (i) and out tangents (o), with the
 * lists scaled by g9.c, and builds a w7 from them. Each consecutive pair of points yields one r6
 * of two control points and an end point. A closed shape adds a final r6 back to the first point.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShapeDataParser implements z9 {
    public static final ShapeDataParser INSTANCE = new ShapeDataParser();

    public static final JsonReader.a_2 NAMES = JsonReader.a_2.a("c", "v", "i", "o");

    @Override
    public Object a(JsonReader reader, float scale) throws IOException {

        // The object may be wrapped in an array; the matching END_ARRAY is consumed after the
        // object.
        if (reader.H() == JsonReader.Token.BEGIN_ARRAY) {

            reader.b();
        }

        reader.f();
        boolean closed = false;
        List<PointF> pointsArray = null;
        List<PointF> inTangents = null;
        List<PointF> outTangents = null;

        while (reader.o()) {
            switch (reader.P(NAMES)) {
                case 0:
                    closed = reader.s();
                    break;
                case 1:
                    pointsArray = g9.c(reader, scale);
                    break;
                case 2:
                    inTangents = g9.c(reader, scale);
                    break;
                case 3:
                    outTangents = g9.c(reader, scale);
                    break;
                default:
                    // Any other key is passed over with S and U, so the loop carries on.
                    reader.S();
                    reader.U();
            }
        }
        reader.m();

        if (reader.H() == JsonReader.Token.END_ARRAY) {
            reader.h();
        }

        // All three lists are required, even when one would be empty.
        if (pointsArray == null || inTangents == null || outTangents == null) {
            throw new IllegalArgumentException("Shape data was missing information.");
        }

        w7 shape;
        if (pointsArray.isEmpty()) {
            // With no points, the result is an open w7 at the origin with no segments, whatever c
            // said.
            shape = new w7(new PointF(), false, Collections.<r6>emptyList());
        } else {
            int length = pointsArray.size();
            PointF vertex = pointsArray.get(0);
            List<r6> curves = new ArrayList<>(length);
            // For points P0..Pn-1, segment i runs from P(i-1) to Pi using out tangent i-1 and in
            // tangent i, so 3 points give 2 segments here. Tangent lists shorter than the point
            // list throw IndexOutOfBoundsException.
            for (int i = 1; i < length; i++) {
                PointF point = pointsArray.get(i);
                PointF previousPoint = pointsArray.get(i - 1);
                PointF cp1 = outTangents.get(i - 1);
                PointF cp2 = inTangents.get(i);
                PointF shapeCp1 = ia.a(previousPoint, cp1);
                PointF shapeCp2 = ia.a(point, cp2);
                curves.add(new r6(shapeCp1, shapeCp2, point));
            }
            // Closing adds the segment from the last point back to P0, so 3 points that are closed
            // give 3 segments.
            if (closed) {
                PointF point = pointsArray.get(0);
                PointF previousPoint = pointsArray.get(length - 1);
                PointF cp1 = outTangents.get(length - 1);
                PointF cp2 = inTangents.get(0);
                PointF shapeCp1 = ia.a(previousPoint, cp1);
                PointF shapeCp2 = ia.a(point, cp2);
                curves.add(new r6(shapeCp1, shapeCp2, point));
            }
            shape = new w7(vertex, closed, curves);
        }

        return shape;
    }
}
