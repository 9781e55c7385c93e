/*
 * Precomputed JsonReader key set for nm, p, s, hd and d.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class ShapeDataNames {
    public static final JsonReader.a_2 NAMES = JsonReader.a_2.a("nm", "p", "s", "hd", "d");

}
