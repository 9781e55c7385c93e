/*
 * Holds one glyph's shapes, width and font identity, and hashes by character, family and style.
 */
package unnamed;

import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FontCharacter {

    public final List<y7> shapes;
    public final char character;
    public final double width;
    public final String fontFamily;
    public final String style;

    /**
     * Combines the three parts with the multiply-by-31 scheme. For example, with family and style
     * hashes of 0, 'A' (65) gives 65*31*31 = 62465. A null family or style throws
     * NullPointerException.
     */
    public static int hashFor(char c, String family, String style) {


        int result = 0;
        result = 31 * result + c;
        result = 31 * result + family.hashCode();
        result = 31 * result + style.hashCode();
        return result;
    }

    public FontCharacter(List<y7> shapes, char character, double size,
                         double width, String style, String fontFamily) {
        this.shapes = shapes;
        this.character = character;
        this.width = width;
        this.fontFamily = fontFamily;
        this.style = style;
    }

    @Override
    public int hashCode() {
        return hashFor(character, fontFamily, style);
    }

}
